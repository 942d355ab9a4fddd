/*
 * Shows the screen for a product that has not been bought yet. It reads product ids, price, name,
 * image, unit and an alias from the fragment arguments, picks a background from the alias, then
 * asks the product/info endpoint for current details and writes the price label from the reply.
 * The arguments must be read after the views are found, because the alias step sets the background
 * of a view that initView locates. The price, name and img fields start as argument values and are
 * replaced by the server reply; the buy button sends whichever values are current to
 * ProductPayActivity. The call button dials the introduction number listed for product_id, asking
 * for CALL_PHONE first on Android 6.0 and later.
 */
package com.fenbenex.infinitefinance.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.List;

/**
 * 未购买时的Fragment
 */

public class QSJNOneFragment extends RHJBaseFragment {
    private static final String TAG = "QSJNOneFragment";
    private String sub_product_id;
    private String product_id;
    private Button b_call_qs_one;
    private Button b_new_buy_qs_one;
    private String price;
    private String name;
    private String img;
    private MyApplication myApp;
    private String right_unit;
    private String product_alias;
    private TextView tv_qsjn_nobuy_price;
    private LinearLayout ll_content_background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initView finds ll_content_background before init sets its
        // background, and fillData needs the sub_product_id that init reads.
        View view = inflater.inflate(R.layout.fragment_qsjnno_buy, container, false);
        initView(view);
        init(view);
        fillData();
        return view;

    }

    /**
     * Both buttons send their clicks to this fragment's onClick, which tells them apart by view
     * id.
     */
    public void initView(View view) {
        myApp = MyApplication.getInstance();
        ll_content_background = (LinearLayout) view.findViewById(R.id.ll_content_background);
        b_call_qs_one = (Button) view.findViewById(R.id.b_call_qs_one);
        b_call_qs_one.setOnClickListener(this);
        b_new_buy_qs_one = (Button) view.findViewById(R.id.b_new_buy_qs_one);
        b_new_buy_qs_one.setOnClickListener(this);
        tv_qsjn_nobuy_price = (TextView) view.findViewById(R.id.tv_qsjn_nobuy_price);


    }
    /**
     * Reads every value from the arguments Bundle. product_alias is trimmed before each
     * comparison, and an alias other than IDEA_BD, IDEA_QS or IDEA_JZ leaves the layout's own
     * background in place.
     */
    public void init(View view) {
        Bundle arguments = getArguments();
        sub_product_id = arguments.getString("sub_product_id");
        Logger.debug(TAG,"sub_product_id="+sub_product_id);
        product_id = arguments.getString("product_id");
        price = arguments.getString("price");
        name = arguments.getString("name");
        img = arguments.getString("img");
        right_unit = arguments.getString("right_unit");
        product_alias = arguments.getString("product_alias");
        if (product_alias.trim().equals("IDEA_BD")) {
            ll_content_background.setBackgroundResource(R.drawable.pdjn_content13x);
        } else if (product_alias.trim().equals("IDEA_QS")) {
            ll_content_background.setBackgroundResource(R.drawable.qsjn_background3x);
        } else if (product_alias.trim().equals("IDEA_JZ")) {
            ll_content_background.setBackgroundResource(R.drawable.jzjn_content13x);
        }
    }

    public void fillData() {
        Logger.debug(TAG,"-----------------------");
        SStarRequestBuilder<ProductInfo> builder = new SStarRequestBuilder<ProductInfo>();
        // Only sub_product_id is sent as a product parameter. The TypeToken tells the builder to
        // parse the body as a BaseBean wrapping a ProductInfo, which is delivered to
        // longhuListener.
        builder.url(UrlHelper.getApiUrl("product/info"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ProductInfo>>() {
                }.getType())
                .addParams("sub_product_id", sub_product_id)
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
            // Overwrites the argument values, so a later buy click sends the server's price, name
            // and third image. The label is built from 售价:, the price, 元, a slash and the unit
            // from the reply.
            ProductInfo info = data.getData();
            price = String.valueOf(info.getPrice());
            name = info.getProduct_name();
            img = info.getProduct_img().getImg3();
            tv_qsjn_nobuy_price.setText("售价:"+price+"元"+"/"+info.getRight_unit());
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Failures go to ErrorUtils with the server code, message and Volley error; the price
            // label is left as the layout set it.
            ErrorUtils.onError(getActivity(), ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_new_buy_qs_one: {
                // Logged-in users go straight to payment with the alias fixed to IDEA_QS; everyone
                // else gets showLoginDialog instead.
                if (MyApplication.getInstance().isLogin()) {
                    Intent dataInfo = new Intent(getActivity(), ProductPayActivity.class);
                    dataInfo.putExtra("product_id", product_id);
                    dataInfo.putExtra("sub_product_id", sub_product_id);
                    dataInfo.putExtra("price", price);
                    dataInfo.putExtra("name", name);
                    dataInfo.putExtra("img", img);
                    dataInfo.putExtra("alias", "IDEA_QS");
                    startActivity(dataInfo);
                } else {
                    showLoginDialog();
                }
            }
            break;
            case R.id.b_call_qs_one:{
                // Starts empty, so if the phone info lists no product whose id matches product_id,
                // the call intent carries a bare tel: URI.
                String intro_tel = "";
                PhoneInfo phoneInfo = myApp.getPhoneInfo();
                // Nothing happens when the application holds no phone info.
                if (phoneInfo != null) {
                    List<ProductPhone> product = phoneInfo.getProduct();
                    // The loop has no break, so when several entries match, the last one's number
                    // wins.
                    for (ProductPhone productPhone : product) {
                        if (product_id.equals(String.valueOf(productPhone.getProduct_id()))) {
                            intro_tel = productPhone.getProduct_intro_tel();
                        }
                    }
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse("tel:" + intro_tel));
                    // From Android 6.0, CALL_PHONE must be granted at run time; without the grant
                    // the permission is requested and the method returns without starting the
                    // call.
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
}
