/*
 * Holds one opinion, with a time, an HTML body, a title and an optional link to a related article.
 * Callers test relate against 0 to decide whether there is an article to open.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 观点（alpha_vip/opinion_list、idea/opinion_list）
 * ctime为yyyy-MM-dd HH:mm:ss，content为HTML；relate不为0时是关联文章的news_id
 */
public class AlphaVIPBuyComment {
    private String ctime;
    private String content;
    private String title;
    private int relate;//关联文章id，0表示没有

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * relate is an int, so it stays 0 when the field is never set, which reads as "no related
     * article".
     */
    public int getRelate() {
        return relate;
    }

    public void setRelate(int relate) {
        this.relate = relate;
    }

    @Override
    public String toString() {
        return "AlphaVIPBuyComment{" +
                "ctime='" + ctime + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", relate=" + relate +
                '}';
    }
}
