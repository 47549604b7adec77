/*
 * Pushes each activity onto the shared ActivityManager stack when it is created and pops it when
 * it is destroyed, so the stack follows the live activities.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallevan.qiyuan.ActivityManager;

/**
 * 环信界面的基类
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
}
