/*
 * Shows question-and-answer entries in a RecyclerView with one extra footer row after them.
 * getItemCount reports the list size plus one, and getItemViewType marks only the last position as
 * the footer, so onCreateViewHolder builds either an ItemViewHolder or a FooterViewHolder and
 * onBindViewHolder fills each by position. Item rows are reset to closed on binding and toggle
 * their answer on tap, while tapping the footer text opens HotPointActivity. Each footer creation
 * also stores its views in adapter fields, and a Picasso Transformation held as a field scales
 * bitmaps wider than the screen down to the screen width.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.activity.HotPointActivity;
import com.fenbenex.infinitefinance.bean.CommonProblemInfo;

import java.util.List;

public class CommentProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; these are
     * the only two values produced.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private RecyclerView id_recy_porblem;
    /**
     * Views from the most recently created footer, overwritten each time onCreateViewHolder builds
     * a footer; the two public ones let outside code reach that footer's progress bar and label.
     */
    private RelativeLayout rl_more;
    public ProgressBar pull_to_refresh_load_progress;
    public TextView pull_to_refresh_loadmore_text;
    /**
     * Rows in display order, read directly by every count and bind.
     */
    private List<CommonProblemInfo> list;
    /**
     * Activity used both to start HotPointActivity from the footer and to read the display width
     * in the transformation.
     */
    private FragmentActivity context;

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what the adapter
     * shows once it is notified.
     */
    public List<CommonProblemInfo> getList() {
        return list;
    }

    public CommentProblemAdapter(FragmentActivity context, List<CommonProblemInfo> list, RecyclerView id_recy_porblem) {
        this.id_recy_porblem = id_recy_porblem;
        this.context = context;
        this.list = list;

    }

    @Override
    public int getItemCount() {
        // One more than the list, for the footer; with an empty list the count is 1 and only the
        // footer is shown.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 gives TYPE_FOOTER and positions 0 to 2 give
        // TYPE_ITEM.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the list size are data rows, and the position equal to the size is the
        // footer, matching getItemViewType.
        if (position < list.size()) {
            final CommonProblemInfo problem = list.get(position);
            // Each bind resets the row to closed (answer hidden, down arrow, flag true), so a
            // recycled holder does not carry over an opened row.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).tv_question.setText(problem.getQuestion());
                ((ItemViewHolder) holder).tv_answer.setText(problem.getAnswer());
                ((ItemViewHolder) holder).tv_answer.setVisibility(View.GONE);
                ((ItemViewHolder) holder).iv_expand.setImageResource(R.drawable.down);
                ((ItemViewHolder) holder).flag = true;
            }
        } else if (position == list.size()) {
            if (holder instanceof FooterViewHolder) {
                // The footer's rl_more block stays visible once a full page of 10 items is listed,
                // so scrolling can reach it and load more. With fewer it is hidden.
                if (list.size() >= 10) {
                } else {
                    ((FooterViewHolder) holder).rl_more.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two codes above.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated with a null parent, so the layout params of the XML root are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comm_problem, null);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer, null);
            // Adapter-level copies of this footer's views, replaced whenever another footer holder
            // is created.
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            pull_to_refresh_load_progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
            pull_to_refresh_loadmore_text = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * Sets the footer to its idle look, with the progress bar hidden and the label set to the
     * load-more text, and makes a tap on the label launch HotPointActivity through the outer
     * adapter's context.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pull_to_refresh_load_progress;
        TextView pull_to_refresh_loadmore_text;
        RelativeLayout rl_more;

        public FooterViewHolder(View view) {

            super(view);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            pull_to_refresh_load_progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
            pull_to_refresh_load_progress.setVisibility(View.GONE);
            pull_to_refresh_loadmore_text = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
            pull_to_refresh_loadmore_text.setText("加载更多");
            pull_to_refresh_loadmore_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click opens a new screen; it does not add rows to this list.
                    Intent intent = new Intent(context, HotPointActivity.class);
                    context.startActivity(intent);


                }
            });

        }
    }

    /**
     * Holds one question row; flag true means the answer is hidden and the arrow points down.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_expand;
        TextView tv_question;
        TextView tv_answer;
        RelativeLayout rl_expand;
        private boolean flag = true;

        public ItemViewHolder(View view) {
            super(view);
            iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_answer = (TextView) view.findViewById(R.id.tv_answer);
            rl_expand = (RelativeLayout) view.findViewById(R.id.rl_expand);
            iv_expand.setImageResource(R.drawable.down);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // flag belongs to this holder, so each row opens and closes on its own taps.
                    if (flag) {
                        iv_expand.setImageResource(R.drawable.up);
                        tv_answer.setVisibility(View.VISIBLE);
                        flag = false;
                    } else {
                        iv_expand.setImageResource(R.drawable.down);
                        tv_answer.setVisibility(View.GONE);
                        flag = true;
                    }

                }
            });

        }
    }

    /**
     * Picasso transformation that scales a bitmap wider than the screen down to the screen width,
     * keeping its aspect ratio; bitmaps narrower than the screen, or of zero width, pass through
     * unchanged.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {

            // Target width is the current display width in pixels, read again on each call.
            int targetWidth = context.getWindowManager().getDefaultDisplay().getWidth();

            if (source.getWidth() == 0 || source.getWidth() < targetWidth) { //如果图片小于设置的宽度，则返回原图
                return source;
            } else {

                //如果图片大于设置的宽度，则等比例放缩图片
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // Example: a 2000x1000 source on a 1080-pixel-wide screen gives a ratio of 0.5 and
                // a target height of 540.
                int targetHeight = (int) (targetWidth * aspectRatio);
                // A height that truncates to 0, as with a very flat image, skips scaling and
                // returns the source.
                if (targetHeight != 0 && targetWidth != 0) {
                    // The filter flag is false, so scaling uses no bilinear filtering.
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso expects a transformation to recycle the source whenever it returns a
                    // different bitmap.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
        }

        @Override
        public String key() {
            // Cache key Picasso uses to tell transformed results apart; it is a constant, so it
            // does not change with the display width.
            return "transformation" + " desiredWidth";
        }
    };
}
