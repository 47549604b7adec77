/*
 * Base screen for the activities here. onCreate builds the message handler and reports app start
 * to the push agent. showMessage hands text to that handler, which shows it as a toast only while
 * isShowing is true. onCreateDialog lazily builds one shared progress dialog. The remaining
 * helpers read a saved string preference or build a Gson with a fixed date pattern.
 */
package com.vallevan.qiyuan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.message.PushAgent;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.view.CustomDialog;

/**
 * 页面Activity抽象类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public static boolean VIEW_SHOW = true;
	public static boolean VIEW_HIDE = false;
	
	/**
	 * Only gates the toast in MyHandler case 0; nothing in this class changes it.
	 */
	public boolean isShowing = true; // 本页面是否显示，用于控制给用户的消息提示
	private MyHandler myHandler = null;
	private CustomDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler binds to the looper of the thread running onCreate, so messages sent from
		// any thread are handled there. Calling showMessage before onCreate would hit a null
		// handler.
		myHandler = new MyHandler();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param view
	 */
	public void back(View view) {
		this.finish();
	}

	/**
	 * 取得本地数据(自定义Application类型转换)
	 */
	@Override
	public MainApplication getApplicationContext() {
		return (MainApplication) super.getApplicationContext();
	}

	/**
	 * 显示用户信息
	 * 
	 * @param messageInfo
	 */
	public void showMessage(String messageInfo) {
		Message msg = this.myHandler.obtainMessage();
		// arg1 0 selects the toast branch in MyHandler.handleMessage.
		msg.arg1 = 0;
		msg.obj = messageInfo;
		this.myHandler.sendMessage(msg);
	}

	/**
	 * 进度栏
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every id returns this same dialog, which is what subclasses show
		// and dismiss as dialog 0.
		if (progressDialog == null) {
			progressDialog = new CustomDialog(this);
		}
		return progressDialog;
	}

	/**
	 * Handler事件，用于处理相关信息提示
	 * 
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				// 信息提示
				if (isShowing)
					Toast.makeText(BaseFragmentActivity.this,
							msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 1:
				break;
			}
		}
	}

	public String getPreference(String key) {
		// A missing key yields an empty string rather than null.
		return DataHelper.getInstance(getApplicationContext())
				.getString(key, "");
	}

	public Gson getGson() {
		// A new Gson is built on each call, and JSON dates must match this pattern to parse.
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}

}
