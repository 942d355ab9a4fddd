/*
 * Scroll listener for list views that pauses Picasso requests tagged with the given context while
 * the list is flinging, and resumes them once the list is idle or being dragged by touch; onScroll
 * is left empty.
 */
package com.fenbenex.infinitefinance.utils.picasso;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

public class PicassoPauseScrollListener implements AbsListView.OnScrollListener {

    private final Context context;

    public PicassoPauseScrollListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        final Picasso picasso = Picasso.with(context);

        // Of the three AbsListView scroll states, only SCROLL_STATE_FLING reaches the else branch.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(context);
        } else {
            picasso.pauseTag(context);
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
