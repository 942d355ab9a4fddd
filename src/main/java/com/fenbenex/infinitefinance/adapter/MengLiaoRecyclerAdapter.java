/*
 * Binds LongHuInfo records into collapsible RecyclerView rows and supplies sticky day headers for
 * them. resetList and addList fill mDataSource and trigger a full refresh. onBindViewHolder
 * renders each digest as HTML through MyImageGetter, takes the clock time from ctime, and starts
 * every row collapsed at three lines. The holder's flag then switches a row between expanded and
 * collapsed. getHeaderId and onBindHeaderViewHolder both read ctime to group rows by day, and both
 * treat the last position as having no header. toggleEllipsize is a self-contained helper that
 * shares only mContext with the rest of the class.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.holder.MlRecyclerViewHolder;
import com.fenbenex.infinitefinance.bean.LongHuInfo;
import com.fenbenex.infinitefinance.grouprecycler.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.DensityUtil;
import com.fenbenex.infinitefinance.utils.MyImageGetter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MengLiaoRecyclerAdapter extends RecyclerView.Adapter<MlRecyclerViewHolder> implements StickyRecyclerHeadersAdapter {
    private static final String TAG = "MengLiaoRecyclerAdapter";
    private LayoutInflater mLayoutInflater;
    private List<LongHuInfo> mDataSource;
    private Context mContext;
    /**
     * Decides whether header titles are forced to Gravity.CENTER in onCreateHeaderViewHolder; when
     * false, the header layout's own gravity is used.
     */
    private boolean flagTitleCenter = true;

    public MengLiaoRecyclerAdapter(Context context, boolean flagTitleCenter){
        this.flagTitleCenter = flagTitleCenter;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mDataSource = new ArrayList<LongHuInfo>();
    }

    @Override
    public MlRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = mLayoutInflater.inflate(R.layout.layout_mengliao_item,parent,false);
        return new MlRecyclerViewHolder(view,viewType);
    }

    /**
     * Hold the scaled width and height of the last image loaded by the inline image getter below;
     * they are written there and read only for its debug log.
     */
    int w;
    int h;
    @Override
    public void onBindViewHolder(final MlRecyclerViewHolder itemHolder, final int position){
        Html.fromHtml(mDataSource.get(position).getDigest(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    URL url = new URL(source);
                    InputStream is = (InputStream) url.getContent();
                    drawable = Drawable.createFromStream(is, "src");
                    w = DensityUtil.dip2px(mContext, drawable.getIntrinsicWidth());
                    h = DensityUtil.dip2px(mContext, drawable.getIntrinsicHeight());
                    Logger.debug(TAG,"w="+w+"|"+"h="+h);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(mContext, drawable.getIntrinsicWidth()), DensityUtil.dip2px(mContext, drawable.getIntrinsicHeight()));
                    is.close();
                } catch (Exception e) {
                    return null;
                }
                return drawable;
            }
        }, null);
        Logger.debug(TAG,"getDigest()=" + mDataSource.get(position).getDigest());
        // The getter is built for this row's content view and supplies drawables for images in the
        // digest HTML.
        MyImageGetter imageGetter = new MyImageGetter(itemHolder.tv_mengliao_content, mContext);

        itemHolder.tv_mengliao_content.setText(Html.fromHtml(mDataSource.get(position).getDigest(), imageGetter, null));
        // ctime is split on the first space and the first five characters of the time part are
        // kept, so a value ending in "09:30:15" shows "09:30"; ctime therefore needs a space
        // followed by at least five characters.
        itemHolder.tv_mengliao_time.setText(mDataSource.get(position).getCtime().split(" ")[1].substring(0,5));
        // getLayout() is null until the view has been laid out, and then the expand action keeps
        // whatever visibility this holder had from its previous binding; otherwise the action
        // shows only when the text runs past three lines.
        Layout l = itemHolder.tv_mengliao_content.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if(lines>3) {
                itemHolder.tv_mengliao_action.setVisibility(View.VISIBLE);
            }else{
                itemHolder.tv_mengliao_action.setVisibility(View.GONE);
            }
        }

        // Each bind starts the row collapsed, so a recycled holder does not carry another row's
        // expanded state.
        itemHolder.tv_mengliao_content.setMaxLines(3);
        // Resets the action label to the collapsed-state text that the click handler also uses.
        itemHolder.tv_mengliao_action.setText("展开");
        itemHolder.flag = true;
        itemHolder.tv_mengliao_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding removes the line limit. Collapsing fixes the view at exactly three
                // lines. The holder's own flag decides, so each row expands on its own.
                if(itemHolder.flag) {
                    itemHolder.tv_mengliao_content.setMaxLines(Integer.MAX_VALUE);
                    itemHolder.tv_mengliao_action.setText("收起");
                    itemHolder.flag = false;
                }else{
                    itemHolder.tv_mengliao_content.setLines(3);
                    itemHolder.tv_mengliao_action.setText("展开");
                    itemHolder.flag = true;
                }
            }
        });

    }

    /**
     * Installs a one-shot layout listener that switches tv between the full text and a version cut
     * to about two lines. The boolean stored in the view's tag tracks which form is shown, and
     * each call flips it.
     */
    private void toggleEllipsize(final TextView tv, final Spanned desc) {
        if (desc != null) {
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    boolean isEllipsized;
                    // A missing tag counts as "not ellipsized", so the first call always produces
                    // the shortened form.
                    if (tv.getTag() == null || tv.getTag().equals(false)) {
                        isEllipsized = false;
                    } else {
                        isEllipsized = (Boolean) tv.getTag();
                    }
                    if (isEllipsized) {
                        tv.setTag(false);
                        tv.setText(desc);
                    } else {
                        tv.setTag(true);
                        int paddingLeft = tv.getPaddingLeft();
                        int paddingRight = tv.getPaddingRight();
                        TextPaint linkPaint = tv.getPaint();
                        float armShiWidth = tv.getTextSize() * 3;
                        // Space for two lines of content, minus three text sizes reserved for the
                        // appended image. With a 300 px view, 10 px padding on each side and 14 px
                        // text, this is (280 * 2) - 42 = 518 px.
                        float width = (tv.getWidth() - paddingLeft - paddingRight)*2 - armShiWidth;
                        CharSequence ss = TextUtils.ellipsize(desc, linkPaint, width, TextUtils
                                .TruncateAt.END);
                        // TextUtils.ellipsize returns something shorter only when desc does not
                        // fit in the width; otherwise the full text is set unchanged.
                        if (ss.length() < desc.length()) {
                            //比原文短，即需要加显示全文

                            CharSequence temp =  ss + ".";
                            //图文混排，加上图片
                            SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
                            Drawable dd = mContext.getResources().getDrawable(R.drawable.alpha_buy3x);
                            dd.setBounds(0, 0, dd.getIntrinsicWidth(), dd.getIntrinsicHeight());
                            ImageSpan is = new ImageSpan(dd, ImageSpan.ALIGN_BASELINE);
                            // The span covers only the trailing "." added above, so the drawable
                            // is drawn in place of that character.
                            ssb.setSpan(is, temp.length() - 1, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            tv.setText(ssb);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            tv.setText(desc);
                        }
                    }
                    // Removing the listener makes each call act on one layout pass only;
                    // removeOnGlobalLayoutListener exists from Jelly Bean, and older versions use
                    // the older method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public long getHeaderId(int position){
        long headerId;
        // The last position always gets -1, matching onBindHeaderViewHolder, which skips that
        // position.
        if(position < getItemCount()-1){
            String[] arrTime = mDataSource.get(position).getCtime().split("-");
            // With ctime as "yyyy-MM-dd HH:mm:ss", the three dash-separated parts join as
            // yyyyMMdd, taking only the first two characters of the day part. Rows from the same
            // day therefore share one numeric id and one sticky header.
            String date = arrTime[0] + arrTime[1] + arrTime[2].substring(0,2).trim();
            headerId = Long.parseLong(date);
        }else{
            headerId = -1;
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup){
        //这里生成一个通用的headView的ViewHolder
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_headview, viewGroup,false);
         TextView item_headtv = (TextView) view.findViewById(R.id.item_headtv);
        if(flagTitleCenter) {
            item_headtv.setGravity(Gravity.CENTER);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position){
        if(position < getItemCount()-1) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.item_headtv);
            String data = mDataSource.get(position).getCtime();
            String[] time = data.split(" ");
            // The header shows the date part of ctime, the text before the first space.
            textView.setText(time[0]);
        }
    }

    @Override
    public int getItemCount(){
        return mDataSource.size();
    }

    /**
     * Replaces all rows with list and redraws everything; addList below appends instead.
     */
    public void resetList(List<LongHuInfo> list) {
        mDataSource.clear();
        mDataSource.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<LongHuInfo> list){
        mDataSource.addAll(list);
        notifyDataSetChanged();
    }

}
