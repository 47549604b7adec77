/*
 * Covers the app's start against the shared server: WelcomeActivity's network and version check,
 * and the login form. startWelcome sets the version the server's seed reports, then runs the
 * welcome screen until it either starts the next screen or shows an update dialog. It returns the
 * started Intent, or null when the dialog appeared. The login helper fills both fields and taps
 * the button; the tests then read toasts, preferences, the server's token map and the chat client.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.WelcomeActivity;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

/** The start path: launch, version check and the login form. */
public class StartTest extends AppTest {

	/**
	 * max_version and mandatory are written into the seeded version reply before the activity is
	 * built, since the activity asks for the version during setup.
	 */
	private Intent startWelcome(String serverVersion, String mandatory) throws Exception {
		server.store.seed.getAsJsonObject("version").addProperty("max_version", serverVersion);
		server.store.seed.getAsJsonObject("version").addProperty("mandatory", mandatory);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Building the welcome screen leaves the application's shared image options set.
		assertNotNull(MainApplication.headImageOptions);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		// Null means the update dialog came up instead of a new screen.
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void sameVersionGoesOnToLogin() throws Exception {
		// The test treats 1.0.0 as the installed version, so an equal version goes straight on.
		Intent next = startWelcome("1.0.0", "0");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void versionsCompareByPartsNotByDigits() throws Exception {
		// "0.9.10" has the digits 0910, more than 100, yet is older than 1.0.0
		Intent next = startWelcome("0.9.10", "0");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// 1.0.10 is newer than 1.0.0 when compared part by part. With mandatory 0 the dialog keeps
		// its negative button, letting the user skip.
		assertNull(startWelcome("1.0.10", "0"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void mandatoryUpdateHasOnlyOneButton() throws Exception {
		// With mandatory 1 the negative button is hidden, leaving only the update.
		assertNull(startWelcome("2.0", "1"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void versionReplyWithoutMaxVersionStillOffersTheDownload() throws Exception {
		// The version reply is replaced by a bare success with no max_version, and the dialog
		// still appears.
		server.route("/rsp/version/max", req -> StubServer.rspOk());
		assertNull(startWelcome("1.0.0", "0"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadReplyWithoutUrlGoesOnToLogin() throws Exception {
		// Even with a mandatory newer version, a download reply lacking a url lets the start go on
		// to login.
		server.route("/rsp/version/download", req -> StubServer.rspOk());
		Intent next = startWelcome("2.0", "1");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsTheExitDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the dialog is shown during setup, so it is read at once;
		// confirming it finishes the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败，即将退出", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(welcome::isFinishing);
	}

	private LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void emptyPasswordSendsNothing() throws Exception {
		// An empty password is caught before any request, so the toast and the absence of a
		// started screen are checked at once.
		LoginActivity login = login("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		login("13800000001", "wrong1");
		// This toast text comes from the server's reply, so the test waits for it.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightPasswordLogsInToChatAndOpensTheMainScreen() throws Exception {
		final LoginActivity login = login("13800000001", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The loading dialog must be closed by the time the main screen starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		Store.User user = server.store.userByLogin("13800000001");
		assertEquals(user.uid, prefs.getString(Constants.preferences_key_userUnicode, ""));
		assertEquals("123456", prefs.getString(Constants.preferences_key_password, ""));
		// The saved token is one the server's token map resolves to this user.
		assertEquals(user, server.store.tokens.get(prefs.getString(Constants.preferences_key_token, "")));
		// Logging in also signs the chat client in as the user's easemobId.
		assertEquals(user.easemobId, EMClient.getInstance().getCurrentUser());
	}
}
