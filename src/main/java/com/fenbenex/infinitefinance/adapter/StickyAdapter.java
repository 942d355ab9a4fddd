/*
 * Lists dated comments in a RecyclerView followed by one loading footer, and supplies date headers
 * for a sticky-header decoration through StickyRecyclerHeadersAdapter. getItemCount adds one to
 * the comment count and getItemViewType treats the last position as the footer, so every method
 * that reads commentList first excludes that position. Each comment's ctime, read as yyyy-MM-dd
 * HH:mm:ss, gives the header id, the header text and the row time. The footer's progress bar and
 * text are set by setLoadStatus, and also by the footer bind when there are at most 10 records.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.CustomImageGetter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class StickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {
    private static final String TAG = "StickyAdapter";

    /**
     * The constructor replaces this empty list with the caller's list, which is kept rather than
     * copied.
     */
    private List<AlphaVIPBuyComment> commentList = new ArrayList<>();

    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private LoadStatus mLoadStatus = LoadStatus.REFRESH;//开始就是刷新下

    private Context context;
    private View footerView;


    public enum LoadStatus {
        START_LOAD, END_LOAD, NO_MORE, REFRESH;
    }

    private boolean flagTitleCenter;//标题是否居中
    private int total_records;//用于判断是否有更多数据

    public StickyAdapter(List<AlphaVIPBuyComment> commentList, boolean flagTitleCenter, Context context, int total_records) {
        this.context = context;
        this.commentList = commentList;
        this.flagTitleCenter = flagTitleCenter;
        this.total_records = total_records;

    }


    /**
     * The footer path goes through onCreateFooterViewHolder, which also keeps the view in
     * footerView for setLoadStatus.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alphavip_buy_comment, parent, false);
            holder = new ItemHolder(view);
        }

        return holder;
    }

    /**
     * Works on footerView directly, so a footer holder must have been created first. START_LOAD
     * and END_LOAD only record the status.
     */
    public void setLoadStatus(LoadStatus status) {
        this.mLoadStatus = status;
        switch (mLoadStatus) {
            case NO_MORE:
                ((ProgressBar) footerView
                        .findViewById(R.id.pull_to_refresh_load_progress))
                        .setVisibility(View.GONE);
                ((TextView) footerView
                        .findViewById(R.id.pull_to_refresh_loadmore_text))
                        .setText("暂无更多");
                break;
            case REFRESH:
                ((ProgressBar) footerView
                        .findViewById(R.id.pull_to_refresh_load_progress))
                        .setVisibility(View.VISIBLE);
                ((TextView) footerView
                        .findViewById(R.id.pull_to_refresh_loadmore_text))
                        .setText("正在加载");
                break;
            default:
                break;
        }
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent,
                                                            int viewType) {
        // Inflated with no parent, so the footer root gets no layout params from the layout file.
        // footerView holds only the most recently created footer.
        footerView = View.inflate(parent.getContext(),
                R.layout.listview_footer, null);
        return new FooterViewHolder(footerView);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        Logger.debug(TAG, "--------------------加载更多");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:

                onBindFooterViewHolder(holder, position, mLoadStatus);
                break;
            case VIEW_TYPE_ITEM:

                if (holder instanceof ItemHolder) {

                    ItemHolder itemHolder = (ItemHolder) holder;
                    // Content is rendered as HTML, with image tags resolved through
                    // CustomImageGetter against this TextView.
                    itemHolder
                            .tv_alphavip_comment_content.setText(Html.fromHtml(commentList.get(position).getContent().toString(), new CustomImageGetter(itemHolder
                                    .tv_alphavip_comment_content, context), null));
                    itemHolder
                            .tv_alphavip_comment_time
                            .setText(commentList.get(position).getCtime().split(" ")[1].substring(0, 5));

                }
                break;
        }


    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder,
                                       int position, LoadStatus loadStatus) {
        FooterViewHolder viewHolder = (FooterViewHolder) holder;


        Logger.debug(TAG, "packageHolderList.size()=" + commentList.size());


        // With at most 10 records the footer says there is nothing more. Above that it is left as
        // created, or as setLoadStatus last set it.
        if (total_records <= 10) {
            viewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);
            viewHolder.pull_to_refresh_loadmore_text.setText("暂无更多");

        }
    }

    @Override
    public long getHeaderId(int position) {
        // The footer position keeps -1, and every comment on the same day gets the same id.
        long date = -1;
        if (position < getItemCount() - 1) {
            // 2018-05-12 09:30:15 splits into 2018, 05 and "12 09:30:15". The first two characters
            // of the last part give 12, so the id is 20180512.
            String[] arrTime = commentList.get(position).getCtime().split("-");
            //拼成年月日，如 20180512
            String date_str = arrTime[0] + arrTime[1] + arrTime[2].substring(0, 2).trim();//三者顺序不能随意
            date = Long.parseLong(date_str);
        }
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_headview, parent, false);
        TextView item_headtv = (TextView) view.findViewById(R.id.item_headtv);
        // Centering is applied when the header view is created, not on bind.
        if (flagTitleCenter) {
            item_headtv.setGravity(Gravity.CENTER);
        }
        return new RecyclerView.ViewHolder(view) {
        };

    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? VIEW_TYPE_FOOTER
                : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getItemCount() - 1) {//最后一项是底部加载视图，不设置日期
            TextView textView = (TextView) holder.itemView;
            // Casts the header's root view to a TextView and shows the date part before the space,
            // e.g. 2018-05-12.
            textView.setText(commentList.get(position).getCtime().split(" ")[0]);
        }

    }

    /**
     * 随机生成一个颜色
     *
     * @return
     */
    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty comment list still shows one footer row.
        return commentList.size() + 1;

    }


    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_alphavip_comment_time, tv_alphavip_comment_content;
        TextView tv_y;


        public ItemHolder(View itemView) {
            super(itemView);
            tv_alphavip_comment_time = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_time);
            tv_alphavip_comment_content = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_content);


        }
    }

    /**
     * Looks up the footer's progress bar, text and container once. onBindFooterViewHolder casts to
     * this type, so only the footer position may reach it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView pull_to_refresh_loadmore_text;
        public ProgressBar pull_to_refresh_load_progress;
        public RelativeLayout rl_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            pull_to_refresh_load_progress = (ProgressBar) itemView
                    .findViewById(R.id.pull_to_refresh_load_progress);
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            pull_to_refresh_loadmore_text = (TextView) itemView
                    .findViewById(R.id.pull_to_refresh_loadmore_text);

        }
    }

}
