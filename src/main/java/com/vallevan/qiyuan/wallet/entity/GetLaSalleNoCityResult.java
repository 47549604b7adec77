/*
 * Gateway reply whose data lists cities as code and name string pairs, on top of the inherited
 * returncode and errtext.
 */
package com.vallevan.qiyuan.wallet.entity;

import java.util.List;

/**
 * 支付网关应答
 */
public class GetLaSalleNoCityResult extends WalletApiResult {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String citycode;
		private String cityname;

		public String getCitycode() {
			return citycode;
		}

		public String getCityname() {
			return cityname;
		}
	}
}
