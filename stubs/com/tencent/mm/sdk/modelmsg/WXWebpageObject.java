// Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.modelmsg;

/**
 * 网页类型的媒体对象。
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
