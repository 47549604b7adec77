/*
 * Base for HTTP GET requests that can end in a login to the Hyphenate chat server. A subclass
 * first fills its own fields, then calls netGetRequest. That method takes the query parameters
 * from initParam and sends them to path with xUtils. The key given at construction picks how the
 * reply is read: 1 pulls the chat id and password out of resultData and passes them to loginEase,
 * 2 only logs the message, and any other key does nothing. After a successful chat login, the
 * stored modify flag decides between opening the next screen and logging out again with a prompt
 * to log in anew.
 */
package com.vallevan.qiyuan.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.vallevan.qiyuan.DemoHelper;
import com.vallevan.qiyuan.Service.LoginService;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.WelcomeActivity;
import com.vallevan.qiyuan.db.DemoDBManager;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网请求的抽象类
 */
public abstract class BasicNetRequest {
	Context context;
	String path;
	List<String> listinfo;
	RequestParams params;
	List<String> resultList;
	/**
	 * Selects the reply handling in onSuccess; only 1 and 2 have cases.
	 */
	int key;
	String easemobId;
	String easemobPassword;

	public BasicNetRequest(Context con, String path, int key, List<String> list) {
		super();
		this.context = con;
		this.listinfo = list;
		this.path = path;
		this.key = key;
	}

	public abstract void getResult();

	/**
	 * Returns resultList, which is null before the first request and reset to empty by each
	 * netGetRequest; nothing here adds to it.
	 */
	public List<String> returnList() {
		return resultList;
	}

	public abstract RequestParams initParam();

	public void netGetRequest() {
		resultList = new ArrayList<>();
		// initParam is called here, so a subclass must have set every field it reads before this
		// method runs.
		params = initParam();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						switch (key) {
						case 1:
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);

								JSONObject object = jsonObject
										.getJSONObject("resultData");

								easemobPassword = object
										.getString("easemobPassword");

								easemobId = object.getString("easemobId");
								Log.e("LOG_TAG", "this is get pwd result:"
										+ easemobId);
								// Reached only when both members were read; a reply without them
								// throws JSONException first, and no login is attempted.
								loginEase(easemobId, easemobPassword);

							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						case 2:

							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String result = jsonObject.getString("message");
								Log.e("LOG_TAG", "this is get pwd result:"
										+ result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * The local database and current user name are reset before the asynchronous login, and
	 * onError only logs, so a failed login leaves both in their reset state.
	 */
	private void loginEase(String username, final String pwd) {
		// 重置数据库
		DemoDBManager.getInstance().closeDB();
		// 重置一些全局变量
		DemoHelper.getInstance().setCurrentUserName(username);
		// 登陆到环信服务器
		EMClient.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 登陆成功,获取群聊列表
				EMClient.getInstance().groupManager().loadAllGroups();
				// 获取聊天记录
				EMClient.getInstance().chatManager()
						.loadAllConversations();
				 // fromService is only logged; the branch below tests the context again.
				 boolean fromService = context instanceof LoginService;
				 
				 Log.e("LOG_TAG", "登录聊天服务器成功"+fromService+"context"+String.valueOf(context.getClass()));
				 // The flag defaults to true when it was never stored, so the logout path runs
				 // unless it has been saved as false.
				 boolean modifyPassword = DataHelper.getInstance(context).getBoolean(Constants.preferences_key_modify, true);
				 Log.e("LOG_TAG", "basicnetrequest modifyPassword:"+modifyPassword);
				 if(!modifyPassword){
					 DataHelper.getInstance(context).putString(Constants.preferences_key_Silentlogin,"yes");
					 if (context instanceof LoginService) {
						 //这里工具方法获取activity
							Activity beforeActivity = DataHelper.getInstance(
									context).getStartActivity();
							Intent intent;
							// A service sends the user back to the activity DataHelper recorded as
							// started; no record, or the welcome screen, leads to MainActivity
							// instead.
							if (beforeActivity == null
									|| (beforeActivity instanceof WelcomeActivity)) {
								intent = new Intent(context,
										MainActivity.class);

							} else {
								intent = new Intent(context,
										beforeActivity.getClass());

							}
							// FLAG_ACTIVITY_NEW_TASK is required because the context may not be an
							// activity; CLEAR_TOP brings an existing instance of the target
							// forward and closes the activities above it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);

						} else {
							Intent intent = new Intent(context, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
				 }
				 else{
				 // Logout is asynchronous and its result is only logged; the alias removal and the
				 // prompt below run without waiting for it.
				 EMClient.getInstance().logout(true, new
				 EMCallBack() {
				
				 @Override
				 public void onSuccess() {
				 Log.e("LOG_TAG", "修改密码时退出环信成功!!");
				 }
				
				 @Override
				 public void onProgress(int progress, String status) {
				
				 }
				
				 @Override
				 public void onError(int code, String message) {
				 Log.e("LOG_TAG", "修改密码时退出环信失败!!");
				 }
				 });
				 try {
				 final PushAgent mPushAgent = PushAgent.getInstance(context);
				 // Removes the push alias of type "user_id" for the stored user code, which
				 // defaults to an empty string; any exception is printed and the flow goes on.
				 String user_id = DataHelper.getInstance(context).getString(
				 Constants.preferences_key_userUnicode,"");
				 mPushAgent.deleteAlias(user_id, "user_id");
				 Log.e("LOG_TAG", "修改密码时移除别名成功:");
				 } catch (k.e e1) {
				 e1.printStackTrace();
				 Log.e("LOG_TAG", "修改密码时移除别名发生异常:"+e1.toString());
				 } catch (JSONException e1) {
				 e1.printStackTrace();
				 } catch (Exception e1) {
				 e1.printStackTrace();
				 }
				 // A service has no window for the dialog, so it opens the login form instead.
				 if (!(context instanceof Activity)) {
					 context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					 return;
				 }
				 // This callback may run off the main thread, so the dialog is shown on the main
				 // thread and this thread returns at once.
				 new Handler(Looper.getMainLooper()).post(new Runnable() {
				 @Override
				 public void run() {
				 AlertDialog.Builder dialog = new AlertDialog.Builder(
				 context);
				 dialog.setTitle("提示");
				 dialog.setMessage("密码设置成功,请重新登录。");
				
				
				 dialog.setPositiveButton("确定",new DialogInterface.OnClickListener()
				 {
				
				
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
				 // context is an Activity here: a service took the branch above.
				 dialog.dismiss();
				 ((Activity) context).finish();
				
				 }});
				 dialog.show(); 
				 }});
				 }
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.e("LOG_TAG", "bascnetrequset"+message);
			}
		});
	}
}
