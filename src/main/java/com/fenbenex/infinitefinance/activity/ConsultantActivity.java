/*
 * Submits a question of up to 200 characters to "user/question/ask". When the launching intent
 * sets "show_tel", it also offers a button that dials a consultant number from PhoneGetter.
 * bindViews finds the views and attaches the text watcher and click handlers, and onCreate then
 * configures them. The commit button is enabled only while the trimmed text is non-empty. On
 * Android M and above the call button goes through a runtime CALL_PHONE request, and
 * onRequestPermissionsResult places the call once it is granted. A progress dialog covers the
 * request, and a successful submit closes the screen.
 */
package com.fenbenex.infinitefinance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.PhoneGetter;
import com.fenbenex.infinitefinance.utils.ToastUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

public class ConsultantActivity extends BaseActivity {

    /**
     * Request code linking requestPermissions to its case in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERM = 152;

    private EditText mEditQuestion;
    private Button mBtnCommit;
    private View mBottom;
    private Button mBtnCall;
    private TextView mTxtConsultWorkTime;

    private TextWatcher txtwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluated after each edit. Typing only spaces leaves the button disabled because
            // the trimmed length is 0.
            mBtnCommit.setEnabled(isEnabled());
        }
    };
    /**
     * Consultant number read in onCreate when show_tel is set. Otherwise it stays null, and the
     * bottom bar is hidden.
     */
    private String tel;
    /**
     * Dialog shown in onStart and cancelled on success or failure.
     */
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.consult_investment);

        // onCreate itself assigns none of the view fields, so this relies on bindViews having
        // already filled them. The commit button starts disabled until text is entered.
        mBtnCommit.setEnabled(false);
        boolean isShowTel = getIntent().getBooleanExtra("show_tel", false);
        if (isShowTel) {
            tel = PhoneGetter.getConsultantTel(this);
            // An empty number disables the call button, but its text is still set.
            if (TextUtils.isEmpty(tel)) mBtnCall.setEnabled(false);
            mBtnCall.setText(tel);
            mTxtConsultWorkTime.setText("(受理时间: " + PhoneGetter.getConsultantWorkTime(this) + ")");
        } else {
            // Without show_tel the view found as linear_bottom is hidden.
            mBottom.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindViews() {
        mEditQuestion = (EditText) findViewById(R.id.edittext_input_question);
        mBtnCommit = (Button) findViewById(R.id.button_commit);
        mBottom = findViewById(R.id.linear_bottom);
        mBtnCall = (Button) findViewById(R.id.button_call);
        mTxtConsultWorkTime = (TextView) findViewById(R.id.text_consult_work_time);

        mEditQuestion.addTextChangedListener(txtwatcher);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = mEditQuestion.getText().toString().trim();
                // The limit applies to the trimmed text: 200 characters are sent, while 201 only
                // shows a hint and makes no request.
                if (description.length() > 200) {
                    ToastUtils.showText(ConsultantActivity.this, R.string.more_than_200_hint);
                } else {
                    commit(description);
                }
            }
        });
        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel));
                // Below Android M the permission is granted at install, so the call starts
                // directly. From M on, a missing grant triggers a request, and the call is made in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(ConsultantActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERM);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERM:
                // An interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked because one permission was requested. The
                    // intent is rebuilt from tel as in the click handler.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                } else {
                    ToastUtils.showText(getApplicationContext(), R.string.call_phone_request_hint);
                }
                return;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isEnabled() {
        return mEditQuestion.getText().toString().trim().length() != 0;
    }

    private void commit(String content) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        // POSTs the text as ask_content along with session parameters. The reply body is parsed as
        // a plain Object, since the listener only acts on success or failure.
        builder.url(UrlHelper.getApiUrl("user/question/ask"))
                .post()
                .tag(mTag)
                .type(new TypeToken<BaseBean<Object>>() {
                }.getType())
                .addParams("ask_content", content)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build()
                .execute();
    }

    private SStarRequestListener<Object> listener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            // The dialog is kept in progress so that both onSuccess and onFailure can cancel it.
            progress = AlertDialogUtils.showProgress(ConsultantActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress != null) progress.cancel();
            ToastUtils.showText(ConsultantActivity.this, R.string.commit_consult_success);
            // A successful submit closes the screen after the toast.
            ConsultantActivity.this.finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress != null) progress.cancel();
            ErrorUtils.onError(ConsultantActivity.this, ret, msg, error);
        }

        @Override
        public void onEnd() {

        }
    };
}
