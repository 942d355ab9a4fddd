// Plain stand-in of the Tencent QQ open SDK (com.tencent.tauth), written from the app's callers.
package com.tencent.tauth;

/**
 * QQ 接口调用的错误：错误码、错误信息和详情。
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
