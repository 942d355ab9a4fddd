/*
 * Carries one contract's data: the signer name, whether it can be edited, the ID number, phone, ID
 * type, and the service period, price, price in Chinese capitals, name and validity date. It has
 * plain accessors only, so any checks on values such as pid_type are left to the code that uses
 * it.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 合同详情（user/order/contract/detail）
 * 未签署时sign_name为空；pid_type为1-5的证件类型；服务相关的字段按顺序填入合同正文
 */
public class ContractDetail {
    private String sign_name;//签名
    /**
     * A boolean field stays false when it is never set, so missing data reads as "cannot be
     * edited".
     */
    private boolean can_update;//是否可修改
    private String id_card;
    private String mobile;
    /**
     * An int field stays 0 when it is never set, which is outside the 1-5 range of ID types.
     */
    private int pid_type;//证件类型
    private String service_period;//服务期限
    private String service_price;//服务费用
    private String service_price_chinese;//服务费用大写
    private String service_name;//服务内容
    private String validate_date;//合同有效期

    public String getSign_name() {
        return sign_name;
    }

    /**
     * An empty sign_name marks an unsigned contract, so setting it is what makes the contract
     * appear signed.
     */
    public void setSign_name(String sign_name) {
        this.sign_name = sign_name;
    }

    public boolean isCan_update() {
        return can_update;
    }

    public void setCan_update(boolean can_update) {
        this.can_update = can_update;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPid_type() {
        return pid_type;
    }

    public void setPid_type(int pid_type) {
        this.pid_type = pid_type;
    }

    public String getService_period() {
        return service_period;
    }

    public void setService_period(String service_period) {
        this.service_period = service_period;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getService_price_chinese() {
        return service_price_chinese;
    }

    public void setService_price_chinese(String service_price_chinese) {
        this.service_price_chinese = service_price_chinese;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getValidate_date() {
        return validate_date;
    }

    public void setValidate_date(String validate_date) {
        this.validate_date = validate_date;
    }
}
