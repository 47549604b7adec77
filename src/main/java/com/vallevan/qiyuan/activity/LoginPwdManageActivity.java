/*
 * Shows the password-management menu: one entry opens EditLoginPwdActivity, one opens
 * FindLoginPwdActivity and a back button finishes the screen. It adds itself to the
 * ActivityManager stack on create and removes itself on destroy.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;

public class LoginPwdManageActivity extends BaseFragmentActivity {
	private RadioButton mBack;
	private LinearLayout mEditPwd, mFindPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdmanage);
		initView();
		// Pairs with popActivity in onDestroy, so a popAllActivity call elsewhere can also close
		// this screen.
		ActivityManager.getInstance().pushActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	/**
	 * Every view id must exist in activity_pwdmanage, or the matching setOnClickListener call
	 * throws NullPointerException.
	 */
	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_pwdmanage_back);
		mEditPwd = (LinearLayout) findViewById(R.id.ll_pwdmanage_editpwd);
		mFindPwd = (LinearLayout) findViewById(R.id.ll_pwdmanage_findpwd);
		mEditPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginPwdManageActivity.this,
						EditLoginPwdActivity.class);
				startActivity(intent);
			}
		});
		mFindPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginPwdManageActivity.this,
						FindLoginPwdActivity.class);
				startActivity(intent);
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}
}
