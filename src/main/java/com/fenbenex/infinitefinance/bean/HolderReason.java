/*
 * Holds the buy reason for one held stock: the stock name, a time and an HTML body. toString
 * prints all three.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 锦囊持仓的买入理由（idea/holding_reason），content为HTML
 */
public class HolderReason {
    private String stock_name;
    private String ctime;
    private String content;

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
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
        // The output includes the whole HTML content, which can make it long.
        return "HolderReason{" +
                "stock_name='" + stock_name + '\'' +
                ", ctime='" + ctime + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
