/*
 * Stand-in for Tencent QQ sign-in's UserInfo (sign-in services are not rebuilt): with no QQ
 * service, asking for the user's information always ends in onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError());
	}
}
