package com.fenbenex.infinitefinance.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

/**
 * Html.ImageGetter 先返回的占位图. 图片下载完成后由各 ImageGetter 填入 drawable 并设置大小,
 * 再重新设置 TextView 的文字使其重绘
 */
public class URLDrawable extends BitmapDrawable {

    /**
     * 下载到的图片, 下载完成前为 null (什么都不画)
     */
    protected Drawable drawable;

    /**
     * 填这张图的 Picasso Target. Picasso 只弱引用 Target, 由显示中的这张占位图持有, 下载完成前不会被回收
     */
    protected Target target;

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
