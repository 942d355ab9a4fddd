/*
 * Supplies the drawables that Html uses for image tags in a TextView and fills them in
 * asynchronously with Picasso. getDrawable first downloads the image once to size a resize box. It
 * then returns an empty URLDrawable at once and starts a Picasso load into a MyTarget bound to
 * that drawable. When the bitmap arrives, MyTarget stores it inside the URLDrawable and requests a
 * layout. On the next global layout it scales the image down to the TextView's inner width and
 * reassigns the text so the image spans are measured again.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageTextGetter implements Html.ImageGetter {

    /**
     * Held strongly; each loaded bitmap is laid out against this view's width and padding.
     */
    private TextView container;
    private WeakReference<Context> weakContext;
    /**
     * Strong reference used for the size calculations in getDrawable, while the Picasso load goes
     * through weakContext.
     */
    private FragmentActivity context;
    private MyTarget target;

    public ImageTextGetter(TextView text, FragmentActivity context) {
        container = text;
        weakContext = new WeakReference<Context>(context);
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String url) {
        // Default box: the screen width in dp converted back to pixels, used for both sides, so an
        // image whose size can't be read is fitted into a square as wide as the screen.
        int width = DensityUtil.dip2px(context, DensityUtil.getWidthInDp(context)), height = width;
        try {
            // The URL is fetched here only to read the image's intrinsic size. Any exception (on
            // the main thread the network access itself throws) leaves the square box of the
            // screen width.
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "src");
            // The intrinsic size is passed through dip2px, so it is treated as dp when building
            // the resize box.
            width = DensityUtil.dip2px(context, d.getIntrinsicWidth());
            height = DensityUtil.dip2px(context, d.getIntrinsicHeight());
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        URLDrawable drawable = new URLDrawable();

        if (weakContext != null && weakContext.get() != null) {
            Context mContext = weakContext.get();
            // Picasso holds a Target only weakly: each MyTarget is held by its URLDrawable until
            // the callback runs. This field keeps only the newest.
            target = new MyTarget(drawable);
            // resize with centerInside keeps proportions while fitting within width by height. The
            // shape drawable serves as both placeholder and error image, and the context is the
            // request tag.
            Picasso.with(mContext)
                    .load(PicassoHelper.parseUrl(url))
                    .resize(width, height).centerInside()
                    .transform(transformation)
                    .placeholder(R.drawable.shape_rect_solid_e2e2e2)
                    .error(R.drawable.shape_rect_solid_e2e2e2)
                    .tag(mContext)
                    .into(target);

            // Reassigning the current text makes the TextView build a new layout for its spans.
            container.invalidate();
            container.setText(container.getText());
        } else {
            // With the context gone, no load starts and Html receives null for this image.
            drawable = null;
        }

        return drawable;
    }


    /**
     * Picasso callback bound to one URLDrawable; the constructor stores itself in drawable.target
     * so the URLDrawable keeps it reachable.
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
            // The listener is added before drawable.drawable is assigned, but it reads d only on a
            // later layout pass, which the posted requestLayout below triggers.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Drawable d = drawable.drawable;
                    int containerWidth = container.getWidth();
                    int paddingRight = 0, paddingLeft = 0;

                    // container is declared as TextView, so the compound padding branch is taken;
                    // it includes space used by compound drawables.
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
                    // Example: a width of 1080 with compound padding 40 on each side leaves 1000.
                    // A 1500 pixel wide image gives a scale of 0.667, while a 600 pixel one is
                    // capped at 1, so images are never enlarged.
                    float scaleW = containerWidth - paddingLeft - paddingRight;
                    float scale = scaleW * 1.0f / d.getIntrinsicWidth();
                    scale = Math.min(1.0f, scale);

                    // Before the first layout the width is 0, so scale is 0 and the listener stays
                    // registered to try again; once it succeeds it removes itself so later layouts
                    // don't rescale.
                    if (scale > 0) {
                        ViewTreeObserver vto = container.getViewTreeObserver();
                        vto.removeGlobalOnLayoutListener(this);

                        // The ImageSpan measures the outer URLDrawable's bounds, and the inner
                        // bitmap gets the same bounds so it draws at that size.
                        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
                        drawable.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));


                        if (container instanceof TextView) {
                            // Setting the same text again forces a new layout, so the spans pick
                            // up the new bounds.
                            container.setText(container.getText());
                        }


                    }
                }
            });

            // Built with the application's resources, so the bitmap's density comes from them.
            drawable.drawable = new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);

            container.post(new Runnable() {
                @Override
                public void run() {
                    container.requestLayout();
                }
            });
        }
    }

    /**
     * Rescales each bitmap to its own width with a height taken from its aspect ratio; for
     * example, 400 by 300 gives a ratio of 0.75 and a height of 300.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {

            // A zero width would divide by zero in the aspect ratio.
            if (source.getWidth() == 0) {
                return source;
            }
            int targetWidth = source.getWidth();

            //如果图片大小大于等于设置的宽度，则按照设置的宽度比例来缩放
            if (source.getWidth() >= targetWidth) {
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
            return source;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key; because it is constant, every bitmap run
            // through this transformation gets the same suffix.
            return "transformation" + " desiredWidth";
        }
    };

}
