/*
 * Gateway reply whose data lists branches as bank code and bank name pairs, on top of the
 * inherited returncode and errtext fields.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetLaSalleNoSubbranchResult extends WalletApiResult {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String bankcode;
		private String bankname;

		public String getBankcode() {
			return bankcode;
		}

		public String getBankname() {
			return bankname;
		}
	}
}
