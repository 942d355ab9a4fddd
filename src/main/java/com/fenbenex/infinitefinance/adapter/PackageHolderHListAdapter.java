/*
 * Outer adapter that always shows exactly one row. The row holds an inner RecyclerView that gets a
 * vertical LinearLayoutManager when the holder is created. Binding does nothing, so the row's
 * content depends entirely on whatever the holder's inner list is given from outside this adapter.
 * The constructor keeps the passed list by reference.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.PackageHolder;

import java.util.List;

/**
 * 持仓列表外层adapter，只含一个带纵向列表的条目
 */
public class PackageHolderHListAdapter  extends RecyclerView.Adapter<PackageHolderHListAdapter.ViewHolder> {
    private static final String TAG = "ConsultantHListAdapter";
    private LayoutInflater mInflater;
    private List<PackageHolder> mDatas;
    private Context context;
    public PackageHolderHListAdapter(Context context, List<PackageHolder> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        // One row regardless of how many PackageHolder items were passed in.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.layout_package_list, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder keeps the inner list so that code with access to the holder can reach it
        // later.
        viewHolder.recycview_packholder_v =  (RecyclerView) view.findViewById(R.id.recycview_packholder_v);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        viewHolder.recycview_packholder_v.setLayoutManager(linearLayoutManager);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycview_packholder_v;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
