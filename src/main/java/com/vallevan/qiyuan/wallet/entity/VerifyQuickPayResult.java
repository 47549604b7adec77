/*
 * Serializable reply that declares returncode and errtext itself instead of extending
 * WalletApiResult, and adds the assetno, token and orderid strings.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.io.Serializable;

/**
 * 支付网关应答
 */
public class VerifyQuickPayResult implements Serializable {

	private String returncode;
	private String errtext;
	private String assetno;
	private String token;
	private String orderid;

	public String getReturncode() {
		return returncode;
	}

	public String getErrtext() {
		return errtext;
	}

	public String getAssetno() {
		return assetno;
	}

	public String getToken() {
		return token;
	}

	public String getOrderid() {
		return orderid;
	}
}
