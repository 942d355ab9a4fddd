/*
 * Holds one stock from a stock pool: its code, its name and the nested StockSection it belongs to,
 * with plain accessors.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * Alpha龙虎/体验版股票池中的一只股票
 */
public class AlphaStockPool {
    private String stock_code;
    private String stock_name;
    private StockSection stock_section;//所属板块

    public String getStock_code() {
        return stock_code;
    }

    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public StockSection getStock_section() {
        return stock_section;
    }

    public void setStock_section(StockSection stock_section) {
        this.stock_section = stock_section;
    }

    @Override
    public String toString() {
        // The section is printed through its own toString, or as "null" when it is missing.
        return "AlphaStockPool{" +
                "stock_code='" + stock_code + '\'' +
                ", stock_name='" + stock_name + '\'' +
                ", stock_section=" + stock_section +
                '}';
    }
}
