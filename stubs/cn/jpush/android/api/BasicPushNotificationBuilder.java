// Plain stand-in of the JPush push service (cn.jpush.android.api), written from the app's callers.
package cn.jpush.android.api;

import android.content.Context;

/**
 * 通知栏样式：图标、flags 和 defaults，由 MyApplication 填好后交给 JPushInterface。
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
