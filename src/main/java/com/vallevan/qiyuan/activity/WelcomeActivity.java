/*
 * Splash screen that checks connectivity, makes sure a stored tid exists, and then asks the server
 * for the latest app version (request code 83). A background task does the sign-in and the version
 * request, and it keeps the splash visible for at least about one second. mHandler compares the
 * reported max_version with the installed versionName. When the server version is newer, or when
 * the version request fails, it asks for download info (code 82). That reply fills url and
 * mandatory, which ShowDialog reads to offer a forced or optional update. In every other case a
 * stored silent-login flag decides the route: "yes" starts LoginService, and anything else opens
 * LoginActivity and finishes this screen.
 */
package com.vallevan.qiyuan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.Service.LoginService;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseFragmentActivity {
	/**
	 * Assigned the newly created activity in onCreate.
	 */
	public static WelcomeActivity instance;
	/**
	 * The signinApp task is kept here so that a still-running one can be cancelled before a new
	 * one starts.
	 */
	private AsyncTask<Void, Void, Integer> task;
	private LoginService loginService;
	private String url;
	private String mandatory; // 是否需要强制更新， 1-强制更新，其他-可选更新
	/**
	 * The installed versionName, read in onCreate. It stays null if the package lookup threw.
	 */
	private String version;
	/**
	 * The max_version from the code 83 reply.
	 */
	private String newversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_welcome);
		loginService = new LoginService();
		boolean isNet = isNetworkConnected(this);
		try {
			// The version is read before any request starts, so the 83 reply always has something
			// to compare against.
			version = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When offline, no request is sent at all. The dialog only closes the activity.
		if (!isNet) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接失败，即将退出").

					setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})

					.show();
		} else {
			signinApp();
		}

	}

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Receives RspRequestThread replies. what is the request code (83 or 82), arg1 is the success
	 * or failure status, and obj is the response body.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 83: 获取最新版本号
			if (msg.what == 83) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "welcomectivity 最新版本号 ret:" + ret);

						JSONObject json;
						try {
							json = new JSONObject(ret);
							newversion = json.getString("max_version");
							Log.e("LOG_TAG","welcomectivity code:" + getVersionCode(newversion) + "::::"+ getVersionCode(version));
							// The comparison is strict, so an equal version goes straight to the
							// login routing.
							if (getVersionCode(newversion) > getVersionCode(version)) {
								
								downLoadNewApp();
							} else {
								// An empty default means a missing key is treated like any value
								// other than "yes", and the flow opens LoginActivity.
								String needsilentlogin = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_Silentlogin, "");
								Log.e("LOG_TAG","welcomectivity needsilentlogin:" + needsilentlogin);
								
								if(needsilentlogin.equals("yes")){
									loginService.setContext(WelcomeActivity.this);
									startService(new Intent(WelcomeActivity.this, LoginService.class));
								}else{
									MethodUtils.startActivity(WelcomeActivity.this, LoginActivity.class);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 应答不全时按获取版本号失败处理
							sendMessage(obtainMessage(83, 1, 0));
						}

					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(WelcomeActivity.this, msg.obj);
					Log.e("LOG_TAG", "welcomeactivity this is  最新版本号 REQUEST_DATA_FAIL" + msg.obj);
					// A failed version check still goes on to request download info, as if an
					// update might exist.
					downLoadNewApp();
					break;
				}
			}
			// 82: 获取新版本下载信息
			if (msg.what == 82) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "welcomectivity 下载新版本  ret:" + ret);

						JSONObject json;
						try {
							json = new JSONObject(ret);
							url = json.getString("url");
							mandatory = json.getString("mandatory");
						} catch (JSONException e) {
							e.printStackTrace();
							// 下载信息不全时同请求失败一样继续登录
							sendMessage(obtainMessage(82, 1, 0));
							// Leaving the switch here means a reply with missing fields never
							// reaches ShowDialog.
							break;
						}
						// "1" selects the forced dialog. Any other value, including an empty
						// string, selects the optional one.
						if (mandatory.equals("1")) {
							ShowDialog(1);
						} else {
							ShowDialog(2);
						}
					}
					break;
				// A failed download-info request leads to the same login routing as declining an
				// optional update.
				case RspRequestThread.REQUEST_DATA_FAIL:
					Log.e("LOG_TAG", "this is  下载新版本 REQUEST_DATA_FAIL");

					String needsilentlogin = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_Silentlogin, "");
					
					if(needsilentlogin.equals("yes")){
						loginService.setContext(WelcomeActivity.this);
						startService(new Intent(WelcomeActivity.this, LoginService.class));
					}else{
						MethodUtils.startActivity(WelcomeActivity.this, LoginActivity.class);
						finish();
					}
					break;
				}
			}

		}
	};

	/**
	 * For xuanze 1 the dialog cannot be cancelled and offers only "是", so the only way forward is
	 * opening url and finishing. Any other value adds "否", which falls back to the login routing.
	 */
	private void ShowDialog(int xuanze) {

		if (xuanze == 1) {
			new AlertDialog.Builder(WelcomeActivity.this).setTitle("提示").setMessage("发现新版本，请更新？")
					.setCancelable(false)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
							WelcomeActivity.this.finish();
						}
					})

					.show();
		} else {
			new AlertDialog.Builder(WelcomeActivity.this).setTitle("提示").setMessage("发现新版本，是否更新？").setCancelable(false)

					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
							WelcomeActivity.this.finish();
						}
					})

					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Log.e("LOG_TAG", "this is  下载新版本 REQUEST_DATA_FAIL");
							
							String needsilentlogin = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_Silentlogin, "");
							
							if(needsilentlogin.equals("yes")){
								loginService.setContext(WelcomeActivity.this);
								startService(new Intent(WelcomeActivity.this, LoginService.class));
							}else{
								MethodUtils.startActivity(WelcomeActivity.this, LoginActivity.class);
								finish();
							}
						}
					})

					.show();
		}
	}

	/**
	 * Requests download info with the same parameters as the version check. The reply arrives in
	 * mHandler as code 82 and fills url and mandatory.
	 */
	private void downLoadNewApp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AppCode", Constants.APPCODE);
		String UserToken = "";
		map.put("login_token", UserToken);
		map.put("apk_type", "Android");
		new RspRequestThread(82, map, mHandler, this).start();

	}

	// 按"."分段取数字，每段占三位十进制位："1.2.10"为1002010，"1.3.0"为1003000
	private int getVersionCode(String str) {
		// There are three segments at most. Missing ones count as 0, and non-digits are stripped
		// before parsing, so "2.1" gives 2001000 and "1.0.3b" gives 1000003.
		String[] parts = str.trim().split("\\.");
		int code = 0;
		for (int i = 0; i < 3; i++) {
			code = code * 1000 + (i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0);
		}
		return code;
	}

	/**
	 * Returns false for a null context or when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public void signinApp() {

		if ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED)) {
			task.cancel(true);
		}

		// The new task runs doInBackground off the main thread. Its reply still reaches mHandler.
		task = new BaseAsyncTask().execute();

	}

	/**
	 * Only STATUS_SUCCESS is ever returned, and onPostExecute does nothing with it.
	 */
	public class BaseAsyncTask extends AsyncTask<Void, Void, Integer> {
		private static final int STATUS_SUCCESS = 0;
		private static final int STATUS_CANCELLED = 1;
		private static final int STATUS_NOT_LOADED = 2;
		private static final int STATUS_NOT_INPUT = 3;
		private static final int STATUS_ERROR = 4;

		private JSONObject result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String tid = DataHelper.getInstance(getApplicationContext()).getString(
					Constants.preferences_key_tid, "");
			long timeBefore = System.currentTimeMillis();
			// With no stored tid, SignUtil.signinApp runs synchronously on this background thread,
			// and its time counts toward the one-second splash.
			if (tid.equals("")) {
				SignUtil.signinApp(WelcomeActivity.this);
				Log.d("tag", "+++++++++没有获取到tk");
			} else {
				Log.d("tag", "___________获取到tk");
			}
			boolean isNet = isNetworkConnected(WelcomeActivity.this);
			// After the toast and the one-second wait, finish is called but execution continues,
			// so the version request below is still sent.
			if (!isNet) {
				MethodUtils.myToast(WelcomeActivity.this, "请检查网络！");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WelcomeActivity.this.finish();
			}
			long timeAfter = System.currentTimeMillis();
			long time = timeAfter - timeBefore;
			// This pads the splash to one second. If sign-in took 300 ms, the task sleeps 700 ms.
			// At 1000 ms or more, it does not sleep.
			if (time < 1000) {
				try {
					Thread.sleep(1000 - time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("AppCode", Constants.APPCODE);
			String UserToken = "";
			map.put("login_token", UserToken);
			map.put("apk_type", "Android");

			// Starts the version request. Its reply is delivered to mHandler as code 83.
			new RspRequestThread(83, map, mHandler,
					WelcomeActivity.this).start();
			return STATUS_SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
