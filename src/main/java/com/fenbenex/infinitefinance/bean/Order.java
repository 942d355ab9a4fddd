/*
 * Holds one order: id, price, product fields and image, status codes with their texts, validity,
 * contract code and viewing flag, creation time and product alias.
 */
package com.fenbenex.infinitefinance.bean;

public class Order {
	/**
	 * Every number and flag is boxed, so any field left unset stays null and unboxing it throws.
	 */
	private Long order_id;
	/**
	 * The price is a Double, so amounts are binary floating point values, not exact decimals.
	 */
	private Double order_price;
	private String product_name;
	private Integer product_id;
	private Integer sub_product_id;
	private ProductImg product_img;
	/**
	 * Two separate text fields exist, status_text and order_status_text, and nothing here keeps
	 * them in step with order_status.
	 */
	private String status_text;
	private Integer order_status;
	private String order_status_text;
	private Integer is_valid;
	private String contract_code;
	/**
	 * Boxed Boolean with a get-style getter, so a check like if (getView_contract()) throws when
	 * the value is null.
	 */
	private Boolean view_contract;
	private String ctime;//下单时间
	private String product_alias;

	public Long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}

	public Double getOrder_price() {
		return order_price;
	}

	public void setOrder_price(Double order_price) {
		this.order_price = order_price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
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

	public ProductImg getProduct_img() {
		return product_img;
	}

	public void setProduct_img(ProductImg product_img) {
		this.product_img = product_img;
	}

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public Integer getOrder_status() {
		return order_status;
	}

	public void setOrder_status(Integer order_status) {
		this.order_status = order_status;
	}

	public String getOrder_status_text() {
		return order_status_text;
	}

	public void setOrder_status_text(String order_status_text) {
		this.order_status_text = order_status_text;
	}

	public Integer getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(Integer is_valid) {
		this.is_valid = is_valid;
	}

	public String getContract_code() {
		return contract_code;
	}

	public void setContract_code(String contract_code) {
		this.contract_code = contract_code;
	}

	public Boolean getView_contract() {
		return view_contract;
	}

	public void setView_contract(Boolean view_contract) {
		this.view_contract = view_contract;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getProduct_alias() {
		return product_alias;
	}

	public void setProduct_alias(String product_alias) {
		this.product_alias = product_alias;
	}
}
