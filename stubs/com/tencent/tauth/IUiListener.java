// Plain stand-in of the Tencent QQ open SDK (com.tencent.tauth), written from the app's callers.
package com.tencent.tauth;

/**
 * QQ 接口调用结果的回调。
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
