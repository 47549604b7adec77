/*
 * Shows a loading layout during silent login and finishes itself in onStop, so it does not remain
 * once another screen covers it.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;

import com.vallevan.qiyuan.R;

public class SilentLoginActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_silent);
	}

	/** 静默登录打开的页面（主页面）盖住本页后关闭 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
