/*
 * Resets a password through SMS verification and then signs the user in with the new password.
 * Tapping the send-code button starts a MessageTimeCount countdown and a request with code 41.
 * Tapping the submit button validates the form and sends a request with code 42 carrying the
 * phone, new password and code. All replies arrive at one Handler, which branches on msg.what and
 * then msg.arg1. A successful reset starts a login request with code 12, and a successful login
 * stores the session values in DataHelper and calls LoginActivity.registhuanxin.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserLoginModel;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private EditText phone;
	private EditText message;
	private EditText password;
	private EditText passwordConfirm;
	/**
	 * Null until the first send-code tap, and replaced on each later tap. It is stopped after a
	 * successful reset, in onRestart and in onDestroy.
	 */
	private MessageTimeCount messageTimeOut;
	private TextView sendMsgView;
	private View sendMsgButton;
	/**
	 * Set from the phone field only when the reset succeeds, then passed to registhuanxin after
	 * the login succeeds.
	 */
	private String username;
	/**
	 * Created while the activity is constructed, so it binds to the main thread's Looper and every
	 * branch below may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// password reset response: on success log in with the new password
			if (msg.what == 42) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// The verification code has been used, so the resend countdown no longer
					// matters.
					if (messageTimeOut != null) {
						messageTimeOut.stop();
						
					}
					Map<String, String> map = MethodUtils.getImeiMap(ModifyPasswordActivity.this);
					username =phone.getText().toString();
					String pwd = password.getText().toString();
					Log.e("modifypassword","username:"+username);
					if (username != null && pwd != null) {
						map.put("loginName", username);
						map.put("loginPassword", pwd);
						showDialog(0);
						// Request code 12 makes the reply land in the login branch below, which
						// receives the same new password typed in the form.
						new LoginRequestThread(
								12, map,
								mHandler, ModifyPasswordActivity.this).start();

					}else{
						MethodUtils.myToast(ModifyPasswordActivity.this, "手机号格式错误");
					}
					
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					Log.e("LOG_TAG", "baocuo:" + msg.obj);
					// Shows the error text the server returned, or the generic request-failure
					// string when that text is empty.
					String msgStr = RspRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(msgStr)) {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								msgStr);
					}
				}
			}
			
			
			// login response
			if (msg.what == 12) {
				Log.e("LOG_TAG", "this is loginactivity:" + msg.arg1);
				switch (msg.arg1) {
				case LoginRequestThread.REQUEST_DATA_SUCCESS:
				
					// When the success reply has no object, nothing is stored and no toast is
					// shown.
					if (msg.obj != null) {
						String response = String.valueOf(msg.obj);
						Log.e("LOG_TAG",
								"this is modifypasswordloginactivity:"
										+ response);
						JSONObject json;
						try {
							// Expects a JSON object whose "UserLoginModel" value is a JSON string
							// that Gson maps onto UserLoginModel. A JSONException is only printed,
							// and the user sees nothing.
							json = new JSONObject(response);
							UserLoginModel user =getGson().fromJson(
									json.getString("UserLoginModel"),
									UserLoginModel.class);
							String token = user.getUserToken();// 唯一标识
							
							String userUnicode = user.getUserUniqueCode();// 用户唯一标识
							String loginName=user.getLoginName();//用户名
							DataHelper
									.getInstance(ModifyPasswordActivity.this
											.getApplicationContext())
									.putString(
											Constants.preferences_key_token,
											token);
							DataHelper
									.getInstance(ModifyPasswordActivity.this
											.getApplicationContext())
									.putString(
											Constants.preferences_key_userUnicode,
											userUnicode);
							DataHelper
									.getInstance(ModifyPasswordActivity.this
											.getApplicationContext())
									.putString(
											Constants.preferences_key_loginname,
											loginName);
							
							// Stores true under preferences_key_modify alongside the session
							// values.
							DataHelper
									.getInstance(ModifyPasswordActivity.this
											.getApplicationContext())
									.putBoolean(
											Constants.preferences_key_modify,
											true);
							// Saves the password as it stands in the field, which is the same text
							// just sent in the login request.
							DataHelper
							.getInstance(ModifyPasswordActivity.this
									.getApplicationContext())
							.putString(
									Constants.preferences_key_password,
									password.getText().toString());
							DataHelper
							.getInstance(ModifyPasswordActivity.this
									.getApplicationContext())
							.putString(
									Constants.preferences_key_avatar,
									user.getHeadUrl());
							
							// A LoginActivity is built with new, never started, and used only to
							// call registhuanxin with this activity as the context.
							LoginActivity mloginActivity=new LoginActivity();
							mloginActivity.registhuanxin(userUnicode,username,ModifyPasswordActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case LoginRequestThread.REQUEST_DATA_FAIL:
					String msgStr = LoginRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(msgStr)) {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								getString(R.string.msg_login_fail));
					} else {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								msgStr);
					}
					Log.e("LOG_TAG", "LoginAvtivity REQUEST_DATA_FAIL");
					// When isDialogShowing is still true, the shared check at the end of
					// handleMessage calls dismissDialog(0) a second time, which is why that call
					// catches IllegalArgumentException.
					dismissDialog(0);
					break;

				}
			}
			// verification code response: re-enable the send button on failure
			if (msg.what == 41) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_FAIL:
					String msgStr = RspRequestThread.getErrText(msg.obj);
					// Undoes the disabling done in sendMessage so the user can request a code
					// again.
					sendMsgButton.setClickable(true);
					sendMsgView.setEnabled(true);
					if (MethodUtils.isEmpty(msgStr)) {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(ModifyPasswordActivity.this,
								msgStr);
					}
					break;

				default:
					break;
				}
			}
			// Runs after every message. isDialogShowing is set true only by the submit tap and set
			// false only in onDestroy, so once set it stays set.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void back(View v) {
		// Cancel returns RESULT_CANCELED, while backToLogin below returns RESULT_OK, so the caller
		// can tell the two exits apart.
		setResult(RESULT_CANCELED);
		finish();
	}
	public void backToLogin(View v){
    	setResult(RESULT_OK);
    	finish();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout);
		initView();
		// Paired with popActivity in onDestroy so the shared activity stack never holds a
		// destroyed instance.
		ActivityManager.getInstance().pushActivity(this);
	}
	
	private boolean isDialogShowing = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		if (messageTimeOut != null) {
			Log.e("log-tag", "fsadfsaf");
			messageTimeOut.stop();
		}
		ActivityManager.getInstance().popActivity(this);
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.et_register_phone);
		message = (EditText) findViewById(R.id.et_register_msg);
		password = (EditText) findViewById(R.id.et_register_password);
		passwordConfirm = (EditText) findViewById(R.id.et_register_repassword);

		sendMsgView = (TextView) findViewById(R.id.tv_send_msg_count);
		sendMsgView = (TextView) findViewById(R.id.tv_send_msg_count);
		sendMsgButton = findViewById(R.id.tv_send_msg);
		sendMsgButton.setOnClickListener(this);
		Button registButton = (Button) findViewById(R.id.btn_regist);
		registButton.setOnClickListener(this);
		// Starting state: the send button is visible and the countdown text is hidden, which
		// MessageTimeCount switches while it runs.
		sendMsgButton.setVisibility(View.VISIBLE);
		sendMsgView.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			// The phone format is checked before checkData, so a badly formed number shows only
			// the format toast.
			if (MethodUtils.isMobileNO(phone.getText().toString())) {
				if (checkData()) {
					Map<String, String> map = MethodUtils
							.getImeiMap(ModifyPasswordActivity.this);
					map.put("mobile_phone", phone.getText().toString());
					map.put("new_password", password.getText().toString());
					// The key names are the parameters the reset request sends, and the SMS code
					// is the one the user typed.
					map.put("mobile_valid_code", message.getText().toString());

					new RspRequestThread(
							42, map,
							mHandler, this).start();

					showDialog(0);
					// Lets the Handler's closing check dismiss the loading dialog shown here once
					// any reply arrives.
					isDialogShowing = true;

				}
			}else{
				MethodUtils.myToast(ModifyPasswordActivity.this, "手机号格式错误");
			}

			break;
		case R.id.tv_send_msg:
			if (TextUtils.isEmpty(phone.getText())) {
				MethodUtils.myToast(
						this,
						getString(R.string.msg_please_input,
								getString(R.string.word_phone)));
			} else {
				if(MethodUtils.isMobileNO(phone.getText().toString())){
					
					// The timer starts before the request is sent. If the request fails, only the
					// send controls are re-enabled, and the countdown keeps running.
					messageTimeOut = (MessageTimeCount) new MessageTimeCount(
							sendMsgButton, sendMsgView, phone.getText()
									.toString(), ModifyPasswordActivity.this).start();
					sendMessage();
				}else
				{
					MethodUtils.myToast(ModifyPasswordActivity.this, "手机号格式错误");
				}
				
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Any running countdown is stopped when the user comes back to this screen from another
		// activity.
		Log.e("log-tag", "fsadfsaf");
		if (messageTimeOut != null) {
			messageTimeOut.stop();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that finishes with RESULT_OK closes this screen as well and passes
		// RESULT_OK on to its caller.
		if(resultCode==RESULT_OK ){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Checks the fields in a fixed order, and the first failure shows its toast and returns false.
	 * For example, password "abc12" has length 5, so it fails the 6 to 12 range and shows the
	 * format message. A confirmation is length-checked only when it is not empty, and an empty one
	 * falls through to the "please input confirmation" toast. The SMS code is checked last.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(phone.getText())) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_phone)));
		} else if (TextUtils.isEmpty(password.getText())) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_password)));
		} else if (password.getText().toString().length() < 6
				|| password.getText().toString().length() > 12) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_password_format)));
		} else if (!TextUtils.isEmpty(passwordConfirm.getText()) && (passwordConfirm.getText().toString().length() < 6
				|| passwordConfirm.getText().toString().length() > 12)) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_password_format)));
		} else if (TextUtils.isEmpty(passwordConfirm.getText())) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_password_confirm)));
		} else if (!passwordConfirm.getText().toString()
				.equals(password.getText().toString())) {
			MethodUtils
					.myToast(this, getString(R.string.msg_confirm_password));
		} else if (TextUtils.isEmpty(message.getText())) {
			MethodUtils.myToast(
					this,
					getString(R.string.msg_please_input,
							getString(R.string.word_message)));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Sends the phone number with request code 41, then disables both send controls so a second
	 * tap cannot send another request. Only the failure branch for code 41 turns them back on.
	 */
	private void sendMessage() {
		Map<String, String> map = MethodUtils
				.getImeiMap(ModifyPasswordActivity.this);
		map.put("mobile_phone", phone.getText().toString());
		new RspRequestThread(41, map,
				mHandler,this).start();
		sendMsgButton.setClickable(false);
		sendMsgView.setEnabled(false);
	}

}
