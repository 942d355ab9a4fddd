/*
 * Shows the guide text of one product. init reads product_id and title from the intent extras,
 * puts the title in the header, then calls fillData. fillData maps product_id through PhoneGetter
 * to a sub-product id and requests "product/info" with IP, source and session parameters. On
 * success productInfoListener writes getProduct_guide() into tv_jn_operate_one; a failure is only
 * logged.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ProductBaseInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.UrlHelper;

/**
 * 产品页面及直接继承BaseActivity的页面说明
 *
 */
public class JNOperateActivity extends BaseActivity {
    private static final String TAG = "JNOperateActivity";
    private TextView tv_jn_operate_one;
    private String product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnoperate);
        // Paints the status bar with color_e62222 before the views are set up.
        StatusBarUtil.setColor(JNOperateActivity.this, getResources().getColor(R.color.color_e62222), 0);
        init();
    }

    private void init() {
        tv_jn_operate_one = (TextView) findViewById(R.id.tv_jn_operate_one);
        // The intent must carry extras; getExtras() returns null when there are none, and the next
        // line would then throw.
        Bundle bundle = getIntent().getExtras();
        product_id = bundle.getString("product_id");
        String title = bundle.getString("title");
        TextView tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        tv_commont_title.setText(title);
        // Must run after product_id is read, since fillData looks it up.
        fillData();
    }

    @Override
    public void bindViews() {
    }

    private SStarRequestListener<ProductBaseInfo> productInfoListener = new SStarRequestListener<ProductBaseInfo>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<ProductBaseInfo> data) {
            Log.i(TAG, "访问成功");
            ProductBaseInfo productInfo = data.getData();
            Log.i(TAG, "productInfo.toString()=" + productInfo.toString());
            // Replaces the layout's text with the product guide from the response.
            tv_jn_operate_one.setText(productInfo.getProduct_guide());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Nothing is shown to the user on failure; the text view keeps whatever the layout
            // gave it.
            Log.i(TAG, "访问失败" + "|msg=" + msg + "|ret=" + ret);
        }

        @Override
        public void onEnd() {
        }
    };

    private void fillData() {
        Log.i(TAG, "访问成功！");
        // The sub-product id sent to the server comes from PhoneGetter's lookup for this
        // product_id, not from product_id itself.
        String subProductId = PhoneGetter.getProductPhoneByProductId(product_id).getSub_product_id().toString();
        SStarRequestBuilder<ProductBaseInfo> builder = new SStarRequestBuilder<>();
        String URL = UrlHelper.getApiUrl("product/info");
        Logger.debug(TAG, "URL = " + URL);
        builder.url(URL)
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductBaseInfo>>() {
                }.getType()).addParamsIP() // 用户IP地址
                .addParams("sub_product_id", subProductId) // 组合订阅产品ID
                .addParamsSource().addParamsSession().setListener(productInfoListener)
                .build().execute();

    }

    @Override
    protected void onResume() {
        // Clears the toolbar title on each resume; the header text view set in init carries the
        // title instead.
        mToolbar.setTitle("");
        super.onResume();
    }
}
