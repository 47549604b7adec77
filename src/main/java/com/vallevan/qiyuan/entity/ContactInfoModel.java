/*
 * Serializable contact record holding name, uid, avatar, sign, request status, last message text
 * and count, and an update time. Only name, uid, avatar and sort_letter have setters; the other
 * fields are read-only through this class.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A contact as the server lists it (Gson maps the keys to these fields); sort_letter is set on the
 * client.
 */
public class ContactInfoModel implements Serializable {

	private String name;
	private String uid;
	private String avatar;
	private String self_sign;
	private String sort_letter;
	private String request_status;
	private String message_text;
	private String message_count;
	/**
	 * The only non-string field, so whatever fills it has to supply a Date.
	 */
	private Date updated_on_utc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSelf_sign() {
		return self_sign;
	}

	public String getSort_letter() {
		return sort_letter;
	}

	public void setSort_letter(String sort_letter) {
		this.sort_letter = sort_letter;
	}

	public String getRequest_status() {
		return request_status;
	}

	public String getMessage_text() {
		return message_text;
	}

	public String getMessage_count() {
		return message_count;
	}

	public Date getUpdated_on_utc() {
		return updated_on_utc;
	}
}
