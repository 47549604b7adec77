/*
 * A Dialog whose only content is a default indeterminate ProgressBar. Unlike ProgressDialogUtils,
 * it can be cancelled with back.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的进度对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(true);
	}
}
