/*
 * Holds one stock in a pool list: code and name, closing price, change and change ratio, the time
 * and price when it was added, a status, a creation time and content. Getters and setters copy
 * values straight through, and toString lists every field for logging.
 */
package com.fenbenex.infinitefinance.bean;

public class AlphaVipStockPool {

    private String stock_code;
    private String stock_name;
    /**
     * The price fields are primitive floats, so an unset value reads 0 and cannot be told apart
     * from a real zero.
     */
    private float close;
    private float updown;
    /**
     * Stored as given; nothing here scales it, so whether 1.5 means 1.5% depends on the source
     * data.
     */
    private float updown_per;
    private String add_time;
    private float add_price;
    /**
     * Kept as a free-form string; no values are checked here.
     */
    private String status;
    private String ctime;
    private String content;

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

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getUpdown() {
        return updown;
    }

    public void setUpdown(float updown) {
        this.updown = updown;
    }

    public float getUpdown_per() {
        return updown_per;
    }

    public void setUpdown_per(float updown_per) {
        this.updown_per = updown_per;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public float getAdd_price() {
        return add_price;
    }

    public void setAdd_price(float add_price) {
        this.add_price = add_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Strings are quoted and floats printed bare, e.g. stock_code='600519', close=12.5.
        return "AlphaVipStockPool{" +
                "stock_code='" + stock_code + '\'' +
                ", stock_name='" + stock_name + '\'' +
                ", close=" + close +
                ", updown=" + updown +
                ", updown_per=" + updown_per +
                ", add_time='" + add_time + '\'' +
                ", add_price=" + add_price +
                ", status='" + status + '\'' +
                ", ctime='" + ctime + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
