/*
 * Holds one advertisement as an image address and a link through plain accessors. AdvertisementImg
 * reuses both fields.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 广告（adv/list），image为图片地址，link为网址或产品别名
 */
public class Advertisement {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
