package com.vallevan.qiyuan.db;

/**
 * 聊天的本地数据库；登录新用户前关闭
 */
public class DemoDBManager {
	private static DemoDBManager instance;

	public static synchronized DemoDBManager getInstance() {
		if (instance == null) {
			instance = new DemoDBManager();
		}
		return instance;
	}

	public synchronized void closeDB() {
	}
}
