/*
 * Lets a signed-in user change the login password. checkdata validates the three fields, then the
 * confirm button sends the old and new password with the stored user unique code as request 17 on
 * a LoginRequestThread, and handler receives the reply on the main thread. The progress dialog
 * shown before the request is dismissed by handler through the isDialogShowing flag. On success
 * the new password replaces the one kept in DataHelper preferences and the screen closes. On
 * failure the server's error text, or a generic message when it is empty, is shown as a toast.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

public class EditLoginPwdActivity extends BaseFragmentActivity {
	
	private RadioButton mBack;
	private EditText mCurrentPwd;
	private EditText mNewPwd;
	private EditText mConfirmPwd;
	private Button mSure;
	
	/**
	 * Set once progress dialog 0 is shown, so handler calls dismissDialog only after showDialog
	 * has run; onDestroy resets it.
	 */
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpwd);
		
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String restext = null;
			// Only replies tagged 17, the code passed to the thread below, are handled, but any
			// reply still reaches the dialog dismissal after the switch.
			if (msg.what == 17) { //修改登录密码
				switch (msg.arg1) {
				case LoginRequestThread.REQUEST_DATA_SUCCESS: { //访问成功			
					// With a null body the success case saves nothing, shows no toast and keeps
					// the screen open.
					if (msg.obj != null) {
						restext = String.valueOf(msg.obj);
						Log.e("LOG_TAG", restext);
						// The password is read from the field when the reply arrives, so whatever
						// mNewPwd holds at that moment is what gets stored.
						DataHelper.getInstance(EditLoginPwdActivity.this).putString(Constants.preferences_key_password, mNewPwd.getText().toString());
						MethodUtils.myToast(EditLoginPwdActivity.this, "修改成功");
						finish();
					}
					break;
				}
				case LoginRequestThread.REQUEST_DATA_FAIL: {//访问失败
					String errtext = LoginRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(errtext)) {
						MethodUtils.myToast(EditLoginPwdActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(EditLoginPwdActivity.this,
								errtext);
					}
					break;
				}
				}
			}
			if (isDialogShowing) {
				// dismissDialog throws IllegalArgumentException when dialog 0 was never shown
				// through showDialog; catching it lets the reply handling finish.
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private void initEvent() {
		
		/* 返回 */
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditLoginPwdActivity.this.finish();
			}
		});
		
		/* 确定 */
		mSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// When any check fails, nothing is sent and no dialog is shown; checkdata has
				// already shown the toast.
				if (checkdata()) {
					Map<String, String> params = MethodUtils
							.getImeiMap(EditLoginPwdActivity.this);
					/* 用户唯一码 */
					params.put(
							"UserUniqueCode",
							DataHelper
							.getInstance(getApplicationContext())
							.getString(
									Constants.preferences_key_userUnicode,
									""));
					/* 原密码 */
					params.put("oldPassword", mCurrentPwd.getText().toString());
					/* 新密码 */
					params.put("newPassword", mNewPwd.getText().toString());
					/* 应用码 */
					params.put("accode", Constants.APPCODE);
					/* 签名 */
					params.put("sign", "");
					
					showDialog(0);
					isDialogShowing = true;

					// 开启线程
					new LoginRequestThread(17, params,handler,EditLoginPwdActivity.this).start();
				}
			}
		});

	}

	/** 验证数据 */
	private boolean checkdata() {
		boolean falg = false;
		if (TextUtils.isEmpty(mCurrentPwd.getText())) {
			MethodUtils.myToast(this, "请填写当前密码");
		} else if (TextUtils.isEmpty(mNewPwd.getText())) {
			MethodUtils.myToast(this, "请填写新密码");
		} else if (TextUtils.isEmpty(mConfirmPwd.getText())) {
			MethodUtils.myToast(this, "请确认密码");
		} else if(!(mNewPwd.getText().toString().equals(mConfirmPwd.getText().toString()))){
			MethodUtils.myToast(this, getString(R.string.msg_confirm_password));
		} else {
			falg = true;
		}
		return falg;
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_editpwd_back);
		mCurrentPwd = (EditText) findViewById(R.id.et_editpwd_currentpwd);
		mNewPwd = (EditText) findViewById(R.id.et_editpwd_newpwd);
		mConfirmPwd = (EditText) findViewById(R.id.et_editpwd_confirmpwd);
		mSure = (Button) findViewById(R.id.btn_editpwd_sure);
	}
}
