/*
 * Shows the details of one order. onCreate colours the header and picks a status icon from the
 * integer "mode" extra, then requests the order by its "order_id" extra. The shared listener fills
 * the views when the response arrives and appends one text row per log entry. Image loads are
 * tagged with the activity so onDestroy can cancel any that are still pending. The fields set in
 * bindViews are read by onCreate and by the listener, so they have to be bound before either runs.
 */
package com.fenbenex.infinitefinance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.OrderDetail;
import com.fenbenex.infinitefinance.bean.OrderLog;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PicassoHelper;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    private View mTop;
    private TextView mTxtStatus;
    private ImageView mImgStatus;
    private ImageView mImgProduct;
    private TextView mTxtName;
    private TextView mTxtPrice;
    private TextView mTxtOrderId;
    private TextView mTxtCreateTime;
    private TextView mTxtStartTime;
    private TextView mTxtEndTime;

    private LinearLayout mContent;
    /**
     * The request built in getOrderDetail reports to this listener. Only success and failure do
     * any work; start and end are no-ops.
     */
    private SStarRequestListener<OrderDetail> listener = new SStarRequestListener<OrderDetail>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<OrderDetail> data) {
            OrderDetail orderDetail = data.getData();
            // Loads the product's third image, scaled to fill the view and cropped to it. The load
            // is tagged with the activity so onDestroy can cancel it.
            Picasso.with(OrderDetailActivity.this).load(PicassoHelper.parseUrl(orderDetail.getProduct_img().getImg3())).fit().centerCrop().tag(
                    OrderDetailActivity.this).into(mImgProduct);
            mTxtName.setText(orderDetail.getProduct_name());
            mTxtPrice.setText("\uffe5" + orderDetail.getOrder_price().toString());
            mTxtOrderId.setText("\u8ba2\u5355\u53f7: " + orderDetail.getOrder_id().toString());
            mTxtCreateTime.setText("\u4e0b\u5355\u65f6\u95f4: " + orderDetail.getCtime());
            // Start and end times are optional. An empty or null value hides that row instead of
            // showing the prefix with nothing after it.
            if (TextUtils.isEmpty(orderDetail.getService_start())) {
                mTxtStartTime.setVisibility(View.GONE);
            } else {
                mTxtStartTime.setText("\u670d\u52a1\u5f00\u59cb\u65f6\u95f4: " + orderDetail.getService_start());
            }
            if (TextUtils.isEmpty(orderDetail.getService_end())) {
                mTxtEndTime.setVisibility(View.GONE);
            } else {
                mTxtEndTime.setText("\u670d\u52a1\u7ed3\u675f\u65f6\u95f4: " + orderDetail.getService_end());
            }
            mTxtStatus.setText(orderDetail.getOrder_status_text());

            // Each log entry becomes a TextView with its operate time and comment on two lines, in
            // 14sp dark grey text with 10dp of top padding.
            List<OrderLog> list = orderDetail.getLog();
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                TextView txt = new TextView(OrderDetailActivity.this);
                txt.setTextColor(0xff333333);
                txt.setTextSize(14);
                txt.setPadding(0, DensityUtil.dip2px(OrderDetailActivity.this, 10), 0, 0);
                OrderLog orderLog = list.get(i);
                txt.setText(orderLog.getOperate_time() + "\n" + orderLog.getComment());
                // Inserting at 5 + i places the rows after the first five children of mContent and
                // keeps the log order. For example, three entries go to indexes 5, 6 and 7.
                mContent.addView(txt, 5 + i);
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Failures go to ErrorUtils with the server code, message and Volley error exactly as
            // received.
            ErrorUtils.onError(OrderDetailActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        getSupportActionBar().setTitle(R.string.order_detail);
        // Mode 0, 1 or 2 picks a colour and a status icon. Any other value keeps Color.TRANSPARENT
        // and leaves the icon unchanged.
        int mode = getIntent().getIntExtra("mode", 0);
        int color = Color.TRANSPARENT;
        switch (mode) {
            case 0:
                color = getResources().getColor(R.color.color_ff9f19);
                mImgStatus.setImageResource(R.drawable.icon_pay_warn);
                break;
            case 1:
                color = getResources().getColor(R.color.color_457ae6);
                mImgStatus.setImageResource(R.drawable.icon_pay_success);
                break;
            case 2:
                color = getResources().getColor(R.color.color_e62222);
                mImgStatus.setImageResource(R.drawable.icon_pay_fail);
                break;
        }
        // The same colour goes to the status bar, the top block and the toolbar, so they form one
        // coloured band.
        StatusBarUtil.setColor(this, color, 0);
        mTop.setBackgroundColor(color);
        mToolbar.setBackgroundColor(color);
        String orderId = getIntent().getStringExtra("order_id");
        getOrderDetail(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Picasso loads tagged with this activity, so a late image is not delivered
        // into a destroyed view.
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mTop = findViewById(R.id.linear_top);
        mTxtStatus = (TextView) findViewById(R.id.text_status);
        mImgStatus = (ImageView) findViewById(R.id.img_status);

        mImgProduct = (ImageView) findViewById(R.id.img_product);
        mTxtName = (TextView) findViewById(R.id.text_name);
        mTxtPrice = (TextView) findViewById(R.id.text_price);
        mTxtOrderId = (TextView) findViewById(R.id.text_order_id);
        mTxtCreateTime = (TextView) findViewById(R.id.text_create_time);
        mTxtStartTime = (TextView) findViewById(R.id.text_start_time);
        mTxtEndTime = (TextView) findViewById(R.id.text_end_time);

        mContent = (LinearLayout) findViewById(R.id.linear_content);
    }

    /**
     * Posts to the user/order/detail API with the order id plus IP, source and session parameters.
     * The TypeToken carries the generic BaseBean<OrderDetail> type used for parsing, and the
     * result goes to listener.
     */
    private void getOrderDetail(String orderId) {
        SStarRequestBuilder<OrderDetail> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/order/detail")).tag(mTag).type(
                new TypeToken<BaseBean<OrderDetail>>() {
                }.getType()).addParams("order_id", orderId).addParamsIP().addParamsSource().
                addParamsSession().setListener(listener).build().execute();
    }
}
