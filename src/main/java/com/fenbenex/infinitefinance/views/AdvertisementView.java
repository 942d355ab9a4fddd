/*
 * Banner widget that inflates a layout holding an auto-scrolling pager and a line indicator, then
 * fills the pager once with advertisement images loaded through Picasso. setData builds the
 * adapter only on the first call with a non-empty list, and places the pager at a large position
 * that is a multiple of the list size. The indicator turns pager positions back into real indexes
 * with a modulo. Hosts forward lifecycle events through onResume, onPause and stop, and may
 * receive scroll-state changes through the nested listener.
 */
package com.fenbenex.infinitefinance.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.adapter.AutoScrollViewPagerAdapter;
import com.fenbenex.infinitefinance.bean.Advertisement;
import com.fenbenex.infinitefinance.utils.PicassoHelper;
import com.fenbenex.infinitefinance.views.autoviewpager.AutoScrollViewPager;

import java.util.ArrayList;

public class AdvertisementView extends LinearLayout {
    private AutoScrollViewPager mPager;
    private InfiniteLinePageIndicator mIndicator;
    /**
     * Stays null until the first setData call with a non-empty list; once it is set, later setData
     * calls change nothing.
     */
    private AutoScrollViewPagerAdapter<Advertisement> mPagerAdapter;
    /**
     * Optional host listener; only scroll-state changes are passed on to it.
     */
    private OnPageChangeListener mListener;

    public AdvertisementView(Context context) {
        super(context);
        init(context);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors call this, so the inflated layout must contain views with the
     * auto_viewpager and indicator ids of the cast types.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_advertisement, this, true);
        mPager = (AutoScrollViewPager) findViewById(R.id.auto_viewpager);
        mIndicator = (InfiniteLinePageIndicator) findViewById(R.id.indicator);
    }

    public void setData(ArrayList<Advertisement> advertisementList, final OnClickListener listener) {
        // An empty list or any second call does nothing; the size check also keeps the modulo
        // below from dividing by zero.
        if (advertisementList.size() > 0 && mPagerAdapter == null) {
            mPagerAdapter = new AutoScrollViewPagerAdapter<Advertisement>() {

                @Override
                public View bindView(final Advertisement advertisement) {
                    ImageView img = new ImageView(getContext());
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Every image shares one click listener, so the advertisement stored in the
                    // view's tag is what tells the taps apart.
                    img.setTag(advertisement);
                    img.setOnClickListener(listener);
                    // Tagging the request with the context lets pauseTag and resumeTag on that
                    // same object hold or release it.
                    Picasso.with(getContext()).load(PicassoHelper.parseUrl(advertisement.getImage())).tag(getContext()).into(img);
                    return img;
                }
            };
            mPagerAdapter.updateData(advertisementList);
            mPager.setAdapter(mPagerAdapter);
            // Starts at a multiple of the list size, so the first advertisement shows first: with
            // 3 ads, 500 - 500 % 3 = 498, and 498 % 3 = 0.
            mPager.setCurrentItem(500 - 500 % advertisementList.size());

            mPager.setStopScrollWhenTouch(true);
            mIndicator.setCount(advertisementList.size());
            mIndicator.setUnselectedColor(getResources().getColor(R.color.color_999999));
            mIndicator.setSelectedColor(getResources().getColor(R.color.color_e62222));
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With 3 real pages, pager position 500 maps to indicator index 500 % 3 = 2.
                    int realPos = position % mPagerAdapter.getRealPageCount();
                    mIndicator.setCurrentItem(realPos);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (mListener != null) mListener.onPageScrollStateChanged(state);
                }
            });
            mIndicator.setViewPager(mPager);

            // A single advertisement is shown still; auto-scroll starts only with two or more.
            if (advertisementList.size() > 1) {
                mPager.startAutoScroll();
            }
        }
    }

    /**
     * The view does not watch the host's lifecycle itself, so the host must call these.
     */
    public void onResume() {
        if (mPager != null)
            mPager.onResume();
    }

    public void onPause() {
        if (mPager != null)
            mPager.onPause();
    }

    public void stop() {
        if (mPager != null)
            mPager.stopAutoScroll();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);
    }
}
