/*
 * Mutable chat message bean; type and message are plain strings, so telling text from image
 * content is left to callers, and send_time stores the Date reference it is given.
 */
package com.vallevan.qiyuan.entity;

import java.util.Date;

/**
 * 聊天消息：uid 发送人，type "0" 文本，message 内容（图片为 <img>地址</img>）
 */
public class MessageModel {
	private String uid;
	private String type;
	private String message;
	private Date send_time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getSend_time() {
		return send_time;
	}

	public void setSend_time(Date send_time) {
		this.send_time = send_time;
	}
}
