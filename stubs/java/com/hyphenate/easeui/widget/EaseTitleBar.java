/*
 * Stand-in for EaseUI's EaseTitleBar: a bar with a left (back) image and a title.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike EaseUI's title bar, this one has no right-hand layout and no setTitle.
 */
public class EaseTitleBar extends LinearLayout {
	private final LinearLayout leftLayout;
	private final ImageView leftImage;

	public EaseTitleBar(Context context, String title) {
		super(context);
		leftLayout = new LinearLayout(context);
		leftImage = new ImageView(context);
		leftLayout.addView(leftImage);
		addView(leftLayout);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		addView(titleView);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}
}
