// Plain stand-in of the Tencent X5 web view (com.tencent.smtt.sdk), written from the app's callers.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * X5 页面事件回调；默认什么都不做，链接由 WebView 自己打开（shouldOverrideUrlLoading 返回 false）。
 */
public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
