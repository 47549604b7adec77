/*
 * Builds a non-cancelable loading dialog but does not show it. The caller must show and dismiss
 * it.
 */
package com.vallevan.qiyuan.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载对话框
 */
public class ProgressDialogUtils {

	public static ProgressDialog create(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		return dialog;
	}
}
