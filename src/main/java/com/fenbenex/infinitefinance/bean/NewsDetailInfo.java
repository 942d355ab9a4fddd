/*
 * Holds one article or notice for its detail view: a title, a time and an HTML body.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 文章/通知详情，content为HTML
 */
public class NewsDetailInfo {
    private String title;
    private String ctime;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
