package com.fenbenex.infinitefinance.utils;

import android.text.TextUtils;

/**
 * 图片URL的预处理
 */

public class PicassoHelper {
    /**
     * @param url image resource url
     * @return null if the url is empty, otherwise the url itself
     */
    public static String parseUrl(String url) {
        // Null and empty strings both come back as null, so callers only need a null check.
        return TextUtils.isEmpty(url)?null:url;
    }
}
