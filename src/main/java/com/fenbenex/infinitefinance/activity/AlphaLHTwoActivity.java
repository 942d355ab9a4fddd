/*
 * Shows a product detail screen with a priced headline, a collapsible description, a consultation
 * hotline and a tabbed pager of history entries. onCreate binds the views, fills the hotline from
 * application-wide phone info (or from a background thread that waits for initialisation), and
 * calls init(), which sends two network requests. The history listener builds the pager adapter
 * and links it to the tab strip. The product listener writes the headline and description and arms
 * a one-shot layout listener that cuts the description to two lines with a clickable "更多" label.
 * Clicks lead to purchase, a phone call, expanding or collapsing the description, or the FAQ
 * screen.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.Find_tab_Adapter;
import com.fenbenex.infinitefinance.bean.AlphaLHZjhg;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.fragment.AskjFragment;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DecimalFormatUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own views; onClick tells them apart by view id.
 */
public class AlphaLHTwoActivity extends RHJBaseActivity implements  View.OnClickListener{
    public ViewPager viewpager;
    private static final String TAG = "AlphaLHTwoActivity";
    private LinearLayout ll_alpha_lh_buy_new;
    public static final int SECOND_ACTIVITY = 0;
    private MyApplication myApp;
    private LinearLayout ll_alpha_lh_hot_call;
    private String price; // 价格
    private String name;
    private String img;
    private String product_id;
    private String sub_product_id;
    private RelativeLayout rl_alphalh_comm_problem; // 常见问题

    TextView tv_alpha_lh_nobuy_price;

    private LinearLayout ll_alphalh_nobuy_callphone;
    private TabLayout tl_alpha_lh_tablayout;

    private RadioButton[] arrRadioButton;
    private static final String[] TITLE  = new String[2];
    private List<Fragment> mFragmentList;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Find_tab_Adapter fAdapter;
    private ArrayList<Fragment> fragmentList;
    private ActionBar mActionBar;
    private PagerAdapter mPagerAdapter;
    private FragmentPagerAdapter adapter;
    private TabWidget mTabWidget;
    private TabPageIndicator indicator;
    private String[] mTabTitles;
    /**
     * Its length (3) sets the size of mBtnTabs below.
     */
    private String[] addresses = new String[]{"first", "second", "third"};

    private Button[] mBtnTabs = new Button[addresses.length];
    private TextView tv_alpha_lh_nobuy_cpjc;
    private TextView tv_alpha_lh_nobuy_callhot;
    private String temp;

    private CharSequence ellipsizeStr;
    /**
     * Starts empty so size logging in onCreate works before any response; historyListener replaces
     * it with the server list.
     */
    List<AlphaLHZjhg> alphaLHZjhgList = new ArrayList<AlphaLHZjhg>();
    private boolean ellipFlag = true;  // 真为收起状态，点击后展开
    private String desc;
    private SpannableStringBuilder ssb;
    private int colorClickableText;
    /**
     * End offset of the description's first laid-out line, stored by productInfoListener;
     * updateCollapsedText only logs it.
     */
    private int lineEndIndex;

    //点击查看更多
    private boolean readMore = false;

    /**
     * updateCollapsedText appends this and then trimCollapsedText, and spans only the trailing
     * trimCollapsedText.length() characters (2) as the link.
     */
    private String ELLIPSIZE = "...";

    private String trimCollapsedText = "更多";
    private ReadMoreClickableSpan viewMoreSpan;

    /**
     * Receives the history list; onSuccess is the only place that creates the pager adapter and
     * binds the tab layout.
     */
    protected SStarRequestListener<List<AlphaLHZjhg>> historyListener = new SStarRequestListener<List<AlphaLHZjhg>>() {

        @Override
        public void onStart() {
            Logger.debug(TAG, "-------请求数据");
        }

        /**
         * 请求成功后，用返回的列表填充ViewPager
         */
        @Override
        public void onSuccess(BaseBean<List<AlphaLHZjhg>> data) {
            Log.i(TAG, "访问成功");
            alphaLHZjhgList = data.getData();
            Logger.debug(TAG,
                    "alphaLHZjhgList.size---------------" + alphaLHZjhgList.size());

            for(AlphaLHZjhg g : alphaLHZjhgList){
                Logger.debug(TAG, "g.toString()=" + g.toString());
            }
            // The first success creates the adapter with the received list and attaches it; later
            // successes only notify the existing adapter.
            if (fAdapter == null) {
                fAdapter = new Find_tab_Adapter(getSupportFragmentManager(),
                        alphaLHZjhgList);
                viewpager.setAdapter(fAdapter);
            } else {
                fAdapter.notifyDataSetChanged();
            }
            // Runs after the adapter is set, so the tabs take their count and titles from the
            // pager's adapter.
            tl_alpha_lh_tablayout.setupWithViewPager(viewpager);

            // Keeps every page alive: with 4 entries, up to 4 pages on each side of the current
            // one stay in memory, so no tab is rebuilt on swipe.
            viewpager.setOffscreenPageLimit(alphaLHZjhgList.size());

        }

        /**
         * 请求失败
         */
        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败" + "|msg=" + msg + "|ret=" + ret);
        }

