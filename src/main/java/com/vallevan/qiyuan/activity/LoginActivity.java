/*
 * Runs the sign-in screen: it prefills saved credentials, sends either a name-and-password login
 * (request code 12) or a QQ-identity login (request code 16) on a LoginRequestThread, and handles
 * both replies in the one mHandler. A successful password login stores the token, user code, name,
 * password and avatar in DataHelper preferences, fills the public static profile fields, then
 * calls registhuanxin, which fetches chat-service data and hands it to EaseGetPwdName. A
 * successful QQ login saves the token fields and opens MainActivity directly. The loading dialog
 * with id 0 is shown before each request starts and is closed from the handler.
 */
package com.vallevan.qiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.easeui.EaseConstant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserLoginModel;
import com.vallevan.qiyuan.thread.EaseGetPwdName;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Tencent mTencent;

	/**
	 * Public statics read by other screens; they are filled from the login reply in mHandler and
	 * keep their values for the whole process.
	 */
	public static String UserToken;
	/**
	 * Overwritten only when the reply carries a non-empty nick name, so an empty reply leaves the
	 * previous value in place.
	 */
	public static String NICK_NAME = "";
	public static String tel = "";
	public static String REAL_NAME = "";

	private String username;
	private String pwd;

	private EditText loginName;
	private EditText loginPwd;
	private Button btnLogin;

	private boolean reLogin;

	/**
	 * Holds the QQ openid from the last completed QQ authorisation, which is sent to the server as
	 * LoginIdent.
	 */
	public String openidString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		try {
			// Closes the main screen if it is open; a failure, for example when no instance
			// exists, is swallowed so the login screen still opens.
			MainActivity.maininstance.finish();
		} catch (Exception e) {

		}

		loginName = (EditText) findViewById(R.id.et_login_name);

		loginPwd = (EditText) findViewById(R.id.et_login_pwd);

		btnLogin = (Button) findViewById(R.id.btn_login);

		// Clearing the user name also clears the password, so a stored password is never left
		// under a different or empty account name.
		loginName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(loginName.getText())) {
					loginPwd.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both values default to "" when nothing is stored, which leaves the fields empty on first
		// launch.
		String name = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_loginname, "");
		String pwd = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_password, "");

		loginName.setText(name);
		loginPwd.setText(pwd);

		Log.e("LOG_TAG", "LoginActivity loginname" + name);

		findViewById(R.id.tv_login_findpwd).setOnClickListener(this);
		findViewById(R.id.tv_login_registe).setOnClickListener(this);

		btnLogin.setOnClickListener(this);

		reLogin = new Intent().getBooleanExtra("reLogin", false);

		// Clears the ActivityManager stack and registers this screen, so login becomes the only
		// tracked activity.
		ActivityManager.getInstance().popAllActivity();
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * Set when a password login starts; the handler checks it after every message to decide
	 * whether dialog 0 needs closing. Only onDestroy sets it back to false.
	 */
	private boolean isShowingDialog = false;
	/**
	 * Built on the main thread, so every reply from the request threads is handled on the UI
	 * thread. msg.what selects the request (12 for password login, 16 for QQ login) and msg.arg1
	 * carries the thread's success or failure code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				Log.e("LOG_TAG", "this is loginactivity:" + msg.arg1);
				switch (msg.arg1) {

				case LoginRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "this is loginactivity:" + ret);
						try {
							JSONObject object = new JSONObject(ret);
							// The reply must contain a "UserLoginModel" string holding the user
							// JSON; a missing key throws JSONException, which is only printed, so
							// nothing is saved and the chat-service step is skipped.
							UserLoginModel user = getGson().fromJson(object.getString("UserLoginModel"), UserLoginModel.class);
							String token = user.getUserToken();
							String userUnicode = user.getUserUniqueCode();
							String loginName = user.getLoginName();
							UserToken = user.getUserToken();
							// The whole reply is parsed a second time as an access-map result, and
							// its model is kept application-wide in MainApplication.
							com.vallevan.qiyuan.MainApplication.setUserAccessMapModel(getGson().fromJson(ret, com.vallevan.qiyuan.entity.UserAccessMapResult.class).getModel());
							Log.e("LOG_TAG", "this is loginactivity UserToken received");
							if (!TextUtils.isEmpty(user.getRealName())) {
								REAL_NAME = user.getRealName();
							}
							if (!TextUtils.isEmpty(user.getNickName())) {
								NICK_NAME = user.getNickName();
							}
							// Both fields take the login name returned by the server, not the text
							// typed, and that value is later passed to registhuanxin as the phone.
							username = loginName;
							tel = loginName;

							DataHelper.getInstance(getApplicationContext()).putBoolean(Constants.preferences_key_modify, false);
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_token, token);
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_userUnicode, userUnicode);
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_loginname, loginName);
							// Saves the password exactly as typed in the field, which onCreate
							// puts back in the field on the next launch.
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_password, loginPwd.getText().toString());
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_avatar, user.getHeadUrl());
							EaseConstant.setUserAvatar(user.getHeadUrl());
							// This path does not open MainActivity itself; the next step is the
							// chat-service request started by registhuanxin.
							registhuanxin(userUnicode, tel, LoginActivity.this);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
					break;
				case LoginRequestThread.REQUEST_DATA_FAIL:
					String err = LoginRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(LoginActivity.this, getString(R.string.msg_login_fail));
					else
						MethodUtils.myToast(LoginActivity.this, err);
					Log.e("LOG_TAG", "LoginAvtivity REQUEST_DATA_FAIL");
					// Closes the dialog right away on failure; the isShowingDialog check at the
					// end of the handler also runs for the same message and catches
					// IllegalArgumentException.
					if (isShowing)
						dismissDialog(0);
					break;
				}

			}

			if (msg.what == 16) {
				switch (msg.arg1) {

				// The QQ login opens MainActivity and finishes even when the reply object is null;
				// the token fields are only saved when it parses.
				case LoginRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							UserLoginModel user = getGson().fromJson(object.getString("UserLoginModel"), UserLoginModel.class);
							String token = user.getUserToken();
							String userUnicode = user.getUserUniqueCode();
							String loginName = user.getLoginName();
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_token, token);
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_userUnicode, userUnicode);
							DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_loginname, loginName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					MethodUtils.startActivity(LoginActivity.this, MainActivity.class);
					finish();
					break;
				case LoginRequestThread.REQUEST_DATA_FAIL:
					String err = LoginRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err))
						MethodUtils.myToast(LoginActivity.this, getString(R.string.msg_login_fail));
					else
						MethodUtils.myToast(LoginActivity.this, err);
					break;
				}

			}

			// Runs for every message, including the what values 0 and 1 sent by the QQ user-info
			// callback. The catch covers a dialog that was never shown or is already gone.
			if (isShowingDialog) {
				Log.e("LOG_TAG", "LoginAvtivity isShowingDialog:" + isShowingDialog);
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login:
			// 为了区分是登陆还是注销标志位
			DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_Silentlogin, "yes");

			// Example: name "alice" with an empty password fails checkLogin, so a toast asks for
			// the password and no request is sent.
			if (checkLogin()) {
				// Starts from the device-identity map returned by MethodUtils.getImeiMap and adds
				// the two credential keys to it.
				Map<String, String> map = MethodUtils.getImeiMap(this);

				username = loginName.getText().toString();
				pwd = loginPwd.getText().toString();

				map.put("loginName", username);
				map.put("loginPassword", loginPwd.getText().toString());
				// The dialog is shown before the thread starts. The handler runs on the main
				// thread, so the reply cannot be handled before this click handler returns and the
				// dialog is always open first.
				showDialog(0);
				isShowingDialog = true;

				LoginRequestThread thread = new LoginRequestThread(12, map, mHandler, this);
				thread.start();
			}
			break;
		case R.id.tv_login_registe:
			Intent intent = new Intent(this, RegisterPhoneActivity.class);
			// Register and password recovery both use request code 0, and onActivityResult treats
			// their results the same way.
			startActivityForResult(intent, 0);
			break;

		case R.id.tv_login_findpwd:
			loginPwd.setText("");
			intent = new Intent(this, ModifyPasswordActivity.class);
			startActivityForResult(intent, 0);
			break;
		}

	}

	/**
	 * Checks that user name and password are filled in.
	 * 
	 * @return true if both fields are filled in
	 */
	private boolean checkLogin() {
		// Tests both fields empty first, so that case gets its own combined message instead of the
		// user-name message.
		boolean status = false;

		if (TextUtils.isEmpty(loginName.getText()) && TextUtils.isEmpty(loginPwd.getText())) {
			MethodUtils.myToast(this, getString(R.string.msg_input_name));
		} else if (TextUtils.isEmpty(loginName.getText())) {
			MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_user_name)));
		} else if (TextUtils.isEmpty(loginPwd.getText())) {
			MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_password)));
		} else {
			status = true;
		}

		return status;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a late reply from trying to close the dialog after the screen is destroyed.
		isShowingDialog = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("LOG_TAG", "Activity_Ontouch");
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the main screen only if the child screen returned RESULT_OK and a token is already
		// stored; otherwise the login form stays.
		if (resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(getPreference(Constants.preferences_key_token))) {
				// 自动登录
				MethodUtils.startActivity(this, MainActivity.class);
				finish();
			}
		}
	}

	/**
	 * Sends a signed GET to Constants.customersUrl() with operate, request_content and userId. On
	 * success it passes [useId, phone, path] to EaseGetPwdName, and a failure is only logged.
	 */
	public void registhuanxin(String useId, String phone, Context context) {
		// 请求环信服务器地址
		String path = Constants.customersUrl();
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("operate", "GET"));
		pair.add(new BasicNameValuePair("request_content", "get_easemob_info_by_uid"));
		Log.e("LOG_TAG", "loginactivity registhuanxin useid" + useId);
		pair.add(new BasicNameValuePair("userId", useId));
		// The signature is computed over the three pairs built so far and is then added as a
		// separate "sign" query parameter, so any pair added after this line would not be covered
		// by it.
		String sign = SignUtil.getSignString(pair, "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter(pair);
		params.addQueryStringParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("LOG_TAG", "loginactivity环信登录失败!HttpException" + error + "String" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("LOG_TAG", "loginactivity成功!" + responseInfo.result);
				try {
					// The parsed object is not used any further; a reply that is not valid JSON
					// throws here and skips the EaseGetPwdName call.
					JSONObject json = new JSONObject(responseInfo.result);
					String path = Constants.customersUrl();
					List<String> list = new ArrayList<String>();

					// The list order is userId, phone, then the service URL, and EaseGetPwdName
					// receives it in that order.
					list.add(useId);
					list.add(phone);
					list.add(path);
					// 开始调用环信登录模块
					EaseGetPwdName getPwdName = new EaseGetPwdName(context, path, 1, list);// 1为环信登录
					getPwdName.getResult();
				} catch (JSONException e) {
					Log.e("LOG_TAG", "loginactivityJSONException");
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * QQ登陆
	 * 
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

			MethodUtils.myToast(LoginActivity.this, "登录成功");
			try {
				MethodUtils.myLog(response.toString());
				// Needs a JSONObject with an "openid" key; otherwise the JSONException is printed
				// and no server login starts, but the profile request below still runs.
				openidString = ((JSONObject) response).getString("openid");

				MethodUtils.myLog(openidString);

				Map<String, String> map = MethodUtils.getImeiMap(LoginActivity.this);

				map.put("LoginIdent", openidString);

				map.put("LoginType", "QQ");
				LoginRequestThread thread = new LoginRequestThread(16, map, mHandler, LoginActivity.this);
				thread.start();
				// Here the dialog is shown after the thread starts, and isShowingDialog is not
				// set, so only a later password login makes the handler close it.
				showDialog(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(final Object response) {

					// Sends what=0 with the profile object and, from a new thread, an empty
					// what=1. mHandler has no branch for either value, so the only effect is its
					// final dialog-closing step.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					MethodUtils.myLog(response.toString());
					new Thread() {

						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}.start();
				}

				@Override
				public void onError(UiError error) {

				}

				@Override
				public void onCancel() {

				}
			});
		}

		@Override
		public void onError(UiError error) {

		}

		@Override
		public void onCancel() {

		}
	}
}
