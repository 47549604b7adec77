/*
 * Serializable need record whose fields are all Strings with plain accessors. The only logic is
 * getDo_stateString, which turns the do_state code into a display label.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class NeedModel implements Serializable{
	/**
	 * A fixed version id keeps older serialized instances readable after compatible field changes;
	 * alter it only when old data must be rejected.
	 */
	private static final long serialVersionUID = 8800420111452151755L;
	private String acc_id; 
	private String acc_state; 
	private String acceptor_num; 
	private String amount; 
	private String currency; 
	private String detailed;
	private String do_state; 
	private String goods; 
	/**
	 * important, goods, simple, detailed and need_attrs are plain text here, and any structure
	 * inside them is left to the caller.
	 */
	private String important; 
	private String need_attrs; 
	private String need_code; 
	private String need_id; 
	private String publish_state; 
	private String publish_time; 
	private String simple; 
	private String title;
	public String getNeed_id() {
		return need_id;
	}
	public void setNeed_id(String need_id) {
		this.need_id = need_id;
	}
	public String getAcc_id() {
		return acc_id;
	}
	public void setAcc_id(String acc_id) {
		this.acc_id = acc_id;
	}
	public String getNeed_code() {
		return need_code;
	}
	public void setNeed_code(String need_code) {
		this.need_code = need_code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPublish_state() {
		return publish_state;
	}
	public void setPublish_state(String publish_state) {
		this.publish_state = publish_state;
	}
	public String getDo_state() {
		return do_state;
	}
	public void setDo_state(String do_state) {
		this.do_state = do_state;
	}
	public String getAcc_state() {
		return acc_state;
	}
	public void setAcc_state(String acc_state) {
		this.acc_state = acc_state;
	}
	public String getAcceptor_num() {
		return acceptor_num;
	}
	public void setAcceptor_num(String acceptor_num) {
		this.acceptor_num = acceptor_num;
	}
	public String getNeed_attrs() {
		return need_attrs;
	}
	public void setNeed_attrs(String need_attrs) {
		this.need_attrs = need_attrs;
	}
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	public String getSimple() {
		return simple;
	}
	public void setSimple(String simple) {
		this.simple = simple;
	}
	public String getDetailed() {
		return detailed;
	}
	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	/**
	 * Maps codes 1 to 4 onto 未开始 (not started), 进行中 (in progress), 已完成 (completed) and 已取消
	 * (cancelled). For example, "3" yields 已完成 while "5" returns "5" unchanged.
	 */
	public String getDo_stateString(){
		// Calling equals on the literal means a null do_state causes no NullPointerException; null
		// falls through and is returned as null.
		if("1".equals(do_state)){
			return "未开始";
		}else if("2".equals(do_state)){
			return "进行中";
		}else if("3".equals(do_state)){
			return "已完成";
		}else if("4".equals(do_state)){
			return "已取消";
		}else{
			return do_state;
		}
	}
}
