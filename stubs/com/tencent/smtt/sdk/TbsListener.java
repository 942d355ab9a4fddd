// Plain stand-in of the Tencent X5 web view (com.tencent.smtt.sdk), written from the app's callers.
package com.tencent.smtt.sdk;

/**
 * X5 内核下载安装的监听。
 */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
