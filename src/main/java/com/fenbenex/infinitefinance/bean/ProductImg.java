/*
 * Wraps one image address string; Product_img extends this class, so both share the field and
 * toString.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 产品图片，img3为图片的完整地址
 */
public class ProductImg {
    private String img3;

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    @Override
    public String toString() {
        return "ProductImg{" +
                "img3='" + img3 + '\'' +
                '}';
    }
}
