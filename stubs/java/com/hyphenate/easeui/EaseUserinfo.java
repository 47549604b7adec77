/*
 * Stand-in for the app's EaseUI EaseUserinfo: chat id -> {"head", "nickname"}, shared by every
 * instance in the process.
 */
package com.hyphenate.easeui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EaseUserinfo {
	private static final Map<String, Map<String, String>> userinfo = new ConcurrentHashMap<String, Map<String, String>>();

	public Map<String, Map<String, String>> getUserinfo() {
		return userinfo;
	}
}
