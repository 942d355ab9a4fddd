/*
 * Public string constants holding an app key or ID and its matching secret or key for Sina Weibo,
 * Weixin and QQ sharing, one pair per service.
 */
package com.fenbenex.infinitefinance.utils;

public class ShareConstants {
    // Sina Weibo
    public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
    public static final String SINA_WEIBO_APP_SECRET = "YOUR_SINA_WEIBO_APP_SECRET";

    // WeiX
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    // QQ
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}
