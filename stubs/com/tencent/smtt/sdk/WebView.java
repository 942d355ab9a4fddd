// Plain stand-in of the Tencent X5 web view (com.tencent.smtt.sdk), written from the app's callers.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * X5 WebView 的替身：一个 FrameLayout，里面是一个填满它的系统 android.webkit.WebView，
 * 调用都转给它。
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView mSysWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSysWebView = new android.webkit.WebView(context);
        addView(mSysWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSysWebView.getSettings());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    /**
     * The system view's client events are handed to the X5 client with this view as the
     * WebView argument.
     */
    public void setWebViewClient(final WebViewClient client) {
        // Only page start, page finish and URL-override events reach the client in this stub,
        // unlike the X5 WebView, which also passes on its other client callbacks, such as load
        // errors; here those never arrive.
        mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        mSysWebView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public String getUrl() {
        return mSysWebView.getUrl();
    }

    public int getContentHeight() {
        return mSysWebView.getContentHeight();
    }
}
