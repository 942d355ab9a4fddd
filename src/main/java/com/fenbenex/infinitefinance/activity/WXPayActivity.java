/*
 * Requests payment parameters for one sub-product from the server and passes them to the WeChat
 * SDK, then closes. onCreate creates the IWXAPI and reads sub_product_id and an optional order_id,
 * then pay posts them to the order pay gateway. On success the listener copies the returned fields
 * into a PayReq, sends it through the API and finishes. On failure it reports the error through
 * ErrorUtils and finishes. Either way the activity closes after the single request, without a
 * transition animation.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PayInfo;
import com.fenbenex.infinitefinance.bean.WxPayResult;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayActivity extends BaseActivity {

    /**
     * Created in onCreate before pay is called; the success callback depends on it to send the
     * request.
     */
    private IWXAPI api;
    /**
     * Optional order id from the intent; sent only when present.
     */
    private String orderId;

    private SStarRequestListener<PayInfo> listener = new SStarRequestListener<PayInfo>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<PayInfo> data) {
            // The gateway response nests the signed WeChat parameters under getPay_gate_way_url().
            WxPayResult payResult = data.getData().getPay_gate_way_url();
            PayReq req = new PayReq();
            req.appId = payResult.getAppid();
            req.partnerId = payResult.getPartnerid();
            req.prepayId = payResult.getPrepayid();
            req.nonceStr = payResult.getNoncestr();
            req.timeStamp = payResult.getTimestamp();
            // WeChat app payment expects this fixed package value alongside the server-side
            // signature.
            req.packageValue = "Sign=WXPay";
            req.sign = payResult.getSign();
            api.sendReq(req);
            // The activity closes right after handing off the request, so the payment outcome is
            // not received by this class.
            finish();
            // A zero transition keeps this short-lived screen from animating as it closes.
            overridePendingTransition(0, 0);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(WXPayActivity.this, ret, msg, error);
            finish();
            overridePendingTransition(0, 0);
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedTitle(false);
        setContentView(R.layout.wx_pay);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        String subProductId = getIntent().getStringExtra("sub_product_id");
        orderId = getIntent().getStringExtra("order_id");

        pay(subProductId);
    }

    @Override
    public void bindViews() {

    }

    private void pay(String subProductId) {
        SStarRequestBuilder<PayInfo> builder = new SStarRequestBuilder<>();
        // A null or empty order_id is left out, so the server then receives only the sub-product
        // to pay for.
        if(!TextUtils.isEmpty(orderId)) {
            builder.addParams("order_id", orderId);
        }
        builder.url(UrlHelper.getApiUrl("user/order/pay_gateway"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<PayInfo>>() {
                }.getType())
                .addParams("sub_product_id", subProductId)
                .addParams("category", "1")
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build()
                .execute();
    }
}
