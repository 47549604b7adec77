/*
 * Serializable gateway reply listing banks by id and name. It does not extend WalletApiResult, so
 * it has no returncode or errtext of its own.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 支付网关应答
 */
public class GetSupportedBankCardResult implements Serializable {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String bankid;
		private String bankname;

		public String getBankid() {
			return bankid;
		}

		public String getBankname() {
			return bankname;
		}
	}
}
