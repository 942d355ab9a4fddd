/*
 * Supplies images for Html text. getDrawable returns an empty URLDrawable at once and starts a
 * Picasso load into a MyTarget bound to it. When the bitmap arrives, MyTarget stores it in the
 * URLDrawable and waits for a container layout pass. It then scales the image to the available
 * width and sets the TextView's text again so the image is drawn.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.log.Logger;

import java.lang.ref.WeakReference;

public class TextImageGetter implements Html.ImageGetter {

    private static final String TAG = "TextImageGetter";
    /**
     * Held weakly so a pending getter does not keep an Activity alive; once cleared, getDrawable
     * returns null and loads nothing.
     */
    private WeakReference<Context> weakContext;

    private View container;//种植Html的控件,要么TextView,要么其父类布局

    private int loadedWidth, loadedHeight;

    private MyTarget target;

    public TextImageGetter(View container, Context context) {
        this.container = container;
        this.weakContext = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable drawable = new URLDrawable();
        if (weakContext != null && weakContext.get() != null) {
            Context mContext = weakContext.get();
            // Picasso holds targets weakly: each MyTarget is held by its URLDrawable, this field
            // only the newest.
            target = new MyTarget(drawable);
            // Tagging with the context lets Picasso requests be paused or cancelled per context;
            // parseUrl turns an empty source into null.
            Picasso.with(mContext).load(PicassoHelper.parseUrl(source)).tag(mContext).into(target);
        } else {
            return null;
        }
        return drawable;
    }

    class MyTarget implements Target {
        URLDrawable drawable;

        public MyTarget(URLDrawable drawable) {
            this.drawable = drawable;
            drawable.target = this;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Registered before drawable.drawable is set, the listener only fires on a later
            // layout pass, which the posted requestLayout below brings about.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final Drawable d = drawable.drawable;
                    // width available inside the container's paddings
                    final int width = container.getWidth() -
                            (container instanceof TextView ? ((TextView) container).getCompoundPaddingLeft() : container.getPaddingLeft()) -
                            (container instanceof TextView ? ((TextView) container).getCompoundPaddingRight() : container.getPaddingRight());

                    // auto resize
                    final float scale = Math.min((width * 1.0f) / d.getIntrinsicWidth(), 1f);

                    // Scale is min(width / image width, 1), so images only shrink: width 600 and
                    // an image 1200 wide give 0.5, while a 300-wide image keeps 1. Before
                    // measuring, width is 0 or less, so the listener stays and retries on the next
                    // layout.
                    if (scale > 0) {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        loadedWidth = DensityUtil.dip2px(MyApplication.getInstance(), d.getIntrinsicWidth());
                        loadedHeight = DensityUtil.dip2px(MyApplication.getInstance(), d.getIntrinsicHeight());
                        Logger.debug(TAG, "loadedWidth=" + loadedWidth + "|loadedHeight=" + loadedHeight);
                        //rect
                        d.setBounds(0, 0, (int) (scale * d.getIntrinsicWidth()), (int) (scale * d.getIntrinsicHeight()));
                        // ImageSpan sizes itself from the bounds of the drawable the getter
                        // returned, so the outer URLDrawable needs them too.
                        drawable.setBounds(0, 0, (int) (scale * d.getIntrinsicWidth()), (int) (scale * d.getIntrinsicHeight()));
                        // re-set text
                        if (container instanceof TextView) {
                            TextView textView = ((TextView) container);
                            // Setting the same text again makes the spans measure anew with the
                            // new bounds.
                            textView.setText(textView.getText());
                        }
                    }
                }
            });

            final Drawable d = new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);
            drawable.drawable = d;
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.requestLayout();
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    }

}
