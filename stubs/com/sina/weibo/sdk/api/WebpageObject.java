// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api;

/**
 * 网页类型的多媒体对象。
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
