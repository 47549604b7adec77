package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetTradeRecordResult {

	private String returncode;
	private String errtext;

	public String getReturncode() {
		return returncode;
	}

	public String getErrtext() {
		return errtext;
	}

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String amount;
		private String status;
		private String createtime;

		public String getAmount() {
			return amount;
		}

		public String getStatus() {
			return status;
		}

		public String getCreatetime() {
			return createtime;
		}
	}
}
