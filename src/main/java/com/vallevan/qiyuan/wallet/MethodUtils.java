/*
 * Wallet helpers: map-to-JSON text, a returncode check on gateway replies, and a toast handed on
 * to the app-wide MethodUtils.
 */
package com.vallevan.qiyuan.wallet;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包的公用方法
 */
public class MethodUtils {

	public static String map2json(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** 支付网关应答 returncode 为 "00" 时成功 */
	public static boolean checkResult(String result) {
		try {
			// A missing returncode gives optString's empty string, and text that is not JSON is
			// caught, so both count as failure.
			return "00".equals(new JSONObject(result).optString("returncode"));
		} catch (Exception e) {
			return false;
		}
	}

	public static void myToast(Context context, String text) {
		com.vallevan.qiyuan.utils.MethodUtils.myToast(context, text);
	}
}
