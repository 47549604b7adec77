/*
 * Resets a forgotten login password by phone. The get-code link checks the number, starts a
 * MessageTimeCount countdown and sends request 15 for an SMS code; the confirm button checks the
 * fields and sends the phone, code and new password as request 18. Both replies come back on
 * mHandler, which also dismisses the progress dialog. A successful reset stores the new password
 * in DataHelper preferences and closes the screen. The countdown state in MessageTimeCount is
 * static, so initEvent reattaches a countdown that is still running when the screen is opened
 * again.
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
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

public class FindLoginPwdActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/*
	 * 返回
	 */
	private  RadioButton mBack;
	
	/*
	 * 手机号
	 */
	private  EditText mTel;
	
	/*
	 * 验证码
	 */
	private  EditText mCode;
	
	/*
	 *  倒计时
	 */
	private TextView mTime;

	/*
	 * 获取验证码
	 */
	private  TextView mGetCode;
	
	/*
	 * 新密码
	 */
	private  EditText mNewPwd;
	
	/*
	 * 确定
	 */
	private  Button mSure;
	
	/**
	 * Set when the dialog is shown for request 18; mHandler checks it before dismissing, and
	 * onDestroy clears it.
	 */
	private boolean isShowingDialog = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);
	}

	private void initEvent() {
		
		mBack.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mSure.setOnClickListener(this);
		
		// LEFT_TIME above 1 means a countdown from an earlier visit is still running, so the views
		// are handed to it and the timer is shown in place of the link.
		if (MessageTimeCount.LEFT_TIME > 1) {
			MessageTimeCount.setView(mGetCode, mTime);
			mGetCode.setVisibility(View.GONE);
			mTime.setVisibility(View.VISIBLE);
		} else {
			mGetCode.setVisibility(View.VISIBLE);
			mTime.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_findpwd_back);
		mTel = (EditText) findViewById(R.id.et_findpwd_tel);
		mCode = (EditText) findViewById(R.id.et_findpwd_code);
		mNewPwd = (EditText) findViewById(R.id.et_findpwd_newpwd);
		mTime = (TextView) findViewById(R.id.tv_findpwd_time);
		mGetCode = (TextView) findViewById(R.id.tv_findpwd_getcode);
		mSure = (Button) findViewById(R.id.btn_findpwd_sure);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isShowingDialog = false;
		ActivityManager.getInstance().popActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_findpwd_back:
			FindLoginPwdActivity.this.finish();
			break;
		case R.id.tv_findpwd_getcode:
			if(TextUtils.isEmpty(mTel.getText())){
				MethodUtils.myToast(this, getString(R.string.msg_please_input,getString(R.string.word_phone)));
		       }else{
		    	   // The countdown starts before the request is sent, so the link is replaced by
		    	   // the timer even if the request later fails.
		    	   if(MethodUtils.isMobileNO(mTel.getText().toString())){
		    		   
						new MessageTimeCount(mGetCode,mTime, mTel.getText().toString()).start();
						
						
   					    sendMessage();
   					    
		    	   }else{
		    		   MethodUtils.myToast(this, "手机号格式错误");
		    	   }	
		     }
			break;
		case R.id.btn_findpwd_sure:
			// The phone format check runs before checkdata, so a malformed number is reported
			// before any empty-field message.
			if (MethodUtils.isMobileNO(mTel.getText().toString())) {
				if (checkdata()) {
					Map<String, String> params = MethodUtils.getImeiMap(this);
					/* 手机号码 */
					params.put("Mobile", mTel.getText().toString());
					/* 新密码 */
					params.put("Password", mNewPwd.getText().toString());
					/* 验证码 */
					params.put("MobileValidCode", mCode.getText().toString());
					/* 应用码 */
					params.put("accode", Constants.APPCODE);
					/* 应用码 */
					params.put("AppCode", Constants.APPCODE);
					/* 签名 */
					params.put("sign", "");

					showDialog(0);
					isShowingDialog = true;
					// 开启线程
					new LoginRequestThread(18, params,
							mHandler, this).start();
				}
			}else {
				MethodUtils.myToast(this, "手机号格式错误");
			}
			break;
		}
	}

	/** 验证数据 */
	private boolean checkdata() {
		boolean falg = false;
		if (TextUtils.isEmpty(mTel.getText())) {
			MethodUtils.myToast(this, "请填写手机号码");
		} else if (TextUtils.isEmpty(mCode.getText())) {
			MethodUtils.myToast(this, "请填写验证码");
		} else if (TextUtils.isEmpty(mNewPwd.getText())) {
			MethodUtils.myToast(this, "请填写新密码");
		}else {
			falg = true;
		}
		return falg;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String restext = null;
			// Reply to the SMS code request; success only logs the body, and the link stays
			// unclickable until a failure makes it clickable again.
			if (msg.what == 15) {
				switch (msg.arg1) {
				case LoginRequestThread.REQUEST_DATA_SUCCESS: { // 访问成功
					if (msg.obj != null) {
						restext = String.valueOf(msg.obj);
						Log.e("LOG_TAG", restext);

					}
					break;
				}
				case LoginRequestThread.REQUEST_DATA_FAIL: {// 访问失败

					String errtext = LoginRequestThread.getErrText(msg.obj);
					// sendMessage made the link unclickable, and a failed code request makes it
					// clickable again.
					mGetCode.setClickable(true);
					if (MethodUtils.isEmpty(errtext)) {
						MethodUtils.myToast(FindLoginPwdActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(FindLoginPwdActivity.this, errtext);
					}
					break;
				}
				}
			} else if (msg.what == 18) {
				switch (msg.arg1) {
				case LoginRequestThread.REQUEST_DATA_SUCCESS: { // 访问成功
					if (msg.obj != null) {
						restext = String.valueOf(msg.obj);
						Log.e("LOG_TAG", restext);
						DataHelper.getInstance(FindLoginPwdActivity.this).putString(Constants.preferences_key_password, mNewPwd.getText().toString());
						MethodUtils.myToast(FindLoginPwdActivity.this, "找回成功");
						finish();
					}
					break;
				}
				case LoginRequestThread.REQUEST_DATA_FAIL: {// 访问失败
					String errtext = LoginRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(errtext)) {
						MethodUtils.myToast(FindLoginPwdActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(FindLoginPwdActivity.this, errtext);
					}
					break;
				}
				}
			}

			// Runs after a reply of either kind, so a code-request reply also dismisses the dialog
			// when the flag is set.
			if (isShowingDialog) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	 private void sendMessage() {
		 Map<String, String> params = MethodUtils.getImeiMap(this);
		 params.put("MobilePhone", mTel.getText().toString());
		 // The code is requested with the "Register" SMS model type.
		 params.put("SmsModelType", "Register");
	        // 开启线程
	        new LoginRequestThread(15, params,  mHandler,this).start();
	        // Blocks repeated taps until mHandler gets a failure for request 15.
	        mGetCode.setClickable(false);
	}
}
