/*
 * Holds the detail view of one task as flat String properties: shipment identifiers and dates,
 * company_name, strip_concant and strip_pic, the cargo type, weight and flags, and the payment
 * mode and amount. Unlike TaskListVO it nests no other object and repeats fields that SimpleVO and
 * SkuVO also keep, so nothing links these representations and each must be filled on its own.
 * Getters return what the setters stored, with null for unset fields. It does not implement
 * Serializable, so it cannot go through Java object serialization as it is.
 */
package com.vallevan.qiyuan.entity;

public class TaskDetailVO
{		private String order_number;
	//	        "vsl":"5",
	private String vsl;
	//	        "bl_number":"2",//提单编号
	private String bl_number;
	//	        "carrier":"2",//船公司
	private String carrier;
	//	        "task_exec_date":"2",//清关时间
	private String task_exec_date;
	//	        "eta":"5",//eta
	private String eta;
	//	        "closing_date":"2",//截关时间
	private String closing_date;
	//	        "company_name":"公司名称",//公司名称
	private String company_name;
	//	        "strip_concant":"联系方式（电话号码）",
	private String strip_concant;
	//	        "strip_pic":"图标地址",
	private String strip_pic;
	
	//	        "sku_type":"2",//类型
	private String sku_type;
	//	        "sku_weight":"1",//重量
	private String sku_weight;
	//	        "suspension_cgo":false,//悬挂货物
	private String suspension_cgo;
	//	        "bonded_cgo":true//保税货物
	private String bonded_cgo;
	//	        "dg_cgo":true,//dg货物
	private String dg_cgo;
	//	        "quarantine_requested":false//检疫申报
	private String quarantine_requested;
	//  "pay_mode":"现金",//付款方式
	private String pay_mode;
	//		        "ammount":"11.5",//付款金额
	private String ammount;
	/**
	 * ammount is text, for example a decimal figure; converting it, say with new BigDecimal, is
	 * left to the caller and throws NumberFormatException on empty or non-numeric text.
	 */
	public String getAmmount() {
		return ammount;
	}
	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}
	/**
	 * pay_mode accepts any string; no fixed set of modes is enforced here.
	 */
	public String getPay_mode() {
		return pay_mode;
	}
	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getVsl() {
		return vsl;
	}
	public void setVsl(String vsl) {
		this.vsl = vsl;
	}
	public String getBl_number() {
		return bl_number;
	}
	public void setBl_number(String bl_number) {
		this.bl_number = bl_number;
	}
	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getTask_exec_date() {
		return task_exec_date;
	}
	public void setTask_exec_date(String task_exec_date) {
		this.task_exec_date = task_exec_date;
	}
	public String getEta() {
		return eta;
	}
	public void setEta(String eta) {
		this.eta = eta;
	}
	/**
	 * closing_date and task_exec_date are separate strings with no ordering checked between them,
	 * so a closing date later than the execution date is stored as given.
	 */
	public String getClosing_date() {
		return closing_date;
	}
	public void setClosing_date(String closing_date) {
		this.closing_date = closing_date;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	/**
	 * strip_concant keeps this spelling in the getter and setter names, so property lookups by
	 * name must use it unchanged.
	 */
	public String getStrip_concant() {
		return strip_concant;
	}
	public void setStrip_concant(String strip_concant) {
		this.strip_concant = strip_concant;
	}
	public String getStrip_pic() {
		return strip_pic;
	}
	public void setStrip_pic(String strip_pic) {
		this.strip_pic = strip_pic;
	}
	public String getSku_type() {
		return sku_type;
	}
	public void setSku_type(String sku_type) {
		this.sku_type = sku_type;
	}
	public String getSku_weight() {
		return sku_weight;
	}
	public void setSku_weight(String sku_weight) {
		this.sku_weight = sku_weight;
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
	

}
