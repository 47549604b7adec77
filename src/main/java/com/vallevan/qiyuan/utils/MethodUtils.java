/*
 * Static helpers. One builds the base request parameters from the device ANDROID_ID, the app code
 * and the stored login token. Others show toasts from any thread, validate phone, ID card, plate
 * and container numbers with regexes, and give small Activity, Intent and JSON shortcuts.
 */
package com.vallevan.qiyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用方法
 */
public class MethodUtils {

	/** 请求的基本参数：设备号、应用代码和登录令牌 */
	public static Map<String, String> getImeiMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string, so this entry never holds null.
		map.put("imei", imei == null ? "" : imei);
		map.put("AppCode", Constants.APPCODE);
		// Empty when no token is stored under preferences_key_token.
		map.put("login_token", DataHelper.getInstance(context).getString(Constants.preferences_key_token, ""));
		return map;
	}

	/** 提示信息，可在任何线程调用 */
	public static void myToast(final Context context, final String text) {
		// A toast must be shown on the main looper. Off that thread, it is posted to a main-thread
		// Handler instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static boolean isEmpty(String str) {
		// A string of only whitespace also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void myLog(String msg) {
		Log.e("LOG_TAG", msg);
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobiles) {
		// Whole-string match with a second digit from 3 to 9, so 13812345678 passes and
		// 12812345678 fails.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 驾驶证号（即身份证号）：15 位数字，或 17 位数字加一位数字或 X */
	public static boolean isCDCard(String card) {
		return card != null && card.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 车牌号：省份简称 + 字母 + 5 位字母或数字（新能源 6 位） */
	public static boolean isCarNum(String carNum) {
		// The first char must be a CJK ideograph in U+4E00–U+9FA5, then one letter, then 5 or 6
		// letters or digits.
		return carNum != null && carNum.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}");
	}

	/** 是否有应用能处理该Intent */
	public static boolean isIntentSafe(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** 箱号：4 位字母 + 7 位数字 */
	public static boolean isConditionType(String cno) {
		// Only uppercase letters match, so a lowercase box number fails unless it is first
		// converted, for example with Utils.lowerToUpper.
		return cno != null && cno.matches("[A-Z]{4}[0-9]{7}");
	}

	public static String map2json(Map<String, String> map) {
		return new org.json.JSONObject(map).toString();
	}

	public static void startActivity(Context context, Class<?> cls, Intent intent) {
		// Overwrites any component already set on the intent.
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/** 应答中的错误信息，null或非JSON时为"" */
	public static String getErrText(Object obj) {
		return com.vallevan.qiyuan.thread.RspRequestThread.getErrText(obj);
	}
}
