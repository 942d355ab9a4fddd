// Plain stand-in of the Tencent X5 web view (com.tencent.smtt.sdk), written from the app's callers.
package com.tencent.smtt.sdk;

/**
 * X5 WebSettings 的替身：设置转给系统 WebView 的 android.webkit.WebSettings。
 */
public class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    private final android.webkit.WebSettings mSysSettings;

    WebSettings(android.webkit.WebSettings sysSettings) {
        mSysSettings = sysSettings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSysSettings.setJavaScriptEnabled(enabled);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mSysSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setUseWideViewPort(boolean use) {
        mSysSettings.setUseWideViewPort(use);
    }
}
