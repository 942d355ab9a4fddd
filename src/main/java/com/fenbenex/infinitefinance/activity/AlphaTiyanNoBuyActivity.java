/*
 * Shows a trial offer for a product the user has not bought, and lets them buy it or call a
 * hotline. onCreate binds the views and clears the toolbar title. init then reads price, name,
 * img, product_id and sub_product_id from the intent extras, sets the hotline text from the app's
 * phone info and starts the product info request. A successful response replaces price, name and
 * img with server values and fills the price and description texts. onClick passes whichever
 * values are current to ProductPayActivity, so what it sends depends on whether that response has
 * arrived. The statistic is sent after init because it needs product_id.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.net.StatRequest;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.DecimalFormatUtil;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

public class AlphaTiyanNoBuyActivity extends RHJBaseActivity implements View.OnClickListener {
    private LinearLayout ll_alpha_ty_nobuy_call;
    private TextView tv_alpha_ty_nobuy_callhot;
    private TextView tv_alpha_ty_nobuy_price;
    private ImageView iv_alpha_ty_newty;
    /**
     * These start as intent extras read in init and are overwritten by a successful product info
     * response; the buy click forwards their current values.
     */
    private String price;
    private String name;
    private String img;
    private String product_id;
    private String sub_product_id;
    private MyApplication myApp;
    //定义 ：TAG
    private static final String TAG = "AlphaTiyanNoBuyActivity";
    private TextView tv_alpha_ty_content_no;

    @Override
    public void bindViews() {
    }

    /**
     * onCreate assigns mToolbar before the first onResume runs, so the title can be cleared here
     * on every resume.
     */
    @Override
    protected void onResume() {
        //设置空字符串,目的是让导航栏标题为空
        mToolbar.setTitle("");
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 指定 ：指定加载Alpha没有购买体验页面的内容项
        setContentView(R.layout.activity_alpha_tiyantwo);
        //沉浸式
        StatusBarCompat.translucentStatusBar(this);
        //获取MyApplication
        myApp = MyApplication.getInstance();
        iv_alpha_ty_newty = ((ImageView) findViewById(R.id.iv_alpha_ty_newty));
        //设置点击事件 重写onclick方法
        iv_alpha_ty_newty.setOnClickListener(this);
        //给 自定义的toolbar控件 赋值Alpha 体验版
        TextView commontTitle = ((TextView) findViewById(R.id.tv_commont_title));
        commontTitle.setText("Alpha 体验版");
        final Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        //获取xml 里面的控件
        tv_alpha_ty_nobuy_price = (TextView) this.findViewById(R.id.tv_alpha_ty_nobuy_price);
        tv_alpha_ty_nobuy_callhot = (TextView) this.findViewById(R.id.tv_alpha_ty_nobuy_callhot);
        ll_alpha_ty_nobuy_call = (LinearLayout) this.findViewById(R.id.ll_alpha_ty_nobuy_call);
        ll_alpha_ty_nobuy_call.setOnClickListener(this);
        tv_alpha_ty_content_no = (TextView) findViewById(R.id.tv_alpha_ty_content_no);
        //顶导航控件
        mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        // On KitKat and later the toolbar gets a top padding equal to the status bar height, so
        // its content sits below the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        //初始化
        init();

        //发送统计 传递数据 product_id,点击事件参数,TAG
        StatRequest.stat(product_id, "cover", mTag);
    }

    private void init() {
        // The product_id read here is matched against the phone info entries and sent with the
        // product info request.
        Bundle bundle = getIntent().getExtras();
        price = bundle.getString("price");
        name = bundle.getString("name");
        img = bundle.getString("img");
        product_id = bundle.getString("product_id");
        sub_product_id = bundle.getString("sub_product_id");
        PhoneInfo phoneInfo = myApp.getPhoneInfo();
        // Without phone info the hotline stays as laid out; the product info is loaded either way.
        if (phoneInfo != null) {
            List<ProductPhone> productList = phoneInfo.getProduct();
            // The id is compared as a string; when several entries match, each overwrites the
            // text, so the last match wins.
            for (ProductPhone productPhone : productList) {
                if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                    tv_alpha_ty_nobuy_callhot.setText("咨询热线:" + productPhone.getProduct_intro_tel());
                }
            }
        }
        // The request runs whether or not a phone entry matched.
        fillData();
    }

    private void fillData() {
        // Posts product_id and sub_product_id with the IP and source parameters to the
        // product/info API; the parsed result goes to productInfoListener.
        SStarRequestBuilder<ProductInfo> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("product/info"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductInfo>>() {
                }.getType())
                .addParams("product_id", product_id)
                .addParams("sub_product_id", sub_product_id)
                .addParamsIP()
                .addParamsSource()
                .setListener(productInfoListener)
                .build()
                .execute();

    }

    private SStarRequestListener<ProductInfo> productInfoListener = new SStarRequestListener<ProductInfo>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<ProductInfo> data) {
            ProductInfo productInfo = data.getData();
            // The server price goes through DecimalFormatUtil.getIntPrice before it is shown and
            // before the buy click forwards it; the image forwarded is the img3 variant of the
            // product image.
            price = DecimalFormatUtil.getIntPrice(productInfo.getPrice());
            name = productInfo.getProduct_name();
            img = productInfo.getProduct_img().getImg3();
            tv_alpha_ty_nobuy_price.setText("现在只需" + price + "元既可以体验");
            //内容
            tv_alpha_ty_content_no.setText(productInfo.getProduct_desc());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // After a failure the fields keep their intent extra values, so a buy click still
            // forwards what the launching screen supplied.
            ErrorUtils.onError(AlphaTiyanNoBuyActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    //设置点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Buying needs a logged-in session; otherwise the login dialog is shown and no screen
            // is started.
            case R.id.iv_alpha_ty_newty:
                //登录判断
                if (MyApplication.getInstance().isLogin()) {
                    //跳转至购买页面
                    Intent intent1 = new Intent(AlphaTiyanNoBuyActivity.this, ProductPayActivity.class);
                    intent1.putExtra("product_id", product_id);
                    intent1.putExtra("sub_product_id", sub_product_id);
                    intent1.putExtra("price", price);
                    intent1.putExtra("name", name);
                    intent1.putExtra("img", img);
                    // The fixed alias "ALPHA_TY" is sent along with the product fields.
                    intent1.putExtra("alias", "ALPHA_TY");
                    startActivity(intent1);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.ll_alpha_ty_nobuy_call:
                //咨询热线
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                // Without phone info this tap does nothing.
                if (phoneInfo != null) {
                    List<ProductPhone> productList = phoneInfo.getProduct();
                    for (ProductPhone productPhone : productList) {
                        if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                            intro_tel = productPhone.getProduct_intro_tel();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + intro_tel));
                    // From Android M the CALL_PHONE runtime permission must be granted before
                    // ACTION_CALL. If it is missing, it is requested with code 152 and this tap
                    // returns without dialing. Earlier versions start the call directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //动态请求权限
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            //如果没有授权 申请拨打电话的权限  第二个参数是请求码
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 152);
                            return;
                        }
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;

        }

    }


}
