// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api;

/**
 * 微博分享的文字。
 */
public class TextObject {
    public String text;
}
