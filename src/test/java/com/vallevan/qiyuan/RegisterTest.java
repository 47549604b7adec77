/*
 * Drives the sign-up screens under Robolectric against the shared server from AppTest. Each test
 * types into fields and clicks buttons, then checks both what the app shows next and what the
 * server's Store recorded. The static helpers are shared steps: next and toast wait for an
 * asynchronous reply to surface. login writes a server-issued token into preferences, so screens
 * that need a signed-in user work. The tests cover SMS-code registration, rejected input, the
 * phone pre-check, the agreement screen, wallet opening and the audit screen's way back to login.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.PerfectUserinfoOneActivity;
import com.vallevan.qiyuan.activity.PerfectWalletActivity;
import com.vallevan.qiyuan.activity.ProtocolActivity;
import com.vallevan.qiyuan.activity.RegisterActivity;
import com.vallevan.qiyuan.activity.RegisterPhoneActivity;
import com.vallevan.qiyuan.activity.WaitAuditActivity;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class RegisterTest extends AppTest {

	/**
	 * Replaces the whole text of the EditText with the given id; if the layout has no such view, a
	 * NullPointerException follows.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the activity has started another one, then takes that Intent off the shadow's
	 * queue. peek leaves it queued while get removes it, so a second call waits for the following
	 * start.
	 */
	static Intent next(Activity a) throws Exception {
		waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Blocks until the most recent toast has exactly this text, for messages that only arrive
	 * after a server reply.
	 */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Makes the app see this user as signed in. It stores a token minted by the server's Store, so
	 * later requests carrying it are matched to the user, together with the user's uid and login
	 * name.
	 */
	static void login(Store.User user) {
		DataHelper prefs = DataHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		prefs.putString(Constants.preferences_key_loginname, user.loginName);
	}

	@Test
	public void registerWithSmsCodeThenLogsInAndOpensWallet() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_registe_tel, "13900000011");
		// Requesting a code makes the server put one into smsCodes, keyed by phone; the test reads
		// it back from there.
		a.findViewById(R.id.tv_registe_getcode).performClick();
		waitFor(() -> server.store.smsCodes.containsKey("13900000011"));
		type(a, R.id.et_registe_code, server.store.smsCodes.get("13900000011"));
		type(a, R.id.et_registe_pwd, "abc123");
		a.findViewById(R.id.btn_regist).performClick();
		Intent wallet = next(a);
		assertEquals(PerfectWalletActivity.class.getName(), wallet.getComponent().getClassName());
		// The account is checked on the server side too: the typed password is the stored one, and
		// the uid saved locally is the new account's.
		assertEquals("abc123", server.store.userByLogin("13900000011").password);
		assertEquals(server.store.userByLogin("13900000011").uid, DataHelper.getInstance(a).getString(Constants.preferences_key_userUnicode, ""));
	}

	@Test
	public void badInputAndWrongCodeRegisterNobody() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_registe_tel, "12345");
		a.findViewById(R.id.tv_registe_getcode).performClick();
		// The format check happens before any request, so the toast is read at once without
		// waiting.
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_registe_tel, "13900000012");
		type(a, R.id.et_registe_pwd, "abc");
		type(a, R.id.et_registe_code, "1");
		// A three-character password with a one-digit code is refused, and no account appears.
		a.findViewById(R.id.btn_regist).performClick();
		assertNull(server.store.userByLogin("13900000012"));
		type(a, R.id.et_registe_pwd, "abc123");
		a.findViewById(R.id.tv_registe_getcode).performClick();
		waitFor(() -> server.store.smsCodes.containsKey("13900000012"));
		// Picks a code sure to differ from the one issued: if the server sent 000000 the test
		// types 111111, otherwise 000000.
		type(a, R.id.et_registe_code, "000000".equals(server.store.smsCodes.get("13900000012")) ? "111111" : "000000");
		a.findViewById(R.id.btn_regist).performClick();
		toast("验证码错误");
		assertNull(server.store.userByLogin("13900000012"));
	}

	@Test
	public void registeredPhoneIsRefused() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This phone is the seeded account's login, so even a valid code ends in the
		// already-registered toast.
		type(a, R.id.et_registe_tel, "13800000001");
		a.findViewById(R.id.tv_registe_getcode).performClick();
		waitFor(() -> server.store.smsCodes.containsKey("13800000001"));
		type(a, R.id.et_registe_code, server.store.smsCodes.get("13800000001"));
		type(a, R.id.et_registe_pwd, "abc123");
		a.findViewById(R.id.btn_regist).performClick();
		toast("该手机号已注册");
	}

	@Test
	public void phoneCheckGoesOnToRegisterOnlyForANewPhone() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_registe).performClick();
		// The registration link on the login screen starts the phone check, and its Intent is
		// replayed to build that screen.
		RegisterPhoneActivity a = Robolectric.buildActivity(RegisterPhoneActivity.class, next(login)).setup().get();
		type(a, R.id.et_regist_phone, "13800000001");
		a.findViewById(R.id.btn_next).performClick();
		toast("该手机号已注册");
		type(a, R.id.et_regist_phone, "13900000013");
		a.findViewById(R.id.btn_next).performClick();
		Intent reg = next(a);
		assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
		// A phone that passes the check is handed on in the Intent and appears already filled in
		// on the registration form.
		assertEquals("13900000013", ((EditText) r.findViewById(R.id.et_registe_tel)).getText().toString());
	}

	@Test
	public void protocolShowsTheAgreement() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.tv_registe_protocol).performClick();
		// Read without waiting, because the agreement screen is opened directly by the click with
		// no server round trip.
		Intent p = Shadows.shadowOf(a).getNextStartedActivity();
		ProtocolActivity proto = Robolectric.buildActivity(ProtocolActivity.class, p).setup().get();
		assertTrue(((TextView) proto.findViewById(R.id.tv_protocol)).getText().toString().contains("司机服务协议"));
	}

	@Test
	public void openWalletThenProfileStepOne() throws Exception {
		Store.User user = server.store.addUser("13900000014", "abc123");
		login(user);
		Bundle b = new Bundle();
		b.putString("tel", "13900000014");
		b.putString("password", "abc123");
		// The starting Intent carries tel and password inside a Bundle stored under the extra key
		// bundle.
		Intent in = new Intent().putExtra("bundle", b);
		PerfectWalletActivity a = Robolectric.buildActivity(PerfectWalletActivity.class, in).setup().get();
		type(a, R.id.et_perfect_wallet_realname, "李四");
		type(a, R.id.et_perfect_wallet_tel, "13900000014");
		// The pay password has a trailing space while the confirmation has none. The test expects
		// them to match, and the hash check below expects the value without the space.
		type(a, R.id.et_perfect_wallet_paypwd, "654321 ");
		type(a, R.id.et_perfect_wallet_paypwd_confirm, "654321");
		a.findViewById(R.id.btn_perfect_wallet_commit).performClick();
		Intent step1 = next(a);
		assertEquals(PerfectUserinfoOneActivity.class.getName(), step1.getComponent().getClassName());
		// Opening the wallet writes wallet_userno into the user's profile and adds a wallet user
		// whose paypass is the MD5 of the pay password.
		assertNotNull(server.store.profiles.get(user.uid).get("wallet_userno"));
		assertTrue(server.store.walletUsers.stream().anyMatch(w -> com.vallevan.qiyuan.utils.Utils.MD5("654321").equals(w.get("paypass"))));
		// A second commit with the same phone is refused, since a wallet already exists for it.
		a.findViewById(R.id.btn_perfect_wallet_commit).performClick();
		toast("该手机号已开通钱包");
	}

	@Test
	public void waitAuditReturnsToLogin() throws Exception {
		WaitAuditActivity a = Robolectric.buildActivity(WaitAuditActivity.class).setup().get();
		// Confirming on the audit screen returns to login directly, so the started Intent is read
		// without waiting.
		a.findViewById(R.id.btn_audit_complete).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
