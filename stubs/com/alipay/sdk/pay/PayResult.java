// Working replacement of the Alipay demo helper com.alipay.sdk.pay.PayResult, written from the app's callers.
package com.alipay.sdk.pay;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串，如 resultStatus={9000};memo={};result={...}。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns what lies between "key={" and the last "}" of the segment.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
