/*
 * Shows stock pool notes in a RecyclerView, one row per StockPoolContent, each with its timeline
 * formatted by TimeFormat.getDateTime and its text.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.StockPoolContent;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.TimeFormat;

import java.util.List;

public class AlphaVipStockPoolContentVListAdapter extends RecyclerView.Adapter<AlphaVipStockPoolContentVListAdapter.ViewHolder> {
    private static final String TAG = "ConsultantHListAdapter";
    private List<StockPoolContent> mDatas;
    private LayoutInflater mInflater;
    private Context context;


    /**
     * Keeps the given list itself, which must be non-null because getItemCount reads its size.
     */
    public AlphaVipStockPoolContentVListAdapter(Context context, List<StockPoolContent> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        // One row per note.
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so RecyclerView adds the row itself; the
        // text views are looked up once here and reused on every bind.
        View view = mInflater
                .inflate(R.layout.layout_alphavip_stockpl_content, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_alphavip_ctime = (TextView) view.findViewById(R.id.tv_alphavip_ctime);
        viewHolder.tv_alphavip_content = (TextView) view.findViewById(R.id.tv_alphavip_content);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The timeline is formatted on each bind, once for the debug log and once for display.
        StockPoolContent content = mDatas.get(i);
        Logger.debug(TAG, "TimeFormat.getDateTime(alphaVipProfit.getTimeline())=" + TimeFormat.getDateTime(content.getTimeline()));
        viewHolder.tv_alphavip_ctime.setText(TimeFormat.getDateTime(content.getTimeline()));
        viewHolder.tv_alphavip_content.setText(content.getTxt());
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_alphavip_ctime, tv_alphavip_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
