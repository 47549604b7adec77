package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetAmountLimitResult {

	private String returncode;
	private String fee;
	private String errtext;

	public String getReturncode() {
		return returncode;
	}

	public String getFee() {
		return fee;
	}

	public String getErrtext() {
		return errtext;
	}
}
