package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.SysMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter (某一类消息)
 */
public class MessageListAdapter extends BaseAdapter {
    private List<SysMessage> mList;
    private LayoutInflater mInflater;

    public MessageListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<SysMessage>();
    }

    /**
     * 清空列表, 不刷新; 调用方随后 addList
     */
    public void reset() {
        mList.clear();
    }

    /**
     * 添加列表, 空列表不处理
     * @param list
     */
    public void addList(List<SysMessage> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SysMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_message_list, parent, false);
            vh.mTxtTitle = (TextView) convertView.findViewById(R.id.text_title);
            vh.mTxtTime = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SysMessage message = mList.get(position);
        // 只显示标题和时间, 内容(可能是html)在详情页显示
        vh.mTxtTitle.setText(message.getTitle());
        vh.mTxtTime.setText(message.getCtime());
        return convertView;
    }

    class ViewHolder {
        TextView mTxtTitle;
        TextView mTxtTime;
    }
}
