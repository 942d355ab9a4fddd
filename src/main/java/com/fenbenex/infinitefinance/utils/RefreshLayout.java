/*
 * A SwipeRefreshLayout that adds load-more to the first AbsListView child found after inflation.
 * Its scroll listener watches for the user reaching the last row, then calls OnLoadListener.onLoad
 * once. After that, the caller must call setLoading(false) before the next load can start.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新，上拉到底加载更多(包着一个ListView)
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private AbsListView mListView;
    private OnLoadListener mOnLoadListener;
    //是否正在加载更多
    private boolean mIsLoading;
    /**
     * Updated by the scroll listener; it is idle until the user touches the list.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children inflated from XML are searched, and the first AbsListView wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                mListView = (AbsListView) child;
                break;
            }
        }
        if (mListView != null) {
            // AbsListView keeps a single scroll listener, so setting another one on the list
            // replaces this one.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 用户滑到最后一条时加载更多
                    if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadData();
                    }
                }
            });
        }
    }

    private void loadData() {
        // Skipped while a load or a pull-to-refresh is in progress, so the callback runs only once
        // per page.
        if (mOnLoadListener != null && !mIsLoading && !isRefreshing()) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        // Must be reset to false when a page finishes, or no further loads start.
        mIsLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
