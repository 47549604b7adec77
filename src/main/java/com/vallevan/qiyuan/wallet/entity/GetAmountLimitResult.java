/*
 * Gateway reply that adds a fee string to the inherited returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetAmountLimitResult extends WalletApiResult {
	private String fee;

	public String getFee() {
		return fee;
	}
}
