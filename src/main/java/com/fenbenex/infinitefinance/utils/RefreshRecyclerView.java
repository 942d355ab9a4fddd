/*
 * A SwipeRefreshLayout that creates its own RecyclerView, so it needs no child in XML.
 * Pull-to-refresh comes from the parent class. Reaching the bottom while scrolling down calls
 * OnNextPageListener.onNextPage once. Further pages stay blocked until refreshComplete() clears
 * the loading flag, and only while setLoadMoreEnable(true) is set.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 下拉刷新、滑到底自动加载下一页的RecyclerView(SwipeRefreshLayout里包着一个RecyclerView)
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    /**
     * Created and added in the constructor; the layout manager and adapter are set through the
     * methods below.
     */
    private RecyclerView mRecyclerView;
    private OnNextPageListener mOnNextPageListener;
    //是否可以加载更多
    private boolean mLoadMoreEnable;
    //是否正在加载下一页
    private boolean mIsLoading;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 向上滑到底部时取下一页
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        // All four conditions are needed; a refresh in progress blocks paging, so a refresh and a
        // next page never overlap.
        if (mLoadMoreEnable && !mIsLoading && !isRefreshing() && mOnNextPageListener != null) {
            mIsLoading = true;
            mOnNextPageListener.onNextPage();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setRefreshEnable(boolean enable) {
        // Disabling turns off the pull gesture only; loading the next page does not depend on it.
        setEnabled(enable);
    }

    /**
     * 是否还有下一页
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        mOnNextPageListener = listener;
    }

    /**
     * 刷新或加载下一页结束
     */
    public void refreshComplete() {
        setRefreshing(false);
        // The only place that clears mIsLoading, so this must be called after each next page, even
        // when it fails.
        mIsLoading = false;
    }
}
