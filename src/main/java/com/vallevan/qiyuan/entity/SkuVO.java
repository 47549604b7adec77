/*
 * Describes one SKU line of an order (identity, count, size, weight, cargo flags, amount and
 * currency) as String properties with matching getters and setters. TaskListVO holds one through
 * its sku property. Every value, including numbers and the yes/no cargo flags, is kept as text, so
 * no conversion or range check happens here and unset fields read as null.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class SkuVO implements Serializable
{

	/**
	 * Fixed version number for Java serialization; keep it when fields change compatibly, because
	 * a different value makes earlier serialized objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1299022868297328584L;
	//	 	         	        "sku_id":"SKU00000002",//sku编号
	private String sku_id;
//	         	        "sku_count":"2",//数量
	private String sku_count;
//         	        "sku_size":"5",//尺寸
	private String sku_size;
//	         	       "sku_type":"2",//类型
	private String sku_type;
//	         	        "sku_weight":"1",//重量
	private String sku_weight;
//	         	        "sku_name":"名称",//名称
	private String sku_name;
//	         	        "sku_icon":"",//图标地址
	private String sku_icon;
//	         	        "dg_cgo":true,//dg货物
	private String dg_cgo;
//	         	        "suspension_cgo":false,//悬挂货物
	private String suspension_cgo;
//	         	        "quarantine_requested":false,//检疫申报
	private String quarantine_requested;
//	         	       "bonded_cgo":true//保税货物
   private String bonded_cgo;
    
	public String getSku_type() {
		return sku_type;
	}

	public void setSku_type(String sku_type) {
		this.sku_type = sku_type;
	}

	public String getSku_size() {
		return sku_size;
	}

	public void setSku_size(String sku_size) {
		this.sku_size = sku_size;
	}

	public String getSku_name() {
		return sku_name;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	public String getSuspension_cgo() {
		return suspension_cgo;
	}

	public void setSuspension_cgo(String suspension_cgo) {
		this.suspension_cgo = suspension_cgo;
	}

	public String getBonded_cgo() {
		return bonded_cgo;
	}

	public void setBonded_cgo(String bonded_cgo) {
		this.bonded_cgo = bonded_cgo;
	}

	/**
	 * The cargo-flag getters return the raw string, so a caller testing a flag must compare text
	 * such as "true" and treat null as unset; no Boolean conversion is done here.
	 */
	public String getDg_cgo() {
		return dg_cgo;
	}

	public void setDg_cgo(String dg_cgo) {
		this.dg_cgo = dg_cgo;
	}

	public String getQuarantine_requested() {
		return quarantine_requested;
	}

	public void setQuarantine_requested(String quarantine_requested) {
		this.quarantine_requested = quarantine_requested;
	}

	public String getSku_icon() {
		return sku_icon;
	}

	public void setSku_icon(String sku_icon) {
		this.sku_icon = sku_icon;
	}

	public String getSku_amount() {
		return sku_amount;
	}

	public void setSku_amount(String sku_amount) {
		this.sku_amount = sku_amount;
	}

	public String getSku_id() {
		return sku_id;
	}
	
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
	
	public String getSku_count() {
		return sku_count;
	}
	
	public void setSku_count(String sku_count) {
		this.sku_count = sku_count;
	}

	public String getSku_weight() {
		return sku_weight;
	}

	public void setSku_weight(String sku_weight) {
		this.sku_weight = sku_weight;
	}

	/**
	 * The amount only means something together with sku_currency; the two are stored separately
	 * and nothing checks that both are set.
	 */
	private String sku_amount;//金额

	public String getSku_remarks() {
		return sku_remarks;
	}

	public void setSku_remarks(String sku_remarks) {
		this.sku_remarks = sku_remarks;
	}

	public String getSku_currency() {
		return sku_currency;
	}

	public void setSku_currency(String sku_currency) {
		this.sku_currency = sku_currency;
	}

	private String sku_remarks;//sku时的备注
	private String sku_currency;//sku时金额的单位货币
}
