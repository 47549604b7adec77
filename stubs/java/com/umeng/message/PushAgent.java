/*
 * Stand-in for Umeng push's PushAgent: the push service is not rebuilt; its calls succeed and do
 * nothing, so that the app's code runs.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public boolean deleteAlias(String alias, String type) throws k.e, JSONException {
		return true;
	}
}
