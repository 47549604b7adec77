package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class QuickPayResult {

	private String returncode;
	private String errtext;

	public String getReturncode() {
		return returncode;
	}

	public String getErrtext() {
		return errtext;
	}
}
