/*
 * Shows bank-transfer payment details loaded from a JSON resource. onCreate sets the layout, the
 * red status bar and the title, then requests the resource. On success the listener fills a tip
 * line, adds one inflated card per bank to one container, and adds one row per payment step to
 * another, with the arrow image hidden on the last step. On failure the error goes to ErrorUtils
 * for the shared handling.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.Bank;
import com.fenbenex.infinitefinance.bean.BankPayInfo;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.lang.reflect.Type;
import java.util.List;

public class BankPayActivity extends BaseActivity {
    private TextView mTxtTips;

    private LinearLayout mLinearBankInfo;

    private LinearLayout mLinearPayProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_pay);
        // The final argument 0 gives the status bar the solid color with no added translucency.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);

        getSupportActionBar().setTitle(R.string.bank_pay);

        // The request starts after setContentView, so the views the listener writes to are already
        // inflated.
        getBankPayInfo();
    }

    @Override
    public void bindViews() {

        mTxtTips = (TextView) findViewById(R.id.text_tips);

        mLinearBankInfo = (LinearLayout) findViewById(R.id.linear_bank_info);

        mLinearPayProcess = (LinearLayout) findViewById(R.id.linear_pay_process);
    }

    private void getBankPayInfo() {
        SStarRequestBuilder<BankPayInfo> sStarRequestBuilder = new SStarRequestBuilder<BankPayInfo>();
        String URL = UrlHelper.getResourceUrl("resource/bank_transfer.json");
        Type type = new TypeToken<BaseBean<BankPayInfo>>() {
        }.getType();
        sStarRequestBuilder.url(URL).tag(mTag).type(type).setListener(listener).build().execute();
    }

    /**
     * 接收银行转账信息
     */
    private SStarRequestListener<BankPayInfo> listener = new SStarRequestListener<BankPayInfo>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(BaseBean<BankPayInfo> bankPayInfoBaseBean) {
            // Both lists and the tips come from getData() with no null check, so the response must
            // contain data with a bank list and a process list.
            List<Bank> bankList = bankPayInfoBaseBean.getData().getBank();//银行信息集合
            List<String> stringList = bankPayInfoBaseBean.getData().getProcess();//付款流程

            mTxtTips.setText(bankPayInfoBaseBean.getData().getTips());//设置提示信息

            int bankListSize = bankList.size();

            for (int i = 0; i < bankListSize; i++) {
                // Inflated with a null parent, so each card is attached only by addView below.
                View view = LayoutInflater.from(BankPayActivity.this).inflate(R.layout.view_bank_info, null);
                TextView textBankName = (TextView) view.findViewById(R.id.text_bank_name);
                TextView textCompanyName = (TextView) view.findViewById(R.id.text_company_name);
                TextView textOpenBankName = (TextView) view.findViewById(R.id.text_open_bank_name);
                TextView textBankId = (TextView) view.findViewById(R.id.text_bank_id);

                Bank bank = bankList.get(i);

                textBankName.setText(bank.getBank_name());
                textCompanyName.setText(bank.getCompay_name());
                textOpenBankName.setText(bank.getOpen_bank_name());
                textBankId.setText(bank.getOpen_bank_id());

                // Inserting at index i keeps the banks in list order ahead of any children the
                // container already holds.
                mLinearBankInfo.addView(view, i);
            }

            int stringListSize = stringList.size();

            for (int i = 0; i < stringListSize; i++) {
                View view = LayoutInflater.from(BankPayActivity.this).inflate(R.layout.view_pay_process, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                ImageView img = (ImageView) view.findViewById(R.id.img);

                text.setText(stringList.get(i));

                // The last step hides its image, so a list of three steps shows the image after
                // the first two only.
                if (i == stringListSize - 1) {
                    img.setVisibility(View.GONE);
                }

                // Steps start at index 1, so the child already at index 0 stays first; addView
                // needs the container to hold at least that one child, or index 1 is out of range.
                mLinearPayProcess.addView(view, i + 1);
            }
        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(BankPayActivity.this, ret, msg, error);
        }
    };
}
