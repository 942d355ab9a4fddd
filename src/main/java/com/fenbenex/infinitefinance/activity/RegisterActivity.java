/*
 * Registers an account with a mobile number, password and SMS code. Text watchers and the
 * agreement checkbox re-run isEnabled, so the register button is enabled only when all fields are
 * filled and the box is checked. Tapping "send code" validates the mobile and posts a send
 * request; on success a 60-second countdown ticks through a Handler. The countdown is saved
 * through VCodeUtils on destroy and resumed on the next create. Tapping register runs the format
 * checks and posts the registration; on success it shows a toast and finishes.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.UserInfo;
import com.fenbenex.infinitefinance.bean.VCode;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;
import com.fenbenex.infinitefinance.utils.VCodeUtils;
import com.fenbenex.infinitefinance.utils.Validator;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditInputMobile;// 用户账户
	private EditText mEditInputPassword;// 用户密码
	private EditText mEditConfirmPassword;// 用户确认密码
	private EditText mEditInputCode;// 短信验证码
	private TextView mTxtSendCode;// 发送短信验证码
	private TextView mTxtTerm;// 服务协议
	private Button mBtnRegister;// 注册按钮
	private CheckBox mCheckBox;

	/**
	 * Shown by registerListener.onStart and cancelled in both onSuccess and onFailure.
	 */
	private AlertDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
		getSupportActionBar().setTitle(R.string.register);
		// onCreate uses the view fields right after setContentView, so bindViews must already have
		// filled them by this point.
		mBtnRegister.setEnabled(false);
		mTxtSendCode.setOnClickListener(this);
		mTxtTerm.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mEditInputMobile.addTextChangedListener(txtwatcher);
		mEditInputPassword.addTextChangedListener(txtwatcher);
		mEditConfirmPassword.addTextChangedListener(txtwatcher);
		mEditInputCode.addTextChangedListener(txtwatcher);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mBtnRegister.setEnabled(isEnabled());
			}
		});
		// A value of 60 means no countdown is pending; otherwise the countdown resumes, e.g. 42
		// disables the button, shows "41s" and ticks once per second.
		countDown = VCodeUtils.init(this);
		if (countDown != 60) {
			vcodeListener.onStart();
			mTxtSendCode.setText((--countDown) + "s");
			mHandler.postDelayed(mTimeRunnable, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The send button is disabled only while a code request or countdown is running, so only
		// then is the remaining count saved.
		if (mTxtSendCode.isEnabled() == false) {
			VCodeUtils.save(this, countDown);
		}
		// Drops pending ticks so mTimeRunnable does not touch the views after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void bindViews() {
		mEditInputMobile = (EditText) findViewById(R.id.edittext_input_mobile);
		mEditInputPassword = (EditText) findViewById(R.id.edittext_input_password);
		mEditConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password);
		mEditInputCode = (EditText) findViewById(R.id.edittext_input_verify_code);
		mTxtSendCode = (TextView) findViewById(R.id.text_send_verify_code);
		mTxtTerm = (TextView) findViewById(R.id.text_term);
		mBtnRegister = (Button) findViewById(R.id.button_register);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_send_verify_code:// 获取验证码
				String mobile = mEditInputMobile.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					ToastUtils.showText(this, R.string.mobile_empty);
					break;
				}
				if (!Validator.isMobile(mobile)) {
					ToastUtils.showText(this, R.string.mobile_wrong);
					break;
				}
				sendVCode(mEditInputMobile.getText().toString().trim());
				break;

			case R.id.text_term:// 服务协议
				Intent intent = new Intent(RegisterActivity.this, LawActivity.class);
				startActivity(intent);
				break;

			case R.id.button_register:// 注册
				String firstPassword = mEditInputPassword.getText().toString().trim();
				String secondPassword = mEditConfirmPassword.getText().toString().trim();
				// Sent as "mobile".
				String mobileNumber = mEditInputMobile.getText().toString().trim();
				String vcode = mEditInputCode.getText().toString().trim();
				if (TextUtils.isEmpty(mobileNumber)) {
					ToastUtils.showText(this, R.string.mobile_empty);
					break;
				}
				if (!Validator.isMobile(mobileNumber)) {
					ToastUtils.showText(this, R.string.mobile_wrong);
					break;
				}
				// Checks run in order (mobile empty, mobile format, passwords equal, password
				// format, code empty); the first failure shows its toast and stops.
				if (!TextUtils.equals(firstPassword, secondPassword)) {
					ToastUtils.showText(this, R.string.password_different);
					break;
				}
				if (!Validator.isPassword(firstPassword)) {
					ToastUtils.showText(this, R.string.password_wrong);
					break;
				}
				if (TextUtils.isEmpty(vcode)) {
					ToastUtils.showText(this, R.string.vcode_empty);
					break;
				}
				// Passing either password is the same here, since the equality check above
				// succeeded.
				register(mobileNumber, secondPassword, vcode);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only checks that each field is non-blank after trimming and the box is checked; format rules
	 * are checked on click, not here.
	 */
	private boolean isEnabled() {
		if (mEditInputMobile.getText().toString().trim().length() == 0) {
			return false;
		}
		if (mEditInputPassword.getText().toString().trim().length() == 0) {
			return false;
		}
		if (mEditConfirmPassword.getText().toString().trim().length() == 0) {
			return false;
		}
		if (mEditInputCode.getText().toString().trim().length() == 0) {
			return false;
		}
		if (!mCheckBox.isChecked()) {
			return false;
		}
		return true;
	}

	private void register(String mobile, String password, String vcode) {
		SStarRequestBuilder<UserInfo> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getApiUrl("user/mobile_reg"))
				.post()
				.tag(mTag)
				.type(new TypeToken<BaseBean<UserInfo>>() {
				}.getType())
				.addParams("mobile", mobile)
				.addParams("password", password)
				.addParams("vcode", vcode)
				.addParamsIP()
				.addParamsSource()
				.setListener(registerListener)
				.build()
				.execute();
	}

	
	private void sendVCode(String mobile) {
		SStarRequestBuilder<VCode> builder = new SStarRequestBuilder<>();
		builder.url(UrlHelper.getApiUrl("user/mobile/send_vcode"))
				.post()
				.tag(mTag)
				.type(new TypeToken<BaseBean<VCode>>() {
				}.getType())
				.addParams("mobile", mobile)
				.addParams("vtype", "1")
				.addParamsIP()
				.addParamsSource()
				.setListener(vcodeListener)
				.build()
				.execute();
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
			mBtnRegister.setEnabled(isEnabled());
		}
	};

	private SStarRequestListener<UserInfo> registerListener = new SStarRequestListener<UserInfo>() {

		@Override
		public void onStart() {
			progress = AlertDialogUtils.showProgress(RegisterActivity.this, "注册中...", false);
		}

		@Override
		public void onSuccess(BaseBean<UserInfo> data) {
			if (progress != null) {
				progress.cancel();
			}
			ToastUtils.showText(RegisterActivity.this, R.string.reg_success);
			// The activity closes after success; no user data from the response is used here.
			finish();
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {
			if (progress != null) {
				progress.cancel();
			}
			ErrorUtils.onError(RegisterActivity.this, ret, msg, error);
		}

		@Override
		public void onEnd() {

		}
	};
	/**
	 * Seconds left on the resend countdown; 60 means idle. It is shared by vcodeListener,
	 * mTimeRunnable, onCreate and onDestroy.
	 */
	private int countDown = 60;
	private SStarRequestListener<VCode> vcodeListener = new SStarRequestListener<VCode>() {

		@Override
		public void onStart() {
			// The button stays disabled through the request and the whole countdown, until
			// onFailure or mTimeRunnable reaching 0 enables it again.
			mTxtSendCode.setEnabled(false);
		}

		@Override
		public void onSuccess(BaseBean<VCode> data) {
			// The first tick happens right away: 60 becomes 59 and shows "59s", then mTimeRunnable
			// takes over every 1000 ms.
			mTxtSendCode.setText((--countDown) + "s");
			mHandler.postDelayed(mTimeRunnable, 1000);
		}

		@Override
		public void onFailure(Integer ret, String msg, VolleyError error) {
			mTxtSendCode.setEnabled(true);
			ErrorUtils.onError(RegisterActivity.this, ret, msg, error);
		}

		@Override
		public void onEnd() {

		}
	};
	private Handler mHandler = new Handler();
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// At 0 the button is re-enabled and the count reset to 60; otherwise it decrements and
			// re-posts itself. From 59 it shows 58s down to 0s, and one second after "0s" the
			// resend text appears.
			if (countDown == 0) {
				mTxtSendCode.setEnabled(true);
				mTxtSendCode.setText(R.string.resend_vcode);
				countDown = 60;
			} else {
				mTxtSendCode.setText((--countDown) + "s");
				mHandler.postDelayed(mTimeRunnable, 1000);
			}
		}
	};
}
