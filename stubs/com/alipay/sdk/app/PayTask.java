// Plain stand-in of the Alipay payment service (com.alipay.sdk.app), written from the app's callers.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付的替身：不打开收银台，也不付款，pay 总是回答用户取消（resultStatus 6001）。
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers an unpaid result in the SDK's "key={value};" form: resultStatus 6001 (cancelled),
     * never 9000.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
