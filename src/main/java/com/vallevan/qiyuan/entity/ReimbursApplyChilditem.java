/*
 * Item of three Strings, set through its constructor or setters.
 */
package com.vallevan.qiyuan.entity;

public class ReimbursApplyChilditem {
	private String mPaper;
	private String mCost;
	private String mSpand;
	public String getmCost() {
		return mCost;
	}
	public void setmCost(String mCost) {
		this.mCost = mCost;
	}
	public String getmPaper() {
		return mPaper;
	}
	public void setmPaper(String mPaper) {
		this.mPaper = mPaper;
	}
	public String getmSpand() {
		return mSpand;
	}
	public void setmSpand(String mSpand) {
		this.mSpand = mSpand;
	}
	/**
	 * Argument order is cost, paper, spand, unlike the field order. Declaring this constructor
	 * removes the implicit no-argument one.
	 */
	public ReimbursApplyChilditem(String cost, String paper, String spand) {
		super();
		mCost = cost;
		mPaper = paper;
		mSpand = spand;
	}
	

}
