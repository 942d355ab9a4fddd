/*
 * Feeds a RecyclerView with a day-grouped list of commentary posts followed by one footer row, and
 * puts a block of current holdings above the first post. getItemViewType sorts each position into
 * footer, first row, new-day row or plain row by comparing the date part of ctime with the
 * previous comment. onCreateViewHolder turns the footer type into a FooterViewHolder and every
 * other type into an ItemHolder, and onBindViewHolder fills them. Post bodies are HTML rendered
 * with MyImageGetter and MyTagHandler, and posts tied to a news item open X5NewsDetailActivity.
 * The hosting screen drives the footer text through loading and loadFinish, which act on the
 * footer holder created last.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.BuyReasonActivity;
import com.fenbenex.infinitefinance.activity.ConsultantActivity;
import com.fenbenex.infinitefinance.activity.JNOperateActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.bean.AlphaVIPBuyComment;
import com.fenbenex.infinitefinance.bean.PackageHolder;
import com.fenbenex.infinitefinance.interfaces.LoadStatus;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.MyImageGetter;
import com.fenbenex.infinitefinance.utils.MyTagHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JNCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadStatus {
    private static final String TAG = "JNCommentRecyclerAdapter";
    private static final int TYPE_IMAGE = 0; //内容类型
    private static final int TYPE_GROUP = 1; //带日期表头
    private static final int TYPE_GROUP0 = 2; //第一项，带头部布局和日期表头
    private static final int TYPE_FOOTER = 4; //footer类型

    private MyItemClickListener listener;
    /**
     * After the constructor runs this is the caller's own list, not a copy, so rows follow the
     * caller's changes once the adapter is notified; the empty ArrayList here is replaced straight
     * away.
     */
    private List<AlphaVIPBuyComment> commentList = new ArrayList<AlphaVIPBuyComment>();
    private FragmentActivity mContext;

    /**
     * Holdings drawn in the first row's header block; null skips the holdings section entirely.
     */
    private List<PackageHolder> packageHolderList;
    /**
     * Sent as an extra to JNOperateActivity and BuyReasonActivity.
     */
    private String product_id;
    /**
     * Only decides whether tapping the operation-note block opens anything; it must be non-null
     * because trim is called on it.
     */
    private String product_alias;
    /**
     * This field and rl_jn_fill are only handed on to a new MyTagHandler at each bind.
     */
    private ImageView iv_fill_image;
    private RelativeLayout rl_jn_fill;

    public JNCommentRecyclerAdapter(FragmentActivity mContext, List<AlphaVIPBuyComment> commentList, List<PackageHolder> packageHolderList, String product_id, String product_alias, ImageView iv_fill_image, RelativeLayout rl_jn_fill) {
        this.rl_jn_fill = rl_jn_fill;
        this.iv_fill_image = iv_fill_image;
        this.mContext = mContext;
        this.commentList = commentList;
        this.packageHolderList = packageHolderList;
        this.product_alias = product_alias;
        this.product_id = product_id;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the footer gets its own layout; TYPE_IMAGE, TYPE_GROUP and TYPE_GROUP0 share
        // layout_jn_buy_comment and differ only in what onBindViewHolder shows or hides.
        if (viewType == TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_jn_buy_comment, parent, false);
            holder = new ItemHolder(view);
        }

        return holder;
    }

    /**
     * Holder from the latest onCreateFooterViewHolder call; loading and loadFinish write to it, so
     * they rely on a footer holder having been created first.
     */
    FooterViewHolder footerViewHolder;

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.listview_footer, null);
        footerViewHolder = new FooterViewHolder(view);
        return footerViewHolder;
    }

    @Override
    public void loading() {
        // Puts the footer into its busy state: spinner shown, loading text set.
        footerViewHolder.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
        footerViewHolder.pull_to_refresh_loadmore_text.setText("正在加载..");

    }

    @Override
    public void loadFinish() {
        // Puts the footer into its idle state; onBindViewHolder sets the loading text again
        // whenever the footer is bound, so a rebind undoes this.
        footerViewHolder.pull_to_refresh_loadmore_text.setText("暂无数据");
        footerViewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);

    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_IMAGE;
        AlphaVIPBuyComment before = null;
        //列表之后的一行是Footer
        if (position == commentList.size()) {
            type = TYPE_FOOTER;
        } else if (position == 0) {//position为0，组表头
            type = TYPE_GROUP0;

        } else {
            // Position is at least 1 in this branch, so before is always set here.
            if (position > 0) {
                before = commentList.get(position - 1);
            }
            AlphaVIPBuyComment after = commentList.get(position);
            //根据是否同一天数据判断是否需要添加组表头
            if (before != null && !after.getCtime().trim().split(" ")[0].equals(before.getCtime().trim().split(" ")[0])) {
                type = TYPE_GROUP;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch follows the holder's class, not the view type; anything that is not an
        // ItemHolder is treated as the footer.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            switch (getItemViewType(position)) {
                //内容
                case TYPE_IMAGE:
                    // A recycled holder may have shown a date header before, so the header is
                    // hidden explicitly.
                    itemHolder.item_headtv.setVisibility(View.GONE);
                    break;
                //上面有表头
                case TYPE_GROUP:
                    itemHolder.item_headtv.setVisibility(View.VISIBLE);
                    // Shows the part of ctime before the first space, the day key that
                    // getItemViewType compared.
                    itemHolder.item_headtv.setText(commentList.get(position).getCtime().split(" ")[0]);

                    break;
                case TYPE_GROUP0:
                    // Every bind of position 0 clears ll_alpha_vip_header and inflates the header
                    // block anew, so a new holder or changed holdings still show it.
                    itemHolder.ll_alpha_vip_header.removeAllViews();
                    {
                        // Inflating with a root attaches layout_buyjn inside ll_alpha_vip_header
                        // and returns that root, so the findViewById calls below search the block
                        // just added.
                        ViewGroup v = (ViewGroup) mInflater.inflate(R.layout.layout_buyjn, itemHolder.ll_alpha_vip_header);
                        final LinearLayout ll_packholder_top_stockname = (LinearLayout) v.findViewById(R.id.ll_packholder_top_stockname);
                        final LinearLayout ll_packholder = (LinearLayout) v.findViewById(R.id.ll_packholder);
                        final LinearLayout ll_packholder_top_parent = (LinearLayout) v.findViewById(R.id.ll_packholder_top_parent);

                        //问题处理点击事件
                        RelativeLayout rl_package_tiwen = (RelativeLayout) v.findViewById(R.id.rl_package_tiwen);
                        // Opens ConsultantActivity with the show_tel flag set.
                        rl_package_tiwen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("show_tel", true);
                                Intent intent = new Intent(mContext, ConsultantActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        });

                        // 操作点击事件
                        RelativeLayout rl_jn_czsm = (RelativeLayout) v.findViewById(R.id.rl_jn_czsm);
                        rl_jn_czsm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // Each of the four aliases opens JNOperateActivity with the same
                                // product_id and title extras; any other alias makes the tap do
                                // nothing.
                                if (product_alias.trim().equals("IDEA_TY")) {
                                    bundle = new Bundle();
                                    bundle.putString("product_id", product_id);
                                    bundle.putString("title", "操作提示");
                                    Intent intent = new Intent(mContext, JNOperateActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (product_alias.trim().equals("IDEA_BD")) {
                                    bundle = new Bundle();
                                    bundle.putString("product_id", product_id);
                                    bundle.putString("title", "操作提示");
                                    Intent intent = new Intent(mContext, JNOperateActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (product_alias.trim().equals("IDEA_QS")) {
                                    bundle = new Bundle();
                                    bundle.putString("product_id", product_id);
                                    bundle.putString("title", "操作提示");
                                    Intent intent = new Intent(mContext, JNOperateActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (product_alias.trim().equals("IDEA_JZ")) {
                                    bundle = new Bundle();
                                    bundle.putString("product_id", product_id);
                                    bundle.putString("title", "操作提示");
                                    Intent intent = new Intent(mContext, JNOperateActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }

                            }
                        });


                        if (packageHolderList != null) {

                            // Both columns are emptied before rows are added, so for holding i the
                            // detail row and the name/code row sit at the same index i.
                            ll_packholder.removeAllViews();
                            ll_packholder_top_parent.removeAllViews();


                            // An empty list leaves both columns empty; the width measurement below
                            // still runs.
                            if (packageHolderList.size() > 0) {



                                for (int i = 0; i < packageHolderList.size(); i++) {

                                    final PackageHolder packageHolder = packageHolderList.get(i);
                                    ViewHolder viewHolder = new ViewHolder();
                                    // Each holding gets two rows: a detail row added to
                                    // ll_packholder and a name/code row added to
                                    // ll_packholder_top_parent.
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_package_holder, null);
                                    viewHolder.tv_pholder_suggestion = (TextView) view.findViewById(R.id.tv_pholder_suggestion);
                                    viewHolder.tv_pholder_price = (TextView) view.findViewById(R.id.tv_pholder_price);
                                    viewHolder.tv_pholder_position = (TextView) view.findViewById(R.id.tv_pholder_position);
                                    viewHolder.tv_pholder_remarks = (TextView) view.findViewById(R.id.tv_pholder_remarks);


                                    viewHolder.ll_buy_reason = (LinearLayout) view.findViewById(R.id.ll_buy_reason);
                                    viewHolder.rl_packholder_item = (RelativeLayout) view.findViewById(R.id.rl_packholder_item);

                                    //上方的item布局
                                    View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_jn_packholder_top, null);
                                    viewHolder.ll_packholder_top = (LinearLayout) view2.findViewById(R.id.ll_packholder_top);
                                    viewHolder.tv_pholder_stock_name = (TextView) view2.findViewById(R.id.tv_pholder_stock_name);
                                    viewHolder.tv_pholder_stock_code = (TextView) view2.findViewById(R.id.tv_pholder_stock_code);
                                    ll_packholder_top_parent.addView(view2);


                                    //填充信息
                                    viewHolder.tv_pholder_stock_name.setText(packageHolder.getStock_name());
                                    viewHolder.tv_pholder_stock_code.setText(packageHolder.getStock_code());

                                    // 买入、加仓 [e62222]  卖出、减仓 [47b212]  持仓 [ff9f19]
                                    if (packageHolder.getSuggestion().trim().equals("买入") || packageHolder.getSuggestion().trim().equals("加仓")) {
                                        viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#e62222"));
                                    } else if (packageHolder.getSuggestion().trim().equals("卖出") || packageHolder.getSuggestion().trim().equals("减仓")) {
                                        viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#47b212"));
                                    } else if (packageHolder.getSuggestion().trim().equals("持仓")) {
                                        viewHolder.tv_pholder_suggestion.setTextColor(Color.parseColor("#ff9f19"));
                                    }

                                    viewHolder.tv_pholder_suggestion.setText(packageHolder.getSuggestion());
                                    Logger.debug(TAG, "alphaVipProfit.getPrice()=" + packageHolder.getPrice());
                                    // The price string is parsed as HTML markup, not shown as
                                    // plain text.
                                    viewHolder.tv_pholder_price.setText(Html.fromHtml(packageHolder.getPrice()));
                                    viewHolder.tv_pholder_position.setText(packageHolder.getPosition());
                                    viewHolder.tv_pholder_remarks.setText(packageHolder.getRemarks());

                                    // Each listener captures its own packageHolder, so the
                                    // stockcode extra is that holding's code.
                                    viewHolder.ll_buy_reason.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //买入理由点击
                                            Intent intent = new Intent(mContext, BuyReasonActivity.class);
                                            intent.putExtra("product_id", product_id);
                                            intent.putExtra("stockcode", packageHolder.getStock_code());
                                            mContext.startActivity(intent);
                                        }
                                    });

                                    ll_packholder.addView(view);

                                    //测量ll_packholder_top的高度,动态设置rl_packholder_item的高度
                                    int w = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    int h = View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED);
                                    viewHolder.ll_packholder_top.measure(w, h);
                                    int height = viewHolder.ll_packholder_top.getMeasuredHeight();

                                    viewHolder.rl_packholder_item.getLayoutParams().height = height;


                                }

                            }

                            // After all rows are added, the whole name/code column is measured and
                            // its natural width is written into ll_packholder_top_stockname's
                            // layout params, so that block is as wide as the column beneath it.
                            int w = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            ll_packholder_top_parent.measure(w, h);
                            int height = ll_packholder_top_parent.getMeasuredHeight();
                            int width = ll_packholder_top_parent.getMeasuredWidth();
                            ViewGroup.LayoutParams layoutParams = ll_packholder_top_stockname.getLayoutParams();
                            layoutParams.width = width;


                        }
                    }

                    // The first row always shows its date header too, below the holdings block.
                    itemHolder.item_headtv.setVisibility(View.VISIBLE);
                    itemHolder.item_headtv.setText(commentList.get(position).getCtime().split(" ")[0]);
                    break;
                default:
                    break;


            }

            Html.ImageGetter imgGetter2 = new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    URL url;
                    try {
                        url = new URL(source);
                        drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
                    } catch (Exception e) {
                        return drawable;
                    }

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),// 此处必须设置图片的大小，否则不会显示图片
                            drawable.getIntrinsicHeight());
                    return drawable;
                }
            };
            // A new image getter and tag handler are built at every bind and passed to
            // Html.fromHtml for the post body; the image getter is tied to the content TextView it
            // fills.
            MyImageGetter imgGetter = new MyImageGetter(itemHolder.tv_alphavip_comment_content, mContext);

            MyTagHandler tagHandler = new MyTagHandler(mContext, iv_fill_image, rl_jn_fill);

            // LinkMovementMethod lets link spans in the rendered HTML respond to taps.
            itemHolder.tv_alphavip_comment_content.setMovementMethod(LinkMovementMethod
                    .getInstance());

            // A nonzero relate marks a post tied to a news item; the value itself becomes the
            // news_id passed on.
            if (commentList.get(position).getRelate() != 0) {
                String textstr = commentList.get(position).getContent().toString();
                // 去掉<p>标签上的属性
                textstr = textstr.replaceAll("<p[^>]*>", "<p>");
                // 在结尾的</p>前增添查看更多符号，且添加左边间距
                textstr = textstr.replaceAll("</p>[\\s]*$",
                        "&nbsp;&nbsp;<font color='#1e338E'>查看更多&gt;&gt;</font></p>");

                // Example: "<p style='x'>Text</p>\n" becomes "<p>Text&nbsp;&nbsp;<font
                // color='#1e338E'>查看更多&gt;&gt;</font></p>". Content that does not end in </p> plus
                // whitespace gets no suffix.
                itemHolder.tv_alphavip_comment_content.setText(Html.fromHtml(
                        textstr, imgGetter, tagHandler));
                // Taps on the body and on the whole item both open the news detail, using the
                // position captured when this row was bound.
                itemHolder.tv_alphavip_comment_content
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                enterNewsDatail(position);

                            }
                        });
                itemHolder.tv_alphavip_comment_title.setVisibility(View.VISIBLE);
                itemHolder.tv_alphavip_comment_title.setText(commentList.get(position)
                        .getTitle());
                itemHolder.ll_alphavip_comment_item
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                enterNewsDatail(position);

                            }
                        });
            } else {
                // Holders are recycled, so listeners left from an earlier news row are removed;
                // otherwise this plain post would open that row's news.
                itemHolder.tv_alphavip_comment_content
                        .setOnClickListener(null);
                itemHolder.ll_alphavip_comment_item
                        .setOnClickListener(null);
                itemHolder.tv_alphavip_comment_content.setText(
                        Html.fromHtml(
                                commentList.get(position).getContent()
                                        .toString(), imgGetter, tagHandler));
                itemHolder.tv_alphavip_comment_title.setVisibility(View.GONE);
            }
            // Takes the first five characters after the first space of ctime, e.g. "09:30:15"
            // gives "09:30"; ctime needs a space and at least five characters after it, or this
            // line throws.
            itemHolder.tv_alphavip_comment_time.setText(commentList.get(position)
                    .getCtime().split(" ")[1].substring(0, 5));


        } else {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Every bind of the footer resets it to the loading state, whatever loadFinish set
            // earlier.
            footerHolder.pull_to_refresh_loadmore_text.setText("正在加载..");
            footerHolder.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Starts X5NewsDetailActivity with relate as a decimal string, e.g. relate 1234 is sent as
     * news_id "1234".
     */
    private void enterNewsDatail(int position) {
        Intent intent = new Intent(mContext, X5NewsDetailActivity.class);
        intent.putExtra("news_id", String.valueOf(commentList.get(position).getRelate()));

        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // One row per comment, then the footer's own row.
        return commentList.size() + 1;

    }

    public MyItemClickListener getListener() {
        return listener;
    }

    public void setListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the views of layout_jn_buy_comment. Every row has the header container and the date
     * text; onBindViewHolder decides per view type which of them show.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_alphavip_comment_item;
        TextView tv_alphavip_comment_title;
        LinearLayout ll_alpha_vip_header;
        TextView item_headtv;
        TextView tv_alphavip_comment_time;
        TextView tv_alphavip_comment_content;
        TextView tv_y;

        public ItemHolder(View itemView) {
            super(itemView);
            ll_alphavip_comment_item = (LinearLayout) itemView.findViewById(R.id.ll_alphavip_comment_item);
            tv_alphavip_comment_title = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_title);
            ll_alpha_vip_header = (LinearLayout) itemView.findViewById(R.id.ll_alpha_vip_header);
            item_headtv = (TextView) itemView.findViewById(R.id.item_headtv);
            tv_alphavip_comment_time = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_time);
            tv_alphavip_comment_content = (TextView) itemView.findViewById(R.id.tv_alphavip_comment_content);
        }
    }


    /**
     * Views of listview_footer that loading, loadFinish and the footer branch of onBindViewHolder
     * write to.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar pull_to_refresh_load_progress;
        public RelativeLayout rl_more;
        public TextView pull_to_refresh_loadmore_text;


        public FooterViewHolder(View itemView) {
            super(itemView);
            pull_to_refresh_load_progress = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_load_progress);
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            pull_to_refresh_loadmore_text = (TextView) itemView.findViewById(R.id.pull_to_refresh_loadmore_text);
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }


    /**
     * Groups the lookups for one holding's two rows while the header loop fills them; each
     * instance lives for one loop iteration and is not a RecyclerView holder.
     */
    final class ViewHolder {

        TextView tv_pholder_stock_name;
        TextView tv_pholder_stock_code;
        TextView tv_pholder_suggestion;
        TextView tv_pholder_price;

        TextView tv_pholder_position;
        TextView tv_pholder_remarks;

        LinearLayout ll_packholder_top;

        RelativeLayout rl_packholder_item;

        LinearLayout ll_buy_reason;


    }


}
