/*
 * Adds nothing to RefreshRecyclerView; both constructors only pass their arguments to it.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 猛料列表用的下拉刷新RecyclerView，用法同RefreshRecyclerView
 */
public class RefreshHeaderRecyclerView extends RefreshRecyclerView {

    public RefreshHeaderRecyclerView(Context context) {
        super(context);
    }

    public RefreshHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
