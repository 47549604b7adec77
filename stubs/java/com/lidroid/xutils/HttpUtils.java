/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: sends a real
 * HTTP request off the main thread through HttpURLConnection and calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

	/**
	 * Unlike xUtils, this returns nothing rather than a handler that can cancel the request, and
	 * it never calls onLoading, so no progress is reported.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String body = execute(method, url, params);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		}.start();
	}

	private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		String query = params == null ? "" : params.getQueryString();
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method.name());
		if (params != null) {
			for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (method == HttpRequest.HttpMethod.POST && params.getBodyEntity() != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					params.getBodyEntity().writeTo(out);
				}
			}
		}
		int code = conn.getResponseCode();
		if (code >= 400) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
