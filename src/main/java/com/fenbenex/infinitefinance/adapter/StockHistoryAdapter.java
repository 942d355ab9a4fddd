/*
 * Shows stock query history entries as rows of stock name and code, backed by ArrayAdapter's list.
 * update replaces the entries and redraws them, and getView reuses recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.database.financedatabase.StockHistory;

import java.util.List;

/**
 * 股票查询历史记录适配器
 */
public class StockHistoryAdapter extends ArrayAdapter<StockHistory> {

    private LayoutInflater mInflater;

    public StockHistoryAdapter(Context context, int resource, List<StockHistory> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * ArrayAdapter works on the list passed to its constructor, so clearing here also empties that
     * caller's list.
     */
    public void update(List<StockHistory> data) {
        clear();
        addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows always use item_stock, whatever resource was given to the constructor.
            convertView = mInflater.inflate(R.layout.item_stock, parent, false);
            holder.mTxtStockName = (TextView) convertView.findViewById(R.id.text_stock_name);
            holder.mTxtStockCode = (TextView) convertView.findViewById(R.id.text_stock_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StockHistory item = getItem(position);
        holder.mTxtStockName.setText(item.getStock_name());
        holder.mTxtStockCode.setText(item.getStock_code());
        return convertView;
    }

    class ViewHolder {
        TextView mTxtStockName, mTxtStockCode;
    }
}
