/*
 * Background thread for business requests. It copies the caller's parameters, adds the stored
 * login token when none is given, posts them as JSON to the path mapped from the request code, and
 * reports through the caller's Handler. Success depends only on the reply's op_ret_code, so HTTP
 * errors, replies that are not JSON and server-side errors all arrive as failures carrying
 * whatever reply text came back. getErrText and optErrorResult turn a failed reply into a toast.
 */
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
		// The codes are separate from LoginRequestThread's table; for example, 12 to 15 map to
		// different paths there.
		PATHS.put(82, "/rsp/version/download");
		PATHS.put(83, "/rsp/version/max");
		PATHS.put(13, "/rsp/task/items");
		PATHS.put(15, "/rsp/order/list");
		PATHS.put(19, "/rsp/demand/accepted");
		PATHS.put(25, "/rsp/user/info");
		PATHS.put(26, "/rsp/user/update");
		PATHS.put(28, "/rsp/order/detail");
		PATHS.put(41, "/rsp/password/sms_code");
		PATHS.put(42, "/rsp/password/reset");
		PATHS.put(20, "/rsp/message/list");
		PATHS.put(21, "/rsp/message/delete");
		PATHS.put(22, "/rsp/message/send");
		PATHS.put(23, "/rsp/message/history");
		PATHS.put(31, "/rsp/contact/list");
		PATHS.put(33, "/rsp/contact/delete");
		PATHS.put(34, "/rsp/contact/requests");
		PATHS.put(35, "/rsp/contact/search");
		PATHS.put(36, "/rsp/contact/request");
		PATHS.put(37, "/rsp/contact/agree");
		PATHS.put(38, "/rsp/contact/request/delete");
		PATHS.put(39, "/rsp/contact/pending_count");
		PATHS.put(43, "/rsp/demand/accept");
		PATHS.put(44, "/rsp/demand/refuse");
		PATHS.put(45, "/rsp/order/unpaid");
		PATHS.put(48, "/rsp/dict/category");
		PATHS.put(49, "/rsp/job/apply");
		PATHS.put(51, "/rsp/resource/category/add");
		PATHS.put(52, "/rsp/source/categories");
		PATHS.put(53, "/rsp/source/list");
		PATHS.put(54, "/rsp/source/accept");
		PATHS.put(55, "/rsp/source/request/delete");
		PATHS.put(56, "/rsp/source/search");
		PATHS.put(57, "/rsp/job/list");
		PATHS.put(58, "/rsp/job/get");
		PATHS.put(59, "/rsp/source/apply");
		PATHS.put(62, "/rsp/job/update");
		PATHS.put(63, "/rsp/source/delete");
		PATHS.put(64, "/rsp/job/sync_resource");
		PATHS.put(68, "/rsp/demand/list");
		PATHS.put(69, "/rsp/demand/grab");
		PATHS.put(80, "/rsp/driver/exceptions");
		PATHS.put(84, "/rsp/driver/individual");
		PATHS.put(90, "/rsp/trace/list");
		PATHS.put(12, "/rsp/task/list");
		PATHS.put(11, "/rsp/task/item");
		PATHS.put(18, "/rsp/task/item/conditions");
		PATHS.put(93, "/rsp/task/condition/save");
		PATHS.put(65, "/rsp/task/item/update");
		PATHS.put(14, "/rsp/task/item/finish");
		PATHS.put(85, "/rsp/reimburse/summary");
		PATHS.put(86, "/rsp/receipt/save");
		PATHS.put(87, "/rsp/expense/categories");
		PATHS.put(88, "/rsp/reimburse/submit");
		PATHS.put(89, "/rsp/receipt/list");
		PATHS.put(94, "/rsp/need/detail");
	}

	private final int code;
	private final Map<String, String> map;
	private final Handler handler;
	/**
	 * Used only to read the stored token; when it is null, no token is added.
	 */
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
			// Copying keeps the caller's map unchanged when the token is added.
			Map<String, String> params = new HashMap<String, String>(map);
			// A login_token supplied by the caller takes priority; otherwise the stored token is
			// used, read with "" as the default passed to DataHelper.
			if (!params.containsKey("login_token") && context != null) {
				params.put("login_token", DataHelper.getInstance(context).getString(Constants.preferences_key_token, ""));
			}
			String ret = HTTPUtil.do_http_post(Constants.serverUrl() + PATHS.get(code), new JSONObject(params).toString());
			msg.obj = ret;
			// Compared as text: a reply with op_ret_code set to the number 0 gives "0" from
			// optString, so it counts as a failure.
			if ("000".equals(new JSONObject(ret).optString("op_ret_code"))) {
				msg.arg1 = REQUEST_DATA_SUCCESS;
			}
		} catch (Exception e) {
			Log.e("LOG_TAG", "RspRequestThread " + code + ":" + e);
		}
		// Always sent once per run, after the result is settled; what holds the code, so one
		// handler can tell several requests apart.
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
		// For a reply {"op_ret_code":"001"} with no op_ret_msg, getErrText returns "" and the
		// generic failure string is shown.
		MethodUtils.myToast(context, MethodUtils.isEmpty(err) ? context.getString(R.string.msg_request_fail) : err);
	}
}
