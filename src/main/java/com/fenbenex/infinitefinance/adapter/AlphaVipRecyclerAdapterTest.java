/*
 * Feeds a RecyclerView a list of comments: each entry becomes one row, and a single load-more
 * footer follows the last entry. getItemViewType marks the footer row and gives position 0 a
 * header type. It also gives a date heading to any later row whose date differs from the row
 * above, and onBindViewHolder switches on that type. The header row rebuilds a block of stock pool
 * entries from the stock list on every bind, each entry with its own click-through to a stock
 * page. The newest footer holder is kept in a field so the LoadStatus callbacks loading and
 * loadFinish can change its text and spinner, so they should only be called once the footer row
 * exists.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.ConsultantActivity;
import com.fenbenex.infinitefinance.activity.StockPoolActivity;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.AlphaVipStockPool;
import com.fenbenex.infinitefinance.bean.StockPoolContent;
import com.fenbenex.infinitefinance.interfaces.LoadStatus;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.CustomImageGetter2;
import com.fenbenex.infinitefinance.utils.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count and row content are read from commentList at bind time; stockPoolList only feeds the
 * position 0 header.
 */
public class AlphaVipRecyclerAdapterTest extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadStatus {
    /**
     * View type codes returned by getItemViewType; TYPE_IMAGE is the default for a row that
     * continues the date of the row above.
     */
    private static final int TYPE_GROUP = 1;
    private static final String TAG = "AlphaVipRecyclerAdapterTest";
    private static final int TYPE_GROUP0 = 2;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_FOOTER = 4;
    /**
     * Replaced by the constructor's argument; getItemViewType and onBindViewHolder call size and
     * get on it, so it must be non-null.
     */
    private List<AlphaVIPBuyComment> commentList = new ArrayList<>();
    private Context mContext;
    /**
     * Newest footer holder; null until the footer row is first created, and loading and loadFinish
     * dereference it.
     */
    private FooterViewHolder footerViewHolder;
    private List<AlphaVipStockPool> stockPoolList;

