/*
 * Holds the views of one row in a RefreshViewHolder-based list: a time, a content text and an
 * action text. It also carries a per-row expand state.
 */
package com.fenbenex.infinitefinance.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.RefreshViewHolder;

public class MlRecyclerViewHolder extends RefreshViewHolder {

    public TextView tv_mengliao_time;
    public TextView tv_mengliao_content;
    /**
     * The lookups go through itemView, the row view handed to the superclass.
     */
    public TextView tv_mengliao_action;//点赞
    /**
     * True while the row is collapsed: the next tap on tv_mengliao_action expands it.
     */
    public boolean flag = true;

    public MlRecyclerViewHolder(View view, int viewType) {
        super(view, viewType);

        // Views are looked up once here; binders reuse these fields and must reset flag when a
        // holder is rebound to another item.
        tv_mengliao_time = (TextView) itemView.findViewById(R.id.tv_mengliao_time);
        tv_mengliao_content = (TextView) itemView.findViewById(R.id.tv_mengliao_content);
        tv_mengliao_action = (TextView) itemView.findViewById(R.id.tv_mengliao_action);
    }
}
