/*
 * Shows the buy reason for one stock held by a product. onCreate reads product_id and stockcode
 * from the Intent, sets up a translucent status bar and title, then fillData requests the holding
 * reason with those values plus the IP, source and session parameters. The listener writes the
 * stock name with its code, the time it was added, and HTML-rendered content into three text
 * views. Failures are logged and passed to ErrorUtils.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.HolderReason;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.lang.reflect.Type;

public class BuyReasonActivity extends BaseActivity {
    private static final String TAG = "BuyReasonActivity";
    private TextView tv_reason_name;//名字
    private TextView tv_reason_time;//时间
    private TextView tv_reason_content;//内容

    private String product_id;
    private String stockcode;


    @Override
    public void bindViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_reason);
        // The layout's own title TextView is used instead of the default title, which onResume
        // also clears on the toolbar.
        setNeedTitle(false);
        StatusBarCompat.translucentStatusBar(this);
        // init() runs before fillData, because the request parameters come from the fields that
        // init() fills.
        init();
        tv_reason_name= (TextView) findViewById(R.id.tv_reason_name);
        tv_reason_time= (TextView) findViewById(R.id.tv_reason_time);
        tv_reason_content= (TextView) findViewById(R.id.tv_reason_content);
        //设置标题
        TextView tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        tv_commont_title.setText("买入理由");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is translucent, so the toolbar is padded down by the
            // status-bar height to keep its content below it.
            mToolbar.setPadding(0,StatusBarCompat.getStatusBarHeight(this),0,0);
        }
        fillData();
    }

    private void init() {
        // The Intent must carry extras, since getExtras() is read without a null check. A missing
        // product_id or stockcode is stored as null.
        Bundle bundle = getIntent().getExtras();
        product_id = bundle.getString("product_id");
        stockcode = bundle.getString("stockcode");
        Logger.debug(TAG, "product_id=" + product_id + "|stockcode=" + stockcode);
    }

    @Override
    protected void onResume() {
        mToolbar.setTitle("");
        super.onResume();
    }

    private SStarRequestListener<HolderReason> reasonListener = new SStarRequestListener<HolderReason>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<HolderReason> holderReasonBaseBean) {
            Log.i(TAG, "访问成功");
            HolderReason holderReason = holderReasonBaseBean.getData();
            // The stock code comes from the Intent rather than the response, so name "X" with
            // stockcode "600000" shows "X(600000)".
            tv_reason_name.setText(holderReason.getStock_name()+"("+stockcode+")");
            tv_reason_time.setText("调入时间"+holderReason.getCtime());
            // Html.fromHtml turns the server's HTML content into styled text for the TextView.
            tv_reason_content.setText(Html.fromHtml(holderReason.getContent()));

            Log.i(TAG, "holderReason.toString()=" + holderReason.toString());
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            Log.i(TAG, "访问失败" + "|msg=" + msg + "|ret=" + ret);
            ErrorUtils.onError(BuyReasonActivity.this, ret, msg, error);
        }
    };

    private void fillData(){
        SStarRequestBuilder<HolderReason> sStarRequestBuilder = new SStarRequestBuilder<HolderReason>();
        String URL = UrlHelper.getApiUrl("product/idea/holding_reason");
        Logger.debug(TAG, "URL = " + URL);
        Type type = new TypeToken<BaseBean<HolderReason>>() {
        }.getType();
        // Parameters are chained onto one builder, and execute sends the request that
        // reasonListener receives as a parsed BaseBean of HolderReason.
        sStarRequestBuilder.url(URL).tag(mTag).type(type).addParamsIP().addParams("product_id",product_id).addParams("stockcode",stockcode).addParamsSource().addParamsSession().setListener(reasonListener).build().execute();
    }
}
