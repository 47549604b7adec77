/*
 * Three private Strings with plain accessors. paper_money stays text, so callers parse it
 * themselves, and an empty or malformed value is never rejected here.
 */
package com.vallevan.qiyuan.entity;

public class ExpenseAccountVO {
	private String paper_code;
	private String paper_time;
	private String paper_money;
	public String getPaper_time() {
		return paper_time;
	}
	public void setPaper_time(String paper_time) {
		this.paper_time = paper_time;
	}
	public String getPaper_code() {
		return paper_code;
	}
	public void setPaper_code(String paper_code) {
		this.paper_code = paper_code;
	}
	public String getPaper_money() {
		return paper_money;
	}
	public void setPaper_money(String paper_money) {
		this.paper_money = paper_money;
	}
	
	
}
