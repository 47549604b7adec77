/*
 * Collects a real name, mobile number and pay password, then runs three background requests in a
 * chain, with every reply handled by one Handler on the main thread. The calling screen passes the
 * login phone and password in the intent's "bundle" extra: the phone pre-fills the mobile field
 * and the password is sent with the first request. Each reply, keyed by msg.what, starts the next
 * step (register, then the 1024 access-map call, then the 26 call), and the last success opens
 * PerfectUserinfoOneActivity. A progress dialog with id 0 is shown on commit and is dismissed
 * after a reply whenever isDialogShowing is true.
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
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

public class PerfectWalletActivity extends BaseFragmentActivity implements View.OnClickListener{

	private static String LOG_ATG = "PerfectWalletActivity";
	private RadioButton mBack;
	private EditText mRealName;
	private EditText mTel;
	private EditText mPayPwd;
	private EditText mConfirmPayPwd;
	private Button mCommit;
	
	private String pay_tel;
	private String pay_login_password;
	
	/**
	 * True means the handler dismisses dialog 0 at the end of dispatchMessage; a step that starts
	 * a further request sets it false so the dialog stays up across the chain.
	 */
	private boolean isDialogShowing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_wallet_layout);
		// The caller must supply an extras Bundle holding a nested Bundle under "bundle"; if
		// either is missing this line throws NullPointerException.
		pay_tel = getIntent().getExtras().getBundle("bundle").getString("tel");
		pay_login_password = getIntent().getExtras().getBundle("bundle").getString("password");
		// Pushed onto ActivityManager here and popped in onDestroy, so the two calls must stay
		// paired.
		ActivityManager.getInstance().pushActivity(this);
		initView();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_perfect_wallet_back);
		mRealName = (EditText) findViewById(R.id.et_perfect_wallet_realname);
		mTel = (EditText) findViewById(R.id.et_perfect_wallet_tel);
		mPayPwd = (EditText) findViewById(R.id.et_perfect_wallet_paypwd);
		mConfirmPayPwd = (EditText) findViewById(R.id.et_perfect_wallet_paypwd_confirm);
		mCommit = (Button) findViewById(R.id.btn_perfect_wallet_commit);
		// Must run after pay_tel is read in onCreate, since it copies that value into the mobile
		// field.
		mTel.setText(pay_tel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_perfect_wallet_back:
			this.finish();
			break;
		case R.id.btn_perfect_wallet_commit:
			// The mobile format is checked first, so only a well-formed number reaches the field
			// checks in checknext.
			if(MethodUtils.isMobileNO(mTel.getText().toString())){
				if(checknext()){
					// Starts from the device map returned by getImeiMap; both passwords go through
					// Utils.MD5, the login one taken from the intent and the pay one trimmed
					// first.
					Map<String, String> map = MethodUtils.getImeiMap(this);
					map.put("ordersn", Utils.genKey1());
					map.put("merchno", "YOUR_MERCHANT_NO");
					map.put("platform", "02");
					map.put("entername", mTel.getText().toString());
					map.put("enterpwd", Utils.MD5(pay_login_password));
					map.put("username", mRealName.getText().toString());
					map.put("usertype", "0");
					map.put("mobile", mTel.getText().toString());
					map.put("paypass", Utils.MD5(mPayPwd.getText().toString().trim()));
					map.put("wltno", "000001");
					// The dialog is shown before the thread starts so that the handler's
					// dismissDialog(0) has a dialog to remove.
					showDialog(0);
					isDialogShowing = true;
					new RequestThread(RequestThread.register, map, mHandler).start();
				}
			}else{
				MethodUtils.myToast(this, "手机号格式错误");
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 检测所填字段
	 */
	private boolean checknext() {
		// Checks run in order and stop at the first failure, which shows one toast; the result is
		// true only if every check passes. Emptiness is tested on the raw text but the match on
		// trimmed text, so "1234 " and "1234" count as equal.
		boolean isValid = false;
		if (TextUtils.isEmpty(mRealName.getText())) {
			MethodUtils.myToast(this, "请填写真实姓名");
		} else if (TextUtils.isEmpty(mTel.getText())) {
			MethodUtils.myToast(this, "请填写手机号码");
		} else if (TextUtils.isEmpty(mPayPwd.getText())) {
			MethodUtils.myToast(this, "请填写支付密码");
		} else if (TextUtils.isEmpty(mConfirmPayPwd.getText())) {
			MethodUtils.myToast(this, "请填写确认支付密码");
		} else if (!mPayPwd.getText().toString().trim().equals(mConfirmPayPwd.getText().toString().trim())) {
			Log.e("LOG_TAG", "密码");
			Log.e("LOG_TAG", "确认密码");
			MethodUtils.myToast(this, "两次支付密码不一致"); 
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Request threads post here: msg.what picks the step, msg.arg1 gives the outcome, and msg.obj
	 * carries the raw response text.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == RequestThread.register){// 实名注册
				switch (msg.arg1) {
				case RequestThread.REQUEST_DATA_SUCCESS:// 成功
					if(msg.obj!=null){
						String res = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "申请成功");
					}
					String response = (String) msg.obj;
					Gson gson = new Gson();
					// Only returncode "00" continues the chain; any other code toasts errtext and
					// lets the dialog close.
					RegisterResult registerResult = gson.fromJson(response, RegisterResult.class);
					if("00".equals(registerResult.getReturncode())){
						Map<String, String> map = new HashMap<String, String>();
						
						map.put("LoginName", mTel.getText().toString());
						// The stored user code, or an empty string if none was ever saved.
						map.put("UserUniqueCode", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
						map.put("AccessAt", "EBCPay");
						// Identifiers returned by registration are passed on to the access-map
						// request.
						map.put("AccessUserCode", registerResult.getUserno());
						map.put("Mediumno", registerResult.getMediumno());
						map.put("Cardno", registerResult.getCardno());
						map.put("Currency",  registerResult.getCurrency());
						new WalletRequestThread(1024, map, mHandler, PerfectWalletActivity.this).start();
						// False keeps the dialog up while the 1024 request runs.
						isDialogShowing = false;
					}else{
						Toast.makeText(PerfectWalletActivity.this, registerResult.getErrtext(), Toast.LENGTH_SHORT).show();
						isDialogShowing = true;
					}
					break;
				case RequestThread.REQUEST_DATA_FAIL:// 失败
					if (msg.obj != null) {
						String res = msg.obj+"";
						String errtext = "";
						try {
							// If the body is not JSON or has no errtext key, the exception is
							// printed and errtext stays empty, so no toast is shown.
							JSONObject jsonObject = new JSONObject(res);
							errtext = jsonObject.getString("errtext");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(!"".equals(errtext)){
							MethodUtils.myToast(PerfectWalletActivity.this, errtext);
						}
						Log.e("LOG_TAG", "申请失败");
					}
					isDialogShowing = true;
					break;
				default:
					break;
				}
			}else if(msg.what == 1024){// 注册成功以后标记用户信息
				switch (msg.arg1) {
				case WalletRequestThread.REQUEST_DATA_SUCCESS:// 成功
					String response = (String) msg.obj;
					Gson gson = new Gson();
					Log.e("LOG_TAG", "钱包注册成功");
					InsertUserAccessMapResult insertResult = gson.fromJson(response, InsertUserAccessMapResult.class);
					if("0000".equals(insertResult.getResultCode())){
						// On "0000" the same response is parsed a second time as
						// UserAccessMapResult, and its model is stored app-wide before the next
						// request starts.
						com.vallevan.qiyuan.MainApplication.setUserAccessMapModel(gson.fromJson(response, com.vallevan.qiyuan.entity.UserAccessMapResult.class).getModel());
						Toast.makeText(PerfectWalletActivity.this, "钱包注册成功", Toast.LENGTH_SHORT).show();
						isDialogShowing = false;
						Map<String, String> map = MethodUtils.getImeiMap(PerfectWalletActivity.this);
						map.put("mobile", mTel.getText().toString());
						// Request 26 carries the device map plus only the mobile number.
						new RspRequestThread(26, map, mHandler, PerfectWalletActivity.this).start();
					}else{
						Toast.makeText(PerfectWalletActivity.this, "钱包注册失败", Toast.LENGTH_SHORT).show();
						isDialogShowing = true;
					}
					break;
				case WalletRequestThread.REQUEST_DATA_FAIL:// 失败
					if (msg.obj != null) {
						String res = msg.obj+"";
						String message = "";
						try {
							JSONObject jsonObject = new JSONObject(res);
							// Same handling as the registration failure above, but reading the
							// "Message" key.
							message = jsonObject.getString("Message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(!"".equals(message)){
							MethodUtils.myToast(PerfectWalletActivity.this, message);
						}
					}
					isDialogShowing = true;
					break;
				default:
					break;
				}
			}else if(msg.what == 26){// 修改注册信息
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String res = String.valueOf(msg.obj);
						Log.e("LOG_TAG", res);
						Log.e("LOG_TAG", "修改个人信息成功");
						// Only a non-null success body opens the next screen, which receives the
						// real name and mobile in a "bundle" extra, the same key this activity
						// reads.
						Intent intent = new Intent(PerfectWalletActivity.this, PerfectUserinfoOneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("real_name", mRealName.getText().toString());
						bundle.putString("tel", mTel.getText().toString());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String res = String.valueOf(msg.obj);
						Log.e("LOG_TAG", res);
						Log.e("LOG_TAG", "修改个人信息失败");
					}
					break;
				default:
					break;
				}
				// Any reply to request 26 ends the chain, so the dialog is dismissed whatever the
				// outcome.
				isDialogShowing = true;
			}
			// dismissDialog throws IllegalArgumentException when dialog 0 was never shown; it is
			// caught and printed so the handler keeps running. Messages with any other what value
			// leave the flag as last set.
			if(isDialogShowing){
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
