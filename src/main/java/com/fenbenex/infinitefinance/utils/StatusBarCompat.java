/*
 * Status bar helpers: a translucent bar on 4.4 and later, the bar height read from system
 * resources, and a solid bar colour on 5.0 and later, darkened by a black overlay.
 */
package com.fenbenex.infinitefinance.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏、状态栏高度、状态栏颜色
 */
public class StatusBarCompat {

    /**
     * 透明状态栏(4.4及以上)，内容画到状态栏下面，调用者自己按状态栏高度留出顶部空间
     */
    public static void translucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度(像素)
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, and then the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏颜色(5.0及以上)，alpha为叠加的黑色透明度，0表示原色
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateStatusColor(color, alpha));
        }
    }

    private static int calculateStatusColor(int color, int alpha) {
        // Scales each channel toward black: colour 0xFF3366 with alpha 51 gives a factor of 0.8,
        // so the channels become 204, 41 and 82, which is 0xFFCC2952.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The input colour's alpha is dropped; the result is always opaque.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
