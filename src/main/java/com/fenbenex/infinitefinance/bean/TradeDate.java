/*
 * Holds trade_date as a plain String; no parsing or format check is done on it.
 */
package com.fenbenex.infinitefinance.bean;

public class TradeDate {
    private String trade_date;

    public String getTrade_date() {
        return trade_date;
    }

    public void setTrade_date(String trade_date) {
        this.trade_date = trade_date;
    }
}
