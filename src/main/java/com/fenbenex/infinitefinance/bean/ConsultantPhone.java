/*
 * Holds a consultant's phone number and working hours, both kept as strings.
 */
package com.fenbenex.infinitefinance.bean;

public class ConsultantPhone {
	private String consultant_tel;//顾问电话
	private String work_time;//工作时间
	public String getConsultant_tel() {
		return consultant_tel;
	}
	public void setConsultant_tel(String consultant_tel) {
		this.consultant_tel = consultant_tel;
	}
	public String getWork_time() {
		return work_time;
	}
	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}
	

}
