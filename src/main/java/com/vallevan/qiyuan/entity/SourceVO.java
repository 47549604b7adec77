/*
 * Carries one list entry's descriptive values (name, company, head image, telephone, sort letter,
 * several identifiers and free text) together with an org.json JSONObject for data that has no
 * field of its own. All properties are independent String values plus that object, each with a
 * plain getter and setter, and no method reads one field to compute another.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class SourceVO  implements Serializable
{
//    {"apply_id":"contract2","detailed":"细节","headcon":"头像地址","name":"公司名称","res_id":"内联控件资源id",
// "simple":"删除大概","sort_letter":"字母","ru_id":"关系id","title":"标题","uid":"内联控件资源自己的id"}
	private String headcon;
	private String telnumber;


	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public String getHeadcon() {
		return headcon;
	}

	public void setHeadcon(String headcon) {
		this.headcon = headcon;
	}

	/**
	 * Returns the same JSONObject reference that was set, not a copy, so changes made through it
	 * show up in this entry.
	 */
	public JSONObject getObject() {
		return object;
	}

	public void setObject(JSONObject object) {
		this.object = object;
	}

	 private JSONObject object;

	/**
	 * Holds whatever string is set; nothing here derives it from name or checks that it is a
	 * single letter, so grouping code must cope with null or longer values.
	 */
	private String sort_letter;
	public String getSort_letter() {
		return sort_letter;
	}

	public void setSort_letter(String sort_letter) {
		this.sort_letter = sort_letter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String title;//借用字段，默认值空

	public String getHeads_name() {
		return heads_name;
	}

	public void setHeads_name(String heads_name) {
		this.heads_name = heads_name;
	}

	public String getHeads_idno() {
		return heads_idno;
	}

	public void setHeads_idno(String heads_idno) {
		this.heads_idno = heads_idno;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	/**
	 * heads_name, heads_idno and business_license are set and read independently, and no method
	 * here requires any of them.
	 */
	private String heads_name;
	private String heads_idno;
	private String  business_license;
	
	

	public String getRu_id() {
		return ru_id;
	}

	public void setRu_id(String ru_id) {
		this.ru_id = ru_id;
	}

	public String getRes_id() {
		return res_id;
	}

	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}

	private String res_id;
	

	public String getDetailed() {
		return detailed;
	}

	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	private String simple;
	private String detailed;
	private String important;
	private String company_name;
	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * apply_id, ru_id, res_id and uid are separate identifiers with no link enforced between them;
	 * equals and hashCode are not overridden, so matching entries by any of them is left to
	 * callers.
	 */
	private String apply_id;
	private String name;
	private String ru_id;
	private String uid;
	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCheck_state() {
		return check_state;
	}

	public void setCheck_state(String check_state) {
		this.check_state = check_state;
	}

	private String check_state;//留作备用字段
	
 	
	public String getImportant() {
		return important;
	}
	
	public void setImportant(String important) {
		this.important = important;
	}

	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}
}
