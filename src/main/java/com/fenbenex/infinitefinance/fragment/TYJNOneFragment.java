/*
 * Shows the not-yet-bought screen for a trial product. It reads product ids, price, name, image
 * and a time unit from the fragment arguments and shows the remaining trial time at once, then
 * refreshes price, name, image and the time text from the product/info endpoint. For logged-in
 * users, the buy button first posts to check_free_product_exists. Only a reply whose is_buy is
 * false opens ProductPayActivity with alias IDEA_TY; otherwise any tip the server sends is shown
 * as a toast. A progress dialog kept in the progress field covers that check: it opens in onStart
 * and is cancelled on success or failure. The call button dials the product's introduction number,
 * asking for CALL_PHONE first on Android 6.0 and later.
 */
package com.fenbenex.infinitefinance.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.ProductPayActivity;
import com.fenbenex.infinitefinance.base.RHJBaseFragment;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.ProductInfo;
import com.fenbenex.infinitefinance.bean.ProductIsBuy;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

/**
 * 体验金牛未购买的Fragment
 */

public class TYJNOneFragment extends RHJBaseFragment {
    private static final String TAG = "TYJNOneFragment";
    private Button b_new_buy_tiyan;
    private Button b_tiyan_call_hot;
    private String sub_product_id;
    private MyApplication myApp;
    private String name;
    private String img;
    private String product_id;
    private String price;
    private String right_unit;
    private TextView tv_alpha_ty_nobuy_pricw;
    private AlertDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before initView: initView calls initData, which writes right_unit into the
        // label and would otherwise print null.
        View view = inflater.inflate(R.layout.fragment_tyjn_no_buy_one, container, false);
        init(view);
        initView(view);
        fillData();
        return view;

    }


    private void initView(View view) {
        myApp = MyApplication.getInstance();
        b_tiyan_call_hot = (Button) view.findViewById(R.id.b_tiyan_call_hot);
        b_tiyan_call_hot.setOnClickListener(this);
        b_new_buy_tiyan = (Button) view.findViewById(R.id.b_new_buy_tiyan);
        b_new_buy_tiyan.setOnClickListener(this);
        tv_alpha_ty_nobuy_pricw = (TextView) view.findViewById(R.id.tv_alpha_ty_nobuy_pricw);
        initData();
    }

    /**
     * Shows the argument value, so a right_unit of X reads 还有X体验时间. The product/info reply later
     * replaces it with the server's unit.
     */
    public void initData() {
        tv_alpha_ty_nobuy_pricw.setText("还有" + right_unit + "体验时间");

    }

    private void init(View view) {
        Bundle arguments = getArguments();
        sub_product_id = arguments.getString("sub_product_id");
        Logger.debug(TAG, "sub_product_id=" + sub_product_id);
        product_id = arguments.getString("product_id");
        price = arguments.getString("price");
        name = arguments.getString("name");
        img = arguments.getString("img");
        right_unit = arguments.getString("right_unit");
    }

    private void fillData() {
        SStarRequestBuilder<ProductInfo> longhuBuilder = new SStarRequestBuilder<ProductInfo>();
        // Sends both sub_product_id and product_id. The reply is parsed as a BaseBean wrapping a
        // ProductInfo and handled by longhuListener.
        longhuBuilder.url(UrlHelper.getApiUrl("product/info"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductInfo>>() {
                }.getType())
                .addParams("sub_product_id", sub_product_id)
                .addParams("product_id", product_id)
                .addParamsIP()
                .addParamsSource()
                .setListener(longhuListener)
                .build()
                .execute();
    }

    private SStarRequestListener<ProductInfo> longhuListener = new SStarRequestListener<ProductInfo>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<ProductInfo> data) {
            // Replaces the argument price, name and image, so the payment screen receives the
            // server's values; price is turned into text with String.valueOf.
            ProductInfo info = data.getData();
            price = String.valueOf(info.getPrice());
            name = info.getProduct_name();
            img = info.getProduct_img().getImg3();
            tv_alpha_ty_nobuy_pricw.setText("还有" + info.getRight_unit() + "体验时间");
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_new_buy_tiyan: {
                // Logged-out users get the login dialog. Logged-in users do not go to payment
                // directly; they first go through the server check in checkFreeProductExists.
                if (MyApplication.getInstance().isLogin()) {
                    checkFreeProductExists();
                } else {
                    showLoginDialog();
                }
            }
            break;
            case R.id.b_tiyan_call_hot: {
                // An empty default means a bare tel: URI when no phone entry matches product_id.
                // The loop has no break, so the last matching entry wins.
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                if (phoneInfo != null) {
                    List<ProductPhone> product = phoneInfo.getProduct();
                    for (ProductPhone productPhone : product) {
                        if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                            intro_tel = productPhone.getProduct_intro_tel();
                        }
                    }
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse("tel:" + intro_tel));
                    // On Android 6.0 and later, a missing CALL_PHONE grant leads to a permission
                    // request and an early return instead of the call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x98);
                            return;
                        }
                        startActivity(phoneIntent);
                    } else {
                        startActivity(phoneIntent);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void checkFreeProductExists() {
        SStarRequestBuilder<ProductIsBuy> loginBuilder = new SStarRequestBuilder<ProductIsBuy>();
        // A POST that carries the session parameters along with sub_product_id, IP and source; the
        // reply is parsed as a BaseBean wrapping a ProductIsBuy.
        loginBuilder.url(UrlHelper.getApiUrl("user/product/check_free_product_exists"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductIsBuy>>() {
                }.getType())
                .addParams("sub_product_id", sub_product_id)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build()
                .execute();
    }

    private SStarRequestListener<ProductIsBuy> listener = new SStarRequestListener<ProductIsBuy>() {
        @Override
        public void onStart() {
            // Stores the dialog in progress so that onSuccess and onFailure can cancel it.
            progress = AlertDialogUtils.showProgress(getActivity(), "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductIsBuy> data) {
            if (progress != null) {
                progress.cancel();
            }
            // If is_buy is true, the flow stops here and the tips are shown only when non-empty.
            // If it is false, ProductPayActivity opens with the current fields and the fixed alias
            // IDEA_TY.
            boolean is_buy = data.getData().is_buy();
            if (is_buy) {
                String tips = data.getData().getTips();
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.showText(getActivity(), tips);
                }
            } else {
                Intent intent = new Intent(getActivity(), ProductPayActivity.class);
                intent.putExtra("product_id", product_id);
                intent.putExtra("sub_product_id", sub_product_id);
                intent.putExtra("price", price);
                intent.putExtra("name", name);
                intent.putExtra("img", img);
                intent.putExtra("alias", "IDEA_TY");
                startActivity(intent);
            }

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Closes the dialog before ErrorUtils reports the failure, as onSuccess does on the
            // other path.
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };


}
