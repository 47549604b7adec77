/*
 * Stand-in for the app's EaseUI EaseConstant: keeps the signed-in user's avatar and that of the
 * user being chatted with for the chat views.
 */
package com.hyphenate.easeui;

public class EaseConstant {
	private static String userAvatar;
	private static String charAvatar;

	public static void setUserAvatar(String avatar) {
		userAvatar = avatar;
	}

	public static String getUserAvatar() {
		return userAvatar;
	}

	public static void setCharAvatar(String avatar) {
		charAvatar = avatar;
	}

	public static String getCharAvatar() {
		return charAvatar;
	}
}
