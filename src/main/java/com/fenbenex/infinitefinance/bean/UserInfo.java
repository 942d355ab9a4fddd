/*
 * Holds the user's profile and session as returned by the login and info requests: region ids, sex
 * and ID-type codes, several text fields and a push flag. The numeric fields are boxed so that an
 * absent value stays null and can be told apart from 0, while is_push is a primitive that becomes
 * false when missing. The accessors only store and return values.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 用户信息（user/login、user/info）
 * 数字字段是包装类型：SharedPreferencesUtils用 != null 判断哪些要保存
 * sex：0 保密 / 1 男 / 2 女；pid_type：1 身份证 / 2 军官证 / 3 户口本 / 4 护照 / 5 回乡证
 */
public class UserInfo {
    private Integer province_id;
    private Integer city_id;
    /**
     * 0 is a real choice here, so null, not 0, is what marks the value as missing.
     */
    private Integer sex;
    /**
     * Null when no ID type was given; otherwise one of the five codes listed above.
     */
    private Integer pid_type;//证件类型
    private String user_name;//客户号
    private String true_name;
    private String nick_name;
    private String sessionid;
    private String user_id;
    private String phone;
    private String email;
    private String birthday;//yyyy-MM-dd
    /**
     * Read together with pid_type, since this one string holds the number of whichever ID kind
     * that code names.
     */
    private String id_card;
    private String address;
    private String zip_code;
    /**
     * A primitive, so a response without this field gives false, and code that saves the profile
     * cannot tell a missing value from push turned off.
     */
    private boolean is_push;//是否接收推送

    public Integer getProvince_id() {
        return province_id;
    }

    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getPid_type() {
        return pid_type;
    }

    public void setPid_type(Integer pid_type) {
        this.pid_type = pid_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public boolean getIs_push() {
        return is_push;
    }

    public void setIs_push(boolean is_push) {
        this.is_push = is_push;
    }
}
