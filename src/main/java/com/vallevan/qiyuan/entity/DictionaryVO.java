/*
 * Mutable dictionary item whose eight fields are all strings. pc_id, category_code, category_value
 * and alias have setters only, so nothing in this class reads them back.
 */
package com.vallevan.qiyuan.entity;

/**
 * 字典项
 */
public class DictionaryVO {
	private String category_id;
	private String pc_id;
	private String category_code;
	private String category_value;
	private String category_name;
	private String alias;
	private String icon;
	/**
	 * Kept as text, so sorting on it compares strings unless callers parse it first.
	 */
	private String dis_order;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setPc_id(String pc_id) {
		this.pc_id = pc_id;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

	public void setCategory_value(String category_value) {
		this.category_value = category_value;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDis_order() {
		return dis_order;
	}

	public void setDis_order(String dis_order) {
		this.dis_order = dis_order;
	}
}
