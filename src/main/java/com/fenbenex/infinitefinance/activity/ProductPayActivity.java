/*
 * Lets the user pick a payment method for a product and starts the matching payment screen.
 * onCreate reads the product and order extras, offers methods according to the price band and ties
 * the pay button to the terms checkbox. onClick keeps the three method radios exclusive and
 * launches the chosen payment. onActivityResult checks the outcome and, on success, paySuccess
 * jumps on to the product. WeChat success is read from an app-wide pay result, which both onCreate
 * and onActivityResult set back to 0.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.PicassoHelper;
import com.fenbenex.infinitefinance.utils.ProductJumpUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ProductPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell which
     * payment has returned.
     */
    public static final int ALIPAY = 100;
    public static final int WXPAY = 101;

    private ImageView mImg;
    private TextView mTxtName;
    private TextView mTxtPrice;
    private CheckBox checkbox;
    private TextView mTxtTerm;
    private View alipay;
    private RadioButton mRadioAlipay;
    private View wx;
    private RadioButton mRadioWx;
    private View bank;
    private RadioButton mRadioBank;
    private Button mBtnPay;
    private TextView mTxtTel;

    private String price;
    private String subProductId;
    private String orderId;
    private String alias;
    private boolean isFromOrder;
    /**
     * Created with the activity as its context. It is used only to test whether WeChat is
     * installed before WXPayActivity is started.
     */
    private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.pay_page);
        // The price extra must be a numeric string, because it is parsed below. sub_product_id
        // must be an integer string, because paySuccess parses it.
        Intent intent = getIntent();
        String img = intent.getStringExtra("img");
        String name = intent.getStringExtra("name");
        price = intent.getStringExtra("price");
        subProductId = intent.getStringExtra("sub_product_id");
        orderId = intent.getStringExtra("order_id");
        alias = intent.getStringExtra("alias");
        isFromOrder = intent.getBooleanExtra("is_from_order", false);
        Picasso.with(this).load(PicassoHelper.parseUrl(img)).fit().centerCrop().tag(this).into(
                mImg);
        mTxtName.setText(name);
        mTxtPrice.setText("\uffe5" + price);
        String telTemp = getResources().getString(R.string.pay_tel);
        String tel = String.format(telTemp, PhoneGetter.getPayTel(this));
        mTxtTel.setText(tel);

        // Price bands decide which methods are offered. Up to 3000, WeChat is checked and all rows
        // show. Above 3000 and up to 5000, Alipay is checked and WeChat is hidden. Above 5000,
        // only bank remains. For example, "4000" checks Alipay and "5000.01" checks bank. A null
        // or non-numeric price makes parseDouble throw.
        double _price = Double.parseDouble(price);
        if (_price > 3000 && _price <= 5000) {
            // alipay
            mRadioAlipay.setChecked(true);
            wx.setVisibility(View.GONE);
        } else if (_price > 5000) {
            // bank
            mRadioBank.setChecked(true);
            wx.setVisibility(View.GONE);
            alipay.setVisibility(View.GONE);
        } else {
            // wx
            mRadioWx.setChecked(true);
        }
        // The pay button's enabled state follows the terms checkbox, so paying requires that box
        // to be ticked.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBtnPay.setEnabled(isChecked);
            }
        });
        // Clears the shared WeChat pay result, so a success left over from an earlier payment
        // cannot be read as this one.
        MyApplication.getInstance().setPayResult(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Picasso.with(getApplicationContext()).cancelTag(this);
    }

    @Override
    public void bindViews() {
        mImg = (ImageView) findViewById(R.id.img);
        mTxtName = (TextView) findViewById(R.id.text_name);
        mTxtPrice = (TextView) findViewById(R.id.text_price);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTxtTerm = (TextView) findViewById(R.id.text_term);
        wx = findViewById(R.id.linear_wx);
        mRadioWx = (RadioButton) findViewById(R.id.radio_wx);
        alipay = findViewById(R.id.linear_alipay);
        mRadioAlipay = (RadioButton) findViewById(R.id.radio_alipay);
        bank = findViewById(R.id.linear_bank);
        mRadioBank = (RadioButton) findViewById(R.id.radio_bank);
        mBtnPay = (Button) findViewById(R.id.button_pay);
        mTxtTel = (TextView) findViewById(R.id.text_pay_tel);

        // Rows and radios share one click handler, so tapping anywhere on a row selects that
        // method.
        mBtnPay.setOnClickListener(this);
        mRadioWx.setOnClickListener(this);
        mRadioBank.setOnClickListener(this);
        mRadioAlipay.setOnClickListener(this);
        wx.setOnClickListener(this);
        alipay.setOnClickListener(this);
        bank.setOnClickListener(this);
        mTxtTerm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_term:
                Intent intent = new Intent(this, LawActivity.class);
                intent.putExtra("is_pay", true);
                startActivity(intent);
                break;
            case R.id.linear_wx:
            case R.id.radio_wx:
                // Exclusivity is kept by hand. Selecting WeChat unchecks Alipay or bank if either
                // is checked, then checks WeChat. The Alipay and bank cases below mirror this.
                if (mRadioAlipay.isChecked()) {
                    mRadioAlipay.setChecked(false);
                    mRadioWx.setChecked(true);
                }
                if (mRadioBank.isChecked()) {
                    mRadioBank.setChecked(false);
                    mRadioWx.setChecked(true);
                }
                break;
            case R.id.linear_alipay:
            case R.id.radio_alipay:
                if (mRadioWx.isChecked()) {
                    mRadioWx.setChecked(false);
                    mRadioAlipay.setChecked(true);
                }
                if (mRadioBank.isChecked()) {
                    mRadioBank.setChecked(false);
                    mRadioAlipay.setChecked(true);
                }
                break;
            case R.id.linear_bank:
            case R.id.radio_bank:
                if (mRadioAlipay.isChecked()) {
                    mRadioAlipay.setChecked(false);
                    mRadioBank.setChecked(true);
                }
                if (mRadioWx.isChecked()) {
                    mRadioWx.setChecked(false);
                    mRadioBank.setChecked(true);
                }
                break;
            // The checked method decides the flow. WeChat and Alipay are started for a result and
            // receive the sub-product and order ids. If neither is checked, the bank screen opens
            // without waiting for a result and receives no extras.
            case R.id.button_pay:
                if (mRadioWx.isChecked()) {
                    // WeChat payment needs the WeChat app to be installed. Without it, only a
                    // toast is shown and nothing is started.
                    if (msgApi.isWXAppInstalled()) {
                        Intent pay = new Intent(this, WXPayActivity.class);
                        pay.putExtra("sub_product_id", subProductId);
                        pay.putExtra("order_id", orderId);
                        startActivityForResult(pay, WXPAY);
                    } else {
                        ToastUtils.showText(getApplicationContext(), R.string.install_weixin);
                    }
                } else if (mRadioAlipay.isChecked()) {
                    Intent pay = new Intent(this, AliPayActivity.class);
                    pay.putExtra("sub_product_id", subProductId);
                    pay.putExtra("order_id", orderId);
                    startActivityForResult(pay, ALIPAY);
                } else {
                    Intent enterprise = new Intent(this, BankPayActivity.class);
                    startActivity(enterprise);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ALIPAY:
                // Alipay signals success with result code 2000. Any other code leaves the user on
                // this page so they can try again.
                if (resultCode == 2000) {
                    // 支付宝成功
                    paySuccess();
                    finish();
                }
                break;
            case WXPAY:
                // WeChat success is taken from the app-wide pay result rather than from
                // resultCode. It is set back to 0 before going on, so each success is used only
                // once.
                if (MyApplication.getInstance().getPayResult() == 1) {
                    MyApplication.getInstance().setPayResult(0);
                    paySuccess();
                    finish();
                }
                break;
        }
    }

    private void paySuccess() {

        // Looks up the product id by alias and parses subProductId as an int, which throws if it
        // is not numeric. It then passes both ids, the alias and isFromOrder to ProductJumpUtils.
        int productId = PhoneGetter.getProductPhoneByAlas(alias).getProduct_id();
        ProductJumpUtils.jumpProduct(this, true, productId, Integer.parseInt(subProductId), alias, isFromOrder);
    }
}
