package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 测量出全部子项高度的 LinearLayoutManager, 防止 RecyclerView 嵌套在可滚动的布局里时只显示一部分.
 * support 库 23.2 起 LinearLayoutManager 自带 auto measure (isAutoMeasureEnabled 恒为 true):
 * 高度为 wrap_content 且父布局不限高度 (如 ScrollView) 时会布局并测量全部子项, 所以不需要再自己测量
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
