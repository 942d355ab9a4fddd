/*
 * Holds one row of a package's current holdings as six strings, with plain getters and setters. No
 * field is parsed or checked, so each value comes back exactly as it was set.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 锦囊当前持仓（idea/holding_list）
 * suggestion为买入/加仓/卖出/减仓/持仓，price是HTML文本
 */
public class PackageHolder {
    private String stock_name;
    private String stock_code;
    private String suggestion;//操作建议
    /**
     * A String rather than a number, so no numeric parsing or rounding happens here and any markup
     * passes through unchanged.
     */
    private String price;
    private String position;//仓位
    private String remarks;//备注

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getStock_code() {
        return stock_code;
    }

    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
