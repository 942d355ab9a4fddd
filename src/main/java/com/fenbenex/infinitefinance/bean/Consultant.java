/*
 * Holds one consultant: name, id, image and a help type marker, all as strings, with a toString
 * for logging.
 */
package com.fenbenex.infinitefinance.bean;

public class Consultant {
	private String consultant_name;//顾问名称
	private String consultant_id;//顾问ID
	private String consultant_image;//顾问头像
	private String consultant_type;//帮助类型标识
	public String getConsultant_name() {
		return consultant_name;
	}
	public void setConsultant_name(String consultant_name) {
		this.consultant_name = consultant_name;
	}
	public String getConsultant_id() {
		return consultant_id;
	}
	public void setConsultant_id(String consultant_id) {
		this.consultant_id = consultant_id;
	}
	public String getConsultant_image() {
		return consultant_image;
	}
	public void setConsultant_image(String consultant_image) {
		this.consultant_image = consultant_image;
	}
	public String getConsultant_type() {
		return consultant_type;
	}
	public void setConsultant_type(String consultant_type) {
		this.consultant_type = consultant_type;
	}
	/**
	 * Prints null fields as the word null, e.g. consultant_id='null'.
	 */
	@Override
	public String toString() {
		return "Consultant{" +
				"consultant_name='" + consultant_name + '\'' +
				", consultant_id='" + consultant_id + '\'' +
				", consultant_image='" + consultant_image + '\'' +
				", consultant_type='" + consultant_type + '\'' +
				'}';
	}
}
