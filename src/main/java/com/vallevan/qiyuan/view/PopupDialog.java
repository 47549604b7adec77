/*
 * An untitled Dialog that shows the caller's view anchored to the bottom of the screen. The
 * no-title feature has to be requested before setContentView.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * 底部弹出的对话框，内容为传入的View
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context, View view) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
