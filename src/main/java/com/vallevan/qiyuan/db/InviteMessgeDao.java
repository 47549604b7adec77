/*
 * Deletes invitation rows by sender through the database shared by DemoDBManager.
 */
package com.vallevan.qiyuan.db;

import android.content.Context;

/**
 * 好友邀请消息
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_FROM = "username";
	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	public void deleteMessage(String from) {
		// The sender is bound as a ? argument rather than joined into the SQL text, and every row
		// with that username is removed.
		DemoDBManager.getInstance().getDatabase(context).delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
