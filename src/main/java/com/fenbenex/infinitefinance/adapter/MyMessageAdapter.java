/*
 * Shows message categories in a ListView. Each row has an image, a name and an unread indicator.
 * addList appends and refreshes, while reset only clears the backing list without notifying.
 * getView reuses rows through a ViewHolder stored as the view's tag and picks between an exact
 * count and a red dot from the unread count.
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
import com.fenbenex.infinitefinance.bean.MyMessageListInfo;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息adapter
 */
public class MyMessageAdapter extends BaseAdapter{
    private Context mContext;
    private List<MyMessageListInfo> mList;
    private LayoutInflater mInflater;

    public MyMessageAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<MyMessageListInfo>();
    }

    /**
     * No notifyDataSetChanged here, so the list on screen updates only when a later addList call
     * brings at least one item.
     */
    public void reset(){
        mList.clear();
    }

    /**
     * 添加列表
     * @param list
     */
    public void addList(List<MyMessageListInfo> list){
        // A null or empty list is ignored and triggers no refresh.
        if(list != null && list.size() > 0){
            mList.addAll(list);
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the adapter's own backing list, so changes made through it alter what the adapter
     * shows.
     */
    public List<MyMessageListInfo> getList(){
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyMessageListInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null){
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_message,parent,false);
            vh.mTxtName = (TextView) convertView.findViewById(R.id.text_name);
            vh.mTxtCount = (TextView) convertView.findViewById(R.id.text_count);
            vh.mTxtRedDot = (TextView) convertView.findViewById(R.id.text_red_dot);
            vh.mImg = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        MyMessageListInfo message = mList.get(position);

        // The image request is tagged with the context, so Picasso can pause or cancel this
        // adapter's loads as a group by that tag.
        Picasso.with(mContext)
                .load(PicassoHelper.parseUrl(message.getCategory_img().getImg3()))
                .fit()
                .centerCrop()
                .tag(mContext)
                .into(vh.mImg);

        vh.mTxtName.setText(message.getCategory_name());
        Integer count = message.getUnread_count();


        // Counts 1 to 9 appear as digits, and anything above 9 shows only the red dot. For
        // example, 5 shows "5", and 12 hides the count, clears its text and shows the dot. A null
        // or zero count hides both views.
        if (count != null && count > 0){
            vh.mTxtCount.setVisibility(View.VISIBLE);
            vh.mTxtRedDot.setVisibility(View.GONE);
            vh.mTxtCount.setText(count.toString());
            if (count > 9){
                vh.mTxtRedDot.setVisibility(View.VISIBLE);
                vh.mTxtCount.setVisibility(View.GONE);
                vh.mTxtCount.setText("");
            }
        }else{
            vh.mTxtCount.setVisibility(View.GONE);
            vh.mTxtRedDot.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView mTxtName;
        TextView mTxtCount;
        TextView mTxtRedDot;
        ImageView mImg;
    }
}
