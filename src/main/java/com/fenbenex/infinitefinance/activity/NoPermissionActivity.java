/*
 * Shows a static page telling the user they may not perform or view something, with the red status
 * bar and an empty title.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;

/**
 * 无权操作和查看.
 */
public class NoPermissionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_permission);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_e62222), 0);
        getSupportActionBar().setTitle("");
    }

    /**
     * This page has no views to look up.
     */
    @Override
    public void bindViews() {
	}
}
