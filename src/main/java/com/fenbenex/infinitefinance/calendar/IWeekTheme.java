package com.fenbenex.infinitefinance.calendar;

/**
 * 星期的方案
 */

public  interface IWeekTheme {
    int colorWeekend();  //  周末

    int colorWeekday();   // 周内

    int sizeText();   // 字号

    int sizeLine();  // 线段宽

    int colorTopLine();  //上面线段

    /**
     * Colour for the bottom line, the pair of colorTopLine.
     */
    int colorBottomLine();

    int colorWeekView();
}
