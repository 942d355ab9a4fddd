/*
 * Hosts a WebView page for one of several stock-analysis views and sets the toolbar title to
 * match. init reads the launching Intent: with no stock-pool marker it loads the passed URL
 * directly, and with one it builds a URL from the stock code, its market type and the current user
 * id. That built URL is then fetched as a string through checkStatusCode, so that an HTTP 500 can
 * send the user to a product page instead. Tapped links that match one of four check pages open a
 * new instance of this activity. The page's script calls the PlayerMethod bridge, and the shared
 * progress dialog is cancelled when a page finishes or a request fails.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductPermission;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.database.financedatabase.StockTable;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.StockGetter;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;

public class StockPoolActivity extends BaseActivity {

    private final static String TAG = "StockPoolActivity";

    private WebView webView;

    private String address = "";//webView初始要访问的网址
    private int category;//2为雪球价值；3为利弗莫尔F点；4为主力深度；5为资金流向
    private String stockPool;//精选股类型标记，如ALPHA_TY、ALPHA_LH、ALPHA_VIP开头
    private AlertDialog progress;//进度条
    /**
     * Read from the "stock_code" extra; used to look up the stock's market type for the pool URL
     * and its name for sharing.
     */
    private String STOCK_CODE;
    private TextView tv_title;
    /**
     * True only when the launching Intent sets it; it both shows the share button and replaces any
     * category title with the diagnosis-result title.
     */
    private boolean show_advert;

    private ProductPhone clickedProduct;//点击的产品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_pool);
        StatusBarCompat.translucentStatusBar(this);
        mToolbar.setTitle("");
        tv_title = (TextView) findViewById(R.id.tv_commont_title);
        initView();
        //加载进度
        progress = AlertDialogUtils.showProgress(this, "请稍等", true);
        mToolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        //添加自定义的返回监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果未在首页，按回退键回退网页；如果在首页，finish当前activity
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView = (WebView) this.findViewById(R.id.webView_stockpool);
        // JavaScript in the page reaches show() and resize() through the name "szzyApp";
        // registering before the first loadUrl in init matters, since an interface only appears in
        // pages loaded after it is added.
        webView.addJavascriptInterface(new StockPoolActivity.PlayerMethod(), "szzyApp");
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        //辅助WebView设置处理关于页面跳转，页面请求等操作
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != progress) {
                    progress.cancel();//加载完毕 取消对话框
                }

            }


            // Compares the full URL with four check pages. For example, a URL equal to
            // UrlHelper.getH5Url("maincheck") gives category 4, so a new activity starts with
            // show_advert false and shows the "主力深度" title. Any other URL loads in this same
            // WebView so back navigation covers it. Returning true in both cases stops the WebView
            // from loading the URL on its own; the local category shadows the field.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int category = 0;
                //这是利弗莫尔
                if (UrlHelper.getH5Url("Fcheck").equals(url))
                    category = 3;
                else if (UrlHelper.getH5Url("maincheck").equals(url)) category = 4;
                else if (UrlHelper.getH5Url("fundcheck").equals(url)) category = 5;
                else if (UrlHelper.getH5Url("snowcheck").equals(url)) category = 2;
                if (category != 0) {
                    Intent intent = new Intent(StockPoolActivity.this, StockPoolActivity.class);
                    intent.putExtra("webView_url", url);
                    intent.putExtra("show_advert", false);
                    intent.putExtra("category", category);
                    startActivity(intent);

                } else {
                    view.loadUrl(url);
                }

                return true;
            }

        });
        // Runs after the WebView and its client are set up, because init may call loadUrl at once.
        init();
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
    }

    private void initView() {

    }

    private void init() {
        //得到传值
        Bundle bundle = this.getIntent().getExtras();
        // Defaults to 0 when the extra is absent; 0 matches no case in the switch below, so the
        // title stays empty.
        category = bundle.getInt("category", 0);
        STOCK_CODE = bundle.getString("stock_code");
        stockPool = bundle.getString("ALPHA_STOCK_POOL");
        // A missing or empty marker selects the direct-URL path; otherwise the page is built from
        // the stock pool type.
        if (TextUtils.isEmpty(stockPool)) {
            address = bundle.getString("webView_url");
            show_advert = bundle.getBoolean("show_advert");
            //诊断结果页带着股票，可以分享
            if (show_advert) {
                findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
            }
            Logger.debug(TAG, "address=" + address);
            webView.loadUrl(address);

        } else {
            // The stock must exist in the local lookup, since its market type is read without a
            // check.
            String mk = StockGetter.getStockByCode(STOCK_CODE).getMarket_type().toString();
            // The trailing 1, 2 or 3 tells the built URL which pool kind it is. The VIP test uses
            // startsWith, so any marker beginning with ALPHA_VIP qualifies.
            if (stockPool.equals("ALPHA_TY"))
                address = UrlHelper.getH5Url("alpha", STOCK_CODE, mk, MyApplication.getInstance().getUserInfo().getUser_id(), 1);
            else if (stockPool.equals("ALPHA_LH"))
                address = UrlHelper.getH5Url("alpha", STOCK_CODE, mk, MyApplication.getInstance().getUserInfo().getUser_id(), 2);
            else {
                if (stockPool.startsWith("ALPHA_VIP"))
                    address = UrlHelper.getH5Url("alphaVIP", STOCK_CODE, mk, MyApplication.getInstance().getUserInfo().getUser_id(), 3);
                else {
                    Toast.makeText(StockPoolActivity.this, "访问有误！", Toast.LENGTH_LONG).show();
                    // An unknown marker returns before anything loads and before the title is set.
                    return;
                }
            }

            // The pool page is not passed to loadUrl; it is fetched as text so that the HTTP
            // status of a failure can be inspected in longhuListener1.
            checkStatusCode();
            findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        }
        String title = "";
        // On the pool path show_advert keeps its default false, so the plain category name is
        // shown. For example, category 3 with show_advert true gives "诊断结果"; without it, "利弗莫尔F点".
        switch (category) {
            case 2:
                if (show_advert) {
                    title = "诊断结果";
                    break;
                }
                title = "雪球价值";
                break;
            case 3:
                if (show_advert) {
                    title = "诊断结果";
                    break;
                }
                title = "利弗莫尔F点";
                break;
            case 4:
                if (show_advert) {
                    title = "诊断结果";
                    break;
                }
                title = "主力深度";
                break;
            case 5:
                if (show_advert) {
                    title = "诊断结果";
                    break;
                }
                title = "资金流向";
                break;
        }
        tv_title.setText(title);
    }

    /**
     * The bridge methods are called on a WebView background thread, not the UI thread.
     */
    class PlayerMethod {

        @JavascriptInterface
        public void show() {
            // Passes this page's category on, so the search screen knows which analysis to open.
            Intent intent = new Intent(StockPoolActivity.this, StockSearchActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }

        @JavascriptInterface
        public void resize(final float height) {
            //在UI线程中调整WebView高度
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) height));
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key first steps back through web history; only when there is none does default
        // handling close the activity. Other keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again on every resume so the toolbar shows only the text in tv_title.
        mToolbar.setTitle("");
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //clear a WebView to blank
        if (webView != null) {
            // The WebView is detached from its parent before destroy(). The field is then nulled,
            // which the null check in the toolbar back listener relies on.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void bindViews() {

    }

    /**
     * The digest takes the form "name[code]的测股结果"; for a stock named A with code 600000 it reads
     * "A[600000]的测股结果". The content URL is always the checks page for this stock and market,
     * whatever page is showing.
     */
    public void onShareClick(View v) {
        StockTable stockTable = StockGetter.getStockByCode(STOCK_CODE);
        Intent intent = new Intent(this, ShareActivity.class);
        //分享的摘要
        intent.putExtra("digest", stockTable.getStock_name() + "[" + STOCK_CODE + "]" + "的测股结果");
        //分享的标题
        intent.putExtra("title", stockTable.getStock_name());
        //分享的图片
        intent.putExtra("head_url", "http://img.example/app/wxshare.png");
        //分享的网址
        intent.putExtra("content_url", UrlHelper.getH5Url("checks", STOCK_CODE, stockTable.getMarket_type().toString()));
        intent.putExtra("stock_pool", true);
        startActivity(intent);
        // A fade transition replaces the default activity animation.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Sends the sub product id with the IP, source and session parameters; the result goes to
     * checkPermissionListener under this activity's request tag.
     */
    private void checkProductPermission(String productId) {
        SStarRequestBuilder<ProductPermission> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/product/permission"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductPermission>>() {
                }.getType())
                .addParams("sub_product_id", productId)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(checkPermissionListener)
                .build()
                .execute();
    }

    private SStarRequestListener<List<Advertisement>> adListener = new SStarRequestListener<List<Advertisement>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<List<Advertisement>> data) {
            // Returned advertisements are copied into a local list only when the response holds at
            // least one; a null or empty list leaves it empty.
            ArrayList<Advertisement> listTemp = new ArrayList<Advertisement>();
            List<Advertisement> list = data.getData();
            if (list != null && list.size() > 0) {
                listTemp.addAll(list);
            }

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
        }

        @Override
        public void onEnd() {

        }
    };

    private SStarRequestListener<ProductPermission> checkPermissionListener = new SStarRequestListener<ProductPermission>() {
        @Override
        public void onStart() {
            // Replaces the shared progress dialog, so later cancel calls close this one.
            progress = AlertDialogUtils.showProgress(StockPoolActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductPermission> data) {
            if (null != progress)
                progress.cancel();
            // clickedProduct must be set before the request starts, because onEnd clears it after
            // each response.
            boolean isRight = data.getData().getIs_right();
            //根据是否有权限跳转到对应的产品页面
            ProductJumpUtils.jumpProduct(StockPoolActivity.this, isRight,
                    clickedProduct.getProduct_id(),
                    clickedProduct.getSub_product_id(),
                    clickedProduct.getProduct_alias(), true
            );

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (null != progress)
                progress.cancel();
            // Error display is handed off with the server's return code, message and network
            // error.
            ErrorUtils.onError(StockPoolActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
            clickedProduct = null;
        }
    };

    private RequestListener longhuListener1 = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String data) {
            // The HTML is loaded with the H5 root as base URL, so relative links and scripts
            // resolve against that host. onPageFinished then cancels the progress dialog.
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadDataWithBaseURL(UrlHelper.getH5Url(""), data, "text/html", "UTF-8", null);
        }


        @Override
        public void onFailure(VolleyError error) {
            if (null != progress)
                progress.cancel();
            // A 500 response is handled as no permission. The product found by the stockPool alias
            // is opened with isRight false and this screen finishes. Any other failure, including
            // one with no response, shows "加载失败" and stays.
            if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                ProductJumpUtils.jumpProduct(StockPoolActivity.this, false,
                        PhoneGetter.getProductPhoneByAlas(stockPool).getProduct_id(),
                        PhoneGetter.getProductPhoneByAlas(stockPool).getSub_product_id()
                );
                StockPoolActivity.this.finish();
            } else
                ToastUtils.showText(StockPoolActivity.this, "加载失败");

        }

        @Override
        public void onEnd() {
        }
    };

    private void checkStatusCode() {
        SStarRequestBuilder<String> builder = new SStarRequestBuilder<>();
        // The type token names BaseBean<String>, but executeString hands the raw response body to
        // longhuListener1.onSuccess.
        builder.url(address)
                .tag(mTag)
                .type(new TypeToken<BaseBean<String>>() {
                }.getType())
                .setListener(longhuListener1)
                .build()
                .executeString();

    }

}
