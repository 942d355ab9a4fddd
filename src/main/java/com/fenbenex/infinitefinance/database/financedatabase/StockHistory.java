package com.fenbenex.infinitefinance.database.financedatabase;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 股票查询历史记录. The table keeps one row per stock_code: saving a code again replaces the
 * old row with a new one, with a new and higher id.
 * Fields are package-private, so StockHistory_Table reads and writes them directly.
 */
public class StockHistory extends BaseModel {

    /**
     * Defaults to 0. StockHistory_Table.exists treats 0 or below as not stored.
     */
    long id;

    String stock_code;

    String stock_name;

    /**
     * Boxed so that a missing value maps to SQL NULL instead of 0.
     */
    Integer market_type;

    Integer status;

    String pin_yin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public Integer getMarket_type() {
        return market_type;
    }

    public void setMarket_type(Integer market_type) {
        this.market_type = market_type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPin_yin() {
        return pin_yin;
    }

    public void setPin_yin(String pin_yin) {
        this.pin_yin = pin_yin;
    }
}
