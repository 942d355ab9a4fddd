package com.fenbenex.infinitefinance.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验: 手机号、密码、链接
 */
public class Validator {

    /**
     * 手机号: 1开头的11位数字, 第二位3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 密码: 6-16位字母或数字 (与 password_wrong 的提示一致)
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * 链接: http:// 或 https:// 开头. 广告链接不是链接就是产品别名 (如 ALPHA_VIP), 别名不能算作链接
     */
    private static final Pattern URL = Pattern.compile("^(?i)https?://\\S+$");

    /**
     * 是否是手机号
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否是合法密码
     */
    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    /**
     * 是否是网址
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && URL.matcher(url.trim()).matches();
    }
}
