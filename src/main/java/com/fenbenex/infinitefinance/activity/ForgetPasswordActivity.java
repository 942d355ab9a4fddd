/*
 * Resets a password by mobile number: the user requests an SMS verification code, enters it with a
 * new password typed twice, and submits. Submit is enabled only when all four fields are
 * non-blank; the click handler then checks the mobile format, that the passwords match, the
 * password format and that a code is present before posting the reset. After a code is sent,
 * countDown ticks once a second through mHandler and mTimeRunnable while the send label stays
 * disabled. The remaining seconds are saved on destroy and restored in onCreate through
 * VCodeUtils, so a reopened screen continues the wait.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.fenbenex.infinitefinance.bean.VCode;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.VCodeUtils;
import com.fenbenex.infinitefinance.utils.Validator;

/**
 *    Desc:忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
    private EditText mEditInputMobile, mEditInputPassword, mEditConfirmPassword, mEditInputCode;
    private TextView mTxtSendCode;
    private Button mBtnCommit;

    private AlertDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.forget_password);
        mBtnCommit.setEnabled(false);
        mTxtSendCode.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mEditInputMobile.addTextChangedListener(txtwatcher);
        mEditInputPassword.addTextChangedListener(txtwatcher);
        mEditConfirmPassword.addTextChangedListener(txtwatcher);
        mEditInputCode.addTextChangedListener(txtwatcher);

        // 恢复上次未结束的验证码倒计时
        countDown = VCodeUtils.init(this);
        if (countDown != 60) {
            vcodeListener.onStart();
            mTxtSendCode.setText(--countDown + "s");
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A disabled send label means a countdown is running, so its remaining seconds are stored
        // for the next onCreate. Removing the callbacks then keeps mTimeRunnable from touching
        // this destroyed activity's views.
        if (!mTxtSendCode.isEnabled()) {
            VCodeUtils.save(this, countDown);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bindViews() {
        mEditInputMobile = (EditText) findViewById(R.id.edittext_input_mobile);
        mEditInputPassword = (EditText) findViewById(R.id.edittext_input_password);
        mEditConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password);
        mEditInputCode = (EditText) findViewById(R.id.edittext_input_verify_code);

        mTxtSendCode = (TextView) findViewById(R.id.text_send_verify_code);
        mBtnCommit = (Button) findViewById(R.id.button_commit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_send_verify_code:
                String mobile = mEditInputMobile.getText().toString().trim();
                //检查手机号格式
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showText(ForgetPasswordActivity.this,R.string.mobile_empty );
                    break;
                }
                if (!Validator.isMobile(mobile)) {
                    ToastUtils.showText(ForgetPasswordActivity.this, R.string.mobile_wrong);
                    break;
                }
                // Sends the same trimmed mobile number that was just validated.
                sendVCode(mEditInputMobile.getText().toString().trim());
                break;

            // Checks run in order and stop at the first failure with a toast: empty mobile, mobile
            // format, passwords equal, password format, empty code.
            case R.id.button_commit:
                String firstPassword = mEditInputPassword.getText().toString().trim();
                String secondPassword = mEditConfirmPassword.getText().toString().trim();
                String mobile1 = mEditInputMobile.getText().toString().trim();
                String vcode = mEditInputCode.getText().toString().trim();
                //检查手机号格式
                if (TextUtils.isEmpty(mobile1)) {
                    ToastUtils.showText(ForgetPasswordActivity.this,R.string.mobile_empty );
                    break;
                }
                if (!Validator.isMobile(mobile1)) {
                    ToastUtils.showText(ForgetPasswordActivity.this, R.string.mobile_wrong);
                    break;
                }
                //检查密码一致性
                if (!TextUtils.equals(firstPassword, secondPassword)) {
                    ToastUtils.showText(ForgetPasswordActivity.this,R.string.password_different );
                    break;
                }
                //检查密码格式
                if (!Validator.isPassword(firstPassword)) {
                    ToastUtils.showText(ForgetPasswordActivity.this,R.string.password_wrong );
                    break;
                }
                //检查验证码
                if (TextUtils.isEmpty(vcode)) {
                    ToastUtils.showText(ForgetPasswordActivity.this,R.string.vcode_empty );
                    break;
                }
                // Passes secondPassword, which equals firstPassword once the check above has
                // passed.
                resetPassword(mobile1, secondPassword, vcode);
                break;

        }
    }

    /**
     * True only when all four fields are non-blank after trimming; the click handler still does
     * the detailed checks.
     */
    private boolean isEnabled() {
        return !(mEditInputMobile.getText().toString().trim().length() == 0
                || mEditInputPassword.getText().toString().trim().length() == 0
                || mEditConfirmPassword.getText().toString().trim().length() == 0
                || mEditInputCode.getText().toString().trim().length() == 0);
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
            mBtnCommit.setEnabled(isEnabled());
        }
    };

    /**
     * A successful reset closes this screen. A failure only closes the progress dialog and shows
     * the error, leaving the form filled for another try.
     */
    private SStarRequestListener<Object> resetListener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(ForgetPasswordActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) {
                progress.cancel();
            }
            ToastUtils.showText(ForgetPasswordActivity.this, R.string.modify_succeed);
            ForgetPasswordActivity.this.finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(ForgetPasswordActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Seconds left before another code can be requested. 60 is the idle value: mTimeRunnable
     * restores it after reaching 0, and onCreate reads it as no pending wait.
     */
    private int countDown = 60;
    private SStarRequestListener<VCode> vcodeListener = new SStarRequestListener<VCode>() {
        @Override
        public void onStart() {
            // Disabled as soon as the request starts, before the server answers.
            mTxtSendCode.setEnabled(false);
        }

        @Override
        public void onSuccess(BaseBean<VCode> data) {
            // The countdown starts only once the code is sent: 60 drops to 59, shown as "59s", and
            // mTimeRunnable takes over one second later.
            mTxtSendCode.setText(--countDown + "s");
            mHandler.postDelayed(mTimeRunnable, 1000);
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            // Re-enables the label for a retry; countDown was not decremented, so it still holds
            // its previous value.
            mTxtSendCode.setEnabled(true);
            ErrorUtils.onError(ForgetPasswordActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };

    private Handler mHandler = new Handler();
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the decremented value and reposts itself. After "0s" is shown, the
            // next tick sees 0, restores the resend text, re-enables the label and resets to 60,
            // so a wait from 60 lasts about 60 seconds.
            if (countDown == 0) {
                mTxtSendCode.setEnabled(true);
                mTxtSendCode.setText(R.string.resend_vcode);
                countDown = 60;
            } else {
                mTxtSendCode.setText( --countDown + "s");
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        }
    };

    /**
     * Posts the mobile number, new password and code with the IP and source parameters; no session
     * parameter is added.
     */
    private void resetPassword(String mobile, String password, String vcode) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/mobile/reset_password"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>(){}.getType())
                .addParams("mobile", mobile)
                .addParams("new_password", password)
                .addParams("vcode", vcode)
                .addParamsIP()
                .addParamsSource()
                .setListener(resetListener)
                .build()
                .execute();
    }

    /**
     * Requests a code for the mobile number, with vtype sent as the fixed value "2".
     */
    private void sendVCode(String mobile) {
        SStarRequestBuilder<VCode> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/mobile/send_vcode"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<VCode>>(){}.getType())
                .addParams("mobile", mobile)
                .addParams("vtype", "2")
                .addParamsIP()
                .addParamsSource()
                .setListener(vcodeListener)
                .build()
                .execute();
    }
}
