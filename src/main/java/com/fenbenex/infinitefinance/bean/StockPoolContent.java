/*
 * Pairs a time label with its text for one stock-pool entry, both plain strings set one by one,
 * with a toString that prints both in quotes.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * Alpha VIP股票池的一条动态，由content的HTML拆出，不是服务器直接返回的
 */
public class StockPoolContent {
    private String timeline;//时间
    private String txt;//内容

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    @Override
    public String toString() {
        return "StockPoolContent{" +
                "timeline='" + timeline + '\'' +
                ", txt='" + txt + '\'' +
                '}';
    }
}
