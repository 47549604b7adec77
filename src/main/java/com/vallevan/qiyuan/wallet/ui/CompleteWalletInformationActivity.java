/*
 * Collects the details needed to open a wallet, then drives a three-step chain of background
 * requests whose replies all arrive in handleMessage. Tapping OK validates the form and sends a
 * register request through RequestThread. A returncode of "00" starts WalletRequestThread with
 * code 1024 to bind the returned user number, medium number, card number and currency to the login
 * name. A "0000" result there stores the model in MainApplication and starts RspRequestThread with
 * code 64; an op_ret_code of "000" opens MainActivity and closes this screen.
 */
package com.vallevan.qiyuan.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.thread.WalletRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.InsertUserAccessMapResult;
import com.vallevan.qiyuan.wallet.entity.RegisterResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CompleteWalletInformationActivity extends FragmentActivity
		implements View.OnClickListener, Handler.Callback {

	private Handler mHandler;

	EditText mEnterNameEditText;
	EditText mUsernameEditText;
	EditText mMobileEditText;
	EditText mEnterPasswordEditText;
	EditText mConfirmEnterPasswordEditText;
	EditText mPayPasswordEditText;
	EditText mConfirmPayPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_wallet_information);
		// Handler(this) is created on the UI thread, so every worker reply reaches handleMessage
		// on that thread and can update views.
		mHandler = new Handler(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.rb_back:
			onBackPressed();
			break;

		// Checks run in order, and the first failure shows a toast and breaks out of the switch,
		// so no request is sent; e.g. a pay password of 12345 passes the empty check but stops at
		// the six-character rule before its confirmation is even looked at.
		case R.id.btn_ok: {
			String enterName = mEnterNameEditText.getText().toString();
			String username = mUsernameEditText.getText().toString();
			String mobile = mMobileEditText.getText().toString();
			String enterPassword = mEnterPasswordEditText.getText().toString();
			String confirmEnterPassword = mConfirmEnterPasswordEditText
					.getText().toString();
			String payPassword = mPayPasswordEditText.getText().toString();
			String confirmPayPassword = mConfirmPayPasswordEditText.getText()
					.toString();
			if (TextUtils.isEmpty(enterName)) {
				Toast.makeText(this, "请输入钱包用户名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "请输入开户名称",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(enterPassword)) {
				Toast.makeText(this, "请输入登录密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(confirmEnterPassword)) {
				Toast.makeText(this, "请确认登录密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(payPassword)) {
				Toast.makeText(this, "请输入支付密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (payPassword.length() != 6) {
				Toast.makeText(this, "支付密码必须为6位", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(confirmPayPassword)) {
				Toast.makeText(this, "请确认支付密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!enterPassword.equals(confirmEnterPassword)) {
				Toast.makeText(this, "登录密码两次输入不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!payPassword.equals(confirmPayPassword)) {
				Toast.makeText(this, "支付密码两次输入不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 注册钱包会生成用户号及相关信息
			Map<String, String> map = new HashMap<String, String>();
			// Each request gets a new order number from Utils.genKey1; both passwords are passed
			// through Utils.MD5 rather than sent as typed.
			map.put("ordersn", Utils.genKey1());
			map.put("merchno", "YOUR_MERCHANT_NO");
			map.put("platform", "02");
			map.put("entername", enterName);
			map.put("enterpwd", Utils.MD5(enterPassword));
			map.put("username", username);
			map.put("usertype", "0");
			map.put("mobile", mobile);
			map.put("paypass", Utils.MD5(payPassword));
			map.put("wltno", "000001");
			// The thread reports back with what set to RequestThread.register, which the first
			// case of handleMessage handles.
			RequestThread requestThread = new RequestThread(
					RequestThread.register, map, mHandler);
			requestThread.start();
		}
			break;

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String result = (String) msg.obj;
		if (result == null) {// 1024、64 无应答时为 null
			MethodUtils.myToast(this, "网络连接失败");
			return true;
		}
		Gson gson = new Gson();
		RegisterResult registerResult;
		InsertUserAccessMapResult insertUserAccessMapResult;
		switch (msg.what) {
		case RequestThread.register:
			registerResult = gson.fromJson(result, RegisterResult.class);
			// Only "00" counts as success; any other code shows the server's errtext, which
			// RequestThread also fills with a network-failure text when the post throws.
			if ("00".equals(registerResult.getReturncode())) {
				// 注册成功，将用户号与账号绑定
				Map<String, String> map = new HashMap<String, String>();
				// The login name is read again from the field instead of being kept from the
				// click, so editing it while the request runs changes what gets bound.
				map.put("LoginName", mEnterNameEditText.getText().toString());
				map.put("UserUniqueCode", DataHelper.getInstance(
						getApplicationContext()).getString(
						Constants.preferences_key_userUnicode, ""));
				map.put("AccessAt", "EBCPay");
				map.put("AccessUserCode", registerResult.getUserno());
				map.put("Mediumno", registerResult.getMediumno());
				map.put("Cardno", registerResult.getCardno());
				map.put("Currency", registerResult.getCurrency());
				new WalletRequestThread(1024, map, mHandler, this).start();
			} else {
				Toast.makeText(this,
						registerResult.getErrtext(), Toast.LENGTH_SHORT).show();
			}

			break;
		case 1024:

			Timber.d("InsertUserAccessMap: " + result);
			insertUserAccessMapResult = gson.fromJson(result,
					InsertUserAccessMapResult.class);
			// Success is "0000"; the same reply is parsed a second time as UserAccessMapResult so
			// that its model becomes the app-wide record WalletActivity checks to decide whether a
			// wallet is open.
			if ("0000".equals(insertUserAccessMapResult.getResultCode())) {
				com.vallevan.qiyuan.MainApplication.setUserAccessMapModel(gson.fromJson(result, com.vallevan.qiyuan.entity.UserAccessMapResult.class).getModel());
				Toast.makeText(this, "钱包注册成功", Toast.LENGTH_SHORT).show();
				// 将用户相关信息同步到主机
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", DataHelper.getInstance(getApplicationContext())
						.getString(Constants.preferences_key_userUnicode, ""));
				RspRequestThread requestThread = new RspRequestThread(64, map,
						mHandler, this);
				requestThread.start();
				break;
			} else {
				Toast.makeText(this,
						insertUserAccessMapResult.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Parses the sync reply with org.json; a missing op_ret_code or malformed JSON throws
		// JSONException, which is only printed, so the screen stays open with no message.
		case 64: {
			Log.e("LOG_TAG", result);
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
				String retcode = jsonObj.getString("op_ret_code");
				if ("000".equals(retcode)) {
					Toast.makeText(this, "职业同步为资源成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);
					// SINGLE_TOP reuses MainActivity if it is already on top, and finish() removes
					// this form from the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					MethodUtils.myToast(this, "同步失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		}
		return true;
	}

	/**
	 * Binds the seven input fields; both onClick and the register reply in handleMessage read
	 * them, so this must run in onCreate before either can fire.
	 */
	private void initView() {
		mEnterNameEditText = (EditText) findViewById(R.id.et_enter_name);
		mUsernameEditText = (EditText) findViewById(R.id.et_username);
		mMobileEditText = (EditText) findViewById(R.id.et_mobile);
		mEnterPasswordEditText = (EditText) findViewById(R.id.et_enter_password);
		mConfirmEnterPasswordEditText = (EditText) findViewById(R.id.et_confirm_enter_password);
		mPayPasswordEditText = (EditText) findViewById(R.id.et_pay_password);
		mConfirmPayPasswordEditText = (EditText) findViewById(R.id.et_confirm_pay_password);
	}

}
