/*
 * Changes the user's bound phone number in two steps. The get-code button checks the number,
 * starts a shared MessageTimeCount countdown and sends SMS request 15. The confirm button checks
 * the inputs, shows progress dialog 0 and asks for the user's info (get_user_info). Only if that
 * reply holds a bound mobile does the handler send change_tel with the new number, the SMS code
 * and the hashed pay password. The isShowingDialog flag decides whether each reply dismisses the
 * dialog.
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
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 * 
 */
public class ChangeTelActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RadioButton mBack;
	private TextView mGetCode, mTime;
	private Button mSure;
	private EditText mPayPwd, mTel, mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changetel);
		initView();
		initEvent();
		// 添加到Activity容器中
		ActivityManager.getInstance().pushActivity(this);
	}

	private void initEvent() {
		// LEFT_TIME is static, so a countdown started earlier survives reopening this screen.
		// While more than 1 remains, the views are handed back to the running countdown instead of
		// offering a new code.
		if (MessageTimeCount.LEFT_TIME > 1) {
			MessageTimeCount.setView(mGetCode, mTime);
			mGetCode.setVisibility(View.GONE);
			mTime.setVisibility(View.VISIBLE);
		} else {
			mGetCode.setVisibility(View.VISIBLE);
			mTime.setVisibility(View.GONE);
		}
		mBack.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_changetel_back);
		mGetCode = (TextView) findViewById(R.id.tv_changetel_getcode);
		mTime = (TextView) findViewById(R.id.tv_changetel_time);
		mSure = (Button) findViewById(R.id.btn_changetel_sure);
		mPayPwd = (EditText) findViewById(R.id.et_changetel_paypwd);
		mTel = (EditText) findViewById(R.id.et_changetel_tel);
		mCode = (EditText) findViewById(R.id.et_changetel_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_changetel_back:
			finish();
			break;
		case R.id.tv_changetel_getcode:
			// The empty check comes first so an empty field gets its own prompt rather than the
			// format error.
			if (TextUtils.isEmpty(mTel.getText())) {
				MethodUtils.myToast(
						ChangeTelActivity.this,
						getString(R.string.msg_please_input,
								getString(R.string.word_phone)));
				return;
			}
			// The countdown starts before the request. If the request fails, the handler only
			// makes mGetCode clickable again.
			if (MethodUtils.isMobileNO(mTel.getText().toString())) {
				// 启动倒计时
				new MessageTimeCount(mGetCode, mTime, mTel.getText().toString())
						.start();
				// 请求服务器
				sendMessage();
			} else {
				MethodUtils.myToast(ChangeTelActivity.this, "手机号格式错误");
			}
			break;
		case R.id.btn_changetel_sure:
			if (MethodUtils.isMobileNO(mTel.getText().toString())) {
				if (checkdata()) {
					// The user model from MainApplication must be set, as its getters are called
					// directly.
					UserAccessMapResult.Model model = MainApplication
							.getUserAccessMapModel();
					Map<String, String> map = MethodUtils
							.getImeiMap(ChangeTelActivity.this);
					map.put("ordersn", Utils.genKey1());
					map.put("merchno", "YOUR_MERCHANT_NO");
					map.put("platform", "02");
					map.put("mediumno", model.getMediumno());
					map.put("userno", model.getAccessUserCode());
					// This is the first of two requests: get_user_info confirms the account has a
					// bound mobile before change_tel is sent.
					showDialog(0);
					// Set so the handler dismisses the dialog when the reply arrives, unless the
					// success branch clears it.
					isShowingDialog = true;
					new RequestThread(RequestThread.get_user_info,
							map, mHandler).start();
				}
			} else {
				MethodUtils.myToast(ChangeTelActivity.this, "手机号格式错误");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Read by the handler after every reply; true means dialog 0 is dismissed.
	 */
	private boolean isShowingDialog = false;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 15 is the SMS code reply from sendMessage.
			if (msg.what == 15) {
				switch (msg.arg1) {
				case LoginRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					break;
				case LoginRequestThread.REQUEST_DATA_FAIL:
					String err = LoginRequestThread.getErrText(msg.obj);
					// Lets the user request a code again after a failure.
					mGetCode.setClickable(true);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(ChangeTelActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(ChangeTelActivity.this, err);
					}
					break;
				}
			} else if (msg.what == RequestThread.change_tel) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
						MethodUtils.myToast(ChangeTelActivity.this, "更换成功");
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						JSONObject json;
						String orr_text = "";
						try {
							json = new JSONObject(ret);
							orr_text = json.getString("errtext");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(orr_text)) {
							MethodUtils.myToast(ChangeTelActivity.this,
									orr_text);
						} else {
							MethodUtils.myToast(ChangeTelActivity.this, "更换失败");
						}
					}
					break;
				}
				// After any change_tel reply, success or failure, the dialog is dismissed.
				isShowingDialog = true;
			} else if (msg.what == RequestThread.get_user_info) {
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
						// Cleared so the dialog stays up while the follow-up change_tel request
						// runs.
						isShowingDialog = false;
						JSONObject json;
						String mobile = "";
						try {
							json = new JSONObject(ret);
							// getString throws if "mobile" is absent, which leads to the catch
							// that dismisses the dialog and reports failure.
							mobile = json.getString("mobile");
							if (!TextUtils.isEmpty(mobile)) {
								UserAccessMapResult.Model model = MainApplication
										.getUserAccessMapModel();
								Map<String, String> map = MethodUtils
										.getImeiMap(ChangeTelActivity.this);
								map.put("ordersn", Utils.genKey1());
								map.put("merchno", "YOUR_MERCHANT_NO");
								map.put("platform", "02");
								map.put("mediumno",
										model.getMediumno());
								map.put("userno",
										model.getAccessUserCode());
								map.put("mobile", mTel.getText()
										.toString());
								// 校验类型，固定为0
								map.put("checktype", "0");
								// The pay password is sent as the MD5 of the typed text, never as
								// plain text.
								map.put("paypass", Utils.MD5(mPayPwd
										.getText().toString()));
								map.put("automobile", mCode
										.getText().toString());
								new RequestThread(RequestThread.change_tel,
										map, mHandler).start();
							} else {
								// No bound mobile ends the flow here, so the dialog is dismissed.
								isShowingDialog = true;
								MethodUtils.myToast(ChangeTelActivity.this,
										"您尚未绑定手机号！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							isShowingDialog = true;
							MethodUtils.myToast(ChangeTelActivity.this, "更换失败");
						}
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					break;
				}
			}
			// 判断对话框是否显示，显示则取消
			if (isShowingDialog) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag, then removes this screen from the container it joined in onCreate.
		isShowingDialog = false;
		// 将当前Activity删除
		ActivityManager.getInstance().popActivity(this);
	}

	/**
	 * Requires only a non-empty pay password and phone; onClick checks the phone format before
	 * calling this.
	 */
	private boolean checkdata() {
		if (TextUtils.isEmpty(mPayPwd.getText())) {
			MethodUtils.myToast(ChangeTelActivity.this, "请填写支付密码");
			return false;
		}
		if (TextUtils.isEmpty(mTel.getText())) {
			MethodUtils.myToast(ChangeTelActivity.this, "请填写手机号码");
			return false;
		}
		return true;
	}

	/**
	 * 发送短信验证码请求
	 */
	private void sendMessage() {
		final Map<String, String> map = MethodUtils
				.getImeiMap(ChangeTelActivity.this);
		map.put("MobilePhone", mTel.getText().toString());
		// Sends the "Register" SMS type. The reply comes back as what 15, and the button stays
		// unclickable until a failure re-enables it.
		map.put("SmsModelType", "Register");
		new LoginRequestThread(15, map,
				mHandler, ChangeTelActivity.this).start();
		mGetCode.setClickable(false);
	}

}
