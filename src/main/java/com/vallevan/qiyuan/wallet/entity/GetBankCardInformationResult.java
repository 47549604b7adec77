package com.vallevan.qiyuan.wallet.entity;

/**
 * 支付网关应答
 */
public class GetBankCardInformationResult {

	private String returncode;
	private String cardtype;
	private String bankid;
	private String errtext;

	public String getReturncode() {
		return returncode;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getBankid() {
		return bankid;
	}

	public String getErrtext() {
		return errtext;
	}
}
