/*
 * Shows an Alpha VIP product the user has not bought yet: price, a two-line collapsible
 * description, a profit gallery, a consultant list and a hotline number. onCreate reads the launch
 * extras and fires three independent requests (product info, profit list, consultant list), whose
 * listeners fill the views as each one answers. The hotline number is read from the application's
 * phone info once and can be replaced later by messages sent to a Handler that is handed to the
 * application object. Taps lead to the pay screen or a login dialog, place a phone call after a
 * permission check, expand or collapse the description, or open the common problems screen. The
 * broadcast receiver registered in onCreate is unregistered in onDestroy.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.ConsultantHListAdapter;
import com.fenbenex.infinitefinance.adapter.GalleryAdapter;
import com.fenbenex.infinitefinance.bean.AlphaVipProfit;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.Consultant;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.DecimalFormatUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

/**
 * Alpha VIP 未购买页面
 */
public class AlphaVipNoBuyActivity extends RHJBaseActivity implements View.OnClickListener  {

	/**
	 * Bound in bindViews and scrolled back to the top on every window focus change.
	 */
	private ScrollView mScroll;
	private static final String TAG = "AlphaVipNoBuyActivity";
	private Handler handler;
	private LinearLayout ll_alpha_vip_call_one; // 拨打咨询电话
	/**
	 * Read from the launch extras; sent with the product/info request, forwarded to the pay
	 * screen, and matched against ProductPhone ids to pick the number to dial.
	 */
	private String product_id;
	private String sub_product_id;
	private String desc;
	/**
	 * Starts as the launch extra and is replaced by the formatted integer price once product info
	 * loads; its length sets the span range of the price label.
	 */
	private String price;
	private String name;
	private String img;
	TextView tv_alphavip_nobuy_price;
	private ProductInfo product = new ProductInfo();
	/**
	 * Shown only by productInfoListener.onStart; any of the three listeners cancels it on success
	 * or failure, whichever answers first.
	 */
	private AlertDialog progress;
	private RecyclerView mRecyclerView;
	private RecyclerView id_recyclerview_horizontal_two;
	private GalleryAdapter mAdapter;
	private ConsultantHListAdapter consultantAdapter;
	private MyApplication myApp;
	private TextView tv_alphavip_nobuy_callphone;
	private RelativeLayout rl_alphavip_comm_problem;
	private LinearLayout ll_alphavip_nobuy_callphone;
	private LinearLayout ll_alpha_vip_newbuy;
	private String temp;// 临时变量用于记录temp的数据

	/**
	 * True while the description is collapsed; each tap on tv_product_info flips it between
	 * updateExpandedText and updateCollapsedText.
	 */
	private boolean ellipFlag = true;// 是否被缩略的标志
	
	private CharSequence ellipsizeStr;
	private SpannableStringBuilder ssb;

