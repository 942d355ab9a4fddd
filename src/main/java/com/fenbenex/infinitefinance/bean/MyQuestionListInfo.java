/*
 * Holds one submitted question: id, content, time and a status code.
 */
package com.fenbenex.infinitefinance.bean;

public class MyQuestionListInfo {
	private Integer ask_id;
	private String ask_content;
	private String ask_time;
	/**
	 * A boxed integer whose values are not interpreted here; it can be null.
	 */
	private Integer status;

	public Integer getAsk_id() {
		return ask_id;
	}

	public void setAsk_id(Integer ask_id) {
		this.ask_id = ask_id;
	}

	public String getAsk_content() {
		return ask_content;
	}

	public void setAsk_content(String ask_content) {
		this.ask_content = ask_content;
	}

	public String getAsk_time() {
		return ask_time;
	}

	public void setAsk_time(String ask_time) {
		this.ask_time = ask_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
