package com.fenbenex.infinitefinance.bean;

/**
 * 启动页广告（adv/startup），image为空表示没有广告
 */
public class AdvertisementImg {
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
