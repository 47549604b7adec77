/*
 * Gateway reply listing trade records. Each record holds its amount, status and creation time as
 * strings rather than numbers or dates, on top of the inherited returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetTradeRecordResult extends WalletApiResult {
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
