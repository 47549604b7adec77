/*
 * Singleton over one private SharedPreferences file with string and boolean getters and setters.
 * It also keeps a static Activity reference that is shared by every instance.
 */
package com.vallevan.qiyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置
 */
public class DataHelper {
	private static final String PREFERENCES_NAME = "qiyuan";
	private static DataHelper instance;
	/** 静默登录前所在的页面 */
	private static Activity startActivity;
	private final Context application;
	private final SharedPreferences preferences;

	private DataHelper(Context context) {
		application = context.getApplicationContext();
		preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** 每个应用实例一个 */
	public static synchronized DataHelper getInstance(Context context) {
		// The helper is rebuilt when the caller's application context differs from the cached one,
		// so it follows the current application object.
		if (instance == null || instance.application != context.getApplicationContext()) {
			instance = new DataHelper(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread before it returns.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/** 静默登录前所在的页面，没有时为null */
	public Activity getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Activity activity) {
		startActivity = activity;
	}
}
