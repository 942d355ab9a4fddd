/*
 * Feeds a horizontal RecyclerView with one card per Consultant, showing the name as text and the
 * image loaded through Picasso. onCreateViewHolder inflates the item layout and looks up both
 * child views once. onBindViewHolder then fills those views from the list passed to the
 * constructor, which the adapter keeps as the same reference.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.Consultant;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.List;

/**
 * 投资顾问横向列表adapter: 每个顾问一张卡片 (头像和名称)
 */
public class ConsultantHListAdapter extends RecyclerView.Adapter<ConsultantHListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Consultant> mDatas;
    private Context context;

    public ConsultantHListAdapter(Context context, List<Consultant> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_consultant_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The child views are found once per inflated card and kept on the holder, so binding a
        // recycled card does not search the layout again.
        viewHolder.iv_consultant_image = (ImageView) view.findViewById(R.id.iv_consultant_image);
        viewHolder.tv_consultant_name = (TextView) view.findViewById(R.id.tv_consultant_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The list is the caller's own object, so items added there appear only after the
        // RecyclerView is told that the data changed.
        Consultant consultant = mDatas.get(i);
        viewHolder.tv_consultant_name.setText(consultant.getConsultant_name());
        // 头像以 context 为 tag
        Picasso.with(context)
                .load(PicassoHelper.parseUrl(consultant.getConsultant_image()))
                .fit()
                .centerCrop()
                .tag(context)
                .into(viewHolder.iv_consultant_image);
    }

    /**
     * The holder's fields are set in onCreateViewHolder and not in the constructor, so a holder
     * built anywhere else has null views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_consultant_image;
        TextView tv_consultant_name;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
