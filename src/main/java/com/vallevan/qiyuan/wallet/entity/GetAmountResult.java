/*
 * Gateway reply carrying the balance as a string, beside the inherited returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetAmountResult extends WalletApiResult {
	private String balance;

	public String getBalance() {
		return balance;
	}
}
