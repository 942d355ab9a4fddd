/*
 * Reads and writes three private preference files: the user profile, a guide page number and a
 * guide finished flag. PROGRESS and INIT_PROGRESS each name both a file and the key inside it.
 * setUserinfo merges into stored values instead of replacing them, so clearUserInfo is the only
 * way here to drop profile fields. Every write uses commit, which blocks the caller until the file
 * is written.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenbenex.infinitefinance.bean.UserInfo;

public class SharedPreferencesUtils {

    public static final String SETTINGS = "settings";
    public static final String USERINFO = "user_info";
    public static final String PROGRESS = "progress";
    public static final String INIT_PROGRESS = "init_progress";
    public static final String ADVERTISEMENT = "advertisement";

    /**
     * @param context
     * @return 保存的用户信息
     */
    public static UserInfo getUserInfo(Context context) {
        // Keys read here mirror those setUserinfo writes; a key never written comes back as -1 for
        // numbers or null for strings.
        SharedPreferences settings = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        // A new UserInfo is built on each call and is never null, even when nothing was saved.
        UserInfo userData = new UserInfo();
        userData.setProvince_id(settings.getInt("province_id", -1));
        userData.setCity_id(settings.getInt("city_id", -1));
        userData.setSex(settings.getInt("sex", -1));
        userData.setPid_type(settings.getInt("pid_type", -1));
        userData.setUser_name(settings.getString("user_name", null));
        userData.setTrue_name(settings.getString("true_name", null));
        userData.setNick_name(settings.getString("nick_name", null));
        userData.setSessionid(settings.getString("sessionid", null));
        userData.setUser_id(settings.getString("user_id", null));
        userData.setPhone(settings.getString("phone", null));
        userData.setEmail(settings.getString("email", null));
        userData.setBirthday(settings.getString("birthday", null));
        userData.setId_card(settings.getString("id_card", null));
        userData.setAddress(settings.getString("address", null));
        userData.setZip_code(settings.getString("zip_code", null));
        return userData;
    }

    /**
     * 获取引导流程是否完成状态
     *
     * @param context
     */
    public static boolean getInitFinishProgress(Context context) {
        // Defaults to false until setInitFinishProgress has committed a value.
        SharedPreferences settings = context.getSharedPreferences(INIT_PROGRESS, Context.MODE_PRIVATE);
        return settings.getBoolean(INIT_PROGRESS, false);

    }

    /**
     * 设定引导流程是否完成状态
     *
     * @param context
     */
    public static void setInitFinishProgress(Context context, boolean is_finish) {
        SharedPreferences settings = context.getSharedPreferences(INIT_PROGRESS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // The flag is stored under the same name as its file.
        editor.putBoolean(INIT_PROGRESS, is_finish);
        editor.commit();

    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userData 保存的用户信息
     */
    public static void setUserinfo(Context context, UserInfo userData) {
        // userData must not be null. Numbers are written only when non-null and strings only when
        // non-empty, so an absent field keeps its stored value: saving a UserInfo with only a new
        // phone leaves user_name and sessionid as they were.
        SharedPreferences settings = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (userData.getProvince_id() != null) {
            // The getter returns a nullable number that is unboxed here; the null check above
            // prevents an unboxing NullPointerException.
            editor.putInt("province_id", userData.getProvince_id());
        }
        if (userData.getCity_id() != null) {
            editor.putInt("city_id", userData.getCity_id());
        }
        if (userData.getSex() != null) {
            editor.putInt("sex", userData.getSex());
        }
        if (userData.getPid_type() != null) {
            editor.putInt("pid_type", userData.getPid_type());
        }
        if (!TextUtils.isEmpty(userData.getUser_name())) {
            editor.putString("user_name", userData.getUser_name());
        }
        if (!TextUtils.isEmpty(userData.getSessionid())) {
            editor.putString("sessionid", userData.getSessionid());
        }
        if (!TextUtils.isEmpty(userData.getUser_id())) {
            editor.putString("user_id", userData.getUser_id());
        }
        if (!TextUtils.isEmpty(userData.getNick_name())) {
            editor.putString("nick_name", userData.getNick_name());
        }
        if (!TextUtils.isEmpty(userData.getTrue_name())) {
            editor.putString("true_name", userData.getTrue_name());
        }
        if (!TextUtils.isEmpty(userData.getPhone())) {
            editor.putString("phone", userData.getPhone());
        }
        if (!TextUtils.isEmpty(userData.getEmail())) {
            editor.putString("email", userData.getEmail());
        }
        if (!TextUtils.isEmpty(userData.getBirthday())) {
            editor.putString("birthday", userData.getBirthday());
        }
        if (!TextUtils.isEmpty(userData.getId_card())) {
            editor.putString("id_card", userData.getId_card());
        }
        if (!TextUtils.isEmpty(userData.getAddress())) {
            editor.putString("address", userData.getAddress());
        }
        if (!TextUtils.isEmpty(userData.getZip_code())) {
            editor.putString("zip_code", userData.getZip_code());
        }
        // commit writes synchronously, and its boolean result is ignored, so a failed write goes
        // unreported.
        editor.commit();

    }

    /**
     * 获取引导流程的页码
     *
     * @param context
     */
    public static Integer getProgress(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PROGRESS, Context.MODE_PRIVATE);
        // Returns page 1 when no page was ever saved.
        return settings.getInt(PROGRESS, 1);

    }

    /**
     * 保存引导流程当前展示的页码，为-1时不保存
     *
     * @param context
     * @param progress 当前展示的页码
     */
    public static void saveProgress(Context context, int progress) {
        SharedPreferences settings = context.getSharedPreferences(PROGRESS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // -1 keeps the stored page; the commit below then writes an empty edit.
        if (progress != -1) {
            editor.putInt(PROGRESS, progress);
        }
        editor.commit();
    }

    /**
     * Removes every key in the user_info file, sessionid included; the progress files are
     * untouched.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
