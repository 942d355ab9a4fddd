/*
 * Lists the user's questions in a ListView with their content, time and a reply-status label. Rows
 * are recycled through a ViewHolder kept in the view tag, and items come from the base class list.
 * The status integer picks both the label text and its colour.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.MyQuestionListInfo;

import java.util.ArrayList;

/**
 * 我的提问adapter
 */
public class MyQuestionAdapter extends QLBaseAdapter<MyQuestionListInfo, ListView> {
    private LayoutInflater mInflater;

    public MyQuestionAdapter(Context context) {
        super(context, new ArrayList<MyQuestionListInfo>());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_question, parent, false);
            vh.mTxtContent = (TextView) convertView.findViewById(R.id.text_content);
            vh.mTxtTime = (TextView) convertView.findViewById(R.id.text_time);
            vh.mTxtStatus = (TextView) convertView.findViewById(R.id.text_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyQuestionListInfo question = list.get(position);
        vh.mTxtContent.setText(question.getAsk_content());
        vh.mTxtTime.setText(question.getAsk_time());

        // 状态0为待回复 (点击不进详情), 其他为已回复
        Integer status = question.getStatus();
        // A missing status is treated like 0. Checking null first keeps the Integer from throwing
        // when it is unboxed for the comparison. Status 2, for example, shows 已回复 in red.
        if (status == null || status == 0) {
            vh.mTxtStatus.setText("待回复");
            // Both branches set the text and the colour, so a recycled row never keeps the
            // previous question's label or colour.
            vh.mTxtStatus.setTextColor(Color.parseColor("#999999"));
        } else {
            vh.mTxtStatus.setText("已回复");
            vh.mTxtStatus.setTextColor(Color.parseColor("#e62222"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTxtContent;
        TextView mTxtTime;
        TextView mTxtStatus;
    }
}
