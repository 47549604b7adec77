/*
 * Two independent helpers. getSignString builds an uppercase MD5 signature over sorted parameters
 * plus a key. signinApp fetches a tid from the server's signin endpoint and stores it in
 * preferences through DataHelper.
 */
package com.vallevan.qiyuan.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 签名和应用签到
 */
public class SignUtil {

	/** 参数按名称排序，拼成 name=value&...，加上密钥后取MD5（大写） */
	public static String getSignString(List<NameValuePair> pairs, String key) {
		// Sorts a copy, so the caller's list keeps its order.
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(pairs);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			public int compare(NameValuePair a, NameValuePair b) {
				// Names compare by String.compareTo, so uppercase names sort before lowercase
				// ones. Duplicate names keep their input order because Collections.sort is stable.
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : sorted) {
			// A null value becomes empty. Pairs b=2 and a=1 with key k are hashed as
			// "a=1&b=2&key=k".
			sb.append(p.getName()).append('=').append(p.getValue() == null ? "" : p.getValue()).append('&');
		}
		sb.append("key=").append(key == null ? "" : key);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two uppercase hex digits per byte give 32 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked encoding or digest exceptions are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** 应用签到：向服务器取tid并保存（阻塞，在后台线程调用） */
	public static void signinApp(Context context) {
		try {
			String url = Constants.serverUrl() + "/app/signin?AppCode=" + URLEncoder.encode(Constants.APPCODE, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// An error status makes getInputStream throw, which lands in the catch and stores
			// nothing.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			in.close();
			// Expects a JSON object with a string tid. A missing field throws and is only logged.
			String tid = new JSONObject(out.toString("UTF-8")).getString("tid");
			DataHelper.getInstance(context).putString(Constants.preferences_key_tid, tid);
		} catch (Exception e) {
			// Every failure is only logged, so the caller cannot tell whether a tid was saved.
			Log.e("LOG_TAG", "signinApp:" + e);
		}
	}
}
