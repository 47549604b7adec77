/*
 * Holds one task's header (uid, title, accept time, accepter, state, detail, importance and
 * need_code) as Serializable String properties, and adds getStateString to turn the state code
 * into a display label.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class TaskExplicitModel implements Serializable
{
	private static final long serialVersionUID = 8800420111452151755L;
//	  {	        "uid":"任务编号",//
//	        "title":"标题",//
//	        "accept_time":"1970-01-01T00:00:00",//任务接收时间
//	        "accepter_id":"接受人id"//
//	        "state":"1",//状态(0正在接受，1进行中，2已完成)
//	        "important":false,//是否标为重要任务
//	        "detailed":"详情"
//	          "need_code":"需要截图的是否"
	
	private String uid;
	private String title;
	private String accept_time;
	private String accepter_id;
	private String state;
	private String detailed;
	/**
	 * important is a String although the sample shows a boolean, so callers test it by comparing
	 * text such as "true".
	 */
	private String important;
	private String need_code;
	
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
	public String getAccept_time() {
		return accept_time;
	}
	public void setAccept_time(String accept_time) {
		this.accept_time = accept_time;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAccepter_id() {
		return accepter_id;
	}
	public void setAccepter_id(String accepter_id) {
		this.accepter_id = accepter_id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	 * Uses "1".equals(state) so a null state gives null instead of throwing. State "1" or "2"
	 * yields its label, while "0", null or any other value such as " 1" returns null, so callers
	 * must handle a missing label.
	 */
	public String getStateString()
	{
		if("1".equals(state))
			return "进行中";
		if("2".equals(state))
			return "已完成";
		else
			return null;
	}

}
