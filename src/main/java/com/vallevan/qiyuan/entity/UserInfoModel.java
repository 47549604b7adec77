/*
 * Serializable user profile made of string fields, most with getters and setters. clone copies
 * every field into a new instance.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String nick;
	private String real_name;
	private String sex;
	private String birthday;
	private String self_sign;
	private String mobile;
	private String email;
	private String avatar;
	private String data;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSelf_sign() {
		return self_sign;
	}

	public void setSelf_sign(String self_sign) {
		this.self_sign = self_sign;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Builds the copy field by field rather than calling super.clone, so it does not need
	 * Cloneable and never throws CloneNotSupportedException.
	 */
	@Override
	public UserInfoModel clone() {
		UserInfoModel model = new UserInfoModel();
		model.uid = uid;
		model.name = name;
		model.nick = nick;
		model.real_name = real_name;
		model.sex = sex;
		model.birthday = birthday;
		model.self_sign = self_sign;
		model.mobile = mobile;
		model.email = email;
		model.avatar = avatar;
		// Strings are immutable, so sharing their references still yields an independent copy;
		// setting a field on one instance leaves the other unchanged.
		model.data = data;
		return model;
	}
}
