/*
 * DatePickerDialog subclass that only passes the theme resource id, listener and starting date to
 * the platform constructor; monthOfYear is zero-based, as in DatePickerDialog.
 */
package com.fenbenex.infinitefinance.views;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选择生日的日期对话框 (使用 birthday_picker 主题)
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener,
                              int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }
}
