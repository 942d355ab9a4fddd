/*
 * Builds a two-page vertical pager for one sub-product, using data taken from the sales list. init
 * reads sub_product_id and product_id from the intent extras and reports a "cover" statistic.
 * fillData then requests the sales list. On success, salesListListener finds the entry whose
 * sub-product id matches and writes its product id, price, display name, image and unit into the
 * same extras bundle. It then creates TYJNOneFragment and TYJNTwoFragment with that bundle as
 * arguments and sets a PageAdapter on the pager. init has to run before fillData, because the
 * listener uses both bundle and sub_product_id.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.fragment.TYJNOneFragment;
import com.fenbenex.infinitefinance.fragment.TYJNTwoFragment;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.MyVerticalViewPager;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class TYJNRightActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TYJNRightActivity";
    private Button b_tiyan_call_hot;
    private MyVerticalViewPager draglayout;
    private MyApplication myApp;
    /**
     * Filled only in salesListListener; PageAdapter serves these same instances by position, so
     * the pager is empty until the sales list arrives.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TYJNOneFragment tYJNOneFragment;
    private TYJNTwoFragment tYJNTwoFragment;
    float x1 = 0, x2 = 0;
    float y1 = 0, y2 = 0;
    private Button b_new_buy_tiyan;
    private TextView tv_alpha_ty_nobuy_pricw;
    private String product_id;
    private String sub_product_id;
    private List<ProductInfo> productList = new ArrayList<>();
    private String price;//价格
    private String name;//名称
    private String img;
    private String right_unit;
    /**
     * The intent's own extras bundle, later extended with product fields and shared as the
     * arguments of both fragments.
     */
    private Bundle bundle;
    private TextView tv_commont_title;

    @Override
    public void bindViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyjn_no_buy);
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(this);
        myApp = MyApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        // init must come first: fillData's listener reads sub_product_id and writes into bundle.
        init();
        fillData();
        initView();
    }

    private void initView() {

    }

    private SStarRequestListener<List<ProductInfo>> salesListListener = new SStarRequestListener<List<ProductInfo>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<List<ProductInfo>> data) {
            productList = data.getData();
            Log.i(TAG, "productList.size()=" + productList.size());

            for (ProductInfo info : productList) {
                // Ids are compared as strings because sub_product_id comes from the extras as a
                // String. Each matching entry appends two fragments and sets a new adapter; a
                // single match gives a two-page pager.
                if (String.valueOf(info.getSub_product_id()).equals(sub_product_id)) {
                    //锦囊名称
                    if (info.getProduct_alias().trim().equals("IDEA_TY")) {
                        name = "体验锦囊";
                    } else if (info.getProduct_alias().trim().equals("IDEA_BD")) {
                        name = "波段锦囊";
                    } else if (info.getProduct_alias().trim().equals("IDEA_QS")) {
                        name = "趋势锦囊";
                    } else if (info.getProduct_alias().trim().equals("IDEA_JZ")) {
                        name = "价值锦囊";
                    }
                    // These puts go into the shared bundle, so both fragments see the same values,
                    // and the incoming product_id extra is replaced with the sales list's value.
                    bundle.putString("product_id", String.valueOf(info.getProduct_id()));
                    bundle.putString("price", String.valueOf(info.getPrice()));
                    bundle.putString("name", name);
                    bundle.putString("img", info.getProduct_img().getImg3());
                    bundle.putString("right_unit", info.getRight_unit());
                    //-----------------------------------------------fragment----------------------------
                    tYJNOneFragment = new TYJNOneFragment();
                    tYJNOneFragment.setArguments(bundle);
                    fragments.add(tYJNOneFragment);
                    tYJNTwoFragment = new TYJNTwoFragment();
                    tYJNTwoFragment.setArguments(bundle);
                    fragments.add(tYJNTwoFragment);
                    draglayout = (MyVerticalViewPager) findViewById(R.id.ty_verticalviewpager);
                    // The adapter is set only after both fragments are in the list, so getCount
                    // reports 2 from the start.
                    draglayout.setAdapter(new PageAdapter(getSupportFragmentManager()));

                    tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
                    tv_commont_title.setText(bundle.getString("name"));
                }
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(TYJNRightActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
        }
    };

    private void init() {
        bundle = getIntent().getExtras();
        sub_product_id = bundle.getString("sub_product_id");//子产品id
        product_id = bundle.getString("product_id");//产品id
        // Reports a "cover" statistic for the incoming product id before the sales list is
        // fetched.
        StatRequest.stat(product_id, "cover", mTag);

    }
    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
    }

    /**
     * 获取产品销售列表
     */

    private void fillData() {
        SStarRequestBuilder<List<ProductInfo>> builder = new SStarRequestBuilder<>();
        // The full sales list is requested without a product filter; the match on sub_product_id
        // happens client side in salesListListener.
        String URL = UrlHelper.getApiUrl("product/app_sales_list");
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

    /**
     * 监听事件的处理
     */
    @Override
    public void onClick(View v) {

    }

    public class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.debug(TAG, "------getItem");
            // Returns the prebuilt instances rather than creating new fragments, so the arguments
            // set in salesListListener stay attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
