/*
 * Immutable event carrying one sender id, set in the constructor.
 */
package com.vallevan.qiyuan.entity;

/**
 * 收到环信消息的通知（RxBus 事件）：发送人的环信 id
 */
public class MessageVo {
	private String from;

	public MessageVo(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}
}