    /**
     * Keeps the caller's lists themselves rather than copies, so changes the caller makes to them
     * show up once the adapter is notified.
     */
    public AlphaVipRecyclerAdapterTest(Context context, List<AlphaVIPBuyComment> comments, List<AlphaVipStockPool> listStock) {
        mContext = context;
        commentList = comments;
        stockPoolList = listStock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every non-footer type shares one layout; the row types differ only in which parts
        // onBindViewHolder fills or hides.
        if (viewType == TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alphavip_buy_comment, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent,
                                                             int viewType) {
        // Inflated with a null parent, so the layout parameters declared on the footer layout's
        // root are not applied.
        View view = View.inflate(parent.getContext(),
                R.layout.listview_footer, null);
        // Overwrites any earlier footer holder, so the load callbacks reach only the newest one.
        footerViewHolder = new FooterViewHolder(view);
        return footerViewHolder;
    }

    @Override
    public void loading() {
        // Shows the spinner and loading text; onBindViewHolder sets this same state whenever the
        // footer is bound.
        footerViewHolder.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
        footerViewHolder.pull_to_refresh_loadmore_text.setText("正在加载..");
    }

    @Override
    public void loadFinish() {
        // Swaps the footer text and hides the spinner; the next footer bind or loading call puts
        // the loading state back.
        footerViewHolder.pull_to_refresh_loadmore_text.setText("暂无数据");
        footerViewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_IMAGE;
        AlphaVIPBuyComment before = null;
        // Checked first, so with an empty list position 0 is the footer and no header row is
        // shown.
        if (position == commentList.size()) {
            type = TYPE_FOOTER;
        } else if (position == 0) {
            type = TYPE_GROUP0;
        } else {
            if (position > 0) {
                before = commentList.get(position - 1);
            }
            AlphaVIPBuyComment after = commentList.get(position);

            // before is never null here because position 0 is handled above. A row gets a
            // date heading only when the date part of its ctime (text before the first space)
            // differs from the previous entry's. For example, "D2 09:30:00" after "D1 15:00:00"
            // gives TYPE_GROUP, while two "D1 …" entries give TYPE_IMAGE.
            if (before != null && !after.getCtime().trim().split(" ")[0].equals(before.getCtime().trim().split(" ")[0])) {
                type = TYPE_GROUP;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // The type is recomputed from the position. Because all non-footer types share one
            // holder layout, a recycled holder can come from another type, so each case sets the
            // heading visibility itself.
            switch (getItemViewType(position)) {
                case TYPE_IMAGE:
                    itemHolder.item_headtv.setVisibility(View.GONE);
                    break;
                case TYPE_GROUP:
                    itemHolder.item_headtv.setVisibility(View.VISIBLE);
                    // Heading text is the date part of ctime, e.g. "D2" from "D2 09:30:00".
                    itemHolder.item_headtv.setText(commentList.get(position).getCtime().split(" ")[0]);
                    break;
                case TYPE_GROUP0:
                    //头布局: 每次绑定都先清空再按当前的股票池重建, 换了 holder 或股票池变了也是最新的
                    itemHolder.ll_alpha_vip_header.removeAllViews();
                    {
                        Logger.debug(TAG, "position=======" + position);
                        // Because a parent is given, inflate attaches layout_alpha_vip to the
                        // header container and returns that container, so the lookups below search
                        // the whole header.
                        ViewGroup ll_layout_alpha_vip = (ViewGroup) mInflater.inflate(R.layout.layout_alpha_vip, itemHolder.ll_alpha_vip_header);
                        LinearLayout ll_alphavip_tiwen = (LinearLayout) ll_layout_alpha_vip.findViewById(R.id.ll_alphavip_tiwen);
                        // Opens ConsultantActivity with show_tel set to true.
                        ll_alphavip_tiwen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("show_tel", true);
                                Intent intent = new Intent(mContext, ConsultantActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        });
                        LinearLayout ll_alpha_vip_stockpool = (LinearLayout) ll_layout_alpha_vip.findViewById(R.id.ll_alpha_vip_stockpool);
                        List<AlphaVipStockPool> alphaVipProfits = stockPoolList;
                        // With no stock entries, the freshly inflated stock pool block is left as
                        // its layout defines it.
                        if (alphaVipProfits != null && alphaVipProfits.size() > 0) {
                            //清空view，避免多次加载view
                            ll_alpha_vip_stockpool.removeAllViews();
                            // Each entry is inflated as a fresh row view; MyViewHolder only groups
                            // that row's lookups for this one pass and is not kept.
                            for (final AlphaVipStockPool alphaVipProfit : alphaVipProfits) {
                                Logger.debug(TAG, "alphaVipProfit.getContent()=" + alphaVipProfit.getContent());
                                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_alphavip_stockpool_list, null);
                                MyViewHolder viewHolder = new MyViewHolder();
                                viewHolder.iv_alpha_vip_arrow = (ImageView) view.findViewById(R.id.iv_alpha_vip_arrow);
                                viewHolder.tv_alphavip_stock_name = (TextView) view.findViewById(R.id.tv_alphavip_stock_name);
                                viewHolder.tv_alphavip_stock_code = (TextView) view.findViewById(R.id.tv_alphavip_stock_code);
                                viewHolder.tv_alphavip_close = (TextView) view.findViewById(R.id.tv_alphavip_close);
                                viewHolder.tv_alphavip_updown = (TextView) view.findViewById(R.id.tv_alphavip_updown);
                                viewHolder.tv_alphavip_add_time = (TextView) view.findViewById(R.id.tv_alphavip_add_time);
                                viewHolder.tv_alphavip_add_price = (TextView) view.findViewById(R.id.tv_alphavip_add_price);
                                viewHolder.tv_alphavip_status = (TextView) view.findViewById(R.id.tv_alphavip_status);
                                viewHolder.ll_ll_stockpool_content = (LinearLayout) view.findViewById(R.id.ll_ll_stockpool_content);
                                viewHolder.rl_alpha_vip_stockpool_item = (LinearLayout) view.findViewById(R.id.rl_alpha_vip_stockpool_item);
                                // The loop variable is final, so each listener opens
                                // StockPoolActivity with the stock code of its own row.
                                viewHolder.rl_alpha_vip_stockpool_item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, StockPoolActivity.class);
                                        intent.putExtra("ALPHA_STOCK_POOL", "ALPHA_VIP");
                                        intent.putExtra("stock_code", alphaVipProfit.getStock_code());
                                        mContext.startActivity(intent);
                                    }
                                });

                                Logger.debug(TAG, "alphaVipProfit.toString()=" + alphaVipProfit.toString());
                                viewHolder.tv_alphavip_stock_name.setText(alphaVipProfit.getStock_name());
                                viewHolder.tv_alphavip_stock_code.setText(alphaVipProfit.getStock_code());
                                //买入状态的处理
                                if (alphaVipProfit.getStatus().trim().equals("买入")) {
                                    viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#e62222"));
                                } else if (alphaVipProfit.getStatus().trim().equals("卖出")) {
                                    viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#47b212"));
                                } else {
                                    viewHolder.tv_alphavip_status.setTextColor(Color.parseColor("#000000"));
                                }
                                viewHolder.tv_alphavip_status.setText(alphaVipProfit.getStatus());
                                //股票close
                                viewHolder.tv_alphavip_close.setText(valueOf(alphaVipProfit.getClose()));
                                //涨跌幅的处理
                                if (alphaVipProfit.getUpdown_per() > 0) {
                                    viewHolder.iv_alpha_vip_arrow.setVisibility(View.VISIBLE);
                                    viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#e62222"));
                                    //股票close的颜色处理
                                    viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#e62222"));
                                    viewHolder.iv_alpha_vip_arrow.setImageResource(R.drawable.arrow_up3x);
                                    viewHolder.tv_alphavip_updown.setText("+"+valueOf(alphaVipProfit.getUpdown()) + " " + valueOf(alphaVipProfit.getUpdown_per())
                                            + "%");
                                } else if (alphaVipProfit.getUpdown_per() < 0) {
                                    viewHolder.iv_alpha_vip_arrow.setVisibility(View.VISIBLE);
                                    viewHolder.tv_alphavip_updown.setText(valueOf(alphaVipProfit.getUpdown()) + " " + valueOf(alphaVipProfit.getUpdown_per())
                                            + "%");
                                    viewHolder.iv_alpha_vip_arrow.setImageResource(R.drawable.arrowdown3x);
                                    //股票close的颜色处理
                                    viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#47b212"));
                                    viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#47b212"));
                                } else {
                                    viewHolder.tv_alphavip_updown.setText(valueOf(alphaVipProfit.getUpdown()) + " " + valueOf(alphaVipProfit.getUpdown_per())
                                            + "%");
                                    viewHolder.tv_alphavip_updown.setTextColor(Color.parseColor("#000000"));
                                    //股票close的颜色处理
                                    viewHolder.tv_alphavip_close.setTextColor(Color.parseColor("#000000"));
                                    viewHolder.iv_alpha_vip_arrow.setVisibility(View.GONE);
                                }
                                viewHolder.tv_alphavip_add_time.setText(alphaVipProfit.getAdd_time());
                                // Uses String.valueOf directly, so the add price is not padded to
                                // two decimals.
                                viewHolder.tv_alphavip_add_price.setText(String.valueOf(alphaVipProfit.getAdd_price()));
                                // A single note is built from this entry's ctime, formatted by
                                // TimeFormat.getDateTime, and its content text, and is shown as
                                // the only child of the entry's content area.
                                List<StockPoolContent> contentList = new ArrayList<>();
                                StockPoolContent content = new StockPoolContent();
                                content.setTimeline(TimeFormat.getDateTime(alphaVipProfit.getCtime()));
                                content.setTxt(alphaVipProfit.getContent());
                                contentList.add(content);
                                if (contentList != null && contentList.size() > 0) {
                                    viewHolder.ll_ll_stockpool_content.removeAllViews();
                                    View viewView = LayoutInflater.from(mContext).inflate(R.layout.layout_alphavip_stockpl_content, null);
                                    ViewViewHolder viewViewHolder = new ViewViewHolder();
                                    viewViewHolder.tv_alphavip_ctime = (TextView) viewView.findViewById(R.id.tv_alphavip_ctime);
                                    viewViewHolder.tv_alphavip_content = (TextView) viewView.findViewById(R.id.tv_alphavip_content);
                                    viewViewHolder.tv_alphavip_ctime.setText(contentList.get(0).getTimeline());
                                    viewViewHolder.tv_alphavip_content.setText(contentList.get(0).getTxt());
                                    viewHolder.ll_ll_stockpool_content.addView(viewView);
                                }

                                Logger.debug(TAG, "alphaVipProfit.getContent()=" + alphaVipProfit.getContent());
                                String[] arr = alphaVipProfit.getContent().split("<span class='timeline'>");
                                for (int p = 0; p < arr.length; p++) {
                                    Logger.debug(TAG, "arr[" + p + "]" + arr[p]);
                                }

                                ll_alpha_vip_stockpool.addView(view);
                            }
                        }
                    }
                    // Position 0 also starts the first date group, so its heading is always shown.
                    itemHolder.item_headtv.setVisibility(View.VISIBLE);
                    itemHolder.item_headtv.setText(commentList.get(position).getCtime().split(" ")[0]);
                    //header结束
                    break;
                case TYPE_FOOTER:
                    break;
            }
            // Comment content is rendered as HTML, with CustomImageGetter2 supplying images for
            // this text view and no tag handler.
            itemHolder.tv_alphavip_comment_content.setText(Html.fromHtml(
                    commentList.get(position).getContent().toString(), new CustomImageGetter2(
                            itemHolder.tv_alphavip_comment_content, mContext), null));
            // Shows hours and minutes: the part after the first space, cut to five characters, so
            // "D1 09:30:00" gives "09:30". ctime needs a space followed by at least five
            // characters.
            itemHolder.tv_alphavip_comment_time.setText(commentList.get(position).getCtime().split(" ")[1].substring(0, 5));
        } else {
            ((FooterViewHolder) holder).pull_to_refresh_loadmore_text.setText("正在加载..");
            ((FooterViewHolder) holder).pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads a one-digit fraction by appending "0": 2.5f prints as "2.5", the part after the dot has
     * length 1, so "2.50" is returned. 12.34f comes back unchanged as "12.34", and longer
     * fractions are not rounded.
     */
    private String valueOf(float content) {
        if (String.valueOf(content).split("\\.")[1].length() == 1) {
            return content + "0";
        } else {
            return String.valueOf(content);
        }
    }

    @Override
    public int getItemCount() {
        // The footer takes its own row after the list's entries (see getItemViewType).
        return commentList.size() + 1;
    }

    /**
     * Holder for header, date-headed and plain rows. ll_alpha_vip_header only receives content
     * when the holder is bound to position 0.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * item_headtv is the date heading that each bind shows or hides.
         */
        LinearLayout ll_alpha_vip_header;
        TextView item_headtv, tv_alphavip_comment_time, tv_alphavip_comment_content;
        TextView tv_y;

        public ItemHolder(View itemView) {
            super(itemView);
            ll_alpha_vip_header = (LinearLayout) itemView.findViewById(R.id.ll_alpha_vip_header);
            item_headtv = (TextView) itemView.findViewById(R.id.item_headtv);
            tv_alphavip_comment_time = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_time);
            tv_alphavip_comment_content = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_content);
        }
    }

    /**
     * Holds the footer's spinner and text; the adapter keeps a reference to the newest one for
     * loading and loadFinish.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_more;
        public TextView pull_to_refresh_loadmore_text;
        public ProgressBar pull_to_refresh_load_progress;

        public FooterViewHolder(View view) {
            super(view);
            pull_to_refresh_load_progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            pull_to_refresh_loadmore_text = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
        }
    }

    //ViewHolder静态类
    public static class MyViewHolder {
        /**
         * Plain holder, not a RecyclerView holder, grouping the views of one stock pool row while
         * onBindViewHolder fills it.
         */
        ImageView iv_alpha_vip_arrow;
        TextView tv_alphavip_stock_name, tv_alphavip_stock_code, tv_alphavip_close, tv_alphavip_updown, tv_alphavip_add_time, tv_alphavip_add_price, tv_alphavip_status;
        LinearLayout ll_ll_stockpool_content, rl_alpha_vip_stockpool_item;
    }

    //ViewHolder静态类
    public static class ViewViewHolder {
        /**
         * Groups the two text views of the single note view placed inside a stock pool row.
         */
        TextView tv_alphavip_ctime, tv_alphavip_content;
    }
}
