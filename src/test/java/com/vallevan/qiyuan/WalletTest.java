/*
 * Robolectric tests that drive the wallet screens end to end against the server object inherited
 * from AppTest, whose store holds wallet users, cards, orders and trade records as plain string
 * maps. Before each test a fresh wallet user is put in the store and set as the signed-in user's
 * access model. A test then builds screens, clicks views, follows each started intent with next(),
 * polls background replies with waitFor, and asserts on view text and on the live store maps.
 * Every controller built through home() or next() is kept in opened and destroyed after the test,
 * when the static paid flag is also reset.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.view.PasswordView;
import com.vallevan.qiyuan.wallet.ui.CompleteWalletInformationActivity;
import com.vallevan.qiyuan.wallet.ui.WalletActivity;
import com.vallevan.qiyuan.wallet.ui.password.PayManageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PaymentApi;
import stub.server.Store;

/** Wallet screens against the payment gateway stand-in. */
public class WalletTest extends AppTest {
	/**
	 * Shared by all tests in the run and bumped before each one, so ids stay distinct between
	 * tests: the third test gets userno TU3, cardno TC3 and mobile 13800000003.
	 */
	private static int next = 0;
	/**
	 * The very map placed in the store, so values the server writes (balance, paypass, smscode)
	 * can be read here, and a test can write here to change what the server returns.
	 */
	private Map<String, String> wallet;

	/** A wallet user with 100.00 and pay password 123456, set as the signed-in user's wallet. */
	@Before
	public void openWallet() {
		// Incremented first, so the first test uses suffix 1.
		next++;
		wallet = new HashMap<String, String>();
		wallet.put("userno", "TU" + next);
		wallet.put("mediumno", "TM" + next);
		wallet.put("cardno", "TC" + next);
		wallet.put("mobile", "1380000000" + next);
		wallet.put("username", "张三");
		// The pay password is kept as Utils.MD5 of the digits; later assertions compare against
		// Utils.MD5 of the expected new password in the same way.
		wallet.put("paypass", Utils.MD5("123456"));
		wallet.put("balance", "100.00");
		// Registered before any screen is built, so WalletActivity's first request already finds
		// this user.
		server.store.walletUsers.add(wallet);
		// The access model links the signed-in user to the wallet through userno, mediumno and
		// cardno; a test that changes the user code makes the wallet lookups miss.
		UserAccessMapResult.Model model = new UserAccessMapResult.Model();
		model.setAccessUserCode(wallet.get("userno"));
		model.setMediumno(wallet.get("mediumno"));
		model.setCardno(wallet.get("cardno"));
		MainApplication.setUserAccessMapModel(model);
	}

	/**
	 * Resetting paid keeps a test that let payments succeed from making the next test's payments
	 * succeed too.
	 */
	@After
	public void unpaid() {
		PaymentApi.paid = false;
		// Only screens built through home(), next() or added by hand are here; a MainActivity or
		// LoginActivity built directly in a test is not destroyed by this loop.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/**
	 * Adds a bound card for this wallet user to the store and returns the live map. A quickflag of
	 * "0" sends the first recharge through the quick-pay opening screens, after which the server
	 * sets it to "1". The asset number is "TA" plus the card number, which is how a test finds the
	 * card's order.
	 */
	private Map<String, String> addCard(String cardno, String quickflag) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("userno", wallet.get("userno"));
		c.put("bankid", "102100099996");
		c.put("cardno", cardno);
		c.put("assetno", "TA" + cardno);
		c.put("quickflag", quickflag);
		server.store.walletCards.add(c);
		return c;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
	 * is absent.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Screens a test opened; destroyed after it, so none stays on the event bus. */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Takes the next intent that from started (getNextStartedActivity removes it from the queue),
	 * checks its target class, and builds that activity with the same intent so its extras arrive.
	 * If nothing was started the intent is null and getComponent throws.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/**
	 * Inserted at index 0 so opened.get(0) is always the wallet home, which the recharge test
	 * restarts to reload the balance.
	 */
	private WalletActivity home() throws Exception {
		ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class).setup();
		opened.add(0, c);
		final WalletActivity home = c.get();
		// Taken right after setup, so this is the loading dialog WalletActivity shows for its
		// first request; once it is hidden the balance and card replies are in.
		final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return home;
	}

