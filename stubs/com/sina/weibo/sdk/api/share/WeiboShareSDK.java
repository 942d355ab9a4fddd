// Plain stand-in of the Sina Weibo share SDK (com.sina.weibo.sdk), written from the app's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微博分享的替身：sendRequest 收下请求（最后一个留着给测试看）并回答 true，不发往微博。
 * 微博是否安装按本机是否装有 com.sina.weibo 回答。
 */
public class WeiboShareSDK {
    private static volatile BaseRequest sLastRequest;

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                sLastRequest = request;
                return true;
            }
        };
    }

    /**
     * The last request handed to sendRequest by any IWeiboShareAPI, or null.
     */
    public static BaseRequest getLastRequest() {
        return sLastRequest;
    }
}
