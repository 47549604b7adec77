/*
 * Process-wide singleton that lazily opens one SQLite database, whose single table takes its name
 * and column from InviteMessgeDao. getDatabase builds the helper on first use, and closeDB
 * discards it so that the next getDatabase opens a fresh helper.
 */
package com.vallevan.qiyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天的本地数据库；登录新用户前关闭
 */
public class DemoDBManager {
	private static DemoDBManager instance;
	private SQLiteOpenHelper dbHelper;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DemoDBManager getInstance() {
		if (instance == null) {
			instance = new DemoDBManager();
		}
		return instance;
	}

	/** 好友邀请消息表 */
	synchronized SQLiteDatabase getDatabase(Context context) {
		if (dbHelper == null) {
			// Uses the application context, so the helper does not hold on to the calling
			// activity.
			dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "qiyuan_chat.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// SQLiteOpenHelper opens the file once, runs onCreate when the file is new, and returns
		// the same open database on later calls.
		return dbHelper.getWritableDatabase();
	}

	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			// Cleared so that the next getDatabase builds a new helper instead of reusing a closed
			// one.
			dbHelper = null;
		}
	}
}
