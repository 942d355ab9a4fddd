/*
 * ViewPager that moves one page forward, animated, every three seconds through a Handler task that
 * reposts itself. startAutoScroll and stopAutoScroll post and remove that task. The host calls
 * onPause and onResume, and touch handling stops and restarts scrolling on its own. Each of these
 * restarts scrolling only if it was the one that stopped it, using its own flag, so lifting a
 * finger cannot resume scrolling that a pause stopped.
 */
package com.fenbenex.infinitefinance.views.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
    //翻页间隔(毫秒)
    private static final long INTERVAL = 3000;
    private Handler mHandler = new Handler();
    //是否正在自动翻页
    private boolean mIsAutoScroll;
    //触摸时是否停止自动翻页
    private boolean mStopScrollWhenTouch = true;
    //因触摸或onPause而暂停
    private boolean mIsStopByTouch;
    private boolean mIsStopByPause;

    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Moves to the next index without wrapping. The task reposts itself even when
                // there are no pages or only one, so it keeps polling until it is removed.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mIsAutoScroll = true;
        // Removing the task first keeps repeated calls from queueing two tasks, which would double
        // the paging rate.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        mIsAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 页面可见时恢复onPause前的自动翻页
     */
    public void onResume() {
        if (mIsStopByPause) {
            mIsStopByPause = false;
            startAutoScroll();
        }
    }

    /**
     * 页面不可见时暂停自动翻页
     */
    public void onPause() {
        if (mIsAutoScroll) {
            mIsStopByPause = true;
            stopAutoScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
                mIsStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsStopByTouch) {
                mIsStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
