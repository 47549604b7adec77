/*
 * Reuses LoginRequestThread's run, so success still means a true Success flag; only the table of
 * codes and paths differs, and it holds code 1024 alone.
 */
package com.vallevan.qiyuan.thread;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包账户请求线程：应答格式与账号请求相同（Success/ResultCode/Message），只是路径表不同。
 * msg.what = 请求代码，arg1 = 0 成功（Success 为 true）/ 1 失败，obj = 应答文本（无应答时为null）
 */
public class WalletRequestThread extends LoginRequestThread {

	/** 请求代码与服务器路径 */
	private static final Map<Integer, String> PATHS = new HashMap<Integer, String>();
	static {
		PATHS.put(1024, "/wallet/useraccessmap/insert");
	}

	public WalletRequestThread(int code, Map<String, String> map, Handler handler, Context context) {
		// Looks the path up in this class's own table, not in the parent's private one.
		super(code, PATHS.get(code), map, handler);
	}
}
