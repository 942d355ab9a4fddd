package com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;

/**
 * 吸顶分组表头的 ItemDecoration (配合 StickyRecyclerHeadersAdapter).
 * 目前只作为 AlphaVIPBuyActivity、TYJNLeftActivity 的字段类型出现, 没有任何列表添加它, 所以没有绘制逻辑
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
}
