/*
 * Carries whether a product may be bought plus a tips message; is_buy reads false and tips null
 * until set.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * @Description：产品是否可购买
 */
public class ProductIsBuy {
    private boolean is_buy;
    private String tips;

    public boolean is_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
