/*
 * Decides whether text is HTML by searching it for one tag-like match.
 */
package com.fenbenex.infinitefinance.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 判断一段文字是否是html
 */
public class DetectHtml {

    /**
     * 开始标签、结束标签或自闭合标签, 如 &lt;p&gt;、&lt;/div&gt;、&lt;br/&gt;
     */
    private static final Pattern HTML = Pattern.compile(
            "(<[a-zA-Z][a-zA-Z0-9]*\\b[^>]*>)|(</[a-zA-Z][a-zA-Z0-9]*\\s*>)");

    /**
     * 含有html标签时返回true; 空文字(包括加载失败时的null)返回false
     */
    public static boolean isHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return HTML.matcher(text).find();
    }
}
