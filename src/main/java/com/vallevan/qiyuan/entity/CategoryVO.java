/*
 * Mutable record of text fields; each is public and is also wrapped by a plain getter and setter,
 * with no validation or conversion anywhere. Every value, amount and dates included, is a String,
 * so parsing and formatting are left to whoever reads it.
 */
package com.vallevan.qiyuan.entity;

public class CategoryVO {
	public String accepter_id;
	public String client_id;
	public String check_state;
	/**
	 * Read and written by getDeta and setDeta, not by a getDate/setDate pair. Anything that
	 * resolves properties through accessor names sees deta, while direct field access sees date.
	 */
	public String date;
	public String client_name;
	public String remark;
	public String demand_id;
	public String expense_category;
	public String pass_state;
	public String accepter_name;
	public String bill_pic;
	public String modified_time;
	/**
	 * Kept as text with no numeric check, so an unparsable or empty amount passes through
	 * untouched.
	 */
	public String amount;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDemand_id() {
		return demand_id;
	}
	public void setDemand_id(String demand_id) {
		this.demand_id = demand_id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBill_pic() {
		return bill_pic;
	}
	public void setBill_pic(String bill_pic) {
		this.bill_pic = bill_pic;
	}
	public String getModified_time() {
		return modified_time;
	}
	public void setModified_time(String modified_time) {
		this.modified_time = modified_time;
	}
	public String getAccepter_name() {
		return accepter_name;
	}
	public void setAccepter_name(String accepter_name) {
		this.accepter_name = accepter_name;
	}
	public String getPass_state() {
		return pass_state;
	}
	public void setPass_state(String pass_state) {
		this.pass_state = pass_state;
	}
	public String getExpense_category() {
		return expense_category;
	}
	public void setExpense_category(String expense_category) {
		this.expense_category = expense_category;
	}
	public String getAccepter_id() {
		return accepter_id;
	}
	public void setAccepter_id(String accepter_id) {
		this.accepter_id = accepter_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getDeta() {
		return date;
	}
	/**
	 * Writes into date, so a caller setting a deta value changes what the public date field shows.
	 */
	public void setDeta(String deta) {
		this.date = deta;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	public String getCheck_state() {
		return check_state;
	}
	public void setCheck_state(String check_state) {
		this.check_state = check_state;
	}
	
	
	
}
