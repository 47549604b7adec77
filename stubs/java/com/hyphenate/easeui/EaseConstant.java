/*
 * Stand-in for the app's EaseUI EaseConstant: keeps the signed-in user's avatar for the chat views.
 */
package com.hyphenate.easeui;

public class EaseConstant {
	private static String userAvatar;

	public static void setUserAvatar(String avatar) {
		userAvatar = avatar;
	}

	public static String getUserAvatar() {
		return userAvatar;
	}
}
