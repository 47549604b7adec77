/*
 * Mutable holder for one completion condition of a task step. It keeps plain string fields, a
 * completion flag, raw JSON values and a list of image entries with an upload flag. Every field
 * except the image list has a getter and setter pair.
 */
package com.vallevan.qiyuan.entity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务步骤的完成条件
 */
public class ConditionVO {

	private String title;
	private String item_id;
	private String mandatory;
	private String value;
	private String cno;
	private String dis_order;
	private String type;
	private String cid;
	private String rule;
	private String text;
	private String photo;
	private String title_copy;
	private String url;
	/**
	 * complete and hasUploadImage both start out false.
	 */
	private boolean complete;
	private JSONObject object;
	private JSONArray jsonArray;
	/**
	 * Created empty together with the object and never replaced, since there is no setter; callers
	 * add entries to the list that getImagList returns.
	 */
	private List<String> imagList = new ArrayList<String>();
	private boolean hasUploadImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCno() {
		return cno;
	}

	public void setCno(String cno) {
		this.cno = cno;
	}

	public String getDis_order() {
		return dis_order;
	}

	public void setDis_order(String dis_order) {
		this.dis_order = dis_order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle_copy() {
		return title_copy;
	}

	public void setTitle_copy(String title_copy) {
		this.title_copy = title_copy;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public JSONObject getObject() {
		return object;
	}

	/**
	 * Stores the reference as given, so later edits to that JSONObject show through getObject.
	 */
	public void setObject(JSONObject object) {
		this.object = object;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	/**
	 * Stores the array reference as given, not a copy.
	 */
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public List<String> getImagList() {
		// Returns the live list, so changes made by a caller change this condition as well.
		return imagList;
	}

	public boolean isHasUploadImage() {
		return hasUploadImage;
	}

	public void setHasUploadImage(boolean hasUploadImage) {
		this.hasUploadImage = hasUploadImage;
	}
}
