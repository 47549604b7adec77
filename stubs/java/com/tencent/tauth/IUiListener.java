/*
 * Stand-in for Tencent QQ sign-in's IUiListener (sign-in services are not rebuilt).
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
