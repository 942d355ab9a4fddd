/*
 * Draws a centred row of short horizontal lines, one per page, with the current one in the
 * selected paint, for a ViewPager whose positions can run past the number of real pages. The
 * caller sets the page count and the highlighted index through setCount and setCurrentItem.
 * setViewPager registers this view as a page-change listener and derives a starting index by
 * modulo. Page events are only passed on to the optional listener and never move the highlight, so
 * the caller must call setCurrentItem itself.
 */
package com.fenbenex.infinitefinance.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环ViewPager用的线条指示器：页数由setCount给定，当前项由setCurrentItem给定(真实位置)
 */
public class InfiniteLinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager.OnPageChangeListener mListener;
    private int mCount;
    private int mCurrentPage;
    private float mLineWidth;
    private float mGapWidth;

    public InfiniteLinePageIndicator(Context context) {
        this(context, null);
    }

    public InfiniteLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels: 12dp lines, 4dp gaps and 2dp strokes, so
        // at density 2 that is 24px lines, 8px gaps and 4px strokes.
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mPaintUnselected.setStrokeWidth(2 * density);
        mPaintSelected.setStrokeWidth(2 * density);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mPaintUnselected.setColor(color);
        invalidate();
    }

    public void setSelectedColor(int color) {
        mPaintSelected.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 只改变指示器的当前项，不翻动ViewPager
     */
    public void setCurrentItem(int item) {
        mCurrentPage = item;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        if (mCount > 0) {
            // Maps the pager position into 0..mCount-1, so position 7 with 5 pages highlights
            // index 2; setCount has to be called first, or the highlight keeps its old value.
            mCurrentPage = viewPager.getCurrentItem() % mCount;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero pages or one page nothing is drawn, which also keeps the width sum below from
        // going negative.
        if (mCount <= 1) {
            return;
        }
        // Example: 5 pages at density 2 give 5*24 + 4*8 = 152px, so in a 400px wide view the first
        // line starts at x = (400-152)/2 = 124.
        float totalWidth = mCount * mLineWidth + (mCount - 1) * mGapWidth;
        float left = (getWidth() - totalWidth) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            float start = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(start, y, start + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
