/*
 * Carries one transaction detail row as four independent strings (type, time, spand and state)
 * behind plain getters and setters, with no checks. Unlike the other entities it does not
 * implement Serializable, so it cannot be passed as a Serializable extra.
 */
package com.vallevan.qiyuan.entity;

public class TrasactionDetailModel {
	
	private String mCost_type;
	private String mCost_time;
	private String mCost_spand;
	private String mCost_state;
	public String getmCost_type() {
		return mCost_type;
	}
	public void setmCost_type(String mCost_type) {
		this.mCost_type = mCost_type;
	}
	public String getmCost_time() {
		return mCost_time;
	}
	public void setmCost_time(String mCost_time) {
		this.mCost_time = mCost_time;
	}
	public String getmCost_spand() {
		return mCost_spand;
	}
	public void setmCost_spand(String mCost_spand) {
		this.mCost_spand = mCost_spand;
	}
	public String getmCost_state() {
		return mCost_state;
	}
	public void setmCost_state(String mCost_state) {
		this.mCost_state = mCost_state;
	}

}
