/*
 * Handles JPush broadcasts: every intent's extras are logged, a received notification triggers a
 * local red-dot broadcast, and an opened notification starts a screen. onReceive lazily caches the
 * NotificationManager and LocalBroadcastManager on first use, then dispatches on the intent
 * action. Registration and custom-message actions are only logged. Opening a notification sends a
 * logged-in user to the news detail screen with fields taken from the push's JSON extra, and
 * anyone else to the login screen.
 */
package com.fenbenex.infinitefinance;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenbenex.infinitefinance.activity.LoginActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.PhoneGetter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的消息订阅
 */
public class SzzyReceiver extends BroadcastReceiver {
    private static final String TAG = "SzzyReceiver";

    /**
     * Fetched on the first onReceive and reused by later calls on this receiver instance.
     */
    private NotificationManager nm;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (null == broadcastManager) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        Bundle bundle = intent.getExtras();
        // The printBundle string is built before Logger.debug is called, so the bundle is walked
        // even when the message is not logged.
        Logger.debug(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Actions are compared against the JPush constants in turn; anything unmatched is logged
        // and ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.debug(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.debug(TAG, "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.debug(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.debug(TAG, "用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Logger.debug(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(final Context context, Bundle bundle) {
        // The extra is expected to hold JSON; a malformed value is caught and printed, and the
        // red-dot broadcast is still sent.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            new JSONObject(extras).optInt("product_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through LocalBroadcastManager, so only receivers registered in this process hear
        // it.
        Intent intent = new Intent("com.fenbenex.infinite.red_dot");
        broadcastManager.sendBroadcast(intent);
    }

    private void openNotification(Context context, Bundle bundle) {
        // Login state comes from the application singleton, which must already exist when a
        // notification is opened.
        if (MyApplication.getInstance().isLogin()) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // These defaults survive for any key missing from the JSON, since optInt gives 0 and
            // optString an empty string; a parse error leaves all of them unchanged.
            int productId = 0;
            int subProductId = 0;
            String categoryId = "";
            String alias = "";
            String newsId = "";
            String title = "";
            String content = "";
            String date = "";
            try {
                JSONObject jsonObject = new JSONObject(extras);
                productId = jsonObject.optInt("product_id");
                subProductId = jsonObject.optInt("sub_product_id");
                categoryId = jsonObject.optString("category_id");
                alias = jsonObject.optString("product_alias");
                newsId = jsonObject.optString("news_id");
                title = jsonObject.optString("news_title");
                content = jsonObject.optString("news_msg");
                date = jsonObject.optString("news_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(context, X5NewsDetailActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("category_id", categoryId);
            intent.putExtra("product_id", productId);
            intent.putExtra("sub_product_id", subProductId);
            intent.putExtra("is_system_msg",true);

            // A product phone found for the sub-product selects the product view with its name,
            // alias and the pushed text; otherwise the push shows as a system message found by
            // news_id. Example: a push without sub_product_id is looked up with 0.
            ProductPhone productPhone = PhoneGetter.getProductPhoneBySubProductId(subProductId);
            if (productPhone != null){
                intent.putExtra("category_name", productPhone.getProduct_name());
                intent.putExtra("alias", alias);
                intent.putExtra("content",content);
                intent.putExtra("title",title);
                intent.putExtra("date",date);

            }else {
                intent.putExtra("category_name","系统消息");
                intent.putExtra("news_id",newsId);
            }
            context.startActivity(intent);
        } else {
            // Users without a session go to login instead, and the push payload is not passed on.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a multi-line dump of the bundle for logging, reading each key with the type JPush
     * stores it as.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // The notification id is an int and the connection flag a boolean, so each is read
                // with its typed getter.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and skipped instead of being parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    // Each JSON field becomes its own line under the EXTRA_EXTRA key name, e.g.
                    // {"news_id":"7"} adds "value: [news_id - 7]".
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is logged and adds no lines for that key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a string.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
