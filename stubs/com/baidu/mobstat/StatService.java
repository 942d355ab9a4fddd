// Plain stand-in of the Baidu mobile statistics service (com.baidu.mobstat), written from the app's callers.
package com.baidu.mobstat;

import android.content.Context;

/**
 * 百度统计的替身：页面的 onResume/onPause 上报不发往任何地方。
 */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
