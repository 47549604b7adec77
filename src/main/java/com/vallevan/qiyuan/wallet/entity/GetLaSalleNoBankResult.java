/*
 * Gateway reply whose data pairs a bank id with a payee bank id and payee bank name, all plain
 * strings, on top of the inherited returncode and errtext fields.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetLaSalleNoBankResult extends WalletApiResult {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String bankid;
		private String payeebankid;
		private String payeebankname;

		public String getBankid() {
			return bankid;
		}

		public String getPayeebankid() {
			return payeebankid;
		}

		public String getPayeebankname() {
			return payeebankname;
		}
	}
}
