/*
 * Sets the light-status-bar flag on the activity's decor view so status bar text and icons draw
 * dark, and returns 0 when the running Android version lacks that flag.
 */
package com.fenbenex.infinitefinance.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class StatusBarTextUtil {

    /**
     * 状态栏文字和图标改为深色, 以便配白色状态栏.
     *
     * @return 成功返回非0 (3 = Android 6.0 及以上的系统方式); 系统不支持返回0, 此时不应把状态栏涂成白色
     */
    public static int StatusBarLightMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing into the current flags keeps any other system UI flags already set on the
            // window.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        }
        return result;
    }
}
