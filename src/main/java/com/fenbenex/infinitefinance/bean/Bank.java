/*
 * Holds one bank record: bank name, opening branch name and id, and an account name.
 */
package com.fenbenex.infinitefinance.bean;

public class Bank {
	private String bank_name;
	private String open_bank_name;
	private String open_bank_id;
	/**
	 * The getter and setter follow this field name letter for letter, so any mapping by name must
	 * use the same spelling.
	 */
	private String compay_name;
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getOpen_bank_name() {
		return open_bank_name;
	}
	public void setOpen_bank_name(String open_bank_name) {
		this.open_bank_name = open_bank_name;
	}
	public String getOpen_bank_id() {
		return open_bank_id;
	}
	public void setOpen_bank_id(String open_bank_id) {
		this.open_bank_id = open_bank_id;
	}
	public String getCompay_name() {
		return compay_name;
	}
	public void setCompay_name(String compay_name) {
		this.compay_name = compay_name;
	}
	

}
