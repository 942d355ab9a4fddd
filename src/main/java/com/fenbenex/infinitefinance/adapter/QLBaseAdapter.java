/*
 * Base for list adapters that keep their items in a list subclasses read directly. To replace the
 * contents, call reset and then addList; to append a page, call addList alone. getItemId uses the
 * position itself.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器基类，子类只需实现getView
 *
 * @param <T> 数据类型
 * @param <V> 使用该适配器的列表控件类型
 */
public abstract class QLBaseAdapter<T, V> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public QLBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 清空列表, 不刷新; 调用方随后 addList
     */
    public void reset() {
        list.clear();
    }

    /**
     * 添加列表, 空列表不处理
     */
    public void addList(List<T> more) {
        // A null or empty page is ignored, and no refresh is triggered for it.
        if (more != null && more.size() > 0) {
            list.addAll(more);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list is reset or reordered.
        return position;
    }
}
