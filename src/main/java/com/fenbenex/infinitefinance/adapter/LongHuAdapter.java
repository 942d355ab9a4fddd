/*
 * Feeds a RecyclerView with LongHuInfo rows followed by one trailing footer row. Each item row
 * shows the digest, title and formatted time, opens X5NewsDetailActivity with the item's news_id
 * when tapped, and loads its image through Picasso with the shared transformation that scales wide
 * bitmaps to the screen width. The footer is a fixed "加载更多" label whose tap opens
 * HotPointActivity. The list is kept by reference and handed out by getList, so changes made
 * through it show once the adapter is notified.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.HotPointActivity;
import com.fenbenex.infinitefinance.activity.X5NewsDetailActivity;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.utils.PicassoHelper;
import com.fenbenex.infinitefinance.utils.TimeFormat;

import java.util.List;

public class LongHuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the last position gets TYPE_FOOTER; every other position is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private FragmentActivity context;
    /**
     * Held by reference, not copied, so the caller and getList share the same list instance.
     */
    private List<LongHuInfo> list;

    public List<LongHuInfo> getList() {
        return list;
    }

    public LongHuAdapter(FragmentActivity context, List<LongHuInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still gives a count of 1 and shows the
        // footer alone.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 is the footer and positions 0 to 2 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the footer position, which has no list element; the footer holder is fully set up
        // in its constructor.
        if (position < list.size()) {
            final LongHuInfo longHuInfo = list.get(position);
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).tv_longhu_sb_title.setText(longHuInfo.getDigest());
                ((ItemViewHolder) holder).tv_longhu_sb_content.setText(longHuInfo.getTitle());
                ((ItemViewHolder) holder).tv_longhu_sb_time.setText(TimeFormat.getFormatTime(longHuInfo.getCtime()));
                ((ItemViewHolder) holder).fl_longhu_item.setOnClickListener(new View.OnClickListener() {// 跳转到新闻详情
                    @Override
                    public void onClick(View v) {
                        // String.valueOf sends news_id as a string, whatever type getNews_id
                        // returns.
                        Intent intent = new Intent(context, X5NewsDetailActivity.class);
                        intent.putExtra("news_id", String.valueOf(longHuInfo.getNews_id()));

                        context.startActivity(intent);
                    }
                });
                // Picasso applies fit and centerCrop before the custom transformation, and the
                // activity tag lets requests be paused or cancelled per activity.
                Picasso.with(context)
                        .load(PicassoHelper.parseUrl(longHuInfo.getImage()))
                        .fit()
                        .centerCrop()
                        .transform(transformation)
                        .tag(context)
                        .into(((ItemViewHolder) holder).iv_lh_backg);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the layout params of the XML root, so the
            // RecyclerView gives the row default params.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_longhu_one_item, null);// 龙虎榜条目item
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer, null);
            holder = new FooterViewHolder(view);
        }
        // Any viewType other than the two handled ones returns null; getItemViewType only produces
        // those two.
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_longhu_sb_title;
        TextView tv_longhu_sb_content;
        TextView tv_longhu_sb_time;
        ImageView iv_lh_backg;
        FrameLayout fl_longhu_item;

        public ItemViewHolder(View view) {
            super(view);
            tv_longhu_sb_title = ((TextView) view.findViewById(R.id.tv_longhu_sb_title));
            tv_longhu_sb_content = ((TextView) view.findViewById(R.id.tv_longhu_sb_content));
            tv_longhu_sb_time = ((TextView) view.findViewById(R.id.tv_longhu_sb_time));
            iv_lh_backg = (ImageView) view.findViewById(R.id.iv_lh_backg);
            fl_longhu_item = (FrameLayout) view.findViewById(R.id.fl_longhu_item);
        }
    }


    /**
     * Inner (non-static) class so the click handler can reach the adapter's context.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pull_to_refresh_load_progress;
        TextView pull_to_refresh_loadmore_text;

        public FooterViewHolder(View view) {
            super(view);
            pull_to_refresh_load_progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
            // The spinner stays hidden because this footer only acts as a link and never shows
            // loading.
            pull_to_refresh_load_progress.setVisibility(View.GONE);
            pull_to_refresh_loadmore_text = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
            pull_to_refresh_loadmore_text.setText("加载更多");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotPointActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    // 动态改变bitmap的宽高

    Transformation transformation = new Transformation() {

        /**
         * Transform the source bitmap into a new bitmap. If you create a new bitmap instance, you
         * must call {@link Bitmap#recycle()} on {@code source}. You may return the original if
         * no transformation is required.
         *
         * @param source
         */
        @Override
        public Bitmap transform(Bitmap source) {
            // Target width is the full display width in pixels, read again on every transform.
            int desiredWidth = context.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
            Bitmap result = null;
            // Only bitmaps at least as wide as the screen are scaled; narrower ones are returned
            // unchanged. Example: screen 1080, source 2160x1200, ratio 0.5556, target height 600,
            // result 1080x600.
            if (source.getWidth() != 0 && source.getWidth() >= desiredWidth) {
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (desiredWidth * aspectRatio);

                // Truncation to int can give a height of 0 for a very flat image, e.g. source
                // 2000x1 on a 1080 screen gives 0.54 and then 0; createScaledBitmap rejects zero
                // sizes, so the source is returned instead.
                if (targetHeight != 0 && desiredWidth != 0) {
                    result = Bitmap.createScaledBitmap(source, desiredWidth, targetHeight, false);
                    // createScaledBitmap can return the same instance when the size already
                    // matches, and that bitmap must not be recycled because it is the result.
                    if (result != source) {
                        source.recycle();
                    }
                } else {
                    return source;
                }
                return result;
            } else {
                return source;
            }
        }

        /**
         * Returns a unique key for the transformation, used for caching purposes. If the
         * transformation has parameters (e.g. size, scale factor, etc) then these should be part of
         * the key.
         */
        @Override
        public String key() {
            // The key carries the width used above, so a new screen width is not served old bitmaps.
            return "transformation" + " desiredWidth" + context.getWindowManager().getDefaultDisplay().getWidth();
        }
    };

}
