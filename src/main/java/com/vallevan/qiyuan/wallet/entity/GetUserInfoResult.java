package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetUserInfoResult {

	private String returncode;
	private String username;
	private String mobile;
	private String errtext;

	public String getReturncode() {
		return returncode;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getErrtext() {
		return errtext;
	}
}
