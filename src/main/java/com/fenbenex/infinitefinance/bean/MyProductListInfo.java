/*
 * Holds one product entry: name, id, sub-category id, a ProductImg and an alias.
 */
package com.fenbenex.infinitefinance.bean;

public class MyProductListInfo {
	private String product_name;//产品名称
	/**
	 * Both ids are boxed Integers and can be null when not set.
	 */
	private Integer product_id;//产品ID
	private Integer sub_product_id;//产品子分类id
	private ProductImg product_img;//产品头像
	/**
	 * No comment in the source says what the alias holds.
	 */
	private String product_alias;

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

	public ProductImg getProduct_img() {
		return product_img;
	}

	public void setProduct_img(ProductImg product_img) {
		this.product_img = product_img;
	}

	public String getProduct_alias() {
		return product_alias;
	}

	public void setProduct_alias(String product_alias) {
		this.product_alias = product_alias;
	}

	public Integer getSub_product_id() {
		return sub_product_id;
	}

	public void setSub_product_id(Integer sub_product_id) {
		this.sub_product_id = sub_product_id;
	}
}
