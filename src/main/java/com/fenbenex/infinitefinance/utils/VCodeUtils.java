/*
 * Keeps a verification-code resend countdown across restarts by storing remaining seconds and the
 * save time in the private "vcode" preferences. save records both values, init subtracts the whole
 * seconds elapsed since then, and clear wipes the file once the countdown is over or stale.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class VCodeUtils {

    public static final String VCODE = "vcode";

    // Returns the seconds left of a running verification-code countdown, or 60 for a fresh one
    public static int init(Context context) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences(VCODE, Context.MODE_PRIVATE);
        long lastTime = sp.getLong("last_time", 0);
        int countDown = sp.getInt("count_down", 0);
        // Only a save under 60 s old counts; a zero or negative gap, or no save at all (last_time
        // reads as 0), resets to 60. Saving 45 and calling init 20.5 s later returns 25, since the
        // division truncates.
        if (currentTime - lastTime < 60 * 1000 && currentTime - lastTime > 0) {
            countDown = countDown - (int) ((currentTime - lastTime) / 1000);
            // Saving 45 and waiting 50 s gives -5, so the count restarts at 60 and the stored
            // values are dropped.
            if (countDown <= 0) {
                countDown = 60;
                VCodeUtils.clear(context);
            }
        } else {
            countDown = 60;
            VCodeUtils.clear(context);
        }
        return countDown;
    }

    public static void save(Context context, int countDown) {
        SharedPreferences sp = context.getSharedPreferences(VCODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count_down", countDown);
        editor.putLong("last_time", System.currentTimeMillis());
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(VCODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
