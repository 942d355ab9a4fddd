/*
 * Gathers the support phone data: complaint, contact and payment lines, a consultant phone, a help
 * phone and a list of per-product phones.
 */
package com.fenbenex.infinitefinance.bean;

import com.fenbenex.infinitefinance.database.financedatabase.ProductPhone;

import java.util.List;

public class PhoneInfo {
	private String complain_tel;// 服务投诉专线
	private String contact_tel;// 客户经理申请专线
	private String pay_tel;// 支付咨询专线
	/**
	 * Nested objects are null when not set, so callers must check before reading a number from
	 * them.
	 */
	private ConsultantPhone consultant;// 专属顾问
	private HelpPhone help;// 帮助
	/**
	 * The list is stored and returned as the same reference, so changes made through the getter's
	 * result show up in this object.
	 */
	private List<ProductPhone> product;// 产品帮助

	public String getComplain_tel() {
		return complain_tel;
	}

	public void setComplain_tel(String complain_tel) {
		this.complain_tel = complain_tel;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public String getPay_tel() {
		return pay_tel;
	}

	public void setPay_tel(String pay_tel) {
		this.pay_tel = pay_tel;
	}

	public ConsultantPhone getConsultant() {
		return consultant;
	}

	public void setConsultant(ConsultantPhone consultant) {
		this.consultant = consultant;
	}

	public HelpPhone getHelp() {
		return help;
	}

	public void setHelp(HelpPhone help) {
		this.help = help;
	}

	public List<ProductPhone> getProduct() {
		return product;
	}

	public void setProduct(List<ProductPhone> product) {
		this.product = product;
	}

	@Override
	public String toString() {
		// The consultant and help fields are printed with their own toString; ConsultantPhone and
		// HelpPhone do not override it, so they show as a class name and hash code.
		return "PhoneInfo{" +
				"complain_tel='" + complain_tel + '\'' +
				", contact_tel='" + contact_tel + '\'' +
				", pay_tel='" + pay_tel + '\'' +
				", consultant=" + consultant +
				", help=" + help +
				", product=" + product +
				'}';
	}
}
