package com.fenbenex.infinitefinance.utils;

/**
 * int 工具
 */
public class IntUtils {

    /**
     * 十进制位数, 如 7 为1位, 12 为2位, 0 为1位. 负数不计符号
     */
    public static int sizeOfInt(int x) {
        long value = Math.abs((long) x);
        int size = 1;
        while (value >= 10) {
            value /= 10;
            size++;
        }
        return size;
    }
}
