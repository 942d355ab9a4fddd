/*
 * Sends a statistics request carrying a product id, an event type, a device identifier and the
 * platform name, plus the user id when someone is logged in. No method is set, so the builder
 * stays GET, and build appends every parameter to the fixed URL as a query string. No listener is
 * attached, so the response is not handled here. Any exception while building or sending is caught
 * and discarded, so a stat call never throws to its caller.
 */
package com.fenbenex.infinitefinance.net;

import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.utils.PhoneUtils;

/**
 * 统计请求
 */
public class StatRequest {
    public static void stat(String productId, String type, Object tag) {
        try {
            SStarRequestBuilder<Object> builder = new SStarRequestBuilder<Object>();
            String URL = "http://stat.finance.example/szzy";
            // The uid can be added before url() because params are only read when build runs.
            if (MyApplication.getInstance().isLogin()) {
                builder.addParams("uid", MyApplication.getInstance().getUserInfo().getUser_id());
            }

            builder.url(URL)
                    .tag(tag)
                    .type(new TypeToken<BaseBean<Object>>() {
                    }.getType())
                    .addParams("id", productId) //产品id
                    .addParams("type", type) //类型
                    .addParams("uv", PhoneUtils.getUniqueDeviceId())
                    .addParams("from", "android")
                    .build()
                    .execute();
        } catch (Exception e) {
        }
    }
}
