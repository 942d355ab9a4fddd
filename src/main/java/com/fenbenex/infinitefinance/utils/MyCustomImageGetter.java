/*
 * Supplies drawables for Html image tags and loads them with Picasso for a container View, which
 * need not be a TextView. getDrawable returns an empty URLDrawable at once and starts a load
 * fitted into a square as wide as the screen. The MyTarget bound to that drawable later puts the
 * bitmap into it and posts a requestLayout. On the next global layout the image is scaled down to
 * the container's inner width and its size is logged. A TextView container also gets its text
 * reassigned so the image spans are measured again.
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
import com.fenbenex.infinitefinance.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 下载图片并显示
 */
public class MyCustomImageGetter implements Html.ImageGetter {

    private WeakReference<Context> weakContext;
    /**
     * Held strongly; scaling uses its width and padding, and only a TextView has its text
     * reassigned.
     */
    private View container;
    private MyTarget target;
    private static final String TAG = "MyCustomImageGetter";
    /**
     * Set only in the layout callback after a bitmap loads, for the log.
     */
    private int loadedWidth;
    private int loadedHeight;

    /**
     * Only a weak reference to the context is kept, so an in-flight load doesn't keep an activity
     * alive; once the context is collected, getDrawable stops loading.
     */
    public MyCustomImageGetter(View text, Context context) {
        container = text;
        weakContext = new WeakReference<Context>(context);
    }

    @Override
    public Drawable getDrawable(String url) {

        URLDrawable drawable = new URLDrawable();

        if (weakContext != null && weakContext.get() != null) {
            Context mContext = weakContext.get();

            // Screen width in dp converted back to pixels, using the application context for the
            // conversion.
            int width = DensityUtil.dip2px(MyApplication.getInstance(), DensityUtil.getWidthInDp(mContext));

            // Picasso references a Target weakly: each MyTarget is held by its URLDrawable, this
            // field only the newest.
            target = new MyTarget(drawable);

            // centerInside fits the image into the square box of the screen width, keeping its
            // proportions.
            Picasso.with(mContext)
                    .load(PicassoHelper.parseUrl(url))
                    .resize(width, width).centerInside()
                    .placeholder(R.drawable.shape_rect_solid_e2e2e2)
                    .error(R.drawable.shape_rect_solid_e2e2e2)
                    .tag(mContext)
                    .into(target);



        } else {
            // No load is started, and Html receives null for this image.
            drawable = null;
        }

        return drawable;
    }


    /**
     * Target tied to one URLDrawable; the constructor links the two both ways.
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
            // Registered before drawable.drawable is assigned; the listener reads the bitmap only
            // on a later layout pass, which the posted requestLayout causes.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Drawable d = drawable.drawable;
                    int containerWidth = container.getWidth();
                    int paddingRight = 0, paddingLeft = 0;

                    // A TextView's compound padding includes space taken by compound drawables;
                    // other views use plain padding.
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
                    // Example: a width of 720 with 24 padding on each side leaves 672. A 1344
                    // pixel wide image scales to 0.5, while a 300 pixel one stays at 1.
                    float scaleW = containerWidth - paddingLeft - paddingRight;
                    float scale = scaleW * 1.0f / d.getIntrinsicWidth();
                    scale = Math.min(1.0f, scale);

                    // Until the container has been measured its width is 0, so scale is 0 and the
                    // listener waits for the next layout; on success it unregisters itself.
                    if (scale > 0) {
                        ViewTreeObserver vto = container.getViewTreeObserver();
                        vto.removeGlobalOnLayoutListener(this);

                        // Records the loaded size for the log.
                        loadedWidth = DensityUtil.dip2px(MyApplication.getInstance(), d.getIntrinsicWidth());
                        loadedHeight = DensityUtil.dip2px(MyApplication.getInstance(), d.getIntrinsicHeight());

                        Logger.debug(TAG, "loadedWidth=" + loadedWidth + "|loadedHeight=" + loadedHeight);
                        // The ImageSpan sizes itself from the URLDrawable's bounds, and the inner
                        // drawable gets the same bounds so it draws at that size.
                        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
                        drawable.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));


                        // Reassigning the same text makes the TextView lay out again with the new
                        // bounds; other views get only the layout request.
                        if (container instanceof TextView) {
                            TextView textView = (TextView) container;
                            textView.setText(textView.getText());
                        }


                    }
                }
            });

            drawable.drawable = new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);

            // Posted so the layout request runs after this callback returns, triggering the pass
            // the listener waits for.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.requestLayout();
                }
            });
        }
    }
}
