/*
 * Runs a feedback form whose commit button is enabled only while the input has non-whitespace
 * text. The button posts the trimmed text to the feedback endpoint. Success shows a toast and
 * closes the screen. Failure is passed to ErrorUtils and the screen stays open.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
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

/**
 * 意见反馈界面
 */
public class SuggestionFeedbackActivity extends BaseActivity{

    private EditText mEditSuggestion;
    private Button mBtnCommit;
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_e62222),0);
        getSupportActionBar().setTitle(R.string.suggestion_feedback);

        // Disabled at start because the text watcher only runs after the first edit, and the box
        // starts empty.
        mBtnCommit.setEnabled(false);

    }

    @Override
    public void bindViews() {
        mEditSuggestion = (EditText) findViewById(R.id.edittext_input_suggestion);
        mBtnCommit = (Button) findViewById(R.id.button_commit);

        // Re-checks the button state after every edit, so clearing the text disables it again.
        mEditSuggestion.addTextChangedListener(txtwatcher);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent; the enabled-state check guarantees it is non-empty
                // when the button can be pressed.
                String description = mEditSuggestion.getText().toString().trim();
                commit(description);
            }
        });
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
            mBtnCommit.setEnabled(isEnabled());
        }
    };

    private boolean isEnabled() {
        // Returns false for empty or whitespace-only input, for example "   " trims to length 0.
        return mEditSuggestion.getText().toString().trim().length()!=0;
    }


    private SStarRequestListener<Object> listener = new SStarRequestListener<Object>() {
        @Override
        public void onStart() {
            // Assigned here so both result callbacks can dismiss it; they check for null before
            // cancelling.
            progress=AlertDialogUtils.showProgress(SuggestionFeedbackActivity.this, "请稍等...", false);
        }

        @Override
        public void onSuccess(BaseBean<Object> data) {
            if (progress!=null){
                progress.cancel();
            }
            ToastUtils.showText(SuggestionFeedbackActivity.this,R.string.commit_success);
            // The screen closes only after a successful post; on failure the text stays so the
            // user can retry.
            finish();
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError error) {
            if (progress!=null){
                progress.cancel();
            }
            ErrorUtils.onError(SuggestionFeedbackActivity.this,ret,msg,error);
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Sends a POST with the content plus IP, source and session parameters, parsing the response
     * as BaseBean of Object since no data fields are read.
     */
    private void commit(String content) {
        SStarRequestBuilder<Object> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/mobile_feed_back"))
                .post().tag(mTag)
                .type(new TypeToken<BaseBean<Object>>(){

                }.getType())
                .addParams("content",content)
                .addParamsIP()
                .addParamsSource()
                .addParamsSession()
                .setListener(listener)
                .build().execute();

    }
}
