/*
 * Shows one toast for a failed request, chosen by what the failure carries.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

/**
 * 请求失败的统一提示
 */
public class ErrorUtils {

    /**
     * ctx为空（如Fragment已经detach）时不提示；有VolleyError时提示网络错误；否则提示服务器返回的msg
     */
    public static void onError(Context ctx, Integer ret, String msg, VolleyError error) {
        if (ctx == null) {
            return;
        }
        // A network error takes precedence over msg; with neither an error nor a msg, nothing is
        // shown.
        if (error != null) {
            ToastUtils.showText(ctx, "网络连接失败，请检查网络后重试");
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(ctx, msg);
        }
    }
}
