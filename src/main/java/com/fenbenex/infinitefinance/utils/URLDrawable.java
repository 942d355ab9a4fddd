package com.fenbenex.infinitefinance.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html.ImageGetter 先返回的占位图. 图片下载完成后由各 ImageGetter 填入 drawable 并设置大小,
 * 再重新设置 TextView 的文字使其重绘
 */
public class URLDrawable extends BitmapDrawable {

    /**
     * 下载到的图片, 下载完成前为 null (什么都不画)
     */
    protected Drawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
