/*
 * Holds the single int remain_count, which reads 0 until setRemain_count assigns it.
 */
package com.fenbenex.infinitefinance.bean;

public class RemainCount {
    private int remain_count;

    public int getRemain_count() {
        return remain_count;
    }

    public void setRemain_count(int remain_count) {
        this.remain_count = remain_count;
    }
}
