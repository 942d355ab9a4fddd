/*
 * Shows a product's detail screen as a vertical pager of four fragments, chosen from a sales list
 * downloaded at start-up. onCreate first reads product_id and sub_product_id from the intent
 * extras and then requests the full sales list. The success listener finds the entry whose
 * sub_product_id matches and maps its alias to a display name. It writes the entry's fields into
 * the extras bundle, hands that bundle to all four fragments as arguments, and only then attaches
 * the adapter and sets the title text.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.fragment.QSJNNoBuyThreeFragment;
import com.fenbenex.infinitefinance.fragment.QSJNNoBuyTwoFragment;
import com.fenbenex.infinitefinance.fragment.QSJNOneFragment;
import com.fenbenex.infinitefinance.fragment.TYJNTwoFragment;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.MyVerticalViewPager;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 未购买趋势锦囊详情
 */
public class QSJNNoBuyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "QSJNNoBuyActivity";
	float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	private MyApplication myApp;
	/**
	 * Set in init from the intent extras, then extended in onSuccess with the matched product's
	 * fields and passed as arguments to each fragment.
	 */
	private Bundle bundle;

	private TextView tv_commont_title;
	private String name;
	private String price;
	private String img;
	private String product_id;
	private String product_alias;
	private String sub_product_id;
	/**
	 * Filled in onSuccess in a fixed order; PageAdapter returns items by position from this list.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private QSJNOneFragment qSJNOneFragment;
	private QSJNNoBuyTwoFragment qSJNNoBuyTwoFragment;
	private QSJNNoBuyThreeFragment qSJNNoBuyThreeFragment;
	private TYJNTwoFragment tYJNTwoFragment;
	private List<ProductInfo> productList = new ArrayList<>();

	private static final float MIN_SCALE = 1.0f;
	private static final float MIN_ALPHA = 1.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qsjnno_buy);
		myApp = MyApplication.getInstance();
		setNeedTitle(false);
		StatusBarCompat.translucentStatusBar(this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
		// init must come first: the sales listener compares entries against sub_product_id and
		// writes into bundle, and init sets both.
		init();
		fillData();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The toolbar is pushed down by the status bar height so its content is not drawn
			// under the translucent status bar.
			mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
		}
	}

	@Override
	public void bindViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The toolbar title is cleared on every resume; the screen's title is shown in
		// tv_commont_title instead.
		mToolbar.setTitle("");
	}

	private void init() {
		bundle = getIntent().getExtras();
		// sub_product_id stays a String and is later compared against the numeric field via
		// String.valueOf.
		product_id = bundle.getString("product_id");
		sub_product_id = bundle.getString("sub_product_id");
		StatRequest.stat(product_id, "cover", mTag);
	}

	/**
	 * Fetches the whole sales list. The entry to show is picked in salesListListener by matching
	 * sub_product_id, not by a query parameter.
	 */
	private void fillData() {
		SStarRequestBuilder<List<ProductInfo>> builder = new SStarRequestBuilder<>();
		final String URL = UrlHelper.getApiUrl("product/app_sales_list");
		Logger.debug(TAG, "URL = " + URL);
		builder.url(URL)
				.tag(mTag)
				.type(new TypeToken<BaseBean<List<ProductInfo>>>() {
				}.getType())
				.addParamsIP()
				.addParamsSession()
				.addParamsSource()
				.setListener(salesListListener)
				.build()
				.execute();
	}

	private SStarRequestListener<List<ProductInfo>> salesListListener = new SStarRequestListener<List<ProductInfo>>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(BaseBean<List<ProductInfo>> data) {
			// If no entry matches sub_product_id, no adapter is set and the pager stays empty.
			productList = data.getData();
			for (ProductInfo p : productList) {
				// For example, an extra "12" matches an entry whose getSub_product_id() is 12,
				// because both sides are compared as strings.
				if (String.valueOf(p.getSub_product_id()).equals(sub_product_id)) {
					// The alias is trimmed before comparing; an alias outside these four leaves
					// name unchanged, which is null if no earlier match set it.
					if (p.getProduct_alias().trim().equals("IDEA_TY")) {
						name = "体验锦囊";
					} else if (p.getProduct_alias().trim().equals("IDEA_BD")) {
						name = "波段锦囊";
					} else if (p.getProduct_alias().trim().equals("IDEA_QS")) {
						name = "趋势锦囊";
					} else if (p.getProduct_alias().trim().equals("IDEA_JZ")) {
						name = "价值锦囊";
					}
					// Overwrites the product_id that came with the intent by the one from the
					// matched entry.
					bundle.putString("product_id", String.valueOf(p.getProduct_id()));
					bundle.putString("price", String.valueOf(p.getPrice()));
					bundle.putString("name", name);
					bundle.putString("img", p.getProduct_img().getImg3());
					bundle.putString("right_unit", p.getRight_unit());
					bundle.putString("product_alias", p.getProduct_alias());
					qSJNOneFragment = new QSJNOneFragment();
					qSJNOneFragment.setArguments(bundle);
					qSJNNoBuyTwoFragment = new QSJNNoBuyTwoFragment();
					qSJNNoBuyTwoFragment.setArguments(bundle);
					qSJNNoBuyThreeFragment = new QSJNNoBuyThreeFragment();
					qSJNNoBuyThreeFragment.setArguments(bundle);
					tYJNTwoFragment = new TYJNTwoFragment();
					tYJNTwoFragment.setArguments(bundle);
					fragments.add(qSJNOneFragment);
					fragments.add(qSJNNoBuyTwoFragment);
					fragments.add(qSJNNoBuyThreeFragment);
					fragments.add(tYJNTwoFragment);
					// The adapter is set only after the fragments list is filled.
					// PageAdapter.getItem reads straight from that list.
					MyVerticalViewPager verticalViewPager = (MyVerticalViewPager) findViewById(R.id.verticalviewpager);
					verticalViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
					// Reads back the name stored just above, so the title matches what the
					// fragments receive.
					tv_commont_title.setText(bundle.getString("name"));
				}
			}
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {

		}

		@Override
		public void onEnd() {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	public class PageAdapter extends FragmentPagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Logger.debug(TAG, "------getItem");
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			// Fixed at 4 to match the four fragments added in onSuccess; the adapter is attached
			// only after those adds, so getItem positions 0 to 3 exist.
			return 4;
		}
	}
}
