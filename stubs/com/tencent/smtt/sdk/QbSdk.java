// Plain stand-in of the Tencent X5 web view (com.tencent.smtt.sdk), written from the app's callers.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * X5 内核的替身：没有 X5 内核可下载或安装，初始化随即报告 X5 未加载，WebView 用系统内核。
 */
public class QbSdk {

    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }

    private static TbsListener sTbsListener;

    /**
     * Kept for the download and install reports, which never come: nothing is downloaded.
     */
    public static void setTbsListener(TbsListener listener) {
        sTbsListener = listener;
    }

    /**
     * Reports the core ready and the view finished without X5 (false), so the system web view
     * is used.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
