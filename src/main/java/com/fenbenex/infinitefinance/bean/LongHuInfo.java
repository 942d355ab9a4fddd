/*
 * Holds one research article: a numeric id, title, digest, time, picture address, label text and
 * raw tags. image and img are different fields, one an address and one a label, so they must not
 * be swapped.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 投研文章（news/investment_research/list、news/master/list）
 * ctime为yyyy-MM-dd HH:mm:ss，digest可能是HTML；img是标签文字，tags是JSON字符串
 */
public class LongHuInfo {
    /**
     * news_id is an int, so it stays 0 when it is never set.
     */
    private int news_id;
    private String title;
    private String digest;//摘要
    private String ctime;
    private String image;//图片地址
    private String img;//标签文字
    /**
     * tags holds unparsed JSON text and must be decoded before its entries can be used.
     */
    private String tags;

    public int getNews_id() {
        return news_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "LongHuInfo{" +
                "news_id=" + news_id +
                ", title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", ctime='" + ctime + '\'' +
                ", image='" + image + '\'' +
                ", img='" + img + '\'' +
                ", tags='" + tags + '\'' +
                '}';
    }
}
