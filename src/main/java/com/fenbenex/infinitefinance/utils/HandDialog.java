/*
 * A Dialog that shows the hand-gesture guide layout with the given theme and closes itself when
 * the guide view is clicked.
 */
package com.fenbenex.infinitefinance.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenbenex.infinitefinance.R;

/**
 * 锦囊页的手势引导浮层 (每个登录会话显示一次), 点击任意位置关闭
 */
public class HandDialog extends Dialog implements View.OnClickListener {

    public HandDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hand_dialog);
        // The guide view is the clickable area; a click on it dismisses the dialog through onClick
        // below.
        findViewById(R.id.ll_hand_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
