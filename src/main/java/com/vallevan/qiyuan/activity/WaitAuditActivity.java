/*
 * Shows a screen for waiting on review. On creation it asks ActivityManager to pop all tracked
 * activities. Its button starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, pops every tracked
 * activity except LoginActivity, and finishes.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;

public class WaitAuditActivity extends Activity {
	
	private Button mComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitaudit);
		
		initView();
		initEvent();

		ActivityManager.getInstance().popAllActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	private void initEvent() {
		mComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WaitAuditActivity.this,
						LoginActivity.class);
				// CLEAR_TOP reuses an existing LoginActivity in the task and finishes the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
				ActivityManager.getInstance().popAllActivityExceptOne(LoginActivity.class);
				finish();
			}
		});
	}

	private void initView() {
		mComplete = (Button) findViewById(R.id.btn_audit_complete);
	}
}
