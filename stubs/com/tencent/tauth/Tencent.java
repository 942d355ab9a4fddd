// Plain stand-in of the Tencent QQ open SDK (com.tencent.tauth), written from the app's callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 分享的替身：shareToQQ 收下分享参数（最后一份留着给测试看），不打开 QQ，
 * 随后在主线程以 onComplete（{"ret":0}）回答。
 */
public class Tencent {
    private static volatile Bundle sLastShareParams;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void releaseResource() {
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        sLastShareParams = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onComplete(response);
            }
        });
    }

    /**
     * No QQ screen is ever started, so no activity result carries a QQ answer: nothing is
     * handed to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * The parameters of the last shareToQQ call, or null.
     */
    public static Bundle getLastShareParams() {
        return sLastShareParams;
    }
}
