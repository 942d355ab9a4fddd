/*
 * Builds and shows a modal progress dialog in code: a spinner and a message laid out in a row
 * inside an AlertDialog.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具
 */
public class AlertDialogUtils {

    /**
     * 显示一个带转圈和文字的进度对话框，返回它以便调用者cancel
     */
    public static AlertDialog showProgress(Context context, String message, boolean cancelable) {
        // 20dp is used both as the padding around the row and as the gap between the spinner and
        // the text.
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .create();
        // Touches outside never close it; only the back key can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
