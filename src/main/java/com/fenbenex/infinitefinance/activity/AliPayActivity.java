/*
 * Pays for a product through Alipay and has no title bar. onCreate reads the sub-product id and an
 * optional order id and posts them to the server to get a payment gateway string. On success that
 * string goes to the Alipay PayTask on a background thread, and the result comes back to the main
 * thread through mHandler. The handler shows a toast for the outcome, sets RESULT_ALIPAY_SUCCESS
 * only on success, and finishes; a failed request also finishes after reporting the error.
 */
package com.fenbenex.infinitefinance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AlipayInfo;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

public class AliPayActivity extends BaseActivity {
    /**
     * what code for the message that carries the PayTask result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Result code a caller gets only when Alipay reports status 9000. Other outcomes leave the
     * result unset.
     */
    public static final int RESULT_ALIPAY_SUCCESS = 2000;

    private String orderId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_ALIPAY_SUCCESS);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Every handled result closes this activity, whatever the status.
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        setContentView(R.layout.activity_alipay);
        Intent intent= getIntent();
        String subProductId=intent.getStringExtra("sub_product_id");
        orderId=getIntent().getStringExtra("order_id");
        pay(subProductId);
    }

    @Override
    public void bindViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued result message once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private SStarRequestListener<AlipayInfo> listener = new SStarRequestListener<AlipayInfo>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final BaseBean<AlipayInfo> data) {
            // PayTask.pay blocks while the Alipay flow runs, so it is called on a new thread and
            // not on the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(AliPayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(data.getData().getPay_gate_way_url(), true);

                    // The raw result string travels back as msg.obj, and the handler parses it
                    // with PayResult.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // A failed gateway request reports the error and closes the screen, so no payment is
            // attempted.
            ErrorUtils.onError(AliPayActivity.this, ret, msg, error);
            finish();
        }

        @Override
        public void onEnd() {

        }
    };

    private void pay(String subProductId) {
        SStarRequestBuilder<AlipayInfo> builder = new SStarRequestBuilder<AlipayInfo>();
        // order_id is sent only when the caller supplied a non-empty one; sub_product_id is added
        // in every case.
        if(!TextUtils.isEmpty(orderId)){
            builder.addParams("order_id",orderId);
        }
        // A POST that also carries the session parameters. The reply parses into an AlipayInfo,
        // whose gateway URL is what PayTask receives.
        builder.url(UrlHelper.getApiUrl("user/order/alipay_gateway")).post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<AlipayInfo>>() {
                }.getType())
                .addParams("sub_product_id", subProductId)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build().execute();
    }
}
