/*
 * Binds news items into rows of layout_hotpoint showing a shortened time, digest and title, and
 * opens X5NewsDetailActivity with the news id when a row is tapped. The list starts empty and is
 * filled through resetList, which replaces it, or addList, which appends; both redraw the whole
 * list. When code is "103" a row can show a colored keyword label read from the item's JSON tags,
 * and any other code hides the label. Because holders are recycled, every bind sets the label's
 * visibility, size and the title margin again.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.adapter.holder.RecyclerViewHolder;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<LongHuInfo> mDataSource;
    private String code;
    public boolean itemLineFlag=false;


    public RecyclerAdapter(Context context,String code,boolean itemLineFlag) {
        this.code = code;
        this.itemLineFlag=itemLineFlag;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataSource= new ArrayList<>();

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view gets new layout params, full width and wrapped height, in place of
        // those from the layout file.
        View view = mLayoutInflater.inflate(R.layout.layout_hotpoint,parent,false);
        //给布局宽高
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // getItemViewType is not overridden, so viewType is always 0 here.
        return new RecyclerViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final LongHuInfo longHuInfo = mDataSource.get(position);

        //设置时间，如 2017-10-19 11:57:48 取 10-19 11:57
        int indexafter = longHuInfo.getCtime().length() - 3;
        // Drops the year and seconds: 2017-10-19 11:57:48 has length 19, giving an end index of
        // 16, and substring(5, 16) gives 10-19 11:57. A ctime shorter than 8 characters throws.
        holder.tv_hotpoint_time.setText(longHuInfo.getCtime().substring(5, indexafter));
        holder.tv_hotpoint_content.setText(longHuInfo.getDigest());
        holder.tv_hotpoint_title.setText(longHuInfo.getTitle());
        // The label first shows getImg, and in the tagged branch below the keyword replaces it.
        holder.tv_icon.setText(longHuInfo.getImg());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,
                        X5NewsDetailActivity.class);
                it.putExtra("news_id",
                        String.valueOf(longHuInfo.getNews_id()));
                mContext.startActivity(it);
            }
        });
        // code must not be null, since equals is called on it.
        if (code.equals("103")) {//要有标签
            String tags=longHuInfo.getTags();
            if (!TextUtils.isEmpty(tags)){//标签不为空，才显示 否则隐藏
                try {
                    // tags must be a JSON object with "keyword" and "color". Missing keys read as
                    // an empty string; an empty or unknown color is caught below like bad JSON.
                    JSONObject jsonObject = new JSONObject(tags);
                    String keyword = jsonObject.optString("keyword");
                    String color = jsonObject.optString("color");
                    holder.tv_icon.setText(keyword);
                    holder.tv_icon.setBackgroundColor(Color.parseColor(color));
                    holder.tv_icon.setPadding(DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 2), DensityUtil.dip2px(mContext, 2), DensityUtil.dip2px(mContext, 4));

                    ViewGroup.LayoutParams layoutParams = holder.tv_icon.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // The title margin of 5 is in raw pixels, while the label padding above goes
                    // through dip2px as 4, 2, 2 and 4 dp for left, top, right and bottom.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.tv_hotpoint_title.getLayoutParams();
                    marginLayoutParams.leftMargin=5;

                    holder.tv_icon.setVisibility(View.VISIBLE);
                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.tv_hotpoint_title.getLayoutParams();
                marginLayoutParams.leftMargin=0;
                ViewGroup.LayoutParams layoutParams = holder.tv_icon.getLayoutParams();
                // This zero size is undone by the tagged branch, which sets WRAP_CONTENT again
                // when a reused holder gets a row with tags.
                layoutParams.width = 0;
                layoutParams.height = 0;
                holder.tv_icon.setVisibility(View.GONE);
            }
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.tv_hotpoint_title.getLayoutParams();
            marginLayoutParams.leftMargin = 0;
            holder.tv_icon.setVisibility(View.GONE);
        }

        // The right-hand image is hidden and given zero-size params for every row.
        holder.iv_hotpoint_right.setVisibility(View.GONE);
        LinearLayout.LayoutParams LP_S = new LinearLayout.LayoutParams(0, 0);
        holder.iv_hotpoint_right.setLayoutParams(LP_S);


    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }
    public void resetList(List<LongHuInfo> list){
        mDataSource.clear();
        mDataSource.addAll(list);
        this.notifyDataSetChanged();
    }
    public void addList(List<LongHuInfo> list){
        mDataSource.addAll(list);
        this.notifyDataSetChanged();
    }

}
