/*
 * A change-password screen. One TextWatcher on all three fields enables the commit button only
 * while none of them is blank after trimming. On click, the new password must match its
 * confirmation and pass Validator.isPassword. The old and new passwords are then posted to
 * user/modify_password. The listener shows a progress dialog, then either shows a success toast
 * and finishes or hands the error to ErrorUtils.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.Validator;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditInputOldPassword;
    private EditText mEditInputNewPassword;
    private EditText mEditConfirmNewPassword;
    private Button mBtnCommit;
    private AlertDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.modify_password);
        // Disabled at start because the fields are empty; the watcher enables it later.
        mBtnCommit.setEnabled(false);
        mBtnCommit.setOnClickListener(this);
        // The same watcher is on all three fields, so an edit to any of them re-evaluates the
        // button.
        mEditInputOldPassword.addTextChangedListener(txtwatcher);
        mEditInputNewPassword.addTextChangedListener(txtwatcher);
        mEditConfirmNewPassword.addTextChangedListener(txtwatcher);
    }

    @Override
    public void bindViews() {
        mEditInputOldPassword = (EditText) findViewById(R.id.edittext_input_old_password);
        mEditInputNewPassword = (EditText) findViewById(R.id.edittext_input_new_password);
        mEditConfirmNewPassword = (EditText) findViewById(R.id.edittext_confirm_new_password);
        mBtnCommit = (Button) findViewById(R.id.button_commit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_commit:
                String oldPassword = mEditInputOldPassword.getText().toString().trim();
                String firstPassword = mEditInputNewPassword.getText().toString().trim();
                String secondPassword = mEditConfirmNewPassword.getText().toString().trim();
                // The mismatch check comes first, so its message wins even when the new password
                // is also invalid. The old password is only required to be non-blank.
                if (!TextUtils.equals(firstPassword, secondPassword)) {
                    ToastUtils.showText(this, R.string.password_different);
                } else if (!Validator.isPassword(firstPassword)) {
                    ToastUtils.showText(this, R.string.password_wrong);
                } else {
                    //发请求修改密码
                    modifyPassword(oldPassword, secondPassword);
                }
                break;
        }
    }

    private TextWatcher txtwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed after every change, so clearing any field disables the button again.
            mBtnCommit.setEnabled(isEnabled());
        }
    };

    /**
     * Trimming makes a whitespace-only field count as empty; "   " in any field keeps the button
     * disabled.
     */
    private boolean isEnabled(){
        return mEditInputOldPassword.getText().toString().trim().length() != 0 &&
                mEditInputNewPassword.getText().toString().trim().length() != 0 &&
                mEditConfirmNewPassword.getText().toString().trim().length() != 0;
    }

    private void modifyPassword(String oldPassword, String newPassword) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        // Tagged with mTag so the base onDestroy cancels it if the screen closes first.
        builder.url(UrlHelper.getApiUrl("user/modify_password")).post().tag(mTag).
                type(new TypeToken<BaseBean<Object>>() {}.getType()).
                addParams("old_password", oldPassword).addParams("new_password", newPassword).
                addParamsIP().addParamsSource().addParamsSession().
                setListener(listener).build().execute();
    }

    private SStarRequestListener<Object> listener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
             // Kept in a field so that onSuccess and onFailure can close it.
             progress = AlertDialogUtils.showProgress(ModifyPasswordActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if(progress != null){
                progress.cancel();
            }
            ToastUtils.showText(ModifyPasswordActivity.this, R.string.modify_succeed);
            // Finishes without setting a result, unlike the profile edit screen.
            finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if(progress != null){
                progress.cancel();
            }
            ErrorUtils.onError(ModifyPasswordActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}
