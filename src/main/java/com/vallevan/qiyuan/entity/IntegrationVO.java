/*
 * Holds a single type string, null until setType is called.
 */
package com.vallevan.qiyuan.entity;

/**
 * 积分记录
 */
public class IntegrationVO {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
