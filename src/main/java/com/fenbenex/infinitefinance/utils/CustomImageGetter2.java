/*
 * Adds nothing to MyImageGetter; the constructor only passes the TextView and Context to it.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 下载html中的图片并显示在TextView里 (新闻详情、VIP观点内容), 做法同 CustomImageGetter
 */
public class CustomImageGetter2 extends MyImageGetter {

    public CustomImageGetter2(TextView text, Context context) {
        super(text, context);
    }
}
