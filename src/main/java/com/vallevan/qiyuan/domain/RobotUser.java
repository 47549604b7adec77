/*
 * EaseUser subtype whose constructor lowercases the given username before calling super.
 */
package com.vallevan.qiyuan.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		super(username.toLowerCase());
	}

}
