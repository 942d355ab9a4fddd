/*
 * Wraps the payment gateway URL string for an Alipay payment.
 */
package com.fenbenex.infinitefinance.bean;

public class AlipayInfo {
	private String pay_gate_way_url;

	public String getPay_gate_way_url() {
		return pay_gate_way_url;
	}

	public void setPay_gate_way_url(String pay_gate_way_url) {
		this.pay_gate_way_url = pay_gate_way_url;
	}
}
