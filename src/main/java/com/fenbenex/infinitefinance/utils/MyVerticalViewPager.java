/*
 * Turns a ViewPager into a vertical pager in two steps: it remaps touch coordinates so a vertical
 * drag looks horizontal to ViewPager, and it uses a PageTransformer to move each page from its
 * horizontal slot to a vertical one. The transformer is set in the constructor, so it is active
 * for every page.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的 ViewPager (锦囊介绍页上下滑动翻页).
 * 做法: 触摸事件交给 ViewPager 前交换 x/y, 页面用 PageTransformer 从横向排列移到纵向排列
 */
public class MyVerticalViewPager extends ViewPager {

    public MyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // 没有横向的边缘拉伸效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 抵消 ViewPager 的横向位移, 再按页面位置纵向平移
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                // 屏幕外的页面
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // Cancels ViewPager's own horizontal shift, then stacks the pages vertically: at
                // position 0.5 the page moves back by half its width and down by half its height.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * 把竖直方向的滑动换成水平方向, ViewPager 按横向滑动处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each axis onto the other. With a 1080x1920 view, (270, 1440) becomes (810, 480);
        // a second swap gives back (270, 1440).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标, 交给子 View 时仍是原来的位置
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not swapped back, because ViewPager consumes the event itself.
        return super.onTouchEvent(swapXY(ev));
    }
}
