/*
 * Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview): one button of a
 * row's swipe menu, with its background, width in pixels, icon resource and title.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;
	private String mTitle;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	/** The icon's drawable resource id, 0 for none. */
	public int getIcon() {
		return mIcon;
	}

	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}

	/** The title shown over the icon, null for none. */
	public String getTitle() {
		return mTitle;
	}
}
