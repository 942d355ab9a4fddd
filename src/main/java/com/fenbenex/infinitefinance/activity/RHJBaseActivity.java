/*
 * Base for screens with a translucent status bar and a toolbar whose title is shown in a separate
 * TextView. onCreate runs the subclass hook initView before BaseActivity's own onCreate.
 * initTitleBar looks up views by id, so it works only after the layout holding them is set.
 */
package com.fenbenex.infinitefinance.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.StatusBarCompat;

public class RHJBaseActivity extends BaseActivity {

    protected TextView tv_commont_title;
    protected Context mContext;

    @Override
    public void bindViews() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        initView();
        super.onCreate(savedInstanceState);
    }

    protected void initView() {
    }

    protected void initTitleBar() {
        StatusBarCompat.translucentStatusBar(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mToolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        }
        tv_commont_title = (TextView) findViewById(R.id.tv_commont_title);
        mContext = this;
    }

    @Override
    protected void onResume() {
        // Clearing the title on every resume keeps the toolbar's own title blank.
        mToolbar.setTitle("");
        super.onResume();
    }
}
