/*
 * Holds one profit entry as three strings (stock info, title and digest) with plain accessors.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * Alpha VIP收益展示（alpha_vip/profit_list）
 */
public class AlphaVipProfit {
    private String stock_info;
    private String title;
    private String digest;

    public String getStock_info() {
        return stock_info;
    }

    public void setStock_info(String stock_info) {
        this.stock_info = stock_info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
