/*
 * Shows the statement page titled "声明" with the complaint hotline from PhoneGetter. It tints the
 * toolbar and status bar with a color string passed in the intent extras, and falls back to red
 * #e62222 when none is given.
 */
package com.fenbenex.infinitefinance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.PhoneGetter;

public class StatementActivity extends BaseActivity {
    private RelativeLayout rl_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        ((TextView) findViewById(R.id.tv_commont_title)).setText("声明");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        init();
    }

    /**
     * A missing extras bundle or a missing "color" key surfaces as a NullPointerException, because
     * Color.parseColor(null) also throws one, and that leads to the red fallback. A malformed
     * color string throws IllegalArgumentException instead, which is caught and ignored, so the
     * default colors remain.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        try {
            String color = bundle.getString("color");
            rl_toolbar.setBackgroundColor(Color.parseColor(color));
            StatusBarUtil.setColor(this, Color.parseColor(color), 0);
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
                rl_toolbar.setBackgroundColor(Color.parseColor("#e62222"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the toolbar title on every resume, leaving only the centered tv_commont_title
        // text visible.
        mToolbar.setTitle("");
    }

    @Override
    public void bindViews() {
        TextView tv_statement_call = (TextView) findViewById(R.id.tv_statement_call);
        tv_statement_call.setText("投诉举报热线：" + PhoneGetter.getComplainTel(this));
    }
}
