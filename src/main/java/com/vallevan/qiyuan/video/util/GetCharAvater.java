/*
 * Fetches the nickname and avatar for Hyphenate chat ids from the server's chat users endpoint on
 * a background thread. The results are written into the map from EaseUserinfo.getUserinfo, keyed
 * by id. unitEaseid reports through the Handler given to the two-argument constructor.
 * getUidByeseid instead sets a volatile flag that callers poll through DealWithOk.
 */
package com.vallevan.qiyuan.video.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUserinfo;
import com.vallevan.m2.sdk.util.HTTPUtil;
import com.vallevan.qiyuan.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器取环信用户的昵称与头像，填入 EaseUserinfo
 */
public class GetCharAvater {
	private Handler handler;
	/**
	 * Volatile, so a flag written by the loader thread is visible to the polling thread.
	 */
	private volatile boolean dealWithOk;

	public GetCharAvater() {
	}

	public GetCharAvater(Context context, Handler handler) {
		this.handler = handler;
	}

	/** 会话列表中所有用户的信息，完成后 what=1，失败 what=0 */
	public void unitEaseid() {
		// The ids are read on the calling thread and joined with commas. With no conversations, an
		// empty string is still sent.
		final String easeids = TextUtils.join(",", EMClient.getInstance().chatManager().getAllConversations().keySet());
		new Thread() {
			@Override
			public void run() {
				// Needs the handler from the two-argument constructor, and sends 1 on success or 0
				// on failure.
				handler.sendEmptyMessage(load(easeids) ? 1 : 0);
			}
		}.start();
	}

	/** 按逗号连接的环信 id 取信息，完成后 DealWithOk 为 true */
	public void getUidByeseid(final String easeids) {
		new Thread() {
			@Override
			public void run() {
				// The flag is false both while loading and after a failure.
				dealWithOk = load(easeids);
			}
		}.start();
	}

	/** 会话列表中的环信 id；信息已按 getUidByeseid 的 id 取回，此处无需再用 */
	public void getEaseIdList(ArrayList<String> list) {
	}

	public boolean DealWithOk() {
		return dealWithOk;
	}

	private boolean load(String easeids) {
		try {
			JSONObject params = new JSONObject();
			params.put("easeids", easeids);
			JSONObject ret = new JSONObject(HTTPUtil.do_http_post(Constants.serverUrl() + "/rsp/chat/users", params.toString()));
			// Any op_ret_code other than "000" counts as failure, and nothing is written.
			if (!"000".equals(ret.optString("op_ret_code"))) {
				return false;
			}
			JSONArray users = ret.getJSONArray("users");
			Map<String, Map<String, String>> userinfo = new EaseUserinfo().getUserinfo();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				Map<String, String> info = new HashMap<String, String>();
				info.put("head", u.optString("head"));
				info.put("nickname", u.optString("nickname"));
				// An entry for an id already present is replaced. A user without an easeid throws
				// and stops the loop, so the result is false even though earlier entries stay
				// written.
				userinfo.put(u.getString("easeid"), info);
			}
			return true;
		} catch (Exception e) {
			Log.e("LOG_TAG", "GetCharAvater:" + e);
			return false;
		}
	}
}
