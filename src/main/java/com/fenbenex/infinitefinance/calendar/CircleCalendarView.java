package com.fenbenex.infinitefinance.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 龙虎榜页面 (activity_alpha_lh) 中的月历控件 circleMonthView.
 * 页面只查找它, 从不调用它的方法 (按日期选股走的是弹出的日期列表), 所以这里只是一个空白 View
 */
public class CircleCalendarView extends View {

    public CircleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
