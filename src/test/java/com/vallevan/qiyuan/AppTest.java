package com.vallevan.qiyuan;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Base of the app's tests: each test gets a fresh server stand-in, seeded anew, in this JVM on a
 * free loopback port, and the app's server setting points at it. A test drives the real screens
 * and waits for the request threads' answers by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		System.setProperty("qiyuan.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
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

	/** Idles the main looper until no thread of the named class (or its inner classes) is left, then runs their replies. */
	protected static void waitForThreads(final String type) throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(type)));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root whose text holds the given text (a control found by its word), or null. */
	protected static View byText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}
}
