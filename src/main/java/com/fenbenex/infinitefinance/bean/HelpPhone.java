/*
 * Holds a help line phone number and its working hours as plain strings.
 */
package com.fenbenex.infinitefinance.bean;

public class HelpPhone {

	private String help_tel;
	private String work_time;

	public String getHelp_tel() {
		return help_tel;
	}

	public void setHelp_tel(String help_tel) {
		this.help_tel = help_tel;
	}

	public String getWork_time() {
		return work_time;
	}

	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}
}
