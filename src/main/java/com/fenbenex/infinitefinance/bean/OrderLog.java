/*
 * Holds one order log entry: an operation time and a comment, both as strings.
 */
package com.fenbenex.infinitefinance.bean;

public class OrderLog {
	private String operate_time;
	private String comment;
	public String getOperate_time() {
		return operate_time;
	}
	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
