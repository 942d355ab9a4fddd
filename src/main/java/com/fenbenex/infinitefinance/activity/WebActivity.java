/*
 * Shows a web page in a WebView, taking its address and the toolbar title from the launching
 * intent's "url" and "title" extras. A progress bar follows loading. The page can change the
 * toolbar title through a JavaScript object named szzy. The back key walks the WebView history
 * before it closes the activity.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;

public class WebActivity extends BaseActivity {

    private WebView mWeb;
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(title + "         ");
        String url = getIntent().getStringExtra("url");
        // mWeb is used here without a lookup, so it must already be assigned by bindViews.
        mWeb.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = mWeb.getSettings();

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);

        // Exposes this activity to page scripts as window.szzy; only methods marked
        // @JavascriptInterface, here fun, can be called.
        mWeb.addJavascriptInterface(this, "szzy");

        mWeb.loadUrl(url);

        mWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar is made invisible rather than removed, so it keeps its layout space, and
                // nothing in this activity shows it again for later loads.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }



    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The WebView is detached from its parent before destroy, so the view tree no longer holds
        // it.
        if (mWeb != null) {
            ((ViewGroup) mWeb.getParent()).removeView(mWeb);
            mWeb.removeAllViews();
            mWeb.destroy();
        }
    }

    @Override
    public void bindViews() {
        mWeb = (WebView) findViewById(R.id.webview);
        mProgressBar  = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onBackPressed() {
        if(mWeb.canGoBack()){
            mWeb.goBack();
            // After stepping back, if the current URL is one of three hub pages, the toolbar title
            // is reset to the hub's fixed title, undoing a title set by fun.
            if ("http://wx.h5host.example/h5/index.html#/k_line_index".equalsIgnoreCase(mWeb.getUrl())
                    || "http://wx.h5host.example/h5/index.html#/search".equalsIgnoreCase(mWeb.getUrl())
                    || "http://wx.h5host.example/h5/index.html#/tujie".equalsIgnoreCase(mWeb.getUrl()) ) {
                getSupportActionBar().setTitle("股民学苑");

            }
        } else {
            super.onBackPressed();
        }

    }


    @JavascriptInterface
    public void fun(final int m) {
        // JavaScript interface calls arrive on a WebView background thread, so the title change is
        // posted to the UI thread; codes other than 1 to 3 leave the title unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (m){
                    case 1:
                        getSupportActionBar().setTitle("k线实战分析");
                        break;
                    case 2:
                        getSupportActionBar().setTitle("证星词典");
                        break;
                    case 3:
                        getSupportActionBar().setTitle("股票指标图解");
                        break;
                }
            }
        });
    }

}
