/*
 * Groups the int-valued settings a calendar day view reads, named as colours, sizes, a date height
 * and a smooth mode; the interface fixes none of their values.
 */
package com.fenbenex.infinitefinance.calendar;

/**
 * 背景日历
 */

public interface IDayTheme {

    int colorMonthView();
    // 日期
    int colorWeekend();

    int colorWeekday();

    int colorSelectBG();

    int colorSelectDay();

    int colorToday();

    int dateHeight();

    // 前后一个月 %
    int smoothMode();

    // 月份上面
    int sizeDesc();

    int colorDesc();

    // 底部
    int sizeDecor();

    int colorDecor();

    // 作息时间
    int colorRest();

    int colorWork();

    int sizeDay();

    // 线的颜色
    int colorLine();

}
