/*
 * Gateway reply naming a card's type and bank id, on top of the inherited returncode and errtext
 * fields.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetBankCardInformationResult extends WalletApiResult {
	private String cardtype;
	private String bankid;

	public String getCardtype() {
		return cardtype;
	}

	public String getBankid() {
		return bankid;
	}
}
