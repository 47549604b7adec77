package com.vallevan.qiyuan;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Base of the app's tests: the server stand-in runs in this JVM on a free loopback port, and the
 * app's server setting points at it. A test drives the real screens and waits for the request
 * threads' answers by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	static {
		try {
			server = new StubServer(0).start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("qiyuan.server", server.url());
	}

	/** Idles the main looper until the condition holds; fails after thirty seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