        @Override
        public void onEnd() {

        }

    };
    /**
     * Receives product details, overwrites the price, name and image taken from the intent extras,
     * and fills the headline and description.
     */
    private SStarRequestListener<ProductInfo> productInfoListener = new SStarRequestListener<ProductInfo>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<ProductInfo> data) {
            ProductInfo productInfo = data.getData();
            // This formatted price replaces the extra read in init(), so the purchase intent sends
            // the server value.
            price = DecimalFormatUtil.getIntPrice(productInfo.getPrice());
            name = productInfo.getProduct_name();
            img = productInfo.getProduct_img().getImg3();
            // The fixed prefix before the price is 11 characters long, so the price begins at
            // index 11; the span offsets below depend on it.
            String s = "两年超指数50倍 仅售"+price+"元/"+productInfo.getRight_unit();
            SpannableString sp = new SpannableString(s);
            //设置 字体大小
            sp.setSpan(new AbsoluteSizeSpan(16,true), 0, price.length() + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置 字体前景色
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fdff08)), 5,7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the price digits: for "199" this is 11..14.
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fdff08)), 11,11 + price.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_alpha_lh_nobuy_price.setText(sp);
            desc = productInfo.getProduct_desc();
            tv_alpha_lh_nobuy_cpjc.setText(productInfo.getProduct_desc());
            colorClickableText = Color.parseColor("#457ae6");

            // Read straight after setText, so this is the line end from the view's current layout.
            lineEndIndex = tv_alpha_lh_nobuy_cpjc.getLayout().getLineEnd(0);

            // The truncation itself waits for the next layout pass, when the view's width and the
            // two-line layout are known.
            toggleEllipsize(tv_alpha_lh_nobuy_cpjc, productInfo.getProduct_desc());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(AlphaLHTwoActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
        }

    };
    private Handler handler;

    /**
     * Callback of ReadMoreClickableSpan: clears the text when readMore has become true, and always
     * sets LinkMovementMethod so spans receive taps; the transparent highlight removes the tint
     * drawn on a tapped span.
     */
    private void setText() {
        if (readMore) {
            tv_alpha_lh_nobuy_cpjc.setText("");
        }

        tv_alpha_lh_nobuy_cpjc.setMovementMethod(LinkMovementMethod.getInstance());
        tv_alpha_lh_nobuy_cpjc.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_lhtwo);
        this.setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(AlphaLHTwoActivity.this);

        myApp = MyApplication.getInstance();
        // Created on the main thread in onCreate, so messages from the polling thread are handled
        // there and may touch views. what 0 carries the hotline number in obj; what 1 only logs
        // the init state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // msg.obj 为子线程找到的咨询电话
                        Log.i(TAG, "----主线程更新");
                        tv_alpha_lh_nobuy_callhot.setText("咨询热线：" + msg.obj);
                        break;
                    case 1:
                        boolean  init_progress = SharedPreferencesUtils.getInitFinishProgress(getApplicationContext());
                        Log.i(TAG, "init_progress=" + init_progress + "|initFinish=" + MyApplication.getInstance().init);

                        break;
                    default:
                        break;
                }
            }
        };
        ll_alpha_lh_buy_new = (LinearLayout) findViewById(R.id.ll_alpha_lh_buy_new);
        ll_alpha_lh_buy_new.setOnClickListener(this);
        tv_alpha_lh_nobuy_cpjc = (TextView) findViewById(R.id.tv_alpha_lh_nobuy_cpjc);
        tv_alpha_lh_nobuy_cpjc.setOnClickListener(this);

        ll_alphalh_nobuy_callphone = (LinearLayout) findViewById(R.id.ll_alphalh_nobuy_callphone);
        ll_alphalh_nobuy_callphone.setOnClickListener(this);
        ll_alpha_lh_hot_call = (LinearLayout) findViewById(R.id.ll_alpha_lh_hot_call);
        ll_alpha_lh_hot_call.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_commont_title)).setText("Alpha量化");

        tv_alpha_lh_nobuy_callhot = (TextView)findViewById(R.id.tv_alpha_lh_nobuy_callhot);
        // Phone info is already loaded: every entry whose trimmed alias is "ALPHA_LH" sets the
        // hotline text, so the last match wins.
        if(myApp.getPhoneInfo() != null && myApp.getPhoneInfo().getProduct() != null) {
            List<ProductPhone> productPhones = myApp.getPhoneInfo().getProduct();
            for(ProductPhone productPhone: productPhones){
                if(productPhone.getProduct_alias().trim().equals("ALPHA_LH")){

                    tv_alpha_lh_nobuy_callhot.setText("咨询热线：" + productPhone.getProduct_intro_tel());
                }
            }

        }else{
            // 等待初始化完成后再读取咨询电话
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(!SharedPreferencesUtils.getInitFinishProgress(getApplicationContext())){
                        boolean  init_progress = SharedPreferencesUtils.getInitFinishProgress(getApplicationContext());
                        Log.i(TAG, "----子线程等待" + init_progress);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Posted once per polling round, after each sleep; an interrupt is only
                        // printed and the loop keeps polling.
                        Message msg = Message.obtain();
                        msg.what =1;
                        handler.sendMessage(msg);

                    }

                    // Runs once the flag is true; if phone info is still absent, no number is
                    // posted and the hotline text stays unchanged.
                    if(myApp.getPhoneInfo() != null && myApp.getPhoneInfo().getProduct() != null) {
                        List<ProductPhone> productPhones = myApp.getPhoneInfo().getProduct();
                        for(ProductPhone productPhone: productPhones){
                            if(productPhone.getProduct_alias().trim().equals("ALPHA_LH")){
                                Log.i(TAG, "----子线程更新");
                                Message msg = Message.obtain();
                                msg.what =0;
                                msg.obj = productPhone.getProduct_intro_tel();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }).start();
        }
        rl_alphalh_comm_problem = (RelativeLayout) findViewById(R.id.rl_alphalh_comm_problem);
        rl_alphalh_comm_problem.setOnClickListener(this);

        // The status bar is made translucent above, so from KitKat on the toolbar is pushed down
        // by the status bar height to keep it from sitting under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0,StatusBarCompat.getStatusBarHeight(this), 0,0);
        }

        // Sends both requests before viewpager and the tab layout are looked up below; the
        // listeners use those fields, so they rely on their callbacks running after onCreate has
        // returned.
        init();

        Logger.debug(TAG, "alphaLHZjhgList.size1111=" + alphaLHZjhgList.size());

        viewpager = (ViewPager) findViewById(R.id.vp_alpha_lh_viewpager);
        tl_alpha_lh_tablayout = (TabLayout) findViewById(R.id.tl_alpha_lh_tablayout);
        tl_alpha_lh_tablayout.setTabMode(TabLayout.MODE_FIXED);

        // Restores the value written in onSaveInstanceState.
        if (savedInstanceState != null)
            temp = savedInstanceState.getString("temp");
    }

    /**
     * 展开关闭全文功能
     */
    private void toggleEllipsize(final TextView tv, final String desc) {
        // Uses the view's tag as state: a true tag means collapsed, so the next pass shows the
        // full text; a false or missing tag makes it truncate. A null description leaves the view
        // as it is and registers no listener.
        if (desc == null)
            return;
        final ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isEllipsized;
                if ((tv.getTag() != null) && (!(tv.getTag().equals(Boolean.valueOf(false)))))
                {
                    isEllipsized = (Boolean) tv.getTag();
                } else {
                    isEllipsized = false;
                }
                if (isEllipsized) {
                    tv.setTag(Boolean.valueOf(false));
                    tv.setText(desc);
                } else {
                    tv.setTag(Boolean.valueOf(true));
                    int paddingLeft = tv.getPaddingLeft();
                    int paddingRight = tv.getPaddingRight();
                    TextPaint paint = tv.getPaint();
                    // Keeps room for the "...更多" label: three text sizes are taken from a two-line
                    // width. Worked example: width 1000, padding 20 each side, text size 40 gives
                    // (960 * 2) - 120 = 1800 px of text.
                    float moreText = tv.getTextSize() * 3;
                    float availableTextWidth = (tv.getWidth() - paddingLeft - paddingRight) * 2
                            - moreText;
                    ellipsizeStr = TextUtils.ellipsize(desc, paint,
                            availableTextWidth, TextUtils.TruncateAt.END);
                    // Only text that TextUtils.ellipsize actually shortened gets the label; text
                    // that fits is shown in full.
                    if (ellipsizeStr.length() < desc.length()) {
                        String s = ellipsizeStr + trimCollapsedText;

                        // End of the second laid-out line minus 6 characters, which leaves room
                        // for the five appended characters. Example: if line two ends at 48,
                        // characters 0..42 are kept and the result is 47 long. The offset must lie
                        // between 0 and ellipsizeStr.length(), so the view must already have at
                        // least two lines.
                        int index_two = tv_alpha_lh_nobuy_cpjc.getLayout().getLineEnd(1) -6;

                        Logger.debug(TAG, "index_two=" + index_two);
                        ssb = new SpannableStringBuilder(ellipsizeStr,0,index_two).append("...").append("更多");
                        viewMoreSpan = new ReadMoreClickableSpan();
                        Logger.debug(TAG, "ssb.length()=" + ssb.length());
                        // The link covers only the last two characters, the appended "更多".
                        ssb.setSpan(viewMoreSpan, ssb.length() - 2, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv.setText(ssb);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());

                    } else {
                        tv.setText(desc);
                    }
                }
                // Removing itself after the first pass makes the truncation run once per call; the
                // removal method was renamed in Jelly Bean, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key closes this screen, and the event is reported as not consumed. Other keys
        // keep their usual work.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("temp", temp);
    }

    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();

        // Set on every resume, so the value saved in onSaveInstanceState is always this one once
        // the screen has resumed.
        temp = "xing1";
        // 未指定方向时设为横屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 读取传入参数并请求历史列表和产品信息
     */
    private void init() {
        // Needs extras on the launching intent: getExtras() returns null when there are none, and
        // the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        price = bundle.getString("price");
        name = bundle.getString("name");
        img = bundle.getString("img");
        product_id = bundle.getString("product_id");
        sub_product_id = bundle.getString("sub_product_id");
        tv_alpha_lh_nobuy_price = (TextView) findViewById(R.id.tv_alpha_lh_nobuy_price);
        SStarRequestBuilder<List<AlphaLHZjhg>> builder = new SStarRequestBuilder<List<AlphaLHZjhg>>();
        // The history list is requested without product parameters; only the IP and source
        // parameters are added.
        String URL = UrlHelper.getApiUrl("product/alpha_lh/history_list");
        Log.i(TAG, "URL=" + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<List<AlphaLHZjhg>>>() {
                }.getType()).addParamsIP().addParamsSource().setListener(historyListener).build()
                .execute();

        // Sends the product info request right after the history request, then a "cover"
        // statistics event for this product_id; all three share mTag.
        fillData();
        StatRequest.stat(product_id,"cover",mTag);
    }

    /**
     * Requests product details for product_id and sub_product_id; the result reaches
     * productInfoListener.
     */
    private void fillData() {
        Logger.debug(TAG, "sub_product_id=" + sub_product_id);
        SStarRequestBuilder<ProductInfo> builder = new SStarRequestBuilder<ProductInfo>();
        builder.url(UrlHelper.getApiUrl("product/info"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductInfo>>() {
                }.getType()).addParams("product_id", product_id)
                .addParams("sub_product_id", sub_product_id).addParamsIP().addParamsSource()
                .setListener(productInfoListener).build().execute();

    }


    @Override
    public void bindViews() {

    }

    /**
     * 购买、拨打热线、展开收起简介、常见问题
     */
    @Override
    public void onClick(View v) {
        // Both hotline views share one case; the description view toggles between collapsed and
        // expanded.
        switch (v.getId()) {
            case R.id.ll_alpha_lh_buy_new:
                // Logged-in users go to payment with the current product fields and the fixed
                // alias; everyone else gets the login dialog.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(AlphaLHTwoActivity.this,
                            ProductPayActivity.class);
                    intent.putExtra("product_id", product_id);
                    intent.putExtra("sub_product_id", sub_product_id);
                    intent.putExtra("price", price);
                    intent.putExtra("name", name);
                    intent.putExtra("img", img);
                    intent.putExtra("alias", "ALPHA_LH");
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }

                break;

            case R.id.ll_alpha_lh_hot_call:
            case R.id.ll_alphalh_nobuy_callphone:
                // Filled from the last phone entry whose id, turned into a string, equals
                // product_id; if phone info is not loaded, the click does nothing.
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                if (phoneInfo != null && phoneInfo.getProduct() != null) {
                    List<ProductPhone> productList = phoneInfo.getProduct();
                    for (ProductPhone productPhone : productList) {
                        if (product_id.equals(String.valueOf(productPhone
                                .getProduct_id()))) {
                            intro_tel = productPhone.getProduct_intro_tel();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL); // 要执行的action
                    intent.setData(Uri.parse("tel:" + intro_tel)); // 在data里设置拨打电话的号码信息
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasCallPermission = ActivityCompat.checkSelfPermission(
                                AlphaLHTwoActivity.this,
                                Manifest.permission.CALL_PHONE);
                        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                            // On Android 6 and later, without the CALL_PHONE grant, this click
                            // only asks for the permission with request code 152 and places no
                            // call.
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    152);
                        } else {
                            startActivity(intent); // 将此对象通过startActivity(intent)交给系统完成
                        }
                    } else {
                        startActivity(intent);
                    }

                }
                break;

            case R.id.tv_alpha_lh_nobuy_cpjc:
                // 产品介绍还没到时点击不做处理
                if (desc == null) {
                    break;
                }
                // ellipFlag true means collapsed: expand to the full text plus "收起" and lift the
                // line limit; otherwise cut it back to two lines.
                if (ellipFlag) {
                    Logger.debug(TAG, "-------------------扩展");
                    tv_alpha_lh_nobuy_cpjc.setText(desc);
                    updateExpandedText();
                    tv_alpha_lh_nobuy_cpjc.setMaxLines(Integer.MAX_VALUE);
                    ellipFlag = false;
                } else {
                    updateCollapsedText();
                    ellipFlag = true;
                }
                break;

            case R.id.rl_alphalh_comm_problem:
                Intent intent =  new Intent(AlphaLHTwoActivity.this, CommonProblemActivity.class);
                startActivity(intent);
                break;
        }

    }



    /**
     * Rebuilds the full description with "收起" appended and puts the same viewMoreSpan on those
     * last two characters, so the label keeps the link colour. The span is only created in
     * toggleEllipsize when the text was truncated.
     */
    private void updateExpandedText() {
        ellipsizeStr = desc;
        Logger.debug(TAG, "desc="+desc);
        SpannableStringBuilder s = new SpannableStringBuilder(ellipsizeStr).append("收起");
        ForegroundColorSpan fcs_expanded = new ForegroundColorSpan(Color.RED);
        s.setSpan(viewMoreSpan, s.length() - 2, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_alpha_lh_nobuy_cpjc.setText(s);
    }

    /**
     * Cuts the text currently shown (the expanded text) at the end of its second laid-out line
     * minus 6, then appends "..." and "更多". Example: line two ends at 60 gives characters 0..54
     * plus five more, 59 in all. Needs a current layout with at least two lines.
     */
    private void updateCollapsedText() {
        int trimEndIndex = tv_alpha_lh_nobuy_cpjc.getText().toString().length();

        Logger.debug(TAG, "trimEndIndex=" + trimEndIndex + "|lineEndIndex=" + lineEndIndex);

        int index_two = tv_alpha_lh_nobuy_cpjc.getLayout().getLineEnd(1) -6;

        SpannableStringBuilder s = new SpannableStringBuilder(tv_alpha_lh_nobuy_cpjc.getText().toString(), 0, index_two)
                .append(ELLIPSIZE)
                .append(trimCollapsedText);
        s.setSpan(viewMoreSpan, s.length() - trimCollapsedText.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_alpha_lh_nobuy_cpjc.setText(s);
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Pager adapter over alphaLHZjhgList: each page is a new AskjFragment with its entry under the
     * "alphaLHZjhg" argument key, and the tab title is the entry's stock name. get(position)
     * requires position below the list size that getCount reports.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter{

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.debug(TAG, "alphaLHZjhgList=" + alphaLHZjhgList.size());
            Logger.debug(TAG, "alphaLHZjhgList.size()=" + alphaLHZjhgList.size());
            AlphaLHZjhg alphaLHZjhg = alphaLHZjhgList.get(position);
            Fragment fragment = new AskjFragment();
            Bundle args = new Bundle();
            args.putParcelable("alphaLHZjhg", alphaLHZjhg);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return alphaLHZjhgList.get(position).getStock_name();
        }

        @Override
        public int getCount() {
            return  alphaLHZjhgList.size();
        }
    }

    /**
     * Link span for the "更多"/"收起" labels: a tap flips readMore and calls setText(); the label is
     * drawn in colorClickableText, which is set before the span is first used.
     */
    private class ReadMoreClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            readMore = !readMore;
            AlphaLHTwoActivity.this.setText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorClickableText);
        }
    }
}
