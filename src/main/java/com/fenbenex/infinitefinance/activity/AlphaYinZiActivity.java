/*
 * Shows a wealth web page in an X5 WebView above a bottom bar with two native entries, after first
 * checking access with a request to the same address. initView wires the views, reads the Intent
 * extras through init(), and finally calls checkStatusCode, whose listener loads the page on
 * success. On an HTTP 500 reply it sends the user to the product flow instead, or to a
 * no-permission screen, and closes. The toolbar arrow and the hardware back key share one rule:
 * step back through WebView history, except on a stock-pool page or with no history, where the
 * activity finishes. Pages can open stock search through a JavaScript bridge.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AlphaYinZiActivity extends RHJBaseActivity implements View.OnClickListener {
    private static final String TAG = "AlphaYinZiActivity";

    private LinearLayout ll_alpha_yz;
    private RelativeLayout rl_pare_webview;
    private RelativeLayout rl_alpha_yz_zntg;
    private RelativeLayout rl_alpha_yz_rgtg;
    private TextView work_day;
    private MyApplication myApp;
    private WebView webView_alpha;
    private Context context;
    private AlertDialog progress;
    /**
     * Incremented on every page start by the WebViewClient and only read by the debug log in
     * onKeyDown.
     */
    private int pagerPostion = 0;
    private String product_id;
    private List<String> urlList = new ArrayList<>();

    private int init_height;
    private boolean show_tiwen;
    private String title;

    /**
     * Set once in init() from UrlHelper; used both as the access-check request address and as the
     * page loaded after a successful check.
     */
    private String url;
    private String firstUrl;
    @Override
    public void bindViews() {

    }

    @Override
    protected void initView() {
        // init() must run before checkStatusCode at the end of this method, because that request
        // reads url, which init() fills.
        setContentView(R.layout.activity_alpha_yinzi);
        myApp = MyApplication.getInstance();
        init();
        initTitleBar();
        rl_pare_webview = (RelativeLayout) findViewById(R.id.rl_pare_webview);
        tv_commont_title.setOnClickListener(this);
        tv_commont_title.setText("Alpha VIP财富因子计划");
        RelativeLayout rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_toolbar.setBackgroundColor(Color.parseColor("#0078d2"));
        context = this;
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);

        webView_alpha= (WebView) findViewById(R.id.webView_alpha_yinzi);
        // Shown until onPageFinished cancels it, so the user waits while the access check and the
        // first page load run.
        progress = AlertDialogUtils.showProgress(this, "请稍等", true);
        // Pages reach the methods of PlayerMethod through the JavaScript object named szzyApp.
        webView_alpha.addJavascriptInterface(new PlayerMethod(), "szzyApp");


        rl_alpha_yz_zntg = (RelativeLayout) findViewById(R.id.rl_alpha_yz_zntg);
        rl_alpha_yz_zntg.setOnClickListener(this);

        rl_alpha_yz_rgtg= (RelativeLayout) findViewById(R.id.rl_alpha_yz_rgtg);
        rl_alpha_yz_rgtg.setOnClickListener(this);



        webView_alpha.getSettings().setJavaScriptEnabled(true);
        ll_alpha_yz= (LinearLayout) findViewById(R.id.ll_alpha_yz);
        // An UNSPECIFIED spec with size 0 lets the bottom bar measure its natural height before
        // layout has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ll_alpha_yz.measure(w, h);
        int height_tiwen = ll_alpha_yz.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Reserving the bar's height as a bottom margin keeps the WebView from drawing under it; a
        // bar measuring 120 px leaves the WebView the full parent minus 120 px at the bottom.
        layoutParams.setMargins(0, 0, 0,height_tiwen);
        webView_alpha.setLayoutParams(layoutParams);


        webView_alpha.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView_alpha.getSettings().setUseWideViewPort(true);
        webView_alpha.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面显示前计算出内容高度
                int height = webView_alpha.getContentHeight();
                int heightDp = webView_alpha.getMeasuredHeight();

                // Runs on every finished page, not just the first; cancelling a dialog that is
                // already closed has no further effect.
                if (progress!=null){
                    progress.cancel();
                }

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                pagerPostion++;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A news-share link opens the native news screen instead of the page, taking the
                // last path segment as the id, so a link ending in /news/123 passes "123"; split
                // drops trailing empty strings, so a trailing slash still yields "123".
                if(url.contains("http://mobile.example/app/share/news")){
                    String[] arr = url.split("/");
                    String news_id = arr[arr.length - 1];

                    Intent intent = new Intent(AlphaYinZiActivity.this, X5NewsDetailActivity.class);
                    intent.putExtra("news_id", news_id);
                    startActivity(intent);
                }else{
                    view.loadUrl(url);
                }
                // Returning true in both branches means the WebView never handles navigation
                // itself, so every other link is reloaded into this same view by loadUrl.
                return true;
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView_alpha != null && webView_alpha.canGoBack()) {
                    String url = webView_alpha.getUrl();
                    // A stock-pool page is treated as the root, so the arrow closes the screen
                    // there even when WebView history could still go back.
                    if(url.contains("alphavip_stockpool")||url.contains("alpha_stockpool")) {
                        finish();
                    }else{
                        webView_alpha.goBack();
                    }
                } else {
                    finish();
                }
            }
        });

        checkStatusCode();
    }
    private RequestListener statusCodeListener = new RequestListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String s) {
            // The page is loaded only after the access check succeeds; the response body itself is
            // not read.
            webView_alpha.loadUrl(url);
        }

        @Override
        public void onFailure(VolleyError error) {
            // Only a reply with an HTTP response is handled; timeouts and other errors without
            // networkResponse, and any status other than 500, leave the screen as it is.
            if(error.networkResponse!=null){
                if (error.networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    //未开通，验证该产品
                    try {
                        // A product_id that does not parse as an int, or any exception from the
                        // product lookup, falls through to the no-permission screen. In both paths
                        // the activity finishes afterwards.
                        ProductJumpUtils.jumpProduct(AlphaYinZiActivity.this, false, Integer.parseInt(product_id), PhoneGetter.getProductPhoneByProductId(product_id).getSub_product_id());
                    } catch (Exception e) {
                        Intent intent = new Intent(AlphaYinZiActivity.this, NoPermissionActivity.class);
                        startActivity(intent);
                    }
                    finish();

                }
            }
        }


        @Override
        public void onEnd() {

        }
    };

    private void checkStatusCode() {
        SStarRequestBuilder<String> sStarRequestBuilder = new SStarRequestBuilder<String>();
        Type type = new TypeToken<BaseBean<String>>() {
        }.getType();
        // Uses executeString, so statusCodeListener receives the raw response body rather than a
        // parsed BaseBean.
        sStarRequestBuilder.url(url).tag(mTag).type(type).setListener(statusCodeListener).build().executeString();
    }

    /**
     * 供网页调用的JS接口
     */
    class PlayerMethod {
        @JavascriptInterface
        public void show() {
            // Called by page script on a thread that is not the UI thread; it only starts
            // StockSearchActivity.
            Intent intent = new Intent(mContext, StockSearchActivity.class);
            intent.putExtra("category", android.R.attr.category);
            startActivity(intent);
        }
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

                // Opens the statement screen tinted with the same blue used for this toolbar. The
                // listener returns true for every item, so all menu clicks count as handled.
                case R.id.action_go_statement: {
                    Intent intent = new Intent(AlphaYinZiActivity.this, StatementActivity.class);
                    intent.putExtra("color", "#0078d2");
                    startActivity(intent);
                }
                break;


            }

            return true;
        }
    };

    /**
     * 监听keycode，在退出系统前确保webview里能后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        Logger.debug(TAG, "pagerPostion=" + pagerPostion);

        // Follows the same rule as the toolbar arrow. Any other key, and back with no history, go
        // to the default handling, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView_alpha.canGoBack()) {
            String url = webView_alpha.getUrl();

            if(url.contains("alphavip_stockpool")||url.contains("alpha_stockpool")) {
                finish();
            }else{
                webView_alpha.goBack();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void init() {
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras holding product_id, since getExtras() is read
        // without a check.
        product_id = extras.getString("product_id");
        url= UrlHelper.getWealthUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The two bottom-bar entries open diagnosis with is_result false, and the consultant
            // screen with show_tel true.
            case R.id.rl_alpha_yz_zntg: {     // 智能诊脉
                Intent intent=new Intent(mContext, AlphaDiagnoseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_result",false);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
            break;
            case R.id.rl_alpha_yz_rgtg: {//人工脉
                Bundle intent_bundle = new Bundle();
                intent_bundle.putBoolean("show_tel", true);
                Intent intent = new Intent(mContext, ConsultantActivity.class);
                intent.putExtras(intent_bundle);
                mContext.startActivity(intent);
            }
            break;


        }
    }
}
