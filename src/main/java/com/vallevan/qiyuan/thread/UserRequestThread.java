/*
 * Passes error-text lookup through to RspRequestThread, so both read op_ret_msg from the same
 * reply format.
 */
package com.vallevan.qiyuan.thread;

/**
 * 用户相关请求的应答解析（应答为RspRequestThread的格式）
 */
public class UserRequestThread {

	/** 应答中的错误信息，null或非JSON时为"" */
	public static String getErrText(Object obj) {
		return RspRequestThread.getErrText(obj);
	}
}
