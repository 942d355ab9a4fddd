// Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk), written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信接口的替身：sendReq 收下请求（最后一个留着给测试看）并回答 true，不会有支付或分享结果回来，
 * 所以什么都不会付款。微信是否安装按本机是否装有 com.tencent.mm 回答。
 */
public class WXAPIFactory {
    private static volatile BaseReq sLastReq;

    /**
     * The context is only kept: callers create the API in a field initialiser, before the
     * activity has a base context.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sLastReq = req;
                return true;
            }
        };
    }

    /**
     * The last request handed to sendReq by any IWXAPI, or null.
     */
    public static BaseReq getLastReq() {
        return sLastReq;
    }
}
