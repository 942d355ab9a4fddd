/*
 * Caches the views of one row for a RefreshViewHolder-based list, passing the view and its view
 * type to the superclass.
 */
package com.fenbenex.infinitefinance.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.utils.RefreshViewHolder;

public class RecyclerViewHolder extends RefreshViewHolder {

    public TextView tv_icon;
    public TextView tv_hotpoint_title;
    public TextView tv_hotpoint_content;
    public TextView tv_hotpoint_time;
    /**
     * The right-hand image and the layout around it are kept separately, so a binder can change
     * the whole right block or just the picture.
     */
    public ImageView iv_hotpoint_right;
    public LinearLayout ll_hotpoint_right;

    public RecyclerViewHolder(View view, int viewType) {
        super(view, viewType);

        // Each lookup uses the view passed in; a layout without one of these ids leaves that field
        // null, so binders for such a view type must skip it.
        tv_icon = (TextView) view.findViewById(R.id.tv_icon);
        tv_hotpoint_title = (TextView) view.findViewById(R.id.tv_hotpoint_title);
        tv_hotpoint_content = (TextView) view.findViewById(R.id.tv_hotpoint_content);
        tv_hotpoint_time = (TextView) view.findViewById(R.id.tv_hotpoint_time);
        iv_hotpoint_right = (ImageView) view.findViewById(R.id.iv_hotpoint_right);
        ll_hotpoint_right = (LinearLayout) view.findViewById(R.id.ll_hotpoint_right);
    }
}
