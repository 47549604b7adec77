/*
 * Launches the app's launcher activity, waits for it to start a second screen, builds that screen
 * too, and prints the visible text of both. It asserts nothing.
 */
package com.vallevan.qiyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher against the server that -Dqiyuan.server names (README) and
 * prints what the first screens show. With no server setting
 * (a run of the whole suite) it starts the stand-in in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (System.getProperty("qiyuan.server") == null) {
			// Port 0 lets the server take any free port, and its url becomes the qiyuan.server
			// property.
			System.setProperty("qiyuan.server", new stub.server.StubServer(0).start().url());
		}
		// The launcher Intent comes from the manifest through the package manager, so the first
		// screen is whatever the app declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		print(first);
		// Up to 500 rounds of running queued main-thread work and sleeping 20 ms, about ten
		// seconds, stopping once the first screen starts another.
		for (int i = 0; i < 500 && shadowOf(first).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(first).getNextStartedActivity();
		Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		print(second);
	}

	private static void print(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint; with no hint, String.valueOf gives the word null.
			String shown = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint());
			text.append(" [").append(shown).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
