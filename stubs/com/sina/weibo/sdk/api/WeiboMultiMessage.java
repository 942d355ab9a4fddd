// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api;

/**
 * 一条微博分享消息：文字、图片和多媒体对象。
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
