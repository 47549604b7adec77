/*
 * Gateway reply adding a user name and mobile number to the inherited returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetUserInfoResult extends WalletApiResult {
	private String username;
	private String mobile;

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}
}
