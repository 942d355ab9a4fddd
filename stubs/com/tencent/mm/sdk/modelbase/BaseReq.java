// Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求的基类。
 */
public abstract class BaseReq {
    public String transaction;
}