	private boolean readMore = false;
	/**
	 * Created when the layout listener collapses the text; updateExpandedText and
	 * updateCollapsedText attach this same instance to their trailing link text.
	 */
	private ReadMoreClickableSpan viewMoreSpan;
	/**
	 * Set on product info success, before toggleEllipsize runs, and read by
	 * ReadMoreClickableSpan.updateDrawState.
	 */
	private int colorClickableText;
	private String ELLIPSIZE = "...";
	/**
	 * Two characters long, which matches the length() - 2 span start used in toggleEllipsize.
	 */
	private String trimCollapsedText = "更多";
	private TextView tv_product_info; // 产品介绍
	public static final int SECOND_ACTIVITY = 0;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Order matters: the layout must be set before any findViewById, and init must fill product_id
	 * and sub_product_id before fillData sends them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alpha_vip_nobuy);
        
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("new.line.data");
        registerReceiver(receiveBroadCast, filter);
        /*设置透明状态*/
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(AlphaVipNoBuyActivity.this);
		/**
		 * 获取APP对象
		 */
		this.myApp = MyApplication.getInstance();
		TextView common_title = (TextView) findViewById(R.id.tv_commont_title);
		common_title.setText("Alpha VIP");
		init();
		// 从handler中得到回调的值,进行UI更新
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // msg.obj holds a List<ProductPhone>; if several entries have the trimmed
                    // alias ALPHA_VIP, the last one's number is the one left on screen.
                    case 0: // 正常
                        Log.i(TAG, "----子线程更新UI");
                        String strobj = String.valueOf(msg.obj);
                        List<ProductPhone> productPhones = (List<ProductPhone>) msg.obj;
                        for(ProductPhone productPhone:productPhones){
                        	if(productPhone.getProduct_alias().trim().equals("ALPHA_VIP")){
                        		Log.i(TAG, "----主线程更新");
                        		tv_alphavip_nobuy_callphone.setText("咨询热线：" + productPhone.getProduct_intro_tel());
                        	}
                        }
                        break;
                    // Only logs the stored init-finish flag and the application's init state.
                    case 1:
                        boolean init_progress = SharedPreferencesUtils.getInitFinishProgress(getApplicationContext());
                        Log.i(TAG, "init_progress=" + init_progress + "|initFinish=" + MyApplication.getInstance().init);
                        break;
                }
            }
        };
        // Lets code that loads the phone data post results to this screen through the application
        // object.
        MyApplication.getInstance().setmHandler(handler);// 把handler丢出去:得到所有的数据之后，拿出来

		
		ll_alpha_vip_call_one = (LinearLayout) findViewById(R.id.ll_alpha_vip_call_one);
		ll_alpha_vip_call_one.setOnClickListener(this);
		tv_product_info = (TextView) findViewById(R.id.tv_product_info);
		tv_product_info.setOnClickListener(this);

		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		id_recyclerview_horizontal_two = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal_two);
		LinearLayoutManager linearLayoutManager_two = new LinearLayoutManager(
				this);
		linearLayoutManager_two.setOrientation(LinearLayoutManager.HORIZONTAL);
		id_recyclerview_horizontal_two.setLayoutManager(linearLayoutManager_two);

		rl_alphavip_comm_problem = (RelativeLayout) findViewById(R.id.rl_alphavip_comm_problem);
		rl_alphavip_comm_problem.setOnClickListener(this);

		ll_alphavip_nobuy_callphone = (LinearLayout) findViewById(R.id.ll_alphavip_nobuy_callphone);
		ll_alphavip_nobuy_callphone.setOnClickListener(this);

		ll_alpha_vip_newbuy = (LinearLayout) findViewById(R.id.ll_alpha_vip_newbuy);
		ll_alpha_vip_newbuy.setOnClickListener(this);

		tv_alphavip_nobuy_callphone = (TextView) findViewById(R.id.tv_alphavip_nobuy_callphone);
		// Same ALPHA_VIP lookup as message 0, done at once from already-loaded phone info so the
		// number appears without waiting for a message.
		if(myApp.getPhoneInfo().getProduct()!=null){
			List<ProductPhone> productPhones = myApp.getPhoneInfo().getProduct();
			for(ProductPhone productPhone:productPhones){
				if(productPhone.getProduct_alias().trim().equals("ALPHA_VIP")){
					Log.i(TAG, "----主线程更新");
					tv_alphavip_nobuy_callphone.setText("咨询热线：" + productPhone.getProduct_intro_tel());
				}
			}
		}
		
		String URL = UrlHelper.getApiUrl("product/info");
		fillData(URL);
		// With a translucent status bar on KitKat and later, the toolbar is drawn under it; top
		// padding of the bar's height pushes the toolbar content below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
		}
		if(savedInstanceState!=null){
			//如果保存实例有数据，拿出来
			temp = savedInstanceState.getString("temp");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mToolbar.setTitle("");
		temp= "xing1";
        // Locks to landscape only when no orientation was requested; any explicitly set
        // orientation is left alone.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }     

	}


	/**
	 * The activity must be launched with extras, since getExtras() returns null when the intent
	 * has none.
	 */
	private void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		this.product_id = bundle.getString("product_id");
		this.sub_product_id = bundle.getString("sub_product_id");
		this.price = bundle.getString("price");
		this.name = bundle.getString("name");
		this.img = bundle.getString("img");
		tv_alphavip_nobuy_price = (TextView) findViewById(R.id.tv_alphavip_nobuy_price);
		/**
		 * 产品页面
		 */
		StatRequest.stat(product_id, "cover", mTag);
	}

	/**
	 * The three requests share the tag mTag and run independently, so their listeners may fire in
	 * any order.
	 */
	private void fillData(String URL) {
		// product/info
		SStarRequestBuilder<ProductInfo> builder = new SStarRequestBuilder<ProductInfo>();
		String url = UrlHelper.getApiUrl("product/info");
		Logger.debug(TAG, "url=" + url);
		builder.url(url).tag(mTag)
				.type(new TypeToken<BaseBean<ProductInfo>>() {}.getType())
				.addParams("product_id", product_id)
				.addParams("sub_product_id", sub_product_id)
				.addParamsIP().addParamsSource().setListener(productInfoListener)
				.build().execute();
		
		// 收益列表
		SStarRequestBuilder<List<AlphaVipProfit>> builder1 = new SStarRequestBuilder<List<AlphaVipProfit>>();
		// The profit list needs no product id, only the IP and source params.
		String URL1 = UrlHelper.getApiUrl("product/alpha_vip/profit_list");
		Logger.debug(TAG, "URL1 = " + URL1);
		builder1.url(URL1).tag(mTag)
				.type(new TypeToken<BaseBean<List<AlphaVipProfit>>>() {}.getType())
				.addParamsIP().addParamsSource()
				.setListener(profitListener).build().execute();
		// 专属顾问通讯录
		SStarRequestBuilder<List<Consultant>> builder2 = new SStarRequestBuilder<List<Consultant>>();
		// The consultant list comes from a resource URL and carries no extra params.
		String URL2 = UrlHelper.getResourceUrl("resource/consultant_list.json");
		Logger.debug(TAG, "URL2 = " + URL2);
		builder2.url(URL2).tag(mTag).type(new TypeToken<BaseBean<List<Consultant>>>() {}.getType())
				.setListener(consultantListener).build().execute();
	}

	/*
	 * fill Data start
	 */
	private SStarRequestListener<ProductInfo> productInfoListener = new SStarRequestListener<ProductInfo>() {
		@Override
		public void onStart() {
			progress = AlertDialogUtils.showProgress(AlphaVipNoBuyActivity.this,
					"加载中...", false);
		}

		@Override
		public void onSuccess(BaseBean<ProductInfo> data) {

			if (progress != null) {
				progress.cancel();
			}
			ProductInfo productInfo = data.getData();
			Logger.debug(TAG, "productInfo.toString()=" + productInfo.toString());
			// Overwrites the launch-extra price, so the pay screen gets the server price once this
			// has loaded.
			price = DecimalFormatUtil.getIntPrice(productInfo.getPrice());
			name = productInfo.getProduct_name();
			img = productInfo.getProduct_img().getImg3();
			desc = productInfo.getProduct_desc();
			tv_product_info.setText(productInfo.getProduct_desc());

			// Must be set before toggleEllipsize so the "更多" span draws in this color.
			colorClickableText = Color.parseColor("#457ae6");
			toggleEllipsize(tv_product_info, productInfo.getProduct_desc());
			
			// For price "199" and unit "月" the text is "仅售199元/月": chars 0–1 "仅售" get 16dp, and
			// chars 2–4 ("199") get 14dp and the highlight color.
			SpannableString ss = new SpannableString("仅售" +price+"元/"+productInfo.getRight_unit());
		    ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    ss.setSpan(new AbsoluteSizeSpan(14, true), 2, price.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    //给字体添加颜色
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fdff08)), 2, price.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_alphavip_nobuy_price.setText(ss);
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {
			if (progress != null) {
				progress.cancel();
			}
			ErrorUtils.onError(AlphaVipNoBuyActivity.this, ret, msg, error);
		}

		@Override
		public void onEnd() {
		}

	};

	private SStarRequestListener<List<AlphaVipProfit>> profitListener = new SStarRequestListener<List<AlphaVipProfit>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(BaseBean<List<AlphaVipProfit>> data) {
			if (progress != null) {
				progress.cancel();
			}
			List<AlphaVipProfit> alphaVipProfitList = data.getData();

			// A new adapter replaces the old one on each success.
			mAdapter = new GalleryAdapter(AlphaVipNoBuyActivity.this, alphaVipProfitList);
			mRecyclerView.setAdapter(mAdapter);
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {
			if (progress != null) {
				progress.cancel();
			}
			ErrorUtils.onError(AlphaVipNoBuyActivity.this, ret, msg, error);
		}

		@Override
		public void onEnd() {
		}

	};

	private SStarRequestListener<List<Consultant>> consultantListener = new SStarRequestListener<List<Consultant>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(BaseBean<List<Consultant>> data) {
			if (progress != null) {
				progress.cancel();
			}
			List<Consultant> consultantList = data.getData();

			consultantAdapter = new ConsultantHListAdapter(AlphaVipNoBuyActivity.this, consultantList);
			id_recyclerview_horizontal_two.setAdapter(consultantAdapter);
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {
			if (progress != null) {
				progress.cancel();
			}
			ErrorUtils.onError(AlphaVipNoBuyActivity.this, ret, msg, error);
		}

		@Override
		public void onEnd() {
		}

	};

	// 布局完成后把产品介绍缩略为两行，末尾加上可点击的“更多”
	private void toggleEllipsize(final TextView tv, final String desc) {
		// 做非空检验
		if (desc == null) {
			return;
		}

		// The work waits for a layout pass so getWidth() and getLayout() are valid, and the
		// listener removes itself at the end, so it runs once per call.
		tv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// The view's tag holds the collapsed state: only a tag of true expands;
						// null or false means collapse next.
						boolean isEllipsized = (tv.getTag() != null && !tv
								.getTag().equals(false)) ? (Boolean) tv
								.getTag() : false;

						if (isEllipsized) { /*缩略标志为true的时候走的逻辑*/
							tv.setTag(false);
							tv.setText(desc);
						} else { /*缩略标志为false的时候走的逻辑*/
							tv.setTag(true);
							// 缩略的时候的相关函数
							int paddingLeft = tv.getPaddingLeft();
							int paddingRight = tv.getPaddingRight();
							TextPaint paint = tv.getPaint();
							// Three text sizes of width are kept back for the "...更多" tail.
							float moreTextWidth = tv.getTextSize() * 3;
							// Two lines of content width minus that tail; e.g. width 720, paddings
							// 20 and 20, text size 40 gives 680 * 2 - 120 = 1240 px.
							float ellipsizeWidth = (tv.getWidth() - paddingLeft - paddingRight) * 2 - moreTextWidth;
							ellipsizeStr = TextUtils.ellipsize(desc, paint,
									ellipsizeWidth, TextUtils.TruncateAt.END);
							// Only text that ellipsize actually shortened gets the "更多" link.
							if (ellipsizeStr.length() < desc.length()) /*如果缩略字符长度小于原始字符长度的时候，省略后面的字符*/ {
								// Cuts at the end of the second layout line minus 6 chars, making
								// room for the 5-char "...更多"; if that line ends at 40, the result
								// is the first 34 chars plus "...更多", 39 chars in all.
								int index_two = tv.getLayout().getLineEnd(1) - 6;
								Logger.debug(TAG, "index_two=" + index_two);
								ssb = new SpannableStringBuilder(ellipsizeStr, 0, index_two)
										.append(ELLIPSIZE)
										.append(trimCollapsedText);// 欲显示部分
								viewMoreSpan = new ReadMoreClickableSpan();
								// 设置部分文字点击事件
								ssb.setSpan(viewMoreSpan,
										ssb.length() - 2,
										ssb.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								tv.setText(ssb);
								// A ClickableSpan only receives taps when the TextView uses
								// LinkMovementMethod.
								tv.setMovementMethod(LinkMovementMethod.getInstance());
							} else {
								// 不够自动缩略的时候显示
								tv.setText(desc);
							}
						}
						// removeOnGlobalLayoutListener exists from API 16; older releases only
						// have removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	/**
	 * A tap on the link flips readMore and calls setText; updateDrawState colors the link with
	 * colorClickableText.
	 */
	private class ReadMoreClickableSpan extends ClickableSpan {
		public void onClick(View widget) {
			readMore = !readMore;
			setText();
		};

		@Override
		public void updateDrawState(TextPaint ds) {
			// 设置可点击文字颜色
			ds.setColor(colorClickableText);
		}
	}

	/**
	 * Shows the full description followed by "收起", with viewMoreSpan over those last two
	 * characters.
	 */
	private void updateExpandedText() {
		ellipsizeStr = desc;
		Logger.debug(TAG, "desc="+desc);
		SpannableStringBuilder s = new SpannableStringBuilder(ellipsizeStr)
				.append("收起");
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
		s.setSpan(viewMoreSpan,
				s.length()-2,
				s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_product_info.setText(s);

	}
	/**
	 * Cuts the displayed text at the end of its second line minus 5 chars and appends the 5-char
	 * "...更多"; if that line ends at 40, the result is 35 chars plus "...更多", 40 chars. The span
	 * covers the last trimCollapsedText.length() chars.
	 */
	private void updateCollapsedText() {
		int length = tv_product_info.getText().toString().length();
		int index_two = tv_product_info.getLayout().getLineEnd(1) - 5;
		SpannableStringBuilder s = new SpannableStringBuilder(tv_product_info.getText().toString(), 0, index_two)
				.append(ELLIPSIZE).append(trimCollapsedText);
		s.setSpan(viewMoreSpan,
				s.length()-trimCollapsedText.length(),
				s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_product_info.setText(s);

	}

	/**
	 * Empties the text when readMore is true; both branches keep LinkMovementMethod so spans stay
	 * clickable, and a transparent highlight so a tap leaves no colored background.
	 */
	private void setText() {
		if (readMore) {
			tv_product_info.setText("");
		}
		tv_product_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_product_info.setHighlightColor(Color.TRANSPARENT);
	}
	
	@Override
	public void bindViews() {
		mScroll = (ScrollView) findViewById(R.id.scroll_root);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, so the page returns to the top each time.
		mScroll.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_alpha_vip_newbuy:
				// Buying requires login; price, name and img are the product-info values if that
				// request has answered, otherwise the launch extras.
				if(MyApplication.getInstance().isLogin()){
					Intent intent = new Intent(this, ProductPayActivity.class);
					intent.putExtra("product_id", product_id);
					intent.putExtra("sub_product_id", sub_product_id);
					intent.putExtra("price", price);
					intent.putExtra("name", name);
					intent.putExtra("img", img);
					intent.putExtra("alias", "ALPHA_VIP");
					startActivity(intent);
				}else{
					showLoginDialog();
				}
                break;
			// Both call buttons share this branch; the number comes from the phone-info entry
			// whose product id equals product_id, with the last match winning. With no match,
			// intro_tel stays empty and the Uri is just "tel:".
			case R.id.ll_alpha_vip_call_one:
			case R.id.ll_alphavip_nobuy_callphone:
				 String intro_tel = "";
                 PhoneInfo phoneInfo = myApp.getPhoneInfo();
                 // With no phone info loaded, the tap does nothing.
                 if (phoneInfo != null) {
                     List<ProductPhone> productList = phoneInfo.getProduct();
                     for (ProductPhone product : productList) {
                         if (product_id.equals(String.valueOf(product.getProduct_id()))) {
                             intro_tel = product.getProduct_intro_tel();
                         }
                     }
                     Intent intent = new Intent();
                     intent.setAction(Intent.ACTION_CALL);
                     intent.setData(Uri.parse("tel:" + intro_tel));
                     // ACTION_CALL dials without the dialer UI and needs CALL_PHONE; on M and
                     // later, if it is not granted, the permission is requested with code 152 and
                     // this method returns without calling, so a later tap places the call.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                         int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                         if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                             requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 152);
                             return;
                         }
                         startActivity(intent);
                     } else {
                         startActivity(intent);
                     }
                 }
                break;
			case R.id.tv_product_info:
				if (ellipFlag) {
					Logger.debug(TAG, "-------------------扩展");
					tv_product_info.setText(desc);
					updateExpandedText();
					// Lifts any line cap so the whole expanded text shows.
					tv_product_info.setMaxLines(Integer.MAX_VALUE);
					ellipFlag = false;
				} else {
					updateCollapsedText();
					ellipFlag = true;
				}
				break;
			case R.id.rl_alphavip_comm_problem:
				Intent intent = new Intent(this, CommonProblemActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(receiveBroadCast);
	}

	/**
	 * Receives the "new.line.data" action registered in onCreate and reads its progress and
	 * line_name extras.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("new.line.data")) {
                String progress = intent.getExtras().getString("progress");
                String line_name = intent.getExtras().getString("line_name");
            }
        }
    }
}
