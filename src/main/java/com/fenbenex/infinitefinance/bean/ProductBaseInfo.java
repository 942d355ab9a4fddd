/*
 * Carries one product's guide text, with a getter, a setter and a toString that prints the field
 * in quotes, showing an unset value as null.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 产品基本信息（product/info），锦囊操作说明页只读product_guide
 */
public class ProductBaseInfo {
    private String product_guide;//操作指南

    public String getProduct_guide() {
        return product_guide;
    }

    public void setProduct_guide(String product_guide) {
        this.product_guide = product_guide;
    }

    @Override
    public String toString() {
        return "ProductBaseInfo{" +
                "product_guide='" + product_guide + '\'' +
                '}';
    }
}
