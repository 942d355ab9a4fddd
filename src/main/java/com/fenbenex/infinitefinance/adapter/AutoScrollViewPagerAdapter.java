/*
 * Supplies ViewPager pages that wrap around: a subclass turns one data item into a View through
 * bindView, and each page position is mapped back to an item by taking it modulo the real item
 * count. updateData replaces the items and asks the pager to refresh.
 */
package com.fenbenex.infinitefinance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可无限循环的ViewPager适配器：页面位置对真实页数取余得到数据，子类只需实现bindView
 */
public abstract class AutoScrollViewPagerAdapter<T> extends PagerAdapter {
    private List<T> mData = new ArrayList<>();

    public abstract View bindView(T t);

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show up here.
     */
    public void updateData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 真实的页数
     */
    public int getRealPageCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        // 多于一页时可以一直向两边滑动
        return getRealPageCount() > 1 ? Integer.MAX_VALUE : getRealPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, position 7 shows item 7 % 3 = 1. An empty list never reaches this point,
        // because getCount then returns 0.
        View view = bindView(mData.get(position % getRealPageCount()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
