/*
 * Formats prices without trailing zeros, for display and for parsing again.
 */
package com.fenbenex.infinitefinance.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 价格格式化
 */
public class DecimalFormatUtil {

    /**
     * 整数价格去掉无用的".0", 如 199.0 为 "199", 199.5 为 "199.5". 不带货币符号和千分位,
     * 结果还会作为价格传给支付页并被 Double 解析
     */
    public static String getIntPrice(double price) {
        // "0.##" keeps at most two decimals, so 19.999 becomes "20". Locale.US fixes '.' as the
        // decimal point so Double can parse the result in any locale.
        DecimalFormat format = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        return format.format(price);
    }
}
