/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备相关信息
 */
public class DeviceConfig {

    /**
     * 是否安装了某个应用, 如 QQ (com.tencent.mobileqq)
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks only for basic package info; the call returns normally only if the
            // package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
