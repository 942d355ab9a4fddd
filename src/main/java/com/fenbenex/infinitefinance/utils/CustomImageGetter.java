package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 下载html中的图片并显示在TextView里: 先返回 URLDrawable 占位, Picasso 下载完成后按 TextView 的宽度缩放并刷新文字
 * (与 MyImageGetter 相同)
 */
public class CustomImageGetter extends MyImageGetter {

    public CustomImageGetter(TextView text, Context context) {
        super(text, context);
    }
}
