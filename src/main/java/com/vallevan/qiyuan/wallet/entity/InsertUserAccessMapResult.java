/*
 * Holds a capitalized ResultCode and Message and has no WalletApiResult base, so it does not share
 * the gateway's returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 绑定钱包用户与平台用户的返回
 */
public class InsertUserAccessMapResult {
	private String ResultCode;
	private String Message;

	public String getResultCode() {
		return ResultCode;
	}

	public String getMessage() {
		return Message;
	}
}
