/*
 * Shows a contract-signing screen. On create it fetches the contract's detail using the code
 * passed in the intent, then either leaves the three input fields editable or fills and locks them
 * and hides the sign button. The same response fills the contract body text. The sign button stays
 * disabled until all three fields hold non-blank text, which one shared TextWatcher tracks.
 * Tapping the ID-type label opens a single-choice dialog that stores a zero-based index in
 * pidType. Signing sends that index plus one with the trimmed field values, and a successful sign
 * locks the form the same way a signed contract is locked.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.ContractDetail;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

/**
 *    Desc:合同签署
 * 1.请求详情接口，得到合同对象
 * 2.合同已签署且不能更新，则置灰编辑框，隐藏签约按钮
 * 3.合同可更新，三框都填写后才可点击签约按钮
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEditIdCard, mEditSign, mEditMobile;
    private TextView mTxtPidType, mTxtContent, mTxtContractCode;
    private Button mBtnSignContract;
    
    /**
     * Read from the "contract_code" intent extra, and null if that extra is absent. It is sent
     * with both the detail and sign requests and shown in the header line.
     */
    private String contractCode;
    /**
     * Zero-based index into the ID-type dialog list, defaulting to 0 (the first entry). The server
     * counts from 1, so signContract receives pidType + 1; if the user never opens the dialog, 1
     * is sent.
     */
    private int pidType;
    /**
     * Progress dialog for the sign request, created in signContractListener.onStart and cancelled
     * on success or failure.
     */
    private AlertDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.contract);
        contractCode = getIntent().getStringExtra("contract_code");
        // Starts disabled because the fields begin empty; the watcher re-evaluates it after each
        // edit.
        mBtnSignContract.setEnabled(false);
        // One watcher is shared by all three fields, so an edit in any of them rechecks all three
        // together.
        mEditIdCard.addTextChangedListener(txtwatcher);
        mEditSign.addTextChangedListener(txtwatcher);
        mEditMobile.addTextChangedListener(txtwatcher);
        mTxtContractCode.setText("合同编号: " + contractCode);
        // Fired last, after views and listeners are set up, because the response handler writes
        // into those views.
        getContractDetail();
    }

    @Override
    public void bindViews() {
        mEditIdCard = (EditText) findViewById(R.id.edit_id_card);
        mEditSign = (EditText) findViewById(R.id.edit_sign);
        mEditMobile = (EditText) findViewById(R.id.edit_mobile);
        mTxtPidType = (TextView) findViewById(R.id.text_pid_type);
        mTxtContent = (TextView) findViewById(R.id.text_content);
        mTxtContractCode = (TextView) findViewById(R.id.text_contract_code);
        mBtnSignContract = (Button) findViewById(R.id.button_sign_contract);

        mTxtPidType.setOnClickListener(this);
        mBtnSignContract.setOnClickListener(this);

    }

    /**
     * True only when each field is non-empty after trimming; for example, a mobile field holding
     * only spaces keeps the button disabled.
     */
    private boolean isEnabled() {
        return !(mEditIdCard.getText().toString().trim().length() == 0
                || mEditSign.getText().toString().trim().length() == 0
                || mEditMobile.getText().toString().trim().length() == 0);
    }

    private TextWatcher txtwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            mBtnSignContract.setEnabled(isEnabled());
        }
    };

    private SStarRequestListener<ContractDetail> listener = new SStarRequestListener<ContractDetail>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<ContractDetail> data) {
            ContractDetail item = data.getData();
            if (item != null) {
                String sign = item.getSign_name();
                // The form stays editable when nothing has been signed yet (empty sign name) or
                // the server allows updating. Only a signed, non-updatable contract is filled in
                // read-only.
                if (TextUtils.isEmpty(sign) || item.isCan_update()) {
                    mEditIdCard.setEnabled(true);
                    mEditSign.setEnabled(true);
                    mEditMobile.setEnabled(true);
                } else {
                    mEditIdCard.setEnabled(false);
                    mEditSign.setEnabled(false);
                    mEditMobile.setEnabled(false);
                    mEditIdCard.setText(item.getId_card());
                    mEditSign.setText(item.getSign_name());
                    mEditMobile.setText(item.getMobile());
                    String pidTypeStr = "";
                    // Server ID types run from 1 to 5, one more than the dialog indexes; for
                    // example, 4 shows 护照. Any other value leaves the label empty.
                    switch (item.getPid_type()) {
                        case 1:
                            pidTypeStr = "身份证";
                            break;
                        case 2:
                            pidTypeStr = "军官证";
                            break;
                        case 3:
                            pidTypeStr = "户口本";
                            break;
                        case 4:
                            pidTypeStr = "护照";
                            break;
                        case 5:
                            pidTypeStr = "回乡证";
                            break;
                    }
                    mTxtPidType.setText(pidTypeStr);
                    mBtnSignContract.setVisibility(View.GONE);
                    // Dropping the listener stops the type dialog from opening on a locked
                    // contract.
                    mTxtPidType.setOnClickListener(null);
                }

                // This runs in both branches, so the body text appears whether or not the form is
                // locked; a null payload leaves the screen untouched. The template is filled with
                // period, price, price in Chinese characters, service name and validity date, in
                // that order, which must match its placeholders.
                String content = getResources().getString(R.string.contract_content);
                String contractContent = String.format(content, item.getService_period(), item.getService_price(),
                        item.getService_price_chinese(),item.getService_name(), item.getValidate_date());
                mTxtContent.setText(contractContent);

            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            ErrorUtils.onError(ContractActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * On success it locks the form exactly like a signed, non-updatable contract, without
     * requesting the detail again.
     */
    private SStarRequestListener<Object> signContractListener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(ContractActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) {
                progress.cancel();
            }
            mEditIdCard.setEnabled(false);
            mEditSign.setEnabled(false);
            mEditMobile.setEnabled(false);
            mBtnSignContract.setVisibility(View.GONE);
            mTxtPidType.setOnClickListener(null);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(ContractActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Requests the detail for contractCode, tagged with mTag, and adds the builder's IP, source
     * and session parameters. The parsed BaseBean<ContractDetail> goes to listener.
     */
    private void getContractDetail() {
        SStarRequestBuilder<ContractDetail> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/order/contract/detail"))
                .tag(mTag)
                .type(new TypeToken<BaseBean<ContractDetail>>(){}.getType())
                .addParams("contract_code", contractCode)
                .addParamsIP().addParamsSource().addParamsSession()
                .setListener(listener)
                .build()
                .execute();
    }

    /**
     * Posts the ID type, the three trimmed values and the contract code. The body is parsed as a
     * plain Object because signContractListener only reacts to success or failure.
     */
    private void signContract(int pidType, String idCard, String mobile, String sign) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/order/sign_contract"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>(){}.getType())
                .addParams("pid_type", String.valueOf(pidType))
                .addParams("id_card", idCard)
                .addParams("mobile", mobile)
                .addParams("sign_name", sign)
                .addParams("contract_code", contractCode)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(signContractListener)
                .build()
                .execute();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_pid_type:
                // The dialog preselects the current pidType index; picking an entry stores it,
                // updates the label and closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SingleChoiceDialog);
                builder.setSingleChoiceItems(new String[]{"身份证", "军官证", "户口本", "护照", "回乡证"},
                        pidType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pidTypeStr = "";
                                // Indexes 0 to 4 match the array order above, so the label text is
                                // rebuilt from the chosen index.
                                switch (which) {
                                    case 0:
                                        pidTypeStr = "身份证";
                                        break;
                                    case 1:
                                        pidTypeStr = "军官证";
                                        break;
                                    case 2:
                                        pidTypeStr = "户口本";
                                        break;
                                    case 3:
                                        pidTypeStr = "护照";
                                        break;
                                    case 4:
                                        pidTypeStr = "回乡证";
                                        break;
                                }
                                // Keep the zero-based index here; it is converted to the server's
                                // 1-based value only when signing.
                                pidType = which;
                                mTxtPidType.setText(pidTypeStr);
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            case R.id.button_sign_contract:
                // The button is only enabled when these are non-blank; no format check happens
                // here, and a server rejection is reported through ErrorUtils.
                String idCard = mEditIdCard.getText().toString().trim();
                String mobile = mEditMobile.getText().toString().trim();
                String sign = mEditSign.getText().toString().trim();
                // 服务端证件类型从1开始
                signContract(pidType + 1, idCard, mobile, sign);
                break;
        }
    }
}
