/*
 * Holds a payment response whose gateway field is a WxPayResult object.
 */
package com.fenbenex.infinitefinance.bean;

public class PayInfo {
    /**
     * Unlike the string field of the same name in AlipayInfo, this field is a nested object.
     */
    private WxPayResult pay_gate_way_url;

    public WxPayResult getPay_gate_way_url() {
        return pay_gate_way_url;
    }

    public void setPay_gate_way_url(WxPayResult pay_gate_way_url) {
        this.pay_gate_way_url = pay_gate_way_url;
    }
}
