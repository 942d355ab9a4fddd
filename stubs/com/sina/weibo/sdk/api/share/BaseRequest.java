// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api.share;

/**
 * 发给微博的请求的基类。
 */
public abstract class BaseRequest {
    public String transaction;
}
