/*
 * Shows an H5 page in a platform WebView under a red status bar, choosing between two modes by the
 * is_result extra. With is_result true, the given url is loaded at once behind a progress dialog.
 * Otherwise url is replaced by the session URL for alpha_profile and first probed by
 * checkStatusCode. Only on success does statusCodeListener install a WebViewClient and load the
 * page; an HTTP 500 swaps the WebView for the empty view, and other failures show a toast. Page
 * scripts can call show() through the szzyApp bridge, and back presses walk web history before
 * leaving.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.RequestListener;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.net.HttpURLConnection;

public class AlphaDiagnoseActivity extends BaseActivity {

    private WebView mWeb;
    private String url;
    /**
     * Set from the is_result extra; it selects a direct load when true and a probed load of
     * alpha_profile when false.
     */
    private  boolean isResult;
    private AlertDialog progress;
    private ImageView mImg;

    private RequestListener statusCodeListener = new RequestListener() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(AlphaDiagnoseActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(String data) {
            // The client is installed before loadUrl so that the first page's onPageFinished
            // closes the dialog opened in onStart, and so that links stay inside this WebView.
            mWeb.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progress != null) {
                        progress.cancel();
                    }
                }

            });
            mWeb.loadUrl(url);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            // A 500 hides the WebView and shows the empty view; any other failure, including one
            // with no network response, leaves the WebView visible and only shows a toast.
            if (error.networkResponse != null && error.networkResponse.statusCode== HttpURLConnection.HTTP_INTERNAL_ERROR) {
                mEmptyView.setVisibility(View.VISIBLE);
                mWeb.setVisibility(View.GONE);
            } else {
                ToastUtils.showText(AlphaDiagnoseActivity.this, "加载失败");
            }
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_diagnose);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isResult = intent.getBooleanExtra("is_result",false);
        // Registers the activity itself, so its @JavascriptInterface method show is what page
        // scripts see as szzyApp.show().
        mWeb.addJavascriptInterface(this, "szzyApp");
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setUseWideViewPort(true);
        mWeb.getSettings().setLoadWithOverviewMode(true);
        if (isResult) {


            progress = AlertDialogUtils.showProgress(this, "请稍等", true);
            mWeb.loadUrl(url);

            mWeb.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progress != null) {
                        progress.cancel();
                    }
                }

            });
        } else {
            // Overrides any url extra, so in this mode the page is always the alpha_profile
            // session URL.
            url = UrlHelper.getH5UrlWithSession("alpha_profile");
            checkStatusCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the action bar title on every resume.
        getSupportActionBar().setTitle("");
    }

    @Override
    public void bindViews() {
        mEmptyView = findViewById(R.id.linear_empty);
        mTextEmpty = (TextView) findViewById(R.id.empty_text);
        mImgEmpty = (ImageView) findViewById(R.id.empty_img);
        mWeb = (WebView) findViewById(R.id.webview);
        mImg = (ImageView) findViewById(R.id.img);

        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlphaDiagnoseActivity.this, StatementActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called from page script through szzyApp; it opens StockSearchActivity with category extra 6.
     */
    @JavascriptInterface
    public void show(){
        Intent intent = new Intent(this, StockSearchActivity.class);
        intent.putExtra("category", 6);
        startActivity(intent);
    }

    /**
     * 检查网络状态码
     */
    private void checkStatusCode() {

        SStarRequestBuilder<String> builder = new SStarRequestBuilder<>();

        builder.url(url)
                .tag(mTag)
                .type(new TypeToken<BaseBean<String>>() {
                }.getType())
                .setListener(statusCodeListener)
                .build()
                .executeString();
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while the WebView has history and only then falls through to the
        // normal back behaviour.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }


}
