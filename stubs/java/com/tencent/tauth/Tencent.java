/*
 * Stand-in for Tencent QQ sign-in's Tencent entry point (sign-in services are not rebuilt): it
 * holds no session, so its token is empty.
 */
package com.tencent.tauth;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	public QQToken getQQToken() {
		return new QQToken();
	}
}
