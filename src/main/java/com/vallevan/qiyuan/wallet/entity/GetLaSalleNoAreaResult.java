/*
 * Gateway reply whose data lists provinces as code and name string pairs, on top of the inherited
 * returncode and errtext fields.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetLaSalleNoAreaResult extends WalletApiResult {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String provincecode;
		private String provincename;

		public String getProvincecode() {
			return provincecode;
		}

		public String getProvincename() {
			return provincename;
		}
	}
}
