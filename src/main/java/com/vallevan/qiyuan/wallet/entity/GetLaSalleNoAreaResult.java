package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetLaSalleNoAreaResult {

	private String returncode;

	public String getReturncode() {
		return returncode;
	}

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
