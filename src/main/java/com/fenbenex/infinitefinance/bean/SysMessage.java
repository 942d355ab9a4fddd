/*
 * Holds one message's title, content, creation time and news id; the getters and setters pass
 * values through unchanged.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 消息（user/msg/*_notice_list）
 * 系统消息的news_id不为空，调用方直接toString
 */
public class SysMessage {
    private String title;
    private String content;
    private String ctime;
    /**
     * Boxed, so it is null when the response carries no news id; calling toString on a null value
     * throws, so only messages that carry one can take that path.
     */
    private Long news_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public Long getNews_id() {
        return news_id;
    }

    public void setNews_id(Long news_id) {
        this.news_id = news_id;
    }
}
