/*
 * Backs an Android list of ActualTeaching entries and groups the rows under date headers. addList
 * appends entries and refreshes the list, and reset empties it. getView reuses row views through a
 * ViewHolder stored as the view's tag. It shows a header only where a row's creation date differs
 * from the row above, and it gives the current day its own label. The stock panel cycles through
 * three background colors by position.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.ActualTeaching;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActualTeachingAdapter extends BaseAdapter{
    /**
     * Parses only the yyyy-MM-dd part of a creation time, which is the text before its first
     * space; one static instance is shared by every adapter.
     */
    private static DateFormat COMMON_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
    private LayoutInflater mInflater;
    private List<ActualTeaching> mList;

    public ActualTeachingAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<ActualTeaching>();
    }

    /**
     * Empties the entries without calling notifyDataSetChanged, so the displayed rows change only
     * on the next notification, such as the one addList sends for a non-empty list.
     */
    public void reset(){
        mList.clear();
    }
    public void addList(List<ActualTeaching> list){
        // A null or empty list returns early, so no change notification is sent.
        if(list==null || list.size()<=0) return;
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The header is hidden only when this row's date equals the date of the row directly above,
     * and the first row always gets one. Equal dates separated by a different date each start a
     * new group, so the grouping depends on the order in which entries were added.
     */
    private boolean previousPositionHasSameHeader(int position) {
        return (position == 0) ? false : getDate(position).equals(getDate(position - 1));
    }
    /**
     * Takes the text before the first space of the time and parses it as a day. It then compares
     * the year and day-of-year of that day with those of the current moment.
     */
    private boolean isToday(String time){
        String [] times = time.split(" ");
        long now = System.currentTimeMillis();
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(now);
        Calendar calTime = Calendar.getInstance();
        try{
            calTime.setTime(COMMON_DATE_FORMAT.parse(times[0]));
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSameDay(calNow,calTime);
    }
    //比较是不是同一天
    private boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns the date part of an entry's creation time: everything before the first space, or the
     * whole string if it has no space.
     */
    private String getDate(int position) {
        return mList.get(position).getCtime().split(" ")[0];
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder saved in the tag, which avoids repeated findViewById calls.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_actual_teaching,parent,false);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.stock = convertView.findViewById(R.id.linear_stock);
            holder.mTxtHeader = (TextView) convertView.findViewById(R.id.text_header);
            holder.mTxtStockName = (TextView) convertView.findViewById(R.id.text_stock_name);
            holder.mTxtStockCode = (TextView) convertView.findViewById(R.id.text_stock_code);
            holder.mTxtStockProfit = (TextView) convertView.findViewById(R.id.text_profit);
            holder.mTxtStockDate = (TextView) convertView.findViewById(R.id.text_date);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ActualTeaching item = mList.get(position);
        // Rows that continue a date group show the divider instead of the header, and header rows
        // hide the divider. Both visibilities are set every time because a recycled view keeps the
        // state of the row it showed before.
        if (previousPositionHasSameHeader(position)) {
            holder.mTxtHeader.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtHeader.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // The header shows the label for today when the date matches the current day, and the
            // bare date otherwise.
            if(isToday(item.getCtime())) {
                holder.mTxtHeader.setText("今天");
            }else{
                holder.mTxtHeader.setText(getDate(position));
            }
        }
        // The background follows position modulo 3, so positions 0, 3 and 6 share the first color
        // and position 4 takes the second.
        if (position % 3 == 0) {
            holder.stock.setBackgroundColor(0xffe65d5d);
        } else if ((position % 3) == 1) {
            holder.stock.setBackgroundColor(0xffee934f);
        } else {
            holder.stock.setBackgroundColor(0xffe6c15d);
        }
        holder.mTxtStockName.setText(item.getStock_name());
        holder.mTxtStockCode.setText(item.getStock_code());
        holder.mTxtStockProfit.setText(item.getProfit());
        holder.mTxtStockDate.setText(item.getFollow_time());
        return convertView;
    }
    /**
     * Caches one row's child views so getView can rebind them without new lookups.
     */
    class ViewHolder{
        View stock;
        TextView mTxtHeader;
        TextView mTxtStockName;
        TextView mTxtStockCode;
        TextView mTxtStockProfit;
        TextView mTxtStockDate;
        View divider;
    }
}
