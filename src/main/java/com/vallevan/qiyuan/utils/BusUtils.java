/*
 * Wraps one process-wide Otto Bus, so every caller registers, unregisters and posts on the same
 * instance.
 */
package com.vallevan.qiyuan.utils;

import com.squareup.otto.Bus;

/**
 * 全局事件总线(otto)
 */
public class BusUtils {

	private static final Bus BUS = new Bus();

	public static void register(Object object) {
		BUS.register(object);
	}

	public static void unregister(Object object) {
		BUS.unregister(object);
	}

	public static void post(Object event) {
		BUS.post(event);
	}
}
