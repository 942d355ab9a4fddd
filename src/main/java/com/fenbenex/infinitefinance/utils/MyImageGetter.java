/*
 * Supplies drawables for Html image tags and loads them with Picasso for a container View.
 * getDrawable returns an empty URLDrawable at once and starts a load fitted into a square as wide
 * as the screen. When the bitmap arrives, the bound MyTarget stores it in that drawable and posts
 * a requestLayout. On the next global layout the image is scaled down to the container's inner
 * width, and a TextView container gets its text reassigned so its spans are measured again.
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
import com.fenbenex.infinitefinance.R;

import java.lang.ref.WeakReference;

/**
 * 下载图片并显示
 */
public class MyImageGetter implements Html.ImageGetter {

    private WeakReference<Context> weakContext;
    /**
     * Held strongly; images scale to its inner width, and its text is reassigned only when it is a
     * TextView.
     */
    private View container;
    private MyTarget target;

    /**
     * Only a weak reference to the context is kept; once the context is collected, getDrawable
     * starts no load.
     */
    public MyImageGetter(View text, Context context) {
        container = text;
        weakContext = new WeakReference<Context>(context);
    }

    @Override
    public Drawable getDrawable(String url) {

        URLDrawable drawable = new URLDrawable();

        if (weakContext != null && weakContext.get() != null) {
            Context mContext = weakContext.get();

            // Screen width in dp converted back to pixels, used for both sides of the resize box.
            int width = DensityUtil.dip2px(MyApplication.getInstance(), DensityUtil.getWidthInDp(mContext));

            // Picasso keeps Targets only weakly: each MyTarget is held by its URLDrawable, this field
            // only the newest.
            target = new MyTarget(drawable);
            // Fits the image into the square while keeping proportions; the shape drawable is used
            // for placeholder and error, and the context is the request tag.
            Picasso.with(mContext)
                    .load(PicassoHelper.parseUrl(url))
                    .resize(width, width).centerInside()
                    .placeholder(R.drawable.shape_rect_solid_e2e2e2)
                    .error(R.drawable.shape_rect_solid_e2e2e2)
                    .tag(mContext)
                    .into(target);



        } else {
            // Html receives null for this image when the context is gone.
            drawable = null;
        }

        return drawable;
    }


    /**
     * Target tied to one URLDrawable; the constructor stores it in drawable.target so the drawable
     * keeps it reachable.
     */
    class MyTarget implements Target {
        URLDrawable drawable;

        public MyTarget(URLDrawable drawable) {
            super();
            this.drawable = drawable;
            drawable.target = this;
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadFrom) {
            // Registered before drawable.drawable is set, but it runs on a later layout pass,
            // which the posted requestLayout triggers.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Drawable d = drawable.drawable;
                    int containerWidth = container.getWidth();
                    int paddingRight = 0, paddingLeft = 0;

                    if (container instanceof TextView) {
                        paddingLeft = ((TextView) container).getCompoundPaddingLeft();
                    } else {
                        paddingLeft = container.getPaddingLeft();
                    }

                    if (container instanceof TextView) {
                        paddingRight = ((TextView) container).getCompoundPaddingRight();
                    } else {
                        paddingRight = container.getPaddingRight();
                    }
                    // Example: 1000 pixels of inner width and a 2000 pixel wide image give a scale
                    // of 0.5; images narrower than the container keep scale 1.
                    float scaleW = containerWidth - paddingLeft - paddingRight;
                    float scale = scaleW * 1.0f / d.getIntrinsicWidth();
                    scale = Math.min(1.0f, scale);

                    // A zero width before measurement gives scale 0, so the listener waits; after
                    // success it removes itself.
                    if (scale > 0) {
                        ViewTreeObserver vto = container.getViewTreeObserver();
                        vto.removeGlobalOnLayoutListener(this);

                        // The ImageSpan measures the outer drawable, so both drawables get the
                        // scaled bounds.
                        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
                        drawable.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));


                        // Reassigning the text makes the TextView lay out its spans again.
                        if (container instanceof TextView) {
                            TextView textView = (TextView) container;
                            textView.setText(textView.getText());
                        }


                    }
                }
            });

            drawable.drawable = new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);

            container.post(new Runnable() {
                @Override
                public void run() {
                    container.requestLayout();
                }
            });
        }
    }
}
