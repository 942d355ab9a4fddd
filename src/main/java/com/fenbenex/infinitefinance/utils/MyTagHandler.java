/*
 * Makes inline images in Html-parsed text clickable. On an img tag, it wraps the character
 * carrying the ImageSpan in a ClickableImage holding that span's source URL. A click shows the
 * given overlay layout and loads the image into its ImageView with Picasso, fitted into a square
 * as wide as the screen.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.log.Logger;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private static final String TAG ="MyTagHandler" ;
    private Context mContext;
    private RelativeLayout rl_jn_fill;
    private ImageView iv_fill_image;
    private boolean showImageOnClick =true;

    public MyTagHandler(Context context, ImageView iv_fill_image, RelativeLayout rl_jn_fill) {
        this.rl_jn_fill=rl_jn_fill;
        this.iv_fill_image=iv_fill_image;
        // Keeps the application context rather than the one passed in, so the handler doesn't hold
        // an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing with the default locale matches img in any letter case.
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            // Requires an ImageSpan on the last character of output; when none is there, the [0]
            // access throws.
            String imgURL = output.getSpans(len - 1, len, ImageSpan.class)[0].getSource();
            // The clickable span covers the same single character, so a tap on the image reaches
            // onClick when the TextView handles link clicks.
            output.setSpan(new ClickableImage(mContext, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Span that remembers one image URL and opens it in the overlay when tapped.
     */
    private class ClickableImage extends ClickableSpan {
        private String url;
        private Context context;
        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            Logger.debug(TAG,"-------------------点击图片");
            if(showImageOnClick) {
                // The overlay is shown before the load starts, so the placeholder appears while
                // loading.
                rl_jn_fill.setVisibility(View.VISIBLE);
                int size = DensityUtil.dip2px(MyApplication.getInstance(), DensityUtil.getWidthInDp(mContext));
                Picasso.with(mContext)
                        .load(PicassoHelper.parseUrl(url))
                        .resize(size, size).centerInside()
                        .placeholder(R.drawable.shape_rect_solid_e2e2e2)
                        .error(R.drawable.shape_rect_solid_e2e2e2)
                        .tag(mContext)
                        .into(iv_fill_image);
            }
        }
    }
}
