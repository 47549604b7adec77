/*
 * Serializable twin of ExpanseAdapterVO that holds picture paths as a String array; fields are
 * public and the accessors add nothing.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class PaperDetailVO implements Serializable{
	public String mPaperId;
	public String mDate;
	public String mSpand;
	public String[] mPicturePath;
	public String mNote;
	/**
	 * Returns the stored array itself, so writing an element changes this object; setmPicturePath
	 * likewise keeps the caller's array.
	 */
	public String[] getmPicturePath() {
		return mPicturePath;
	}
	public void setmPicturePath(String[] mPicturePath) {
		this.mPicturePath = mPicturePath;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public String getmPaperId() {
		return mPaperId;
	}
	public void setmPaperId(String mPaperId) {
		this.mPaperId = mPaperId;
	}
	public String getmSpand() {
		return mSpand;
	}
	public void setmSpand(String mSpand) {
		this.mSpand = mSpand;
	}
	public String getmNote() {
		return mNote;
	}
	public void setmNote(String mNote) {
		this.mNote = mNote;
	}
	
}
