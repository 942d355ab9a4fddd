// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * 微博 SDK 的小工具。
 */
public class Utility {

    /**
     * A fresh random identifier, 32 hex digits.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
