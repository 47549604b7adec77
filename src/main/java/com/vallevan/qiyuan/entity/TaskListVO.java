/*
 * Represents one entry of a task list: flat String fields for ids, titles, people, states, times
 * and cost, plus nested objects, namely a TaskAttrs, a SimpleVO summary, a SkuVO line and a map of
 * PlaceVO values keyed by String. Each getter hands back the stored reference itself, so a caller
 * that changes the returned map, SimpleVO or SkuVO changes this entry too. No field is derived
 * from another and nothing is validated. Unset values, including the nested objects, read as null,
 * so callers must null-check before reading into simple, sku or category.
 */
package com.vallevan.qiyuan.entity;

import java.util.Map;

public class TaskListVO
{

//	"task_attrs":{
//		task_terminal_name":"对内部",提柜场站
//	"task_terminal_address":"",提柜场站地址
//	        "task_ctnr_return_terminal_name":"2",还柜场站
//	        "task_ctnr_return_terminal_address":"",还柜场站地址
//          "task_area":"2",港口
//          "task_exec_date":"2",执行日期
//          "list_category":"清关"所属类别
//          }

	private TaskAttrs task_attrs;
	public TaskAttrs getTask_attrs() {
		return task_attrs;
	}

	public void setTask_attrs(TaskAttrs task_attrs) {
		this.task_attrs = task_attrs;
	}

	/**
	 * costtype and amount are stored separately as text; no currency or numeric check ties them
	 * together.
	 */
	public String getCosttype() {
		return costtype;
	}

	public void setCosttype(String costtype) {
		this.costtype = costtype;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPlanned_start_time() {
		return planned_start_time;
	}

	public void setPlanned_start_time(String planned_start_time) {
		this.planned_start_time = planned_start_time;
	}

	/**
	 * Returns whatever SimpleVO setSimple stored, or null, so getSimple().getVsl() on an entry
	 * without a summary throws NullPointerException.
	 */
	public SimpleVO getSimple() {
		return simple;
	}

	public void setSimple(SimpleVO simple) {
		this.simple = simple;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getLeader_icon() {
		return leader_icon;
	}

	public void setLeader_icon(String leader_icon) {
		this.leader_icon = leader_icon;
	}

	/**
	 * Because this is a Map, a key appears only once and a duplicate key keeps only the last
	 * PlaceVO put; the field is null until setCategory runs.
	 */
	private Map<String,PlaceVO> category;
	private String source_no;
	
	public String getSource_no() 
	{
		return source_no;
	}
	public void setSource_no(String source_no) 
	{
		this.source_no = source_no;
	}
	public String getStart_time() 
	{
		return start_time;
	}
	public void setStart_time(String start_time) 
	{
		this.start_time = start_time;
	}
	/**
	 * cancel_state, publish_state and do_state are three independent strings; setting one does not
	 * change the others, so a cancelled entry can still show any do_state.
	 */
	public String getCancel_state() 
	{
		return cancel_state;
	}
	public void setCancel_state(String cancel_state) 
	{
		this.cancel_state = cancel_state;
	}
	public String getTno() 
	{
		return tno;
	}
	public void setTno(String tno) 
	{
		this.tno = tno;
	}
	public String getCreate_time() 
	{
		return create_time;
	}
	public void setCreate_time(String create_time) 
	{
		this.create_time = create_time;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	public String getSponsor_icon() {
		return sponsor_icon;
	}
	public void setSponsor_icon(String sponsor_icon) {
		this.sponsor_icon = sponsor_icon;
	}
	public String getSponsor() {
		return sponsor;
	}
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}

	public String getSource_id() {
		return source_id;
	}
	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPublish_state() {
		return publish_state;
	}
	public void setPublish_state(String publish_state) {
		this.publish_state = publish_state;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getLeader_name() {
		return leader_name;
	}
	public void setLeader_name(String leader_name) {
		this.leader_name = leader_name;
	}
	public String getLeader() {
		return leader;
	}
	public void setLeader(String leader) {
		this.leader = leader;
	}
	public String getSponsor_name() {
		return sponsor_name;
	}
	public void setSponsor_name(String sponsor_name) {
		this.sponsor_name = sponsor_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDo_state() {
		return do_state;
	}
	public void setDo_state(String do_state) {
		this.do_state = do_state;
	}
	private	String tid;
	private	String title;
	private	String sponsor_name;
	private	String leader;
	private	String leader_name;
	/**
	 * do_state is a String here, as in TaskItemVO; comparing it with TaskItemModel's int state
	 * needs a conversion such as Integer.parseInt, which throws on null or non-numeric text.
	 */
	private	String do_state;
	private	String leader_icon;

	/**
	 * 常用任务列表中的字段EXTEND。
	 */
	private	String progress;
	private	String amount;
	private	String costtype;
	private	String planned_start_time;
	private SimpleVO simple;



	private	String publish_state;
	private	String icon;
	private	String source_id;
	private	String important;
	private	String finish_time;
	private	String sponsor;
	private	String sponsor_icon;
	private	String source;
	private	String publish_time;
	private	String create_time;
	private	String tno;
	private	String start_time;
	private	String cancel_state;
	public String getLines() 
	{
		return lines;
	}
	public void setLines(String lines) 
	{
		this.lines = lines;
	}
	/**
	 * Returns the map itself, not a copy, so entries added through the result are visible through
	 * this object.
	 */
	public Map<String, PlaceVO> getCategory() 
	{
		return category;
	}
	public void setCategory(Map<String, PlaceVO> category) 
	{
		this.category = category;
	}
	private	String lines;

	public SkuVO getSku() {
		return sku;
	}

	public void setSku(SkuVO sku) {
		this.sku = sku;
	}

	/**
	 * Only one SkuVO is held per entry; setting a second replaces the first.
	 */
	private	SkuVO sku;
	
	
}
