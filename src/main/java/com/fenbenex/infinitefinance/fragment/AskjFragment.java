/*
 * Shows one item passed in through the fragment arguments: a tips line, body text, a time and an
 * image. After inflation, onViewCreated looks up the four views and initData binds the Parcelable
 * stored under "alphaLHZjhg" to them. onResume runs initData again, so the first display binds
 * twice. Picasso loads the image through a Transformation that caps its width relative to the
 * screen and sets the ImageView's layout parameters to the size of the bitmap it returns.
 */
package com.fenbenex.infinitefinance.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.AlphaLHZjhg;
import com.fenbenex.infinitefinance.log.Logger;
import com.fenbenex.infinitefinance.utils.PicassoHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class AskjFragment extends BaseFragment {

    private static final String TAG = "AskjFragment";
    /** 标题 **/
    private TextView tv_alphalh_zjhg_tips;
    /** 描述 **/
    private TextView tv_alphalh_zjhg_content;
    /** 图片 **/
    private ImageView iv_alphalh_zjhg_image;
    /** 时间 **/
    private TextView tv_alphalh_zjhg_ctime;

    public AskjFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_askj, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_alphalh_zjhg_tips = (TextView) view.findViewById(R.id.tv_alphalh_zjhg_tips);
        iv_alphalh_zjhg_image = (ImageView) view.findViewById(R.id.iv_alphalh_zjhg_image);
        tv_alphalh_zjhg_content = (TextView) view.findViewById(R.id.tv_alphalh_zjhg_content);
        tv_alphalh_zjhg_ctime = (TextView) view.findViewById(R.id.tv_alphalh_zjhg_ctime);
        initData();
    }

    /**
     * Requires arguments holding a Parcelable under "alphaLHZjhg"; without arguments or that key
     * the calls below throw a NullPointerException. The tips line is built as a bullet, the stock
     * name, a second bullet, then the tips.
     */
    private void initData() {
        Logger.debug(TAG, "---------initData()");
        Bundle args = getArguments();
        AlphaLHZjhg alphaLHZjhg = args.getParcelable("alphaLHZjhg");

        Logger.debug(TAG, "alphaLHZjhg.toString()=" + alphaLHZjhg.toString());
        tv_alphalh_zjhg_tips.setText("•"+alphaLHZjhg.getStock_name() + "•" + alphaLHZjhg.getTips());
        tv_alphalh_zjhg_content.setText(alphaLHZjhg.getContent());

        tv_alphalh_zjhg_ctime.setText(alphaLHZjhg.getCtime());
        // Picasso fits the request to the ImageView's size and then applies the width cap; the
        // activity is the request tag.
        Picasso
                .with(getActivity())
                .load(PicassoHelper.parseUrl(alphaLHZjhg.getImage()))
                .fit()
                .transform(getTransformation(getActivity(), iv_alphalh_zjhg_image))
                .tag(getActivity()).into(iv_alphalh_zjhg_image);
    }

    /**
     * Builds the width-capping Transformation, capturing the activity for the screen width and the
     * view whose layout parameters it rewrites.
     */
    public Transformation getTransformation(final FragmentActivity context, final ImageView view) {
        return new Transformation() {

            @Override public Bitmap transform(Bitmap source) {
                // 设置最大宽度
                int targetWidth = (int) (0.92*context.getWindowManager().getDefaultDisplay().getWidth());
                Logger.debug(TAG,"targetWidth="+targetWidth);
                if (source.getWidth() == 0) {
                    return source;
                }

                //如果图片小于设置的宽度，则返回原图
                Logger.debug(TAG,"source.getWidth()="+source.getWidth()+"|source.getHeight()="+source.getHeight());
                // Narrower images keep their size and the view is sized to them, e.g. a 500x300
                // bitmap on that display sets 500x300 layout parameters.
                if (source.getWidth() < targetWidth) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width=source.getWidth();
                    layoutParams.height=source.getHeight();
                    return source;
                } else {
                    //如果图片大于设置的宽度，则按照设置的最大宽度等比例调整高度
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight != 0 && targetWidth != 0) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.width=targetWidth;
                        layoutParams.height=targetHeight;
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);

                        // Picasso expects the source to be recycled when a different bitmap is
                        // returned; createScaledBitmap can hand back the same object, which must
                        // not be recycled.
                        if (result != source) {
                            source.recycle();
                        }
                        return result;
                    } else {
                        return source;
                    }
                }
            }

            // Picasso adds this string to the request's cache key; it is fixed and does not
            // include the computed width.
            @Override public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "-----------------onResume");
        initData();
    }
}
