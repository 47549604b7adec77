package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetAmountResult {

	private String returncode;
	private String balance;

	public String getReturncode() {
		return returncode;
	}

	public String getBalance() {
		return balance;
	}
}
