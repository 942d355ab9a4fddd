/*
 * Shows one article or system notice and lets the reader change its font size. onCreate reads
 * news_id and is_system_msg from the intent extras, picks the endpoint from the flag, and fills
 * the title, time and HTML body when the reply arrives. Any toolbar menu item opens FloatDialog,
 * whose seek bar snaps to one of three steps, applies the matching text sizes, stores the step in
 * SharedPreferences and re-measures the body. The stored step is read again on every create, so
 * the chosen size carries over between articles.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.BaseBean;
import com.fenbenex.infinitefinance.bean.NewsDetailInfo;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestBuilder;
import com.fenbenex.infinitefinance.net.sstar.SStarRequestListener;
import com.fenbenex.infinitefinance.utils.AlertDialogUtils;
import com.fenbenex.infinitefinance.utils.CustomImageGetter2;
import com.fenbenex.infinitefinance.utils.ErrorUtils;
import com.fenbenex.infinitefinance.utils.SharedPreferencesUtils;
import com.fenbenex.infinitefinance.utils.UrlHelper;

/**
 * 文章详情.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_news_title;
    private TextView tv_news_time;
    private TextView tv_news_content;
    private String news_id;
    private static final String TAG = "NewsDetailActivity";
    private boolean is_system_msg;
    private LinearLayout ll_zhengwen_share;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Blanks the shared title bar and restyles it as black text on white for the article page.
        TextView tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        tv_commont_title.setText("");
        tv_commont_title.setTextColor(Color.parseColor("#000000"));
        RelativeLayout rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        // Must run before fillData and the is_system_msg check, which read the fields it sets.
        init();
        mToolbar.setNavigationIcon(R.drawable.topbar_back3x);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_time = (TextView) findViewById(R.id.tv_news_time);
        ll_zhengwen_share = (LinearLayout) findViewById(R.id.ll_zhengwen_share);
        ll_zhengwen_share.setOnClickListener(this);
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);

        /**
         * 初始化数据
         */
        fillData();
        // System notices offer no share bar.
        if (is_system_msg) {
            ll_zhengwen_share.setVisibility(View.GONE);
        }
        // Applied only after all three TextViews are looked up, because setTextSize writes to each
        // of them.
        int progress = SharedPreferencesUtils.getProgress(this);
        setTextSize(progress);
    }

    @Override
    public void bindViews() {
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        // Callers pass news_id, and is_system_msg defaults to false, meaning a regular article.
        news_id = bundle.getString("news_id");
        is_system_msg = bundle.getBoolean("is_system_msg", false);

        Logger.debug(TAG, "news_id=" + news_id);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        // The clicked item is not inspected, so every menu item opens the font-size dialog.
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            FloatDialog dialog = new FloatDialog(NewsDetailActivity.this, R.style.FontType);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation);
            dialog.show();
            WindowManager wm = getWindowManager();
            Display d = wm.getDefaultDisplay();
            // After show(), the dialog width is set to the display width so the bottom dialog
            // spans the screen.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = d.getWidth();
            dialog.getWindow().setAttributes(lp);
            return true;

        }

    };

    /**
     * Bottom dialog holding the font-size seek bar; it calls the outer setTextSize and shares the
     * saved progress with the activity.
     */
    public class FloatDialog extends android.app.AlertDialog implements SeekBar.OnSeekBarChangeListener {
        private Context context;

        public FloatDialog(Context context, int theme) {
            super(context, theme);
        }

        public FloatDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_dialog_fontstyle);
            // Starts from the saved step, so the bar position and the text sizes agree when the
            // dialog opens.
            int progress = SharedPreferencesUtils.getProgress(NewsDetailActivity.this);
            setTextSize(progress);
            SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgress(progress);
        }

        /**
         * Sizes change only when the finger lifts, in onStopTrackingTouch, not while dragging.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Snaps to the nearest step: 0–25 goes to 0, 26–75 to 50, and anything above 75 to
            // 100. For example, 60 becomes 50 and the medium sizes apply, while 80 becomes 100.
            if (progress >= 0 && progress <= PROGRESS_SMALL_MEDIUM) {
                seekBar.setProgress(PROGRESS_SMALL);
            } else if (progress > PROGRESS_SMALL_MEDIUM && progress <= PROGRESS_MEDIUM_LARGE) {
                seekBar.setProgress(PROGRESS_MEDIUM);
            } else {
                seekBar.setProgress(PROGRESS_LARGE);
            }
            progress = seekBar.getProgress();
            setTextSize(progress);
            SharedPreferencesUtils.saveProgress(NewsDetailActivity.this, progress);
            // Posted so the remeasure runs after the new text size has reached the view.
            tv_news_content.post(new Runnable() {
                @Override
                public void run() {
                    // Setting the same text again makes the TextView lay out its HTML body at the
                    // new size.
                    tv_news_content.setText(tv_news_content.getText());
                    // Measures with the current width as a cap and no height limit, then fixes the
                    // layout height to the result, so the body grows or shrinks to fit the new
                    // size.
                    tv_news_content.measure(View.MeasureSpec.makeMeasureSpec(tv_news_content.getWidth(), View
                            .MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int htmlHeight = tv_news_content.getMeasuredHeight();
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_news_content
                            .getLayoutParams();
                    linearParams.height = htmlHeight;
                    tv_news_content.setLayoutParams(linearParams);
                    tv_news_content.requestLayout();
                    tv_news_content.invalidate();
                }
            });
        }
    }

    /**
     * The three stored steps and the two midpoints that split the seek bar between them.
     */
    private static final int PROGRESS_SMALL = 0;
    private static final int PROGRESS_SMALL_MEDIUM = 25;
    private static final int PROGRESS_MEDIUM = 50;
    private static final int PROGRESS_MEDIUM_LARGE = 75;
    private static final int PROGRESS_LARGE = 100;

    private CustomImageGetter2 customImageGetter;
    private NewsDetailInfo newsDetailInfo;

    /**
     * Loads the item named by news_id; notices and articles use different endpoints but share the
     * NewsDetailInfo reply type and listener.
     */
    private void fillData() {

        SStarRequestBuilder<NewsDetailInfo> builder = new SStarRequestBuilder<>();
        String url;
        if (is_system_msg) {
            url = UrlHelper.getApiUrl("user/msg/system_notice_detail");
        } else {
            url = UrlHelper.getApiUrl("news/detail");
        }
        Logger.debug(TAG, "URL = " + url);

        builder.url(url).tag(mTag).type(new TypeToken<BaseBean<NewsDetailInfo>>() {
        }.getType()).addParams("news_id", news_id).addParamsIP().addParamsSource().setListener
                (newsDetailListener).build().execute();

    }

    private SStarRequestListener<NewsDetailInfo> newsDetailListener = new SStarRequestListener<NewsDetailInfo>() {

        @Override
        public void onStart() {
            // The progress dialog opened here is cancelled on both success and failure.
            dialog = AlertDialogUtils.showProgress(NewsDetailActivity.this, "请稍等", true);
        }

        @Override
        public void onSuccess(BaseBean<NewsDetailInfo> bean) {
            if (dialog != null)
                dialog.cancel();
            // The image getter is bound to tv_news_content, so images referenced in the HTML body
            // are supplied for that view.
            customImageGetter = new CustomImageGetter2(tv_news_content, NewsDetailActivity.this);
            newsDetailInfo = bean.getData();
            // newsDetailInfo is kept for the share button, which does nothing until it is set.
            tv_news_title.setText(newsDetailInfo.getTitle());
            tv_news_time.setText(newsDetailInfo.getCtime());
            tv_news_content.setText(Html.fromHtml(newsDetailInfo.getContent(), customImageGetter, null));
        }

        @Override
        public void onFailure(Integer ret, String msg, VolleyError volleyError) {
            if (dialog != null)
                dialog.cancel();
            ErrorUtils.onError(NewsDetailActivity.this, ret, msg, volleyError);
        }

        @Override
        public void onEnd() {
        }
    };

    @Override
    protected void onResume() {
        // Keeps the toolbar title blank each time the screen comes back to the front.
        mToolbar.setTitle("");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhengwen_share:
                // 文章还没加载成功时不分享
                if (newsDetailInfo == null) {
                    break;
                }
                Intent intent = new Intent(NewsDetailActivity.this, ShareActivity.class);
                intent.putExtra("title", newsDetailInfo.getTitle());
                intent.putExtra("head_url", "http://img.example/share/wxshare.png");
                // The share link is the H5 share page with the article id appended.
                intent.putExtra("content_url", UrlHelper.getH5Url("share/news/") + news_id);
                intent.putExtra("digest", newsDetailInfo.getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);

                break;

            default:
                break;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_content, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void setTextSize(int progress) {
        // Three fixed sets, in sp: 0 gives title 15, body 12 and time 7; 100 gives 25, 22 and 17;
        // any other value, including 50, gives 20, 17 and 12.
        if (progress == PROGRESS_SMALL) {
            tv_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv_news_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        } else if (progress == PROGRESS_LARGE) {
            tv_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tv_news_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv_news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            tv_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv_news_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv_news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }


}
