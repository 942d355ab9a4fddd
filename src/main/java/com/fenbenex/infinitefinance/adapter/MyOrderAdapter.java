/*
 * Shows the user's orders in a ListView and sends button taps to an OnOrderClickListener. The
 * adapter itself is the click listener for the cancel, contract and status buttons. Each bound
 * button carries its Order in the view tag, and onClick reads that tag and dispatches by view id.
 * getView clears all three listeners on every bind and then re-attaches them according to the
 * order's status, validity and contract flag. reset clears the list without a refresh, and addList
 * appends and refreshes only for a non-empty list.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.Order;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单adapter
 */
public class MyOrderAdapter extends BaseAdapter
        implements View.OnClickListener{
    private Context mContext;
    private List<Order> mList;
    private LayoutInflater mInflater;

    /**
     * Receives the button callbacks; taps are dropped while it is null.
     */
    private OnOrderClickListener mListener;

    public MyOrderAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<Order>();
    }

    /**
     * Does not notify, so the screen keeps the old rows until addList supplies new ones.
     */
    public void reset(){
        mList.clear();
    }

    /**
     * 添加列表
     * @param list
     */
    public void addList(List<Order> list){
        if(list != null && list.size() > 0){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null){
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_order,parent,false);
            vh.mTxtOrderId = (TextView) convertView.findViewById(R.id.text_order_id);
            vh.mTxtOrderStatus = (TextView) convertView.findViewById(R.id.text_order_status);
            vh.mTxtOrderName = (TextView) convertView.findViewById(R.id.text_order_name);
            vh.mTxtPrice = (TextView) convertView.findViewById(R.id.text_price);
            vh.mTxtCancel = (TextView) convertView.findViewById(R.id.text_cancel);
            vh.mTxtWatchContract = (TextView) convertView.findViewById(R.id.text_watch_contract);
            vh.mTxtStatus = (TextView) convertView.findViewById(R.id.text_status);
            vh.mImg = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        Order order = mList.get(position);
        vh.mTxtOrderId.setText("订单号: " + order.getOrder_id().toString());
        vh.mTxtOrderStatus.setText(order.getOrder_status_text());
        vh.mTxtOrderName.setText(order.getProduct_name());
        vh.mTxtPrice.setText("￥" + order.getOrder_price().toString());
        vh.mTxtStatus.setText(order.getStatus_text());

        // Recycled rows keep the listeners from their previous order, so all three are cleared
        // before the status rules below decide which to re-attach.
        vh.mTxtCancel.setOnClickListener(null);
        vh.mTxtWatchContract.setOnClickListener(null);
        vh.mTxtStatus.setOnClickListener(null);



        Picasso.with(mContext)
                .load(PicassoHelper.parseUrl(order.getProduct_img().getImg3()))
                .fit()
                .centerCrop()
                .tag(mContext)
                .into(vh.mImg);

        Integer status = order.getOrder_status();
        // The cancel button appears only for status 1. The order is tagged on the button so
        // onClick can hand it to the listener.
        if (status == 1){
            vh.mTxtCancel.setVisibility(View.VISIBLE);
            vh.mTxtCancel.setTag(order);
            vh.mTxtCancel.setOnClickListener(this);
        }else{
            vh.mTxtCancel.setVisibility(View.GONE);
        }

        // The status button is hidden for invalid orders and for statuses 7, 8 and 10; the IDEA_BD
        // rule below can hide it further but never shows it.
        if(order.getIs_valid() == 0 || status == 7 || status == 8 || status == 10){
            vh.mTxtStatus.setVisibility(View.GONE);
        }else{
            vh.mTxtStatus.setVisibility(View.VISIBLE);
        }
        // IDEA_BD 产品的有效订单在状态为 9 时隐藏状态按钮
        if (order.getIs_valid() == 1 && "IDEA_BD".equals(order.getProduct_alias()) && status == 9){
            vh.mTxtStatus.setVisibility(View.GONE);
        }

        // The contract button is shown, tagged and wired only when the order allows viewing the
        // contract.
        if (order.getView_contract()){
            vh.mTxtWatchContract.setVisibility(View.VISIBLE);
            vh.mTxtWatchContract.setTag(order);
            vh.mTxtWatchContract.setOnClickListener(this);
        }else{
            vh.mTxtWatchContract.setVisibility(View.GONE);
        }

        // The status button is tagged and wired on every bind, including when it is hidden.
        vh.mTxtStatus.setTag(order);
        vh.mTxtStatus.setOnClickListener(this);
        return convertView;
    }


    class ViewHolder{
        TextView mTxtOrderId;
        TextView mTxtOrderStatus;
        TextView mTxtOrderName;
        TextView mTxtPrice;
        TextView mTxtCancel;
        TextView mTxtWatchContract;
        TextView mTxtStatus;
        ImageView mImg;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null){
            Order order = (Order)v.getTag();
            if (v.getId() == R.id.text_cancel){
                mListener.onCancelClick(order);
            }else if(v.getId() == R.id.text_watch_contract){
                mListener.onWatchContractClick(order);
            }else if (v.getId() == R.id.text_status){
                mListener.onStatusClick(order);
            }
        }
    }

    public void setOnOrderClickListener(OnOrderClickListener listener){
        mListener = listener;
    }

    /**
     * Each callback receives the Order that getView tagged on the tapped button.
     */
    public interface OnOrderClickListener{
        void onCancelClick(Order order);
        void onWatchContractClick(Order order);
        void onStatusClick(Order order);
    }
}
