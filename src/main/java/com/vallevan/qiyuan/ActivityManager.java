/*
 * Lazily created singleton that keeps open activities in push order; popActivity removes one and
 * finishes it unless it is already finishing.
 */
package com.vallevan.qiyuan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面栈
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭并移出栈 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void popAllActivity() {
		while (!activities.isEmpty()) {
			// Pops from the end, so activities close newest first; each call removes one entry, so
			// the loop ends.
			popActivity(activities.get(activities.size() - 1));
		}
	}

	/** 关闭给定类以外的全部页面 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Iterates a copy because popActivity removes from the live list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}
}
