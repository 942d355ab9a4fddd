/*
 * ViewHolder wrapping an item view, keeping an int type fixed at construction and a public inner
 * holder that this class never assigns.
 */
package com.fenbenex.infinitefinance.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description: 是RecyclerView.ViewHolder的一个包装类,在ItemView外面抹上一个刷新头或者刷新尾<br>
 */

public class RefreshViewHolder extends RecyclerView.ViewHolder {
    public final int mType;
    public RecyclerView.ViewHolder mViewHolder;

    public RefreshViewHolder(View itemView, int type) {
        super(itemView);
        mType = type;
    }

}
