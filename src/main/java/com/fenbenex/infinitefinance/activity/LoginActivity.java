/*
 * Login screen. The login button is enabled only while both fields hold non-blank text, and a tap
 * posts the trimmed username and password to "user/login". On success loginListener stores the
 * push flag and user info, marks the app as logged in, sends the MSG_LOGIN local broadcast and
 * closes the screen. It also asks mHandler to set the push alias to the user id, and
 * mAliasCallback re-queues that request after a timeout. onCreate uses the views right after
 * setContentView, so it relies on bindViews having assigned them by then.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

import java.util.Set;

/**
 * 登录页面
 *
 * @see {@link BaseActivity}
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the local broadcast sent after a successful login; only receivers registered
     * through LocalBroadcastManager for this action get it.
     */
    public static final String MSG_LOGIN = "com.fenbenex.infinite.login";

    private EditText mEditInputMobile;
    private EditText mEditInputPassword;
    private Button mBtnLogin;

    private View mDelete;

    private View mDeletePassword;

    private TextView mTxtRegister;

    private TextView mTxtForgetPassword;

    /**
     * Shown in onStart of the login request and cancelled in both onSuccess and onFailure.
     */
    private AlertDialog progress;

    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("");
        // Starts disabled because both fields start empty; txtwatcher enables it later.
        mBtnLogin.setEnabled(false);
        mEditInputMobile.addTextChangedListener(txtwatcher);
        mEditInputPassword.addTextChangedListener(txtwatcher);

        mDelete.setOnClickListener(this);
        mDeletePassword.setOnClickListener(this);

        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mTxtForgetPassword.setOnClickListener(this);
        // The clear icons stay hidden until their field has non-blank text.
        mDelete.setVisibility(View.GONE);
        mDeletePassword.setVisibility(View.GONE);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void bindViews() {
        mEditInputMobile = (EditText) findViewById(R.id.edittext_input_mobile);
        mEditInputPassword = (EditText) findViewById(R.id.edittext_input_password);
        mBtnLogin = (Button) findViewById(R.id.button_login);

        mDelete = findViewById(R.id.img_delete);

        mDeletePassword = findViewById(R.id.img_delete_password);

        mTxtRegister = (TextView) findViewById(R.id.text_register);
        mTxtForgetPassword = (TextView) findViewById(R.id.text_forget_password);
    }

    /**
     * Shared by both fields, so any edit to either one re-evaluates the button and both clear
     * icons.
     */
    private TextWatcher txtwatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mBtnLogin.setEnabled(isEnabled());
            if (mEditInputMobile.getText().toString().trim().length() > 0) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
            }
            if (mEditInputPassword.getText().toString().trim().length() > 0) {
                mDeletePassword.setVisibility(View.VISIBLE);
            } else {
                mDeletePassword.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both fields are trimmed, so text made only of spaces counts as empty and keeps the button
     * disabled.
     */
    private boolean isEnabled() {
        return mEditInputMobile.getText().toString().trim().length() != 0
                && mEditInputPassword.getText().toString().trim().length() != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                String mobile = mEditInputMobile.getText().toString().trim();
                String password = mEditInputPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showText(this, R.string.username_empty);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showText(this, R.string.password_empty);
                } else {
                    this.login(mobile, password);
                }

                break;
            case R.id.text_register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.text_forget_password:
                Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            // Clearing a field fires txtwatcher, which hides its icon and disables the button
            // again.
            case R.id.img_delete:
                mEditInputMobile.setText("");
                break;
            case R.id.img_delete_password:
                mEditInputPassword.setText("");
                break;
        }

    }

    // 登录
    private void login(String mobile, String password) {
        SStarRequestBuilder<UserInfo> builder = new SStarRequestBuilder<UserInfo>();
        // Sent as a POST; along with the credentials the builder adds the client IP and source
        // parameters.
        builder.url(UrlHelper.getApiUrl("user/login"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<UserInfo>>() {
                }.getType())
                .addParams("username", mobile)
                .addParams("password", password).addParamsIP()
                .addParamsSource().setListener(loginListener).build().execute();
    }

    private SStarRequestListener<UserInfo> loginListener = new SStarRequestListener<UserInfo>() {
        @Override
        public void onStart() {
            progress = AlertDialogUtils.showProgress(LoginActivity.this,
                    "登录中...", false);
        }

        @Override
        public void onSuccess(BaseBean<UserInfo> data) {
            if (progress != null) {
                progress.cancel();
            }
            // The alias is set through the handler so the timeout retry in mAliasCallback can
            // re-enter the same message path.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, data
                    .getData().getUser_id()));
            SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // commit() writes to disk synchronously before the app-wide state is updated below.
            editor.putBoolean("is_push", data.getData().getIs_push());
            editor.commit();
            MyApplication.getInstance().setPush(data.getData().getIs_push());
            SharedPreferencesUtils.setUserinfo(LoginActivity.this, data.getData());
            MyApplication.getInstance().setLogin(true);
            MyApplication.getInstance().setUserInfo(data.getData());
            // Receivers of MSG_LOGIN can refresh their content after login.
            Intent intent = new Intent(MSG_LOGIN);
            broadcastManager.sendBroadcast(intent);
            ToastUtils.showText(LoginActivity.this, R.string.login_succeed);
            // Closes the login screen, returning the user to wherever it was opened from.
            finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) {
                progress.cancel();
            }
            ErrorUtils.onError(LoginActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {
        }
    };

    /**
     * Message code shared by the first alias request and each delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created with the thread that builds the activity, the main thread, so messages are handled
     * on its looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Any result code other than 6002 is ignored, so a timeout is the only case that is retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // 6002: alias setting timed out, retry after 10 seconds
                case 6002:
                    // Re-posts the alias the callback reported after 1000 * 10 = 10000 ms; each
                    // further timeout schedules another retry.
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    break;

                default:
                    break;

            }
        }

    };

}
