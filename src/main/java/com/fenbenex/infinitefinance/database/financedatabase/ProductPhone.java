/*
 * Holds one row of the ProductPhone table: a generated id, two nullable integer identifiers and
 * five nullable text fields, each with a getter and a setter. The fields are package-private, so
 * ProductPhone_Table in the same package reads and writes them directly when binding and loading.
 */
package com.fenbenex.infinitefinance.database.financedatabase;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ProductPhone extends BaseModel {

    /**
     * Stays 0 until a save assigns it through ProductPhone_Table.updateAutoIncrement; exists
     * treats 0 as not yet stored.
     */
    long id;

    /**
     * Boxed so that null can stand for an SQL NULL column, both on write and on read.
     */
    Integer product_id;

    Integer sub_product_id;

    String product_name;

    String product_alias;

    String product_intro_tel;

    String product_content_tel;

    String product_tel_worktime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    public Integer getSub_product_id() {
        return sub_product_id;
    }

    public void setSub_product_id(Integer sub_product_id) {
        this.sub_product_id = sub_product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_intro_tel() {
        return product_intro_tel;
    }

    public void setProduct_intro_tel(String product_intro_tel) {
        this.product_intro_tel = product_intro_tel;
    }

    public String getProduct_content_tel() {
        return product_content_tel;
    }

    public void setProduct_content_tel(String product_content_tel) {
        this.product_content_tel = product_content_tel;
    }

    public String getProduct_tel_worktime() {
        return product_tel_worktime;
    }

    public void setProduct_tel_worktime(String product_tel_worktime) {
        this.product_tel_worktime = product_tel_worktime;
    }

    public String getProduct_alias() {
        return product_alias;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }

    @Override
    public String toString() {
        // Prints every field and quotes the strings; a null string prints as null inside the
        // quotes.
        return "ProductPhone{" +
                "id=" + id +
                ", product_id=" + product_id +
                ", sub_product_id=" + sub_product_id +
                ", product_name='" + product_name + '\'' +
                ", product_alias='" + product_alias + '\'' +
                ", product_intro_tel='" + product_intro_tel + '\'' +
                ", product_content_tel='" + product_content_tel + '\'' +
                ", product_tel_worktime='" + product_tel_worktime + '\'' +
                '}';
    }
}
