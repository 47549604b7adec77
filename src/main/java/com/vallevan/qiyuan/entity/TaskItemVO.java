/*
 * Holds one task step as text-only properties. lines, cdt_list and res_list are single Strings
 * even though the sample JSON above shows arrays, so any list content is kept as one unparsed
 * string. Getters return what the setters stored, unset fields are null, and nothing is derived or
 * validated. do_state here is a String, so a completion test must compare text, unlike
 * TaskItemModel.isCompleted.
 */
package com.vallevan.qiyuan.entity;

public class TaskItemVO
{
//	{	        "item_id":"item1",//
//	        "tid":"c_task1",//
//	        "address":"北京市朝阳区",//
//	        "lines":"",//
//	        "cdt_list":[],//
//	        "res_list":[],//
//	        "time":"1970-01-01T00:00:00",//
//	        "do_state":"0",//
//	        "dis_order":"0",//
//	        "performer":"",//
//	        "performer_name"
//	        "performer_icon":"mmd.png"
//	        "simple":"删除大概",
//	        "cooperation":"合作伙伴"
//	}
	
	
	private String item_id;
	private String tid;
	private String address;
	private String lines;
	/**
	 * Holds the list as one String; splitting or parsing it is left to the caller.
	 */
	private String cdt_list;
	private String res_list;
	/**
	 * time is a single timestamp string, whereas TaskItemModel has separate start_time and
	 * finish_time, so mapping between the two classes needs a choice of which to fill.
	 */
	private String time;
	/**
	 * do_state as text: "02" does not equal "2", and the int 2 is never equal to either.
	 */
	private String do_state;
	private String dis_order;
	
	private String performer;
	private	String simple;
	private	String performer_name;
	private String performer_icon;
	private String cooperation;
	
	
	
	public String getCooperation() 
	{
		return cooperation;
	}
	public void setCooperation(String cooperation) 
	{
		this.cooperation = cooperation;
	}
	public String getTime() 
	{
		return time;
	}
	public void setTime(String time) 
	{
		this.time = time;
	}
	public String getSimple() 
	{
		return simple;
	}
	public void setSimple(String simple) 
	{
		this.simple = simple;
	}
	public String getCdt_list()
	{
		return cdt_list;
	}
	public void setCdt_list(String cdt_list) {
		this.cdt_list = cdt_list;
	}
	public String getPerformer_name() 
	{
		return performer_name;
	}
	public void setPerformer_name(String performer_name)
	{
		this.performer_name = performer_name;
	}
	public String getDo_state() 
	{
		return do_state;
	}
	public void setDo_state(String do_state) 
	{
		this.do_state = do_state;
	}
	public String getDis_order() 
	{
		return dis_order;
	}
	public void setDis_order(String dis_order) 
	{
		this.dis_order = dis_order;
	}
	public String getPerformer_icon() 
	{
		return performer_icon;
	}
	public void setPerformer_icon(String performer_icon) 
	{
		this.performer_icon = performer_icon;
	}
	public String getAddress() 
	{
		return address;
	}
	public void setAddress(String address) 
	{
		this.address = address;
	}
	public String getItem_id()
	{
		return item_id;
	}
	public void setItem_id(String item_id)
	{
		this.item_id = item_id;
	}
	public String getPerformer() 
	{
		return performer;
	}
	public void setPerformer(String performer)
	{
		this.performer = performer;
	}
	public String getLines()
	{
		return lines;
	}
	public void setLines(String lines) 
	{
		this.lines = lines;
	}
	public String getTid()
	{
		return tid;
	}
	public void setTid(String tid) 
	{
		this.tid = tid;
	}
	public String getRes_list() 
	{
		return res_list;
	}
	public void setRes_list(String res_list) 
	{
		this.res_list = res_list;
	}

}
