/*
 * Stand-in for the Hyphenate chat SDK's EMClient. The chat server cannot be had, so the client keeps
 * the session in memory in the app: login needs non-empty credentials and, like the SDK, answers
 * on a worker thread.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
					callback.onError(202, "invalid user name or password");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}.start();
	}

	public void logout(boolean unbindToken, final EMCallBack callback) {
		currentUser = null;
		new Thread() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		}.start();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
