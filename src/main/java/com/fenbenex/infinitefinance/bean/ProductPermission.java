/*
 * Holds one permission flag as a boxed Boolean, which stays null, not false, until set.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * Description：获取产品权限
 */
public class ProductPermission {
    private Boolean is_right;

    public Boolean getIs_right() {
        return is_right;
    }

    public void setIs_right(Boolean is_right) {
        this.is_right = is_right;
    }
}
