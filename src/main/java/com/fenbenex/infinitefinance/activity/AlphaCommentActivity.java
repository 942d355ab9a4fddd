/*
 * Shows a product web page in a Tencent X5 WebView, but only after a network request to the same
 * URL has succeeded. initView reads the intent extras through init, sizes the WebView around the
 * optional question bar, sets up the WebView, the JavaScript bridge and the toolbar, and calls
 * checkStatusCode as its last step. statusCodeListener loads the page on success. On an HTTP 500
 * it hands off to ProductJumpUtils and closes, and on any other failure it reports the error. The
 * toolbar arrow and the back key both step back through web history, except on stock-pool pages,
 * which close the activity directly.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AlphaCommentActivity extends RHJBaseActivity implements View.OnClickListener {

    private static final String TAG = "AlphaCommentActivity";
    private WebView webView_alpha;
    /**
     * product_id, url and title come from the intent extras in init; url is used both for the
     * status probe and for the page load.
     */
    private String product_id,url,title,firstUrl;
    private AlertDialog progress;
    private Context context;
    private MyApplication myApp;
    /**
     * Incremented in onPageStarted for every page that starts loading and only read for logging in
     * onKeyDown.
     */
    private int pagerPostion = 0;
    private LinearLayout ll_tiwen_comment_show,ll_commnet_webview,ll_alpha_comm_tiwen;
    private boolean show_tiwen;
    private TextView work_day;
    private RelativeLayout rl_pare_webview;
    private List<String> urlList = new ArrayList<>();
    /**
     * Receives the outcome of probing url in checkStatusCode and decides whether the page is shown
     * or the user is sent elsewhere.
     */
    private RequestListener statusCodeListener = new RequestListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String data) {
            Logger.debug(TAG,"url="+url);
            // The response body is ignored and only success matters; the progress dialog stays
            // open until onPageFinished.
            webView_alpha.loadUrl(url);
        }

        @Override
        public void onFailure(VolleyError error) {
            if(error.networkResponse!=null){
                Logger.debug(TAG,"error.networkResponse.statusCode="+error.networkResponse.statusCode);
                // A 500 from the probe sends the user to ProductJumpUtils.jumpProduct instead, so
                // product_id must hold a decimal integer here or Integer.parseInt throws; the
                // activity then finishes without loading the page.
                if(error.networkResponse.statusCode== HttpURLConnection.HTTP_INTERNAL_ERROR){
                    Intent intent1 = new Intent(AlphaCommentActivity.this, AlphaVipNoBuyActivity.class);
                    ProductJumpUtils.jumpProduct(AlphaCommentActivity.this,
                            false, Integer.parseInt(product_id), PhoneGetter.getProductPhoneByProductId(product_id).getSub_product_id());
                    finish();
                    return;
                }
            }
            // 其他失败（断网、超时等）关掉等待框并提示
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(AlphaCommentActivity.this, -1, null, error);
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    public void bindViews() {

    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_alpha_comment);

        myApp = MyApplication.getInstance();

        // Must run before title is set on the header and before checkStatusCode, both of which
        // read fields filled from the extras.
        init();
        initTitleBar();

        ll_commnet_webview = (LinearLayout) findViewById(R.id.ll_commnet_webview);
        rl_pare_webview = (RelativeLayout) findViewById(R.id.rl_pare_webview);


        tv_commont_title.setOnClickListener(this);
        tv_commont_title.setText(title);

        context = this;

        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        webView_alpha = (WebView) findViewById(R.id.webView_alpha);
        ll_tiwen_comment_show = (LinearLayout) findViewById(R.id.ll_tiwen_comment_show);

        ll_alpha_comm_tiwen = (LinearLayout) findViewById(R.id.ll_alpha_comm_tiwen);
        ll_alpha_comm_tiwen.getLayoutParams();

        // A size-0 UNSPECIFIED spec asks each view for its natural size, because real heights are
        // still 0 before the first layout pass; of these measurements only height_tiwen affects
        // the layout, the rest are logged.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        ll_alpha_comm_tiwen.measure(w, h);
        rl_pare_webview.measure(w, h);
        ll_commnet_webview.measure(w, h);

        // 得到宽高
        int ll_commnet_webview_height = ll_commnet_webview.getMeasuredHeight();
        Logger.debug(TAG,"ll_commnet_webview_height="+ll_commnet_webview_height);

        int rl_pare_webview_height = rl_pare_webview.getMeasuredHeight();
        Logger.debug(TAG,"rl_pare_webview_height="+rl_pare_webview_height);


        int w1 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h1 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        webView_alpha.measure(w1, h1);
        int height_webview_main = webView_alpha.getMeasuredHeight();

        int height_tiwen = ll_alpha_comm_tiwen.getMeasuredHeight();
        Logger.debug(TAG,"height_tiwen="+height_tiwen);

        // When show_tiwen is true, the WebView's bottom margin equals the bar's measured height so
        // the bar does not cover the end of the page, for example a bar measuring 120 px leaves
        // the WebView filling the parent minus 120 px at the bottom; otherwise the margin is 0 and
        // the bar container keeps its layout visibility.
        if(show_tiwen){
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.bottomMargin=height_tiwen;
            Logger.debug(TAG,"height_tiwen="+height_tiwen);
            webView_alpha.setLayoutParams(layoutParams1);

            ll_tiwen_comment_show.setVisibility(View.VISIBLE);

        }else{
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.bottomMargin=0;
            webView_alpha.setLayoutParams(layoutParams1);
        }
        ll_alpha_comm_tiwen.setOnClickListener(this);

        // Opened before the probe starts and closed either in onPageFinished or in the failure
        // branch of statusCodeListener.
        progress = AlertDialogUtils.showProgress(this, "请稍等", true);

        // Page scripts reach PlayerMethod as the global object szzyApp, so calling szzyApp.show()
        // opens stock search.
        webView_alpha.addJavascriptInterface(new PlayerMethod(), "szzyApp");

        Logger.debug(TAG,"Sessionid set="+ (MyApplication.getInstance().getUserInfo().getSessionid() != null));
        webView_alpha.getSettings().setJavaScriptEnabled(true);
        webView_alpha.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView_alpha.getSettings().setUseWideViewPort(true);
        webView_alpha.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Content height and measured height are only logged; closing the dialog is the
                // only effect of this callback.
                int height = webView_alpha.getContentHeight();
                Logger.debug(TAG, "height---" + height);

                int webView_height = webView_alpha.getMeasuredHeight();
                Logger.debug(TAG,"webView_height="+webView_height);

                if (progress != null) {
                    progress.cancel();
                }
            }
            @Override
            public void onPageStarted(WebView webView, final String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                pagerPostion++;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded in this same WebView and true is returned, so navigation
                // stays in the activity and builds the history that the back handlers step
                // through.
                view.loadUrl(url);
                return true;
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown, so on a stock-pool URL the arrow closes the activity even
                // when there is history to go back to.
                if(webView_alpha!=null&&webView_alpha.canGoBack()){
                    String url = webView_alpha.getUrl();
                    Logger.debug(TAG,"url---"+url);
                    if(url.contains("alphavip_stockpool")||url.contains("alpha_stockpool")){
                        finish();
                    }else
                    webView_alpha.goBack();
                }else{
                    finish();
                }
            }
        });
        // Called last so that the WebView, its client and the progress dialog all exist before
        // onSuccess loads the page.
        checkStatusCode();
    }
    /**
     * Sends url through SStarRequestBuilder, tagged with mTag and parsed as BaseBean<String>; only
     * success or failure matters, and both are routed to statusCodeListener.
     */
    private void checkStatusCode(){
        SStarRequestBuilder<String> builder = new SStarRequestBuilder<>();

        builder.url(url).tag(mTag)
                .type(new TypeToken<BaseBean<String>>(){}.getType())
                .setListener(statusCodeListener)
                .build()
                .executeString();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            Logger.debug(TAG,"pagerPostion="+pagerPostion);
        // Consumes the back key (returns true) whenever the WebView has history, either closing on
        // stock-pool URLs or going back one page; with no history the default handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView_alpha.canGoBack()){
            String url = webView_alpha.getUrl();
            Logger.debug(TAG,"url---"+url);
            if(url.contains("alphavip_stockpool")||url.contains("alpha_stockpool")){
                finish();
            }else{
                webView_alpha.goBack();
            }


        }else{
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only the statement item does anything, but every item is reported as handled by
            // returning true.
            switch (menuItem.getItemId()) {
                case R.id.action_go_statement:
                    Intent intent = new Intent(AlphaCommentActivity.this, StatementActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void init() {

        // The activity must be started with extras, or extra is null here; show_tiwen defaults to
        // false when absent.
        Bundle extra = getIntent().getExtras();
        product_id = extra.getString("product_id");
        url = extra.getString("url");
        title = extra.getString("title");
        show_tiwen = extra.getBoolean("show_tiwen", false);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // Tapping the question bar opens ConsultantActivity with show_tel set to true.
            case R.id.ll_alpha_comm_tiwen:
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_tel", true);
                Intent mIntent = new Intent(mContext, ConsultantActivity.class);
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
                break;
        }
    }


    /**
     * JavaScript bridge registered as szzyApp; show is called from page script and starts
     * StockSearchActivity.
     */
    class PlayerMethod{
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void show(){
            Intent intent = new Intent(mContext, StockSearchActivity.class);
            intent.putExtra("category", android.R.attr.category);
            startActivity(intent);
        }

    }
}
