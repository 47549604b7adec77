/*
 * Holds one step of a task: its item_id, the tid it belongs to, address, start and finish times,
 * display order and performer details. do_state is kept as an int so that isCompleted can test it
 * directly. TaskItemVO keeps do_state as text instead, so moving data between the two classes
 * means converting that field.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

public class TaskItemModel implements Serializable
{
	
	private static final long serialVersionUID = 8800420111452151755L;
//	 {	        "item_id":"item1",//
//	        "tid":"c_task1",//
//	        "address":"北京市朝阳区",//
//	        "start_time":"1970-01-01T00:00:00",//
	//finish_time
//	        "do_state":1,//完成状态（0,1,2）
//	        "dis_order":"0",//显示列表的排列1234顺序
//	        "performer":"",//
//	        "icon":"",
//	        "simple":"删除大概",
//	        "performer_name":"",
//	        "performer_icon":"mmd.png"

	
	private String item_id;
	private String tid;
	private String address;
	private String start_time;
	private String finish_time;
	/**
	 * An int field defaults to 0 on a new object, so an item whose state is never set counts as
	 * not completed.
	 */
	private	int do_state;
	/**
	 * dis_order is text, so sorting by it as a string puts "10" before "2"; it has to be parsed to
	 * compare as a number.
	 */
	private String dis_order;	
	
	private String performer;
	private String icon;
	private String simple;
	private String performer_name;
	private String performer_icon;
	
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPerformer() {
		return performer;
	}
	public void setPerformer(String performer) {
		this.performer = performer;
	}
	public String getPerformer_name() {
		return performer_name;
	}
	public void setPerformer_name(String performer_name) {
		this.performer_name = performer_name;
	}
	public String getPerformer_icon() {
		return performer_icon;
	}
	public void setPerformer_icon(String performer_icon) {
		this.performer_icon = performer_icon;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSimple() {
		return simple;
	}
	public void setSimple(String simple) {
		this.simple = simple;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}
	public int getDo_state() {
		return do_state;
	}
	public void setDo_state(int do_state) {
		this.do_state = do_state;
	}
	public String getDis_order() {
		return dis_order;
	}
	public void setDis_order(String dis_order) {
		this.dis_order = dis_order;
	}
	/**
	 * True only for do_state 2; 0, 1 and any other number, such as 3, give false.
	 */
	public boolean isCompleted()
	{
		return do_state==2;
	}

}
