/*
 * Stand-in for the app's EaseUI EaseConstant: keeps the signed-in user's avatar and that of the
 * user being chatted with, set by the app for EaseUI's chat views (the stand-in's views show no
 * avatars, so nothing reads them back).
 */
package com.hyphenate.easeui;

public class EaseConstant {
	private static String userAvatar;
	private static String charAvatar;

	public static void setUserAvatar(String avatar) {
		userAvatar = avatar;
	}

	public static void setCharAvatar(String avatar) {
		charAvatar = avatar;
	}
}
