/*
 * Serializable region record with eight string fields, of which only category_name has a getter;
 * the rest can be written but not read through this class.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

/**
 * 地区(省/市/区)
 */
public class PlaceVO implements Serializable {

	/**
	 * The explicit value keeps the serial identifier from depending on a computed default.
	 */
	private static final long serialVersionUID = 1L;
	private String icon;
	private String category_name;
	private String category_value;
	private String category_id;
	private String dis_order;
	private String category_code;
	/**
	 * total and num are stored as text, not as numbers.
	 */
	private String total;
	private String num;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCategory_value(String category_value) {
		this.category_value = category_value;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setDis_order(String dis_order) {
		this.dis_order = dis_order;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