	/** Clicks the one bound card in BankCardActivity's choose mode opened from the given screen. */
	private Activity chooseCard(Activity from) throws Exception {
		// Starts BankCardActivity in choose mode; next() builds it from that intent.
		from.findViewById(R.id.tv_bank_card).performClick();
		final Activity cards = next(from, com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity.class);
		final ListView list = (ListView) cards.findViewById(R.id.lv_card);
		// The adapter holds one row more than the bound cards, so two rows mean the one card has
		// loaded; the card list test sees two rows for one card and one after removing it.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Clicks row 0, the bound card; the card screen is returned so callers can check whether
		// it finishes or what it starts next.
		list.performItemClick(null, 0, 0);
		return cards;
	}

	@Test
	public void homeShowsBalanceCardsAndOpensScreens() throws Exception {
		// One bound card makes the home screen show a count of one.
		addCard("6222020000000001", "1");
		WalletActivity home = home();
		assertEquals("100.00", text(home, R.id.tv_balance));
		assertEquals("1张", text(home, R.id.tv_bank_card_count));
		home.findViewById(R.id.ll_mywallet_paymanage).performClick();
		next(home, PayManageActivity.class);
		// MainActivity is built outside opened, so its person-center tab reads the balance on its
		// own.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_personcenter).performClick();
		waitFor(() -> "100.00".equals(text(main.get(), R.id.tv_userinfo_wollet)));
		// Changing the store map changes what the server returns; pausing and resuming
		// MainActivity makes it request the balance again and show 120.00.
		wallet.put("balance", "120.00");
		main.pause().resume();
		waitFor(() -> "120.00".equals(text(main.get(), R.id.tv_userinfo_wollet)));
	}

