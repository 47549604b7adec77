/*
 * Stand-in for EaseUI's EaseUser: a chat user by name (the app only extends it, in RobotUser).
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

	public EaseUser(String username) {
	}
}
