/*
 * Converts between dp and pixels using the screen density.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp与px换算
 */
public class DensityUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度(dp)
     */
    public static int getWidthInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates, e.g. 1080px at density 2.75 gives 392.7, which becomes 392.
        return (int) (metrics.widthPixels / metrics.density);
    }
}
