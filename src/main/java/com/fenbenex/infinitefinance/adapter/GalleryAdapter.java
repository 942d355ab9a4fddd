/*
 * Shows AlphaVipProfit records in a RecyclerView, one row per record with its stock info, title
 * and digest. onCreateViewHolder inflates the row and looks up the three TextViews once into the
 * holder, and onBindViewHolder only sets their text for the record at each position.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AlphaVipProfit;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<AlphaVipProfit> mDatas;


    public GalleryAdapter(Context context, List<AlphaVipProfit> datats) {
        mInflater = LayoutInflater.from(context);
        // Kept by reference, so changes to the caller's list appear only after the adapter is
        // notified.
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the RecyclerView's layout params
        // apply to the row.
        View view = mInflater.inflate(R.layout.layout_alphavip_horizontal_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_sybx_stock_info = (TextView) view.findViewById(R.id.tv_sybx_stock_info);
        viewHolder.tv_sybx_title = (TextView) view.findViewById(R.id.tv_sybx_title);
        viewHolder.tv_sybx_digest = (TextView) view.findViewById(R.id.tv_sybx_digest);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        AlphaVipProfit alphaVipProfit = mDatas.get(i);
        viewHolder.tv_sybx_stock_info.setText(alphaVipProfit.getStock_info());
        viewHolder.tv_sybx_title.setText(alphaVipProfit.getTitle());
        viewHolder.tv_sybx_digest.setText(alphaVipProfit.getDigest());
    }

    /**
     * Holds the three TextViews found in onCreateViewHolder, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sybx_stock_info;
        TextView tv_sybx_title;
        TextView tv_sybx_digest;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
