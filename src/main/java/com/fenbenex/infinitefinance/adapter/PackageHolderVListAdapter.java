/*
 * Shows a product's stock holdings in a vertical RecyclerView. onCreateViewHolder looks up the row
 * views once into the holder. onBindViewHolder fills them from the PackageHolder at that position,
 * colors the suggestion text by its value, and wires the buy-reason area to open
 * BuyReasonActivity. That intent carries this adapter's product_id and the row's stock code.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.BuyReasonActivity;
import com.fenbenex.infinitefinance.bean.PackageHolder;

import java.util.List;

/**
 * 持仓股票列表adapter
 */
public class PackageHolderVListAdapter  extends RecyclerView.Adapter<PackageHolderVListAdapter.ViewHolder> {
    private static final String TAG = "ConsultantHListAdapter";
    private LayoutInflater mInflater;
    private List<PackageHolder> mDatas;
    private Context context;
    /**
     * Fixed at construction and put into every BuyReasonActivity intent, so all rows refer to the
     * same product.
     */
    private String product_id;
    public PackageHolderVListAdapter(Context context, List<PackageHolder> datats, String product_id) {
        this.product_id = product_id;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so the row count and contents follow the caller's list.
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.layout_package_holder, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_pholder_stock_name = (TextView)view.findViewById(R.id.tv_pholder_stock_name);
        viewHolder.tv_pholder_stock_code = (TextView)view.findViewById(R.id.tv_pholder_stock_code);
        viewHolder.tv_pholder_suggestion = (TextView)view.findViewById(R.id.tv_pholder_suggestion);
        viewHolder.tv_pholder_price = (TextView)view.findViewById(R.id.tv_pholder_price);
        viewHolder.tv_pholder_position = (TextView)view.findViewById(R.id.tv_pholder_position);
        viewHolder.tv_pholder_remarks = (TextView)view.findViewById(R.id.tv_pholder_remarks);
        viewHolder.ll_buy_reason = (LinearLayout)view.findViewById(R.id.ll_buy_reason);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final PackageHolder  packageHolder = mDatas.get(position);
        viewHolder.tv_pholder_stock_name.setText(packageHolder.getStock_name());
        viewHolder.tv_pholder_stock_code.setText(packageHolder.getStock_code());
        // The suggestion is trimmed and then compared. "买入" and "加仓" turn it red, "卖出" and "减仓"
        // green, and "持仓" #fed152. Any other value leaves the text color unchanged, which on a
        // reused row is the color set for an earlier row.
        if (packageHolder.getSuggestion().trim().equals("买入")
                ||packageHolder.getSuggestion().trim().equals("加仓")){
            viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#e62222"));
        }else if (packageHolder.getSuggestion().trim().equals("卖出")
                ||packageHolder.getSuggestion().trim().equals("减仓")) {
            viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#47b212"));
        }else if (packageHolder.getSuggestion().trim().equals("持仓")) {
            viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#fed152"));
        }
        viewHolder.tv_pholder_suggestion.setText(packageHolder.getSuggestion());
        viewHolder.tv_pholder_price.setText(packageHolder.getPrice());
        viewHolder.tv_pholder_position.setText(packageHolder.getPosition());
        viewHolder.tv_pholder_remarks.setText(packageHolder.getRemarks());

        // A new listener is set on each bind, capturing this position's PackageHolder, so a reused
        // row opens the stock it currently shows.
        viewHolder.ll_buy_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the adapter's product id under "product_id" and this row's
                // stock code under "stockcode".
                Intent intent = new Intent(context, BuyReasonActivity.class);
                intent.putExtra("product_id",product_id);
                intent.putExtra("stockcode",packageHolder.getStock_code());
                context.startActivity(intent);
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pholder_stock_name;
        TextView tv_pholder_stock_code;
        TextView tv_pholder_suggestion;
        TextView tv_pholder_price;
        TextView tv_pholder_position;
        TextView tv_pholder_remarks;
        LinearLayout ll_buy_reason;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
