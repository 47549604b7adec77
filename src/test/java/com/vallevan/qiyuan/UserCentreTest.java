/*
 * Robolectric tests for login into the main screen, the home grid and tabs, the user centre's
 * driver, fleet and wallet rows, joining a fleet, silent login through LoginService, and logout.
 * Most tests create a fresh user with a unique login, give it optional driver attributes in the
 * stub store, and log it in through the app's preferences. Helpers open the main screen on the
 * user centre tab, click a view and return the started intent, and report which fragment is
 * visible. Tests check started activities and services, dialogs, toasts, the chat client's current
 * user, and the stub store's driver records.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.vallevan.qiyuan.Service.LoginService;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MassegeActivity;
import com.vallevan.qiyuan.activity.MyAccountActivity;
import com.vallevan.qiyuan.activity.MyFleetActivity;
import com.vallevan.qiyuan.activity.MycarActivity;
import com.vallevan.qiyuan.activity.SettingActivity;
import com.vallevan.qiyuan.activity.SourceNewActivity;
import com.vallevan.qiyuan.activity.WelcomeActivity;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.fragment.GrabFragment;
import com.vallevan.qiyuan.fragment.MyBillsFragment;
import com.vallevan.qiyuan.fragment.OrderFragment;
import com.vallevan.qiyuan.fragment.UserInfoFragment;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.wallet.ui.WalletActivity;
import com.vallevan.qiyuan.activity.IntegrationActivity;
import com.vallevan.qiyuan.activity.SilentLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;
import stub.server.TaskApi;

/** Login into the main screen, the main screen's tabs, the user centre, silent login and logout. */
public class UserCentreTest extends AppTest {
	/**
	 * Static, so it keeps counting across the tests of a run, and every user() call gets a
	 * distinct login.
	 */
	private static int next = 0;
	/**
	 * The app's preference store, which the tests write login state into and read back.
	 */
	private final DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Clears the wallet model that the fleet-driver test sets on the application, so it does not
	 * carry into later tests.
	 */
	@After
	public void noWallet() {
		MainApplication.setUserAccessMapModel(null);
	}

	/** A new user with the given driver resource (attrs JSON, or null), logged in on this device. */
	private Store.User user(String driverAttrs) {
		Store.User user = server.store.addUser(String.format("1390000%04d", ++next), "123456");
		user.realName = "测试司机";
		if (driverAttrs != null) {
			server.store.sources.drivers.put(user.uid, JsonParser.parseString(driverAttrs).getAsJsonObject());
		}
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		prefs.putBoolean(Constants.preferences_key_modify, false);
		return user;
	}

