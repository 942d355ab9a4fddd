/*
 * Holds one product entry: its category, ids, texts, price and unit, flags, alias and image. Each
 * value sits in a private field behind a plain getter and setter that do no checking. Nothing is
 * computed here, and toString renders all sixteen fields on one line.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * Description ：产品List数据
 */
public class ProductInfo {
    /**
     * Primitive fields such as this int default to 0, and the booleans below default to false,
     * when never set, so a missing value reads the same as a real 0 or false.
     */
    private int type_id;//大类ID
    /**
     * String fields stay null until their setter is called.
     */
    private String type_name;//大类名称
    private int product_id;
    private int sub_product_id;//小ID
    private String product_name;
    private String product_brief_desc;
    private String product_desc;
    private double price;//权限价格
    private String right_unit;//月，季等
    private boolean is_recommended;//是否推荐
    private boolean is_new;
    private String product_alias;//产品别名标识
    private boolean is_right;
    /**
     * Kept as a float despite the flag-style name; the getter and setter pass it through
     * unchanged, and toString prints it in float form, e.g. 1.0.
     */
    private float is_valid;
    private String ipa_product_id;
    /**
     * Starts null, and toString then prints product_img=null; once set, toString uses
     * Product_img's own toString.
     */
    private Product_img product_img;


    public String getIpa_product_id() {
        return ipa_product_id;
    }

    public void setIpa_product_id(String ipa_product_id) {
        this.ipa_product_id = ipa_product_id;
    }

    public int getSub_product_id() {
        return sub_product_id;
    }

    public void setSub_product_id(int sub_product_id) {
        this.sub_product_id = sub_product_id;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public float getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(float is_valid) {
        this.is_valid = is_valid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getProduct_alias() {
        return product_alias;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_brief_desc() {
        return product_brief_desc;
    }

    public void setProduct_brief_desc(String product_brief_desc) {
        this.product_brief_desc = product_brief_desc;
    }

    public String getRight_unit() {
        return right_unit;
    }

    public void setRight_unit(String right_unit) {
        this.right_unit = right_unit;
    }

    /**
     * The three boolean getters are named after their fields, is_recommended(), is_new() and
     * is_right(), instead of following the getX pattern the other getters use.
     */
    public boolean is_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(boolean is_recommended) {
        this.is_recommended = is_recommended;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
    public boolean is_right() {
        return is_right;
    }

    public void setIs_right(boolean is_right) {
        this.is_right = is_right;
    }

    /**
     * Returns the held object itself, so changes made through it show up in this ProductInfo.
     */
    public Product_img getProduct_img() {
        return product_img;
    }

    public void setProduct_img(Product_img product_img) {
        this.product_img = product_img;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null string prints as 'null', as in
        // type_name='null'; numbers and booleans print bare.
        return "ProductInfo{" +
                "type_id=" + type_id +
                ", type_name='" + type_name + '\'' +
                ", product_id=" + product_id +
                ", sub_product_id=" + sub_product_id +
                ", product_name='" + product_name + '\'' +
                ", product_brief_desc='" + product_brief_desc + '\'' +
                ", product_desc='" + product_desc + '\'' +
                ", price=" + price +
                ", right_unit='" + right_unit + '\'' +
                ", is_recommended=" + is_recommended +
                ", is_new=" + is_new +
                ", product_alias='" + product_alias + '\'' +
                ", is_right=" + is_right +
                ", is_valid=" + is_valid +
                ", ipa_product_id='" + ipa_product_id + '\'' +
                ", product_img=" + product_img +
                '}';
    }
}
