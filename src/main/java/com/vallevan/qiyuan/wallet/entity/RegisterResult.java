/*
 * Adds userno, mediumno, cardno and currency, all plain strings, to the inherited returncode and
 * errtext fields.
 */
package com.vallevan.qiyuan.wallet.entity;

/**
 * 开通钱包（注册）的返回
 */
public class RegisterResult extends WalletApiResult {
	private String userno;
	private String mediumno;
	private String cardno;
	private String currency;

	public String getUserno() {
		return userno;
	}

	public String getMediumno() {
		return mediumno;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCurrency() {
		return currency;
	}
}
