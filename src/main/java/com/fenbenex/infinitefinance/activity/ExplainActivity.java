/*
 * Shows a static statement screen. It sets the layout and the title text, and on KitKat and later
 * pads the toolbar by the status bar height so its content sits below the status bar.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;

/**
 *    Desc:声明界面
 */
public class ExplainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);

        TextView mTxtTitle = (TextView) findViewById(R.id.tv_commont_title);
        mTxtTitle.setText("声明");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }

    }

    @Override
    protected void onResume() {
        // Clears the toolbar's own title every time the screen resumes, before the base class's
        // onResume runs.
        mToolbar.setTitle("");
        super.onResume();
    }

    @Override
    public void bindViews() {

    }
}
