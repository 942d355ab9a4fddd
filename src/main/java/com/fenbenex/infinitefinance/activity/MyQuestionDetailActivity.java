/*
 * Shows one question and its reply, fetched from user/question/reply_content with the ask_id
 * passed in the launching intent. onCreate reads the id and starts the request. The listener fills
 * the views when the reply arrives, and failures are passed to ErrorUtils.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.MyQuestionDetail;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

/**
 * 我的提问详情.
 */
public class MyQuestionDetailActivity extends BaseActivity {

    private TextView mTxtQuestion, mTxtTime, mTxtContent;
    private View mContent;

    private int askId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle(R.string.my_question);

        // When the extra is missing, 0 is used and sent as the ask_id parameter unchanged.
        askId = getIntent().getIntExtra("ask_id", 0);
        getQuestionDetail();
    }

    @Override
    public void bindViews() {
        mTxtQuestion = (TextView) findViewById(R.id.text_question);
        mTxtTime = (TextView) findViewById(R.id.text_time);
        mTxtContent = (TextView) findViewById(R.id.text_content);
        mContent = findViewById(R.id.linear_content);
    }

    private void getQuestionDetail() {
        // Tagged with mTag from the base class, the same tag the question list uses for its
        // refresh request.
        SStarRequestBuilder<MyQuestionDetail> builder = new SStarRequestBuilder<>();
        builder.url(UrlHelper.getApiUrl("user/question/reply_content")).
                tag(mTag).type(new TypeToken<BaseBean<MyQuestionDetail>>() {
        }.getType()).
                addParams("ask_id", String.valueOf(askId)).
                addParamsIP().addParamsSource().addParamsSession().
                setListener(listener).build().execute();
    }

    private SStarRequestListener<MyQuestionDetail> listener = new SStarRequestListener<MyQuestionDetail>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BaseBean<MyQuestionDetail> data) {
            MyQuestionDetail info = data.getData();
            // A reply with no data leaves every view as the layout defined it.
            if (info != null) {
                mTxtQuestion.setText(info.getAsk_content());
                // An empty reply_time is read as no answer yet, so the whole reply block is hidden
                // and only the question text shows.
                if (TextUtils.isEmpty(info.getReply_time())) {
                    mContent.setVisibility(View.GONE);
                } else {
                    mTxtTime.setText(info.getReply_time());
                    mTxtContent.setText(info.getReply_content());
                }
            }
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError volleyError) {
            // On failure no view changes; the error is only reported through ErrorUtils.
            ErrorUtils.onError(MyQuestionDetailActivity.this, ret, msg, volleyError);
        }

        @Override
        public void onEnd() {

        }
    };
}
