/*
 * Lists SysMessage items in a ListView, showing each message's title and time. The rows read from
 * the base class list, which starts empty and is filled through reset and addList. Row views are
 * recycled, and each row keeps a ViewHolder in its tag.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.SysMessage;

import java.util.ArrayList;

/**
 * 消息列表adapter (某一类消息)
 */
public class MessageListAdapter extends QLBaseAdapter<SysMessage, ListView> {
    private LayoutInflater mInflater;

    public MessageListAdapter(Context context) {
        super(context, new ArrayList<SysMessage>());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means there is no recycled row, so a new one is inflated. Otherwise
        // the holder stored in its tag is reused, which skips the view lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_message_list, parent, false);
            vh.mTxtTitle = (TextView) convertView.findViewById(R.id.text_title);
            vh.mTxtTime = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The ListView only asks for positions below getCount, so the lookup stays within the
        // list.
        SysMessage message = list.get(position);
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
