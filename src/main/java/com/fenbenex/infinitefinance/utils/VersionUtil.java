/*
 * Reads this app's own PackageInfo from the PackageManager and hands out its versionCode or
 * versionName. Both getters share one lookup helper and fall back to 0 or an empty string when
 * that lookup throws NameNotFoundException.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本号和版本名
 */
public class VersionUtil {

    /**
     * 版本号(versionCode)，读取失败返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名(versionName)，读取失败返回空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The package name is the calling context's own, and flags 0 request only the basic
            // package info, which already holds both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
