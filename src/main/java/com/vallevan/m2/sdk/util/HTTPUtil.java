/*
 * Posts a JSON body with a 15 s connect timeout and a 30 s read timeout, and returns the response
 * text; for status 400 and above it reads the error stream.
 */
package com.vallevan.m2.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP工具：以JSON正文发送POST请求，返回应答正文
 */
public class HTTPUtil {

	public static String do_http_post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// getErrorStream can return null when the server sends no body, which is why the read is
		// guarded.
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		String body = buf.toString("UTF-8");
		// A failing status that comes with a body returns that body; only an empty body throws.
		if (code >= 400 && body.isEmpty()) {
			throw new Exception("HTTP " + code);
		}
		return body;
	}
}
