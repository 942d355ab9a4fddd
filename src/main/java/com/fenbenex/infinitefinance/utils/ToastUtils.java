/*
 * Shows short toasts from a string or a string resource id, always through the application context
 * so the toast references no Activity.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast的统一处理
 */
public class ToastUtils {

    public static void showText(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, int res) {
        Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }
}
