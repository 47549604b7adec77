/*
 * Serializable bill record with read-only string fields, plus getStateString, which turns the
 * state code into a display label.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

/** 账单 */
public class BillModel implements Serializable {
	private String order_id;
	private String order_code;
	private String title;
	private String amount;
	private String order_time;
	private String create_time;
	private String state;
	private String simple;
	private String detailed;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getSimple() {
		return simple;
	}

	public String getDetailed() {
		return detailed;
	}

	/** 1 执行中，3 已完成 */
	public String getStateString() {
		if ("1".equals(state)) {
			return "执行中";
		} else if ("3".equals(state)) {
			return "已完成";
		}
		// Any other state, including null, gives an empty label; equals is called on the literal,
		// so a null state does not throw.
		return "";
	}
}
