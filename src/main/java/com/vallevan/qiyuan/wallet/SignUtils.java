/*
 * Joins the configured server base, "/pay/" and an interface id into a gateway request URL.
 */
package com.vallevan.qiyuan.wallet;

import com.vallevan.qiyuan.utils.Constants;

/**
 * 支付网关的请求地址
 */
public class SignUtils {

	/** 接口编号对应的地址 */
	public static String getRequestUrl(String apiid) {
		return Constants.serverUrl() + "/pay/" + apiid;
	}
}
