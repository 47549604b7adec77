/*
 * When started, reads the saved user unicode (empty if none), opens SilentLoginActivity, and runs
 * EaseGetPwd with the customers URL, the argument 1 and a one-element list holding that id.
 */
package com.vallevan.qiyuan.Service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vallevan.qiyuan.activity.SilentLoginActivity;
import com.vallevan.qiyuan.thread.EaseGetPwd;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 静默登录：用保存的用户重新登录聊天，然后回到之前的页面或主页面
 */
public class LoginService extends Service {
	/** 记下启动静默登录的页面（调用方在自己创建的实例上设置，所以存到DataHelper） */
	public void setContext(Context context) {
		if (context instanceof Activity) {
			DataHelper.getInstance(context).setStartActivity((Activity) context);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String userUnicode = DataHelper.getInstance(this).getString(Constants.preferences_key_userUnicode, "");
		List<String> list = new ArrayList<String>();
		list.add(userUnicode);
		// 登录期间显示加载页，主页面打开后它自行关闭
		startActivity(new Intent(this, SilentLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		new EaseGetPwd(this, Constants.customersUrl(), 1, list).getResult();
		// The system does not restart the service if it is killed after this call.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
