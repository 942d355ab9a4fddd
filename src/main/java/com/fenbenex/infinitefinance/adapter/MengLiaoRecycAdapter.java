/*
 * Lists LongHuInfo entries grouped under sticky date headers, followed by one footer row that
 * reports the loading state. getHeaderId turns each item's date into a number so consecutive items
 * from the same day share a header, and onBindHeaderViewHolder prints that date. Item rows render
 * the digest as HTML with images, show the time of day from ctime, and start collapsed at three
 * lines with a toggle to expand or collapse them. The most recently created footer holder is kept
 * in footerViewHolder so setLoadStatus can change it directly, while onBindFooterViewHolder
 * applies mLoadStatus whenever the footer is rebound.
 */
package com.fenbenex.infinitefinance.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.ImageTextGetter;

import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MengLiaoRecycAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {
    private static final String TAG = "MengLiaoRecycAdapter";
    /**
     * The initial list is replaced by the constructor argument, which is kept by reference.
     */
    private List<LongHuInfo> longHuList = new ArrayList<>();
    private View footerView;

    /**
     * The type values themselves carry no order; getItemViewType assigns the footer type by
     * position only.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * When true, header text is centered in onCreateHeaderViewHolder.
     */
    private boolean flagTitleCenter;
    private FragmentActivity context;


    public enum LoadStatus {
        START_LOAD,
        END_LOAD,
        NO_MORE,
        REFRESH
    }

    /**
     * 默认是 刷新状态
     */
    private LoadStatus mLoadStatus = LoadStatus.REFRESH;

    /**
     * Assigned only in onCreateFooterViewHolder, so setLoadStatus needs the footer to have been
     * created before it is called.
     */
    public FooterViewHolder footerViewHolder;
    HashSet<Target> targets;

    /**
     * 构造里面默认就是正在刷新
     *
     * @param longHuList
     */
    public MengLiaoRecycAdapter(List<LongHuInfo> longHuList, boolean flagTitleCenter, FragmentActivity context) {
        this.longHuList = longHuList;
        this.flagTitleCenter = flagTitleCenter;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mengliao_item, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    /**
     * 设置footerview
     *
     * @param loadStatus
     */
    public void setLoadStatus(LoadStatus loadStatus) {
        // The status is stored first so a later footer rebind shows it; only NO_MORE also changes
        // the live footer at once, and other values wait for the next bind.
        this.mLoadStatus = loadStatus;
        //根据不同的状态 更改footer 这里只处理了没有更多的状态
        switch (mLoadStatus) {
            case NO_MORE:
                footerViewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);
                footerViewHolder.pull_to_refresh_loadmore_text.setText("暂无更多");
                break;
            default:
                break;
        }
    }

    /**
     * 创建footer并保存到footerViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is inflated without a parent, so its XML root layout params are not applied.
        footerView = View.inflate(parent.getContext(), R.layout.listview_footer, null);
        footerViewHolder = new FooterViewHolder(footerView);
        return footerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                // The position is always below longHuList.size() here, because only the last
                // position gets the footer type.
                LongHuInfo longHuInfo = longHuList.get(position);
                if (holder instanceof ItemHolder) {
                    final ItemHolder itemHolder = (ItemHolder) holder;
                    Logger.debug(TAG, "longHuInfo.getDigest()=" + longHuInfo.getDigest());
                    itemHolder.tv_mengliao_content.getLineCount();

                    targets = new HashSet<>();


                    Html.fromHtml(longHuList.get(position).getDigest(), new Html.ImageGetter(){
                        @Override
                        public Drawable getDrawable(String source) {
                            Drawable drawable = null;

                            try {
                                URL url = new URL(source);
                                InputStream is = (InputStream) url.getContent();

                                drawable = Drawable.createFromStream(is, "src");
                                drawable.setBounds(0, 0, DensityUtil.dip2px(context, drawable.getIntrinsicWidth()), DensityUtil.dip2px(context, drawable.getIntrinsicHeight()));// 设置图片的宽度和高度
                                is.close();
                            } catch (Exception e) {
                                return null;
                            }
                            return drawable;
                        }
                    }, null);
                    targets.clear();
                    // ImageTextGetter receives the TextView and activity and supplies the
                    // drawables for the <img> tags in the digest.
                    itemHolder.tv_mengliao_content.setText(Html.fromHtml(longHuList.get(position).getDigest(), new ImageTextGetter(itemHolder.tv_mengliao_content, context), null));

                    // Takes the text after the first space and keeps its first five characters,
                    // e.g. "09:30:15" gives "09:30"; a ctime without a space, or with a shorter
                    // time part, throws here.
                    itemHolder.tv_mengliao_time.setText(longHuList.get(position).getCtime().split(" ")[1].substring(0, 5));
                    // Posted so it runs after the TextView has been laid out with the three-line
                    // limit set below; getLayout can still be null before any layout, hence the
                    // check.
                    itemHolder.tv_mengliao_content.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout l = itemHolder.tv_mengliao_content.getLayout();
                            if (l != null) {
                                int lines = l.getLineCount();
                                Logger.debug(TAG, "lines = " + lines);
                                if (lines > 0) {
                                    if (lines > 3) {
                                        itemHolder.tv_mengliao_action.setVisibility(View.VISIBLE);
                                    } else {
                                        itemHolder.tv_mengliao_action.setVisibility(View.GONE);
                                    }
                                    // This check runs last, so it decides the final visibility:
                                    // the toggle shows only when the layout reports ellipsized
                                    // characters on the last line.
                                    if (l.getEllipsisCount(lines - 1) > 0) {
                                        itemHolder.tv_mengliao_action.setVisibility(View.VISIBLE);
                                    } else {
                                        itemHolder.tv_mengliao_action.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                    // Each bind starts the row collapsed, matching the "展开" label.
                    itemHolder.tv_mengliao_content.setMaxLines(3);
                    itemHolder.flag = true;
                    itemHolder.tv_mengliao_action.setText("展开");
                    itemHolder.tv_mengliao_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // flag belongs to this row's holder, so each row expands on its own.
                            if (itemHolder.flag) {
                                // Integer.MAX_VALUE removes the line cap so the whole digest
                                // shows.
                                itemHolder.tv_mengliao_content.setMaxLines(Integer.MAX_VALUE);
                                itemHolder.tv_mengliao_action.setText("收起");
                                itemHolder.flag = false;
                            } else {
                                // setLines sets both the minimum and maximum to three, so a
                                // collapsed row keeps a three-line height.
                                itemHolder.tv_mengliao_content.setLines(3);
                                itemHolder.tv_mengliao_action.setText("展开");
                                itemHolder.flag = true;
                            }

                        }
                    });
                }
                break;
            case VIEW_TYPE_FOOTER:
                onBindFooterViewHolder(holder, position, mLoadStatus);
                break;
        }
    }

    /**
     * The loadStatus parameter is not read; the footer follows the adapter's mLoadStatus field.
     */
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position, LoadStatus loadStatus) {
        final FooterViewHolder viewHolder = (FooterViewHolder) holder;
        // With 10 or fewer items the footer first reads "暂无更多". The switch below can still
        // override this, e.g. 8 items with REFRESH end with the spinner visible and "正在加载".
        if (10 >= longHuList.size()) {
            viewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);
            viewHolder.pull_to_refresh_loadmore_text.setText("暂无更多");
        }
        // START_LOAD and END_LOAD leave the footer unchanged.
        switch (mLoadStatus) {
            case NO_MORE://说明数据已经到底了
                viewHolder.pull_to_refresh_load_progress.setVisibility(View.GONE);
                viewHolder.pull_to_refresh_loadmore_text.setText("暂无更多");
                break;
            case REFRESH: //正在加载的状态
                viewHolder.pull_to_refresh_load_progress.setVisibility(View.VISIBLE);
                viewHolder.pull_to_refresh_loadmore_text.setText("正在加载");
                break;
        }
    }

    @Override
    public long getHeaderId(int position) {
        long date;
        // The footer position is getItemCount() - 1 and gets -1 as its header id.
        if (position < getItemCount() - 1) {
            String ctime = longHuList.get(position).getCtime();
            String[] arrTime = ctime.split("-");
            // Concatenates year, month and the first two characters of the day part, trimmed so a
            // one-digit day followed by a space still parses. Items from the same day share an id;
            // a non-numeric part throws NumberFormatException.
            String ctime1 = arrTime[0] + arrTime[1] + arrTime[2].substring(0, 2).trim();
            date = Long.parseLong(ctime1);
        } else {
            date = -1;
        }
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headview, viewGroup, false);
        TextView item_headtv = (TextView) view.findViewById(R.id.item_headtv);
        if (flagTitleCenter) {
            item_headtv.setGravity(Gravity.CENTER);
        }
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getItemCount() - 1) {
            // The header's root view is used directly as the TextView.
            TextView textView = (TextView) holder.itemView;
            // Shows the part of ctime before the first space, i.e. the date.
            textView.setText(longHuList.get(position).getCtime().split(" ")[0]);
        }
    }

    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty list still shows the footer.
        return longHuList.size() + 1;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_mengliao_time;
        TextView tv_mengliao_content;
        TextView tv_mengliao_action;
        /**
         * True means the row is collapsed and the toggle reads "展开".
         */
        boolean flag = true;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_mengliao_time = (TextView) itemView.findViewById(R.id.tv_mengliao_time);
            tv_mengliao_content = (TextView) itemView.findViewById(R.id.tv_mengliao_content);
            tv_mengliao_action = (TextView) itemView.findViewById(R.id.tv_mengliao_action);
        }
    }


    /**
     * Public, with public fields, so code holding footerViewHolder can change the footer's views.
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
}
