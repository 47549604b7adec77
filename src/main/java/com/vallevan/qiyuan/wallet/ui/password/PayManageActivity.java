/*
 * Pay-password menu screen: it shows activity_pay_manage, and onClick maps the back control to
 * onBackPressed and the two rows to ModifyPasswordActivity or RetrievePasswordActivity.
 */
package com.vallevan.qiyuan.wallet.ui.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallevan.qiyuan.R;

/**
 * 支付密码管理: 修改支付密码 / 找回支付密码
 */
public class PayManageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_manage);
	}

	@Override
	public void onClick(View v) {
		// Ids other than these three match no case, so such clicks do nothing.
		switch (v.getId()) {
		case R.id.rb_back:
			onBackPressed();
			break;
		case R.id.ll_modify_password:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.ll_retrieve_password:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			break;
		}
	}
}
