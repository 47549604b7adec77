/*
 * Serializable holder of a paper id, date, spand, note and picture path list, with public fields
 * and matching accessors that add nothing.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape and any field
 * change breaks older serialized data.
 */
public class ExpanseAdapterVO implements Serializable {
	public String mPaperId;
	public String mDate;
	public String mSpand;
	public ArrayList<String> mPicturePath;
	public String mNote;

	public ArrayList<String> getmPicturePath() {
		return mPicturePath;
	}

	public void setmPicturePath(ArrayList<String> mPicturePath) {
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
