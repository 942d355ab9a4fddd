/*
 * Pull-to-refresh container that also starts load-more for the ListView it wraps, either when
 * scrolling settles at the bottom or when the footer is tapped. onFinishInflate takes the second
 * child as the list and installs a scroll listener that records whether the end is visible and
 * forwards every event to an optional caller listener. A load starts only when none is running, no
 * refresh is in progress and more data is expected. The caller must end each load with
 * setIsLoading(false), setHasMore(false) or loadMoreError. The optional default footer shows
 * loading, finished or error text.
 */
package com.fenbenex.infinitefinance.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;

/**
 * 上拉到底自动加载更多
 */
public class LoadMoreLayout extends SwipeRefreshLayout {
    /**
     * Must be a ListView at child index 1, or the cast in onFinishInflate fails.
     */
    private ListView mListView;
    private View mFooterView;
    private TextView mText;
    private ProgressBar mProgressBar;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * The internal listener takes the list's only scroll-listener slot, so callers register here;
     * calling setOnScrollListener on the ListView directly would replace it and stop automatic
     * load-more.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    //是否还有更多的数据要加载
    private boolean mHasMore = true;
    //是否自动加载更多
    private boolean mAutoLoadMore = true;
    //是否正在加载更多
    private boolean mIsLoading;


    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after inflation has added the children, and init needs mListView set first.
        mListView = (ListView) getChildAt(1);
        init();
    }

    /**
     * Needs mListView, so call it after inflation; on platform versions before 4.4, addFooterView
     * must also come before the list's adapter is set.
     */
    public void useDefaultFooter() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_loadmore, null);
        if (mFooterView != null)
            mListView.addFooterView(mFooterView);

        mText = (TextView) mFooterView.findViewById(R.id.text);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
        int color_cccccc = getContext().getResources().getColor(R.color.color_cccccc);
        mProgressBar.getIndeterminateDrawable().setColorFilter(color_cccccc, PorterDuff.Mode.SRC_IN);

        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToPerformLoadMore();
            }
        });

        // Resets the footer to its loading text and mHasMore to true.
        loadMoreInit();
    }

    private void init() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set in onScroll and read when the scroll state changes, so a load is judged on the
            // last position seen before scrolling stopped.
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null)
                    mOnScrollListener.onScrollStateChanged(view, scrollState);

                // Loads fire only when scrolling comes to rest at the end, not while it is still
                // moving.
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null)
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // True when the last row, which is the footer if one was added, is visible: 20
                // rows with first 15 and 5 visible gives 20 > 19, but first 14 gives 19 > 19,
                // false. An empty list gives 0 > -1, true.
                mIsEnd = firstVisibleItem + visibleItemCount > totalItemCount - 1;
            }
        });
    }

    private void tryToPerformLoadMore() {
        if (!mIsLoading && !isRefreshing() && mHasMore) {
            // Set before the callback, so repeated taps or scroll stops are ignored until the
            // caller clears the flag.
            mIsLoading = true;
            if (mLoadMoreListener != null)
                mLoadMoreListener.onLoad();
        }
    }

    private void onReachBottom() {
        // With auto-load off, only a footer tap starts a load.
        if (mAutoLoadMore) tryToPerformLoadMore();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Passing false also clears the loading flag and shows the finished text; passing true changes
     * neither the flag nor the footer.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;

        if (!mHasMore)
            loadMoreFinish();
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * After a page loads and more remain, the caller must pass false here, or no later load can
     * start.
     */
    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        public void onLoad();
    }

    /**
     * 初始化数据
     */
    public void loadMoreInit() {
        // Does not clear mIsLoading.
        mHasMore = true;
        if (mText != null && mProgressBar != null) {
            mText.setText(R.string.loading);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoreFinish() {
        mIsLoading = false;
        if (mText != null && mProgressBar != null) {
            mText.setText(R.string.load_finish);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves mHasMore as it was, so the next scroll to the bottom or footer tap retries.
     */
    public void loadMoreError() {
        mIsLoading = false;
        if (mText != null && mProgressBar != null) {
            mText.setText(R.string.load_error);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
