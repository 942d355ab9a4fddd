// Working replacement of ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator), written from the app's callers.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 页签指示器。The app only declares a field of this type, so it is a plain horizontally
 * scrolling view with the inflation constructors.
 */
public class TabPageIndicator extends HorizontalScrollView {

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
