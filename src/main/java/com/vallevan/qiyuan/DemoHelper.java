/*
 * Lazily created singleton holding the current chat user name set by setCurrentUserName.
 */
package com.vallevan.qiyuan;

/**
 * 聊天的全局状态：当前聊天用户名
 */
public class DemoHelper {
	private static DemoHelper instance;
	private String currentUserName;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void setCurrentUserName(String username) {
		this.currentUserName = username;
	}

}
