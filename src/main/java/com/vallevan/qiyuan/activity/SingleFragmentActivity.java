/*
 * Sets the shared layout, copies the activity title into tv_title, and adds the subclass fragment
 * from createFragment to the container.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

/**
 * 只承载一个 Fragment 的界面, 标题取 getTitle()
 */
public abstract class SingleFragmentActivity extends Activity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		// After recreation the restored fragment is already there, so a second copy is not added.
		if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_container, createFragment()).commit();
		}
	}
}
