/*
 * Shows the detail page for a product that has not been bought yet, built from the fragment
 * arguments (product id, sub-product id, price, name and image). The buy button first checks
 * login. It then posts the sub-product id with IP, source and session to the free-product check
 * endpoint. The listener either toasts the server's tips or opens the payment screen with the same
 * argument values. The call button dials the consultation number found in the application's phone
 * info for this product id, and the third button opens the common-problem screen. Fields set in
 * init are shared by the click handler and the request listener.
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
import com.fenbenex.infinitefinance.activity.CommonProblemActivity;
import com.fenbenex.infinitefinance.activity.ProductPayActivity;
import com.fenbenex.infinitefinance.base.RHJBaseFragment;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.PhoneInfo;
import com.fenbenex.infinitefinance.bean.ProductIsBuy;
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

public class TYJNTwoFragment extends RHJBaseFragment {

    private static final String TAG = "TYJNTwoFragment";
    private Button b_new_buy;
    private String product_id;
    private String price;
    private String name;
    private String img;
    private Button b_qs_call_nobuy;
    private MyApplication myApp;
    private TextView tv_jn_callphone;
    private String sub_product_id;
    /**
     * The progress dialog is created in the listener's onStart and cancelled in onSuccess or
     * onFailure, so it is kept as a field that those separate callbacks can reach.
     */
    private AlertDialog progress;

    private String right_unit;

    private Button b_common_pro_qs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qsjnno_buy_four, container, false);

        // initView must run first, because init writes into b_new_buy and tv_jn_callphone and
        // reads myApp, and all of these are assigned in initView.
        initView(view);
        init(view);

        return view;
    }

    private void initView(View view) {
        myApp = MyApplication.getInstance();
        b_new_buy = (Button) view.findViewById(R.id.b_new_buy);
        b_new_buy.setOnClickListener(this);

        b_common_pro_qs = (Button) view.findViewById(R.id.b_common_pro_qs);
        b_common_pro_qs.setOnClickListener(this);

        b_qs_call_nobuy = (Button) view.findViewById(R.id.b_qs_call_nobuy);
        b_qs_call_nobuy.setOnClickListener(this);

        tv_jn_callphone = (TextView) view.findViewById(R.id.tv_jn_callphone);
    }

    private void init(View view) {
        // Requires arguments carrying product_id, price, name, sub_product_id and img. name and
        // product_id must be non-null because they are dereferenced here and again in the click
        // handler.
        Bundle bundle = getArguments();
        product_id = bundle.getString("product_id");
        price = bundle.getString("price");
        name = bundle.getString("name");
        sub_product_id = bundle.getString("sub_product_id");

        // The label depends on whether the trimmed name equals the fixed trial-product name, and
        // onSuccess uses the same comparison to pick the payment alias.
        if (name.trim().equals("体验锦囊")) {
            b_new_buy.setText("立即体验");
        } else {
            b_new_buy.setText("立即购买");

        }
        img = bundle.getString("img");

        // Finds this product's phone and working hours by comparing product_id with each entry's
        // numeric id as a string. The loop does not break, so with duplicate ids the last match
        // sets the text; with no match the layout's own text stays.
        PhoneInfo phoneInfo = myApp.getPhoneInfo();
        if (phoneInfo != null) {
            List<ProductPhone> productList = phoneInfo.getProduct();
            for (ProductPhone productPhone : productList) {
                if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                    tv_jn_callphone.setText("咨询电话：" + productPhone.getProduct_intro_tel() + "\n" + "(" + productPhone.getProduct_tel_worktime() + ")");
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_new_buy:
                // Logged-in users go to the server check; everyone else gets the login dialog, and
                // no request is sent.
                if (MyApplication.getInstance().isLogin()) {
                    checkFreeProductExists();
                } else {
                    showLoginDialog();
                }


                break;

            case R.id.b_qs_call_nobuy:

                // Each entry whose id matches overwrites this value, so the last match is the one
                // dialed.
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                if (phoneInfo != null) {
                    List<ProductPhone> productList = phoneInfo.getProduct();
                    for (ProductPhone productPhone : productList) {
                        if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {

                            intro_tel = productPhone.getProduct_intro_tel();
                        }

                    }
                    // The call intent is only built when phone info is present; without it this
                    // click does nothing.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + intro_tel));
                    // From Android M on, CALL_PHONE is a runtime permission, so when it is not yet
                    // granted this click only requests it and does not start the call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x98);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }

                }

                break;

            case R.id.b_common_pro_qs:
                Intent intent = new Intent(getActivity(), CommonProblemActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the sub-product id with the client IP, source and session parameters. The response is
     * parsed as BaseBean<ProductIsBuy> and delivered to listener.
     */
    private void checkFreeProductExists() {
        SStarRequestBuilder<ProductIsBuy> builder = new SStarRequestBuilder<>();

        builder.url(UrlHelper.getApiUrl("user/product/check_free_product_exists"))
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

    /**
     * The listener is created with the fragment instance, so its callbacks read the fragment
     * fields (sub_product_id, price, name and so on) as they are when the response arrives.
     */
    private SStarRequestListener<ProductIsBuy> listener = new SStarRequestListener<ProductIsBuy>() {

        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(getActivity(), "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<ProductIsBuy> data) {
            // The null check covers a callback arriving when onStart has not assigned the dialog.
            if (progress != null) {
                progress.cancel();
            }
            // When is_buy is true, the page stays and only non-empty tips are shown. When it is
            // false, every argument value is forwarded to the payment screen.
            boolean isBuy = data.getData().is_buy();
            if (isBuy) {
                String tips = data.getData().getTips();
                if (!TextUtils.isEmpty(tips))
                    ToastUtils.showText(getActivity(), tips);
            } else {
                Intent intent = new Intent(getActivity(), ProductPayActivity.class);
                intent.putExtra("sub_product_id", sub_product_id);
                intent.putExtra("product_id", product_id);
                intent.putExtra("price", price);
                intent.putExtra("name", name);
                intent.putExtra("img", img);
                // The alias is IDEA_TY for the trial-product name and IDEA_QS for any other name,
                // the same split as the button label in init.
                if (name.trim().equals("体验锦囊")) {
                    intent.putExtra("alias", "IDEA_TY");
                } else {
                    intent.putExtra("alias", "IDEA_QS");
                }
                startActivity(intent);
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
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
