/*
 * Callback receiving an ObservableScrollView with its new and previous scroll offsets.
 */
package com.fenbenex.infinitefinance.utils;

/**
 * Description: ScrollView的监听<br>
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
