package com.vallevan.qiyuan.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevan.m2.sdk.util.HTTPUtil;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务请求线程：把参数发到请求代码对应的路径，结果交给Handler。
 * msg.what = 请求代码，arg1 = 0 成功（op_ret_code 为 "000"）/ 1 失败，obj = 应答文本（无应答时为null）
 */
public class RspRequestThread extends Thread {
	public static final int REQUEST_DATA_SUCCESS = 0;
	public static final int REQUEST_DATA_FAIL = 1;

	/** 请求代码与服务器路径 */
	private static final Map<Integer, String> PATHS = new HashMap<Integer, String>();
	static {
		PATHS.put(82, "/rsp/version/download");
		PATHS.put(83, "/rsp/version/max");
		PATHS.put(26, "/rsp/user/update");
		PATHS.put(48, "/rsp/dict/category");
		PATHS.put(49, "/rsp/job/apply");
		PATHS.put(51, "/rsp/resource/category/add");
		PATHS.put(53, "/rsp/resource/list");
		PATHS.put(58, "/rsp/job/get");
		PATHS.put(62, "/rsp/job/update");
	}

	private final int code;
	private final Map<String, String> map;
	private final Handler handler;
	private final Context context;

	public RspRequestThread(int code, Map<String, String> map, Handler handler, Context context) {
		this.code = code;
		this.map = map;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(code);
		msg.arg1 = REQUEST_DATA_FAIL;
		try {
			Map<String, String> params = new HashMap<String, String>(map);
			if (!params.containsKey("login_token") && context != null) {
				params.put("login_token", DataHelper.getInstance(context).getString(Constants.preferences_key_token, ""));
			}
			String ret = HTTPUtil.do_http_post(Constants.serverUrl() + PATHS.get(code), new JSONObject(params).toString());
			msg.obj = ret;
			if ("000".equals(new JSONObject(ret).optString("op_ret_code"))) {
				msg.arg1 = REQUEST_DATA_SUCCESS;
			}
		} catch (Exception e) {
			Log.e("LOG_TAG", "RspRequestThread " + code + ":" + e);
		}
		handler.sendMessage(msg);
	}

	/** 应答中的错误信息，null或非JSON时为"" */
	public static String getErrText(Object obj) {
		try {
			return new JSONObject(String.valueOf(obj)).optString("op_ret_msg");
		} catch (Exception e) {
			return "";
		}
	}

	/** 提示错误信息，没有时提示请求失败 */
	public static void optErrorResult(Context context, Object obj) {
		String err = getErrText(obj);
		MethodUtils.myToast(context, MethodUtils.isEmpty(err) ? context.getString(R.string.msg_request_fail) : err);
	}
}
