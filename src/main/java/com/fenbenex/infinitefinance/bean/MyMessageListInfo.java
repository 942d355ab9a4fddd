/*
 * Holds one message category entry: id, name, product alias and id, an unread count and a category
 * image.
 */
package com.fenbenex.infinitefinance.bean;

public class MyMessageListInfo {
	/**
	 * All numbers are boxed, so absent values read as null and callers must check before unboxing.
	 */
	private Long category_id;
	private String category_name;
	private String product_alias;
	private Integer product_id;
	/**
	 * Callers that show a badge must treat null differently from 0, since unboxing a null Integer
	 * throws.
	 */
	private Integer unread_count;
	/**
	 * A nested ProductImg object rather than a URL string.
	 */
	private ProductImg category_img;

	public Long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(Long category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getProduct_alias() {
		return product_alias;
	}

	public void setProduct_alias(String product_alias) {
		this.product_alias = product_alias;
	}

	public Integer getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Integer product_id) {
		this.product_id = product_id;
	}

	public Integer getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(Integer unread_count) {
		this.unread_count = unread_count;
	}

	public ProductImg getCategory_img() {
		return category_img;
	}

	public void setCategory_img(ProductImg category_img) {
		this.category_img = category_img;
	}

}