	@Test
	public void gatewayFaultsLeaveTheWalletUsable() throws Exception {
		// With a user code that matches no wallet user the card list never loads, so the recharge
		// button only toasts that card data is still loading.
		MainApplication.getUserAccessMapModel().setAccessUserCode("nobody");
		WalletActivity home = home();
		home.findViewById(R.id.btn_mywallet_recharge).performClick();
		assertEquals("银行卡信息加载中，请稍候", ShadowToast.getTextOfLatestToast());
		// Points requests at port 1 on loopback, where no connection is made, so the trade record
		// request fails with the network error toast.
		System.setProperty("qiyuan.server", "http://127.0.0.1:1");
		home.findViewById(R.id.ll_mywallet_tradrecord).performClick();
		next(home, com.vallevan.qiyuan.wallet.ui.traderecord.TradeRecordActivity.class);
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardListRemovesACard() throws Exception {
		addCard("6222020000000002", "1");
		WalletActivity home = home();
		home.findViewById(R.id.ll_mywallet_bankcard).performClick();
		Activity cards = next(home, com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity.class);
		final ListView list = (ListView) cards.findViewById(R.id.lv_card);
		// Two rows for one card, the extra row included.
		assertEquals(2, list.getAdapter().getCount());
		// The row is inflated afresh through getView, so the click only works because the adapter
		// wires the remove button while building the view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_remove).performClick();
		waitFor(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// After removal no card in the store belongs to this wallet user.
		assertTrue(server.store.walletCards.stream().noneMatch(c -> c.get("userno").equals(wallet.get("userno"))));
	}

	@Test
	public void addCardThroughPickersShowsItInTheList() throws Exception {
		WalletActivity home = home();
		home.findViewById(R.id.ll_mywallet_bankcard).performClick();
		Activity cards = next(home, com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity.class);
		cards.findViewById(R.id.ib_add).performClick();
		Activity add = next(cards, com.vallevan.qiyuan.wallet.ui.bankcard.AddBankCardActivity.class);
		add.findViewById(R.id.tv_bank).performClick();
		// Choosing a bank first is needed before a subbranch can be listed for it.
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseBankActivity.class), 0);
		add.findViewById(R.id.tv_area).performClick();
		Activity area = next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseAreaActivity.class);
		// The area picker is one screen that takes two picks, province then city, swapping its
		// list in place; the first row of each gives the area text checked next.
		pick(area, 0);
		pick(area, 0);
		assertEquals("北京市 北京市", text(add, R.id.tv_area));
		add.findViewById(R.id.tv_subbranch).performClick();
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseSubbranchActivity.class), 0);
		// Picking the bank again resets the subbranch back to its prompt, so a subbranch must be
		// chosen once more before saving.
		add.findViewById(R.id.tv_bank).performClick();
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseBankActivity.class), 0);
		assertEquals("选择开户支行", text(add, R.id.tv_subbranch));
		add.findViewById(R.id.tv_subbranch).performClick();
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseSubbranchActivity.class), 0);
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_bank_card)).setText("6222020000000003");
		add.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		final ListView list = (ListView) cards.findViewById(R.id.lv_card);
		// BankCardActivity is still alive beneath the add screen and reloads its list: one card
		// plus the extra row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The add screen stays open after a success, and sending the same card number again is
		// refused as already bound.
		add.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a picker's list to hold the given row and returns the list. */
	private static ListView listed(final Activity picker, int position) throws Exception {
		// Looks up the fragment anew on each poll, because the area picker replaces its list
		// fragment between the province and city levels.
		waitFor(() -> {
			android.app.ListFragment f = (android.app.ListFragment) picker.getFragmentManager().findFragmentById(R.id.fragment_container);
			return f != null && f.getListAdapter() != null && f.getListView().getCount() > position;
		});
		// The list has more rows than position, so the row asked for exists.
		return ((android.app.ListFragment) picker.getFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
	}

	/** Waits for a picker's list and clicks a row. */
	private void pick(final Activity picker, int position) throws Exception {
		ListView list = listed(picker, position);
		// The clicked view is inflated afresh for that row; the item click listener gets the
		// position and the picker handles the choice.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// Idling the main looper runs posted work such as fragment swaps, finish() and result
		// delivery before the caller checks the add screen.
		Shadows.shadowOf(picker.getMainLooper()).idle();
	}

	/** Re-creates the last screen opened (as on rotation) and returns the new one. */
	private Activity recreateLast() {
		// The controller in opened stays the same; the returned activity is the new instance after
		// recreation.
		return opened.get(opened.size() - 1).recreate().get();
	}

	/** Destroys the last screen opened, as the system does once it is finished or left. */
	private void closeLast() {
		// Removing it from opened keeps @After from pausing and destroying it a second time.
		opened.remove(opened.size() - 1).pause().stop().destroy();
	}

	@Test
	public void pickersSurviveRecreationAndLateReplies() throws Exception {
		// Built without an intent and added to opened by hand, so the pickers it starts are
		// followed through next() like the others.
		ActivityController<com.vallevan.qiyuan.wallet.ui.bankcard.AddBankCardActivity> c = Robolectric.buildActivity(com.vallevan.qiyuan.wallet.ui.bankcard.AddBankCardActivity.class).setup();
		opened.add(c);
		Activity add = c.get();
		add.findViewById(R.id.tv_bank).performClick();
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseBankActivity.class), 0);
		add.findViewById(R.id.tv_area).performClick();
		// The province is picked before recreation; the city level is then listed, the picker
		// recreated, and the city picked on the new instance.
		pick(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseAreaActivity.class), 0);
		listed(opened.get(opened.size() - 1).get(), 0);
		pick(recreateLast(), 0);
		// The area picker has finished once its result is sent, and is destroyed as the system
		// would do.
		closeLast();
		assertEquals("北京市 北京市", text(add, R.id.tv_area));
		add.findViewById(R.id.tv_subbranch).performClick();
		listed(next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseSubbranchActivity.class), 0);
		// Same check for the subbranch picker: recreated before the pick, and the chosen subbranch
		// still reaches the add screen.
		pick(recreateLast(), 0);
		assertTrue(!"选择开户支行".equals(text(add, R.id.tv_subbranch)));

		// Each list is left before its reply comes: the server is held until the screen is gone.
		add.findViewById(R.id.tv_area).performClick();
		Activity area = next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseAreaActivity.class);
		listed(area, 0);
		// Each picker below is opened and then destroyed while the store's monitor is held, so
		// their list requests get replies only after their screens are gone.
		synchronized (server.store) {
			pick(area, 0);
			closeLast();
			add.findViewById(R.id.tv_bank).performClick();
			next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseBankActivity.class);
			closeLast();
			add.findViewById(R.id.tv_area).performClick();
			next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseAreaActivity.class);
			closeLast();
			add.findViewById(R.id.tv_subbranch).performClick();
			next(add, com.vallevan.qiyuan.wallet.ui.bankcard.ChooseSubbranchActivity.class);
			closeLast();
		}
		// Waits for the threads tied to RequestThread to end, so the late replies are handled
		// within this test and not during a later one.
		waitForThreads(com.vallevan.qiyuan.wallet.thread.RequestThread.class.getName());
	}

	@Test
	public void rechargeIsUnpaidUntilTheGatewayPays() throws Exception {
		addCard("6222020000000004", "1");
		WalletActivity home = home();
		home.findViewById(R.id.btn_mywallet_recharge).performClick();
		Activity recharge = next(home, com.vallevan.qiyuan.wallet.ui.recharge.RechargeActivity.class);
		chooseCard(recharge);
		// The chosen card is shown masked: first four digits, four stars twice, last four digits.
		assertTrue(text(recharge, R.id.tv_bank_card).startsWith("6222 **** **** 0004"));
		((EditText) recharge.findViewById(R.id.et_recharge)).setText("50");
		recharge.findViewById(R.id.btn_next).performClick();
		final Activity confirm = next(recharge, com.vallevan.qiyuan.wallet.ui.recharge.ConfirmRechargeActivity.class);
		// The confirm screen fetches the wallet's mobile; once it matches, its load is done.
		waitFor(() -> text(confirm, R.id.tv_mobile).equals(wallet.get("mobile")));
		// Asking for a code shows a dialog until the server answers; the server then holds a new
		// order for this user carrying its SMS code.
		confirm.findViewById(R.id.tv_verification).performClick();
		Dialog asking = ShadowDialog.getLatestDialog();
		waitFor(() -> !asking.isShowing());
		String code = server.store.walletOrders.values().stream().filter(o -> wallet.get("userno").equals(o.get("userno"))).findFirst().get().get("smscode");
		((EditText) confirm.findViewById(R.id.et_code)).setText(code);
		confirm.findViewById(R.id.btn_confirm).performClick();
		// With paid false the gateway does not complete the payment, so the screen toasts that
		// payment is unfinished and the balance stays 100.00.
		waitFor(() -> "支付未完成，请稍后查询".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100.00", wallet.get("balance"));
		PaymentApi.paid = true;
		confirm.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> confirm.isFinishing());
		// With paid true the same confirm completes: 100.00 plus 50 gives 150.00.
		assertEquals("150.00", wallet.get("balance"));
		// opened.get(0) is the wallet home; stopping and restarting it makes it fetch and show the
		// new balance.
		opened.get(0).pause().stop().restart().start().resume();
		waitFor(() -> text(home, R.id.tv_balance).equals("150.00"));
	}

	@Test
	public void quickPayIsOpenedForACardOnItsFirstRecharge() throws Exception {
		Map<String, String> card = addCard("6222020000000006", "0");
		WalletActivity home = home();
		home.findViewById(R.id.btn_mywallet_recharge).performClick();
		final Activity recharge = next(home, com.vallevan.qiyuan.wallet.ui.recharge.RechargeActivity.class);
		final Activity cards = chooseCard(recharge);
		// A card whose quickflag is "0" brings up an alert first; accepting it leads to the card
		// information screen once the server replies.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Shadows.shadowOf(cards).peekNextStartedActivity() != null);
		final Activity info = next(cards, com.vallevan.qiyuan.wallet.ui.bankcard.BankCardInformationActivity.class);
		waitFor(() -> text(info, R.id.tv_name).equals("张三"));
		info.findViewById(R.id.btn_ok).performClick();
		Activity confirm = next(info, com.vallevan.qiyuan.wallet.ui.bankcard.ConfirmBankCardInformationActivity.class);
		((EditText) confirm.findViewById(R.id.et_id_card)).setText("110101199001011234");
		confirm.findViewById(R.id.btn_ok).performClick();
		// The missing bank-reserved mobile is checked at once, with no request, so the toast is
		// there without waiting.
		assertEquals("请输入银行预留手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) confirm.findViewById(R.id.et_mobile)).setText("13900000000");
		confirm.findViewById(R.id.btn_ok).performClick();
		// A valid ID card number and mobile finish both the card information and card list
		// screens, back to recharge.
		assertTrue(info.isFinishing() && cards.isFinishing());
		((EditText) recharge.findViewById(R.id.et_recharge)).setText("50");
		recharge.findViewById(R.id.btn_next).performClick();
		// On this path recharge finishes as it starts the confirm screen.
		waitFor(() -> recharge.isFinishing());
		final Activity pay = next(recharge, com.vallevan.qiyuan.wallet.ui.recharge.ConfirmRechargeActivity.class);
		// The order is found by the card's asset number.
		Map<String, String> order = server.store.walletOrders.values().stream().filter(o -> card.get("assetno").equals(o.get("assetno"))).findFirst().get();
		((EditText) pay.findViewById(R.id.et_code)).setText(order.get("smscode"));
		PaymentApi.paid = true;
		pay.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> pay.isFinishing());
		// Paying the first recharge makes the server open quick pay on the card.
		assertEquals("1", card.get("quickflag"));
	}

	@Test
	public void withdrawIsUnpaidAndChecksThePayPassword() throws Exception {
		addCard("6222020000000005", "1");
		WalletActivity home = home();
		home.findViewById(R.id.btn_mywallet_getcash).performClick();
		Activity withdraw = next(home, com.vallevan.qiyuan.wallet.ui.withdraw.WithdrawActivity.class);
		// With no card chosen the first check refuses, then with no amount the second.
		withdraw.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		chooseCard(withdraw);
		withdraw.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.et_withdraw)).setText("20");
		withdraw.findViewById(R.id.btn_ok).performClick();
		final android.app.Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// For a withdrawal of 20 the password dialog shows a fee of 2.00.
		waitFor(() -> ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString().contains("手续费¥2.00"));
		((EditText) dialog.findViewById(R.id.pv_password).findViewById(R.id.inputView)).setText("654321");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		withdraw.findViewById(R.id.btn_ok).performClick();
		PasswordView pv = (PasswordView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pv_password);
		((EditText) pv.findViewById(R.id.inputView)).setText("123456");
		waitFor(() -> "提现未完成，请稍后查询".equals(ShadowToast.getTextOfLatestToast()));
		// With paid still false the withdrawal is unfinished and the balance is untouched.
		assertEquals("100.00", wallet.get("balance"));
	}

	@Test
	public void tradeRecordsShowWhatTheGatewayHolds() throws Exception {
		Map<String, String> r = new HashMap<String, String>();
		r.put("userno", wallet.get("userno"));
		// Type "01" is what the recharge tab lists, so switching to it shows exactly this one
		// record.
		r.put("type", "01");
		r.put("amount", "30.00");
		r.put("status", "成功");
		r.put("createtime", "2026-01-02 10:20:30");
		server.store.walletRecords.add(r);
		WalletActivity home = home();
		home.findViewById(R.id.ll_mywallet_tradrecord).performClick();
		Activity records = next(home, com.vallevan.qiyuan.wallet.ui.traderecord.TradeRecordActivity.class);
		final ListView list = (ListView) records.findViewById(R.id.lv_record);
		// The list first loads its default tab; waiting for that dialog to close means the row
		// count checked next comes from the recharge tab's reply.
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the first tab's reply is in
		records.findViewById(R.id.tv_recharge).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("30.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		// The row shows only the date part of the record's create time.
		assertEquals("2026-01-02", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void aUserWithoutAWalletOpensOneAndFindsItAfterLogin() throws Exception {
		// With no access model the wallet home cannot open and sends the user to the form that
		// opens a wallet.
		MainApplication.setUserAccessMapModel(null);
		Store.User user = server.store.addUser("1391111000" + next, "123456");
		Store.Job job = new Store.Job();
		job.user = user;
		job.attrs = new com.google.gson.JsonObject();
		server.store.jobs.add(job);
		// The new user's uid is saved as the signed-in user, which MainActivity reads.
		DataHelper.getInstance(RuntimeEnvironment.getApplication()).putString(Constants.preferences_key_userUnicode, user.uid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_userinfo_wollet).performClick();
		// WalletActivity finishes at once and starts the wallet information form.
		Activity home = next(main, WalletActivity.class);
		assertTrue(home.isFinishing());
		final Activity form = next(home, CompleteWalletInformationActivity.class);
		int[] ids = { R.id.et_enter_name, R.id.et_username, R.id.et_mobile, R.id.et_enter_password,
				R.id.et_confirm_enter_password, R.id.et_pay_password, R.id.et_confirm_pay_password };
		// The pay password and its confirmation have five digits, so the form refuses with the
		// six-digit rule before any request.
		String[] values = { user.loginName, "李四", user.loginName, "123456", "123456", "12345", "12345" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("支付密码必须为6位", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_pay_password)).setText("654321");
		((EditText) form.findViewById(R.id.et_confirm_pay_password)).setText("654321");
		form.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The server stored a wallet user whose mobile is the login name and whose pay password is
		// the MD5 of the new one.
		assertTrue(server.store.walletUsers.stream().anyMatch(w -> user.loginName.equals(w.get("mobile")) && Utils.MD5("654321").equals(w.get("paypass"))));
		// Opening the wallet also records a driver entry under the user's uid.
		assertEquals(user.uid, server.store.sources.drivers.get(user.uid).get("uid").getAsString());

		// Logging in again with the model cleared must rebuild it, and the new wallet then shows a
		// balance of 0.00.
		MainApplication.setUserAccessMapModel(null);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText(user.loginName);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("0.00", text(home(), R.id.tv_balance));
	}

	@Test
	public void payPasswordIsChangedWithTheOldOneOrAnSmsCode() throws Exception {
		// Uses the wallet from the setup method, whose pay password is 123456.
		PayManageActivity manage = Robolectric.buildActivity(PayManageActivity.class).setup().get();
		manage.findViewById(R.id.ll_modify_password).performClick();
		final Activity modify = next(manage, com.vallevan.qiyuan.wallet.ui.password.ModifyPasswordActivity.class);
		((EditText) modify.findViewById(R.id.et_current_password)).setText("111111");
		((EditText) modify.findViewById(R.id.et_new_password)).setText("222222");
		((EditText) modify.findViewById(R.id.et_confirm_password)).setText("222222");
		modify.findViewById(R.id.btn_ok).performClick();
		// A wrong current password is refused by the server, and the stored hash is unchanged.
		waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) modify.findViewById(R.id.et_current_password)).setText("123456");
		modify.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> modify.isFinishing());
		assertEquals(Utils.MD5("222222"), wallet.get("paypass"));

		manage.findViewById(R.id.ll_retrieve_password).performClick();
		final Activity retrieve = next(manage, com.vallevan.qiyuan.wallet.ui.password.RetrievePasswordActivity.class);
		retrieve.findViewById(R.id.tv_verification).performClick();
		// The server writes the SMS code into the wallet user's map, so the test can read it here.
		waitFor(() -> wallet.get("smscode") != null);
		((EditText) retrieve.findViewById(R.id.et_password)).setText("333333");
		((EditText) retrieve.findViewById(R.id.et_code)).setText("x");
		retrieve.findViewById(R.id.btn_ok).performClick();
		// A wrong code is refused before the pay password changes.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) retrieve.findViewById(R.id.et_code)).setText(wallet.get("smscode"));
		retrieve.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> retrieve.isFinishing());
		assertEquals(Utils.MD5("333333"), wallet.get("paypass"));
	}
}
