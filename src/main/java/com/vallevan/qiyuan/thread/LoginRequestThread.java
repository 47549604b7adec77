/*
 * Background thread that posts a parameter map as JSON to the path for its request code and
 * reports the outcome to a Handler. run marks the message as a failure first, attaches the reply
 * text, and switches to success only when the reply's Success flag is true. Network errors and
 * replies that are not JSON therefore both arrive as failures. Subclasses reuse run with their own
 * path table through the protected constructor.
 */
package com.vallevan.qiyuan.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevan.m2.sdk.util.HTTPUtil;
import com.vallevan.qiyuan.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号请求线程（登录、注册、短信验证码、密码）：把参数发到请求代码对应的路径，结果交给Handler。
 * msg.what = 请求代码，arg1 = 0 成功（Success 为 true）/ 1 失败，obj = 应答文本（无应答时为null）
 */
public class LoginRequestThread extends Thread {
	public static final int REQUEST_DATA_SUCCESS = 0;
	public static final int REQUEST_DATA_FAIL = 1;

	/** 请求代码与服务器路径 */
	private static final Map<Integer, String> PATHS = new HashMap<Integer, String>();
	static {
		PATHS.put(12, "/account/login");
		PATHS.put(13, "/account/register");
		PATHS.put(14, "/account/check");
		PATHS.put(15, "/account/sms_code");
		PATHS.put(17, "/account/password/edit");
		PATHS.put(18, "/account/password/find");
	}

	private final int code;
	private final String path;
	private final Map<String, String> map;
	private final Handler handler;

	public LoginRequestThread(int code, Map<String, String> map, Handler handler, Context context) {
		this(code, PATHS.get(code), map, handler);
	}

	/** 应答格式相同、路径表不同的请求线程（钱包账户）用 */
	protected LoginRequestThread(int code, String path, Map<String, String> map, Handler handler) {
		this.code = code;
		this.path = path;
		this.map = map;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(code);
		// Set before the request, so any exception leaves the message marked as failed.
		msg.arg1 = REQUEST_DATA_FAIL;
		try {
			String ret = HTTPUtil.do_http_post(Constants.serverUrl() + path, new JSONObject(map).toString());
			// Attached before parsing, so a reply that fails still carries its text for
			// getErrText.
			msg.obj = ret;
			if (new JSONObject(ret).optBoolean("Success")) {
				msg.arg1 = REQUEST_DATA_SUCCESS;
			}
		} catch (Exception e) {
			Log.e("LOG_TAG", "LoginRequestThread " + code + ":" + e);
		}
		// Sent whatever the outcome, so the handler hears back exactly once per run.
		handler.sendMessage(msg);
	}

	/** 应答中的错误信息（Message），null或非JSON时为"" */
	public static String getErrText(Object obj) {
		try {
			// String.valueOf turns null into the text "null", which fails to parse and falls into
			// the catch.
			return new JSONObject(String.valueOf(obj)).optString("Message");
		} catch (Exception e) {
			return "";
		}
	}
}