	/**
	 * The join-fleet label differs for fleet and individual drivers, so waiting for the expected
	 * text also waits for the driver data to arrive.
	 */
	private MainActivity userCentre(String joinFleetText) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_personcenter).performClick();
		waitFor(() -> joinFleetText.equals(text(main, R.id.tv_userinfo_joinfleet)));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the click starts no activity.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Idling the main looper runs pending fragment transactions first. The first fragment that is
	 * not hidden is the shown one, and null means every fragment is hidden.
	 */
	private static Class<?> shown(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f.getClass();
			}
		}
		return null;
	}

	/**
	 * Sets the version record that the stub serves to the welcome screen. Peeking leaves the
	 * started activity or service in its queue for the caller to read.
	 */
	private static WelcomeActivity welcome() throws Exception {
		server.store.seed.getAsJsonObject("version").addProperty("max_version", "1.0.0");
		server.store.seed.getAsJsonObject("version").addProperty("mandatory", "0");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null || shadowOf(welcome).peekNextStartedService() != null);
		return welcome;
	}

	@Test
	public void failedChatLoginStaysOnTheLoginScreen() throws Exception {
		Store.User user = server.store.addUser("13900009999", "123456");
		user.easemobPassword = "";
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText("13900009999");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> user.uid.equals(prefs.getString(Constants.preferences_key_userUnicode, "")));
		// Polls the clock for 1.5 seconds, giving a late navigation time to happen.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNotEquals(user.easemobId, EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void homeCellsAndTabsHostTheirScreens() throws Exception {
		user("{\"driver_type\":\"1\",\"join_flag\":\"0\",\"cphno\":\"京B54321\"}");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MainActivity.HomePageFragment.class, shown(main));
		GridView grid = (GridView) main.findViewById(R.id.gv_homepage);
		Class<?>[] tabs = { GrabFragment.class, OrderFragment.class };
		for (int cell = 1; cell < 3; cell++) {
			grid.performItemClick(null, cell, 0);
			assertEquals(tabs[cell - 1], shown(main));
		}
		grid.performItemClick(null, 7, 0);
		assertEquals(4, MainActivity.position);
		assertEquals(UserInfoFragment.class, shown(main));
		main.findViewById(R.id.rb_main_homepage).performClick();
		assertEquals("我的账单", ((TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_homepage_gridtem)).getText().toString());
		grid.performItemClick(null, 5, 0);
		assertEquals(MyBillsFragment.class, shown(main));
		main.findViewById(R.id.rb_main_homepage).performClick();
		grid.performItemClick(null, 3, 0);
		assertEquals(MassegeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Waits until the user centre shows the plate before cell 6 is clicked, so the car intent
		// is checked against loaded data.
		waitFor(() -> "京B54321".equals(text(main, R.id.tv_userinfo_mycar)));
		grid.performItemClick(null, 6, 0);
		Intent car = shadowOf(main).getNextStartedActivity();
		assertEquals(MycarActivity.class.getName(), car.getComponent().getClassName());
		assertEquals(1, car.getIntExtra("user_type", -1));
		assertTrue(car.getStringExtra("car_info").contains("京B54321"));
		main.findViewById(R.id.rb_main_homepage).performClick();
		assertEquals(MainActivity.HomePageFragment.class, shown(main));
	}

	@Test
	public void userCentreShowsTheFleetDriverAndOpensItsScreens() throws Exception {
		Store.User user = user("{\"driver_type\":\"0\",\"join_flag\":\"1\",\"car\":{\"res_attrs\":{\"cphno\":\"A12345\",\"cph\":{\"txt\":\"京\"}}}}");
		server.store.sources.relate("F1", user.uid, "2");
		String fleet = server.store.sources.fleets.get("F1").get("company_name").getAsString();
		Map<String, String> wallet = new HashMap<String, String>();
		wallet.put("userno", "UC" + next);
		wallet.put("mediumno", "UM" + next);
		wallet.put("cardno", "UK" + next);
		wallet.put("balance", "88.00");
		server.store.walletUsers.add(wallet);
		UserAccessMapResult.Model model = new UserAccessMapResult.Model();
		model.setAccessUserCode(wallet.get("userno"));
		model.setMediumno(wallet.get("mediumno"));
		MainApplication.setUserAccessMapModel(model);

		final MainActivity main = userCentre("我的车队");
		// The fleet row shows at most the first six characters of the name. An eight-character
		// name shows six, and a four-character one shows all four.
		waitFor(() -> fleet.substring(0, Math.min(6, fleet.length())).equals(text(main, R.id.tv_userinfo_myfleet)));
		assertEquals("测试司机", text(main, R.id.tv_userinfo_username));
		assertEquals("车队司机", text(main, R.id.tv_userinfo_drivertype));
		assertEquals("京A12345", text(main, R.id.tv_userinfo_mycar));
		waitFor(() -> "88.00".equals(text(main, R.id.tv_userinfo_wollet)));

		Intent car = click(main, R.id.ll_userinfo_mycar);
		assertEquals(MycarActivity.class.getName(), car.getComponent().getClassName());
		assertEquals(0, car.getIntExtra("user_type", -1));
		assertTrue(car.getStringExtra("car_info").contains("A12345"));
		Intent myFleet = click(main, R.id.ll_userinfo_myfleet);
		assertEquals(MyFleetActivity.class.getName(), myFleet.getComponent().getClassName());
		assertEquals(fleet, myFleet.getStringExtra("company_name"));
		Intent source = click(main, R.id.ll_userinfo_sourcecenter);
		assertEquals(SourceNewActivity.class.getName(), source.getComponent().getClassName());
		assertTrue(source.getBooleanExtra("isTeamDriver", false));
		assertEquals(WalletActivity.class.getName(), click(main, R.id.ll_userinfo_wollet).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(main, R.id.ll_userinfo_set).getComponent().getClassName());
		assertEquals(MyAccountActivity.class.getName(), click(main, R.id.iv_userinfo_headcon).getComponent().getClassName());
		((View) byText(main.getWindow().getDecorView(), "我的积分").getParent()).performClick();
		Intent points = shadowOf(main).getNextStartedActivity();
		assertEquals(IntegrationActivity.class.getName(), points.getComponent().getClassName());
		Activity integration = Robolectric.buildActivity(IntegrationActivity.class, points).setup().get();
		assertEquals(6, ((android.widget.ListView) integration.findViewById(R.id.lv_integration)).getAdapter().getCount());
	}

	@Test
	public void individualDriverBecomesAFleetDriver() throws Exception {
		Store.User user = user("{\"driver_type\":\"1\",\"join_flag\":\"0\",\"cphno\":\"京B54321\"}");
		final MainActivity main = userCentre("成为车队司机");
		assertEquals("个体司机", text(main, R.id.tv_userinfo_drivertype));
		main.findViewById(R.id.ll_userinfo_myfleet).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_left).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
		JsonObject own = server.store.sources.drivers.get(user.uid);
		assertEquals("0", own.get("driver_type").getAsString());
		assertEquals("0", own.get("join_flag").getAsString());
	}

	@Test
	public void driverWithUnfinishedTasksCannotBecomeAFleetDriver() throws Exception {
		Store.User user = user("{\"driver_type\":\"1\",\"join_flag\":\"0\",\"cphno\":\"京B54321\"}");
		TaskApi.Task task = new TaskApi.Task();
		task.driver = user.uid;
		server.store.tasks.add(task);
		MainActivity main = userCentre("成为车队司机");
		main.findViewById(R.id.ll_userinfo_myfleet).performClick();
		waitFor(() -> "您还有未完成的任务，请将任务全部完成后再加入车队".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", server.store.sources.drivers.get(user.uid).get("driver_type").getAsString());
	}

	@Test
	public void joinFleetReplyAfterLeavingTheScreenIsDropped() throws Exception {
		user("{\"driver_type\":\"1\",\"join_flag\":\"0\",\"cphno\":\"京B54321\"}");
		server.route("/rsp/driver/exceptions", req -> {
			Thread.sleep(500);
			Map<String, Object> m = StubServer.rspOk();
			m.put("exce_count", 0);
			return m;
		});
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_personcenter).performClick();
		waitFor(() -> "成为车队司机".equals(text(main.get(), R.id.tv_userinfo_joinfleet)));
		main.get().findViewById(R.id.ll_userinfo_myfleet).performClick();
		main.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void silentLoginAfterAPasswordResetOpensTheLoginForm() throws Exception {
		user(null);
		prefs.putBoolean(Constants.preferences_key_modify, true);
		prefs.putString(Constants.preferences_key_Silentlogin, "yes");
		WelcomeActivity welcome = welcome();
		// Robolectric records started services without running them, so the service is built and
		// started here.
		Robolectric.buildService(LoginService.class, shadowOf(welcome).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(SilentLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void silentLoginOpensTheMainScreenWithoutTheForm() throws Exception {
		Store.User user = user(null);
		prefs.putString(Constants.preferences_key_Silentlogin, "yes");
		WelcomeActivity welcome = welcome();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		Intent service = shadowOf(welcome).getNextStartedService();
		assertEquals(LoginService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
		Intent loading = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SilentLoginActivity.class.getName(), loading.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<SilentLoginActivity> silent = Robolectric.buildActivity(SilentLoginActivity.class, loading).setup();
		assertNotNull(byText(silent.get().getWindow().getDecorView(), "加载中…"));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		silent.pause().stop();
		assertTrue(silent.get().isFinishing());
		assertEquals(user.easemobId, EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void logoutReturnsToTheLoginFormAtTheNextStart() throws Exception {
		user(null);
		prefs.putString(Constants.preferences_key_Silentlogin, "yes");
		EMClient.getInstance().login("emlogout", "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		});
		waitFor(() -> "emlogout".equals(EMClient.getInstance().getCurrentUser()));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Intent next = click(setting, R.id.btn_setting_out);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertEquals("no", prefs.getString(Constants.preferences_key_Silentlogin, ""));
		assertNull(EMClient.getInstance().getCurrentUser());
		WelcomeActivity welcome = welcome();
		assertNull(shadowOf(welcome).getNextStartedService());
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
