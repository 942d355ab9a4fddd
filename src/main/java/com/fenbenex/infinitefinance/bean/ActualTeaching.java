/*
 * Holds one entry shown in a list of stock teaching records: stock code and name, profit, creation
 * and follow times, a link and a news id. It has plain getters and setters and no logic.
 */
package com.fenbenex.infinitefinance.bean;

public class ActualTeaching {
    private String stock_code;//股票代码

    private String stock_name;//股票名称

    /**
     * Kept as text, so any percent sign or formatting in the source value reaches the screen
     * unchanged.
     */
    private String profit;//收益率

    private String ctime;//创建时间

    private String follow_time;//关注时间

    private String link;//观点document页URL

    /**
     * Boxed, so it stays null when no value was set, unlike a primitive int.
     */
    private Integer newsId;//实战教学新闻id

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

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }
}
