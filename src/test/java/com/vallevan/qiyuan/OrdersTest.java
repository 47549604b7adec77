/*
 * Drives the driver's order screens of MainActivity under Robolectric against the stub server's
 * store: the grab centre, the offered-orders tab, and the bills list with its detail screen. Each
 * test starts logged in through logIn. It opens a tab with tab or showBills, clicks rows and
 * buttons, then checks both the rows drawn and the demands or bills held in server.store. Because
 * tests change the shared store, reseed restores the demands and the driver's type after each
 * test, and tests that change a bill put it back themselves.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.BillInfoActivity;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.TraceActivity;
import com.vallevan.qiyuan.fragment.GrabFragment;
import com.vallevan.qiyuan.fragment.OrderFragment;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.OrderApi;
import stub.server.Store;

public class OrdersTest extends AppTest {
	/**
	 * Built in logIn before each test; grabMovesADemandFromTheCentreToMyGrabs replaces it with a
	 * second activity after changing the driver type.
	 */
	private MainActivity main;
	/**
	 * The seeded driver whose token and uid go into the preferences; reseed uses its uid to reset
	 * its driver record.
	 */
	private Store.User user;

	@Before
	public void logIn() {
		user = server.store.userByLogin("13800000001");
		// Token and uid are written before MainActivity is built, so the screen starts already
		// logged in as this driver.
		DataHelper prefs = DataHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Demands back as seeded; the driver back to a fleet driver. */
	@After
	public void reseed() {
		// Tests accept, refuse and grab demands in place, so the list is rebuilt from the seed's
		// orders.demands array to give the next test the same rows and indices.
		server.store.demands.clear();
		for (JsonElement e : server.store.seed.getAsJsonObject("orders").getAsJsonArray("demands")) {
			server.store.demands.add(OrderApi.demand(e.getAsJsonObject()));
		}
		// One test sets driver_type to "1", and the app holds the type in the static
		// MainApplication.userType; both are reset so the next test again sees a fleet driver.
		server.store.sources.drivers.get(user.uid).addProperty("driver_type", "0");
		MainApplication.userType = 0;
	}

	/** Opens a main tab and waits for its list of demands or orders. */
	private ListView tab(int id, final Class<? extends Fragment> type) throws Exception {
		// list may return null until the fragment's view exists, which the wait tolerates; it ends
		// only once the adapter is set and at least one data row is drawn.
		main.findViewById(id).performClick();
		waitFor(() -> list(type) != null && list(type).getAdapter() != null && rows(list(type)) > 0);
		return list(type);
	}

	private ListView list(Class<? extends Fragment> type) {
		// Returns the inner ListView of the first fragment of that type that has a view; rows and
		// row read that list.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_order)).getRefreshableView();
			}
		}
		return null;
	}

	/** Row i as the adapter draws it (past the pull list's header). */
	static View row(ListView list, int i) {
		// Asks the adapter to build the view instead of reading a child, so rows off screen can be
		// checked too; e.g. with one header, row 0 is adapter position 1.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private JsonElement demand(int i, String key) {
		return server.store.demands.get(i).get(key);
	}

	@Test
	public void grabMovesADemandFromTheCentreToMyGrabs() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first screen's driver type is in before it changes
		server.store.sources.drivers.get(user.uid).addProperty("driver_type", "1");
		// 300000 ms is five minutes, so the first demand's label is expected to read as published
		// five minutes ago.
		String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 300000));
		server.store.demands.get(0).addProperty("publish_time", fiveMinutesAgo);
		// A new MainActivity is built so the changed driver_type is read again; the wait confirms
		// the app has switched to type 1 before the grab tab opens.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainApplication.userType == 1);
		final ListView rows = tab(R.id.rb_main_grab, GrabFragment.class);
		PullToRefreshListView pull = (PullToRefreshListView) rows.getParent();
		// The first page holds 10 rows; pulling up loads the next page, bringing this seed's total
		// to 12.
		assertEquals(10, rows(rows));
		pull.pullUpToRefresh();
		waitFor(() -> rows(rows) == 12);
		View first = row(rows, 0);
		assertEquals("上海港务物流1", text(first, R.id.tv_grab_companyname));
		assertEquals("5分钟前发布", text(first, R.id.tv_grab_publishtime));
		assertEquals("抢单", text(first, R.id.btn_order_sure));
		// Grabbing removes the row (12 to 11), and the store's first demand then holds acc_state
		// "2" and this driver's uid as acc_id.
		first.findViewById(R.id.btn_order_sure).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(rows));
		assertEquals("2", demand(0, "acc_state").getAsString());
		assertEquals(user.uid, demand(0, "acc_id").getAsString());
		// Pulling down reloads from the first page, so the list is back to 10 rows and the grabbed
		// demand no longer leads it.
		pull.pullDownToRefresh();
		waitFor(() -> rows(rows) == 10);
		assertEquals("上海港务物流12", text(row(rows, 0), R.id.tv_grab_companyname));
		((View) pull.getParent()).findViewById(R.id.rb_order_unpay).performClick();
		// The pending sub-tab of the same list then shows only the grabbed demand, awaiting the
		// fleet's confirmation.
		waitFor(() -> rows(rows) == 1);
		assertEquals("上海港务物流1", text(row(rows, 0), R.id.tv_grab_companyname));
		assertEquals("等待车队确认", text(row(rows, 0), R.id.tv_order));
	}

	@Test
	public void grabCentreRowShowsTheDemandsStoredFields() throws Exception {
		View row = row(tab(R.id.rb_main_grab, GrabFragment.class), 1); // D011, the second newest
		String shown = "";
		// Each field's text is followed by one space, so the expected string ends with a space and
		// follows the order of these ids.
		for (int id : new int[] { R.id.tv_grab_type, R.id.tv_grab_placeone, R.id.tv_grab_placethree, R.id.tv_grab_costtype,
				R.id.tv_grab_payway, R.id.tv_grab_gettime, R.id.tv_grab_boxweight, R.id.tv_grab_remark }) {
			shown += text(row, id) + " ";
		}
		assertEquals("出口 外高桥一期码头 外高桥四期码头 包干 线上支付 05-13 14:00到厂 10吨以内 备注11 ", shown);
	}

	@Test
	public void ordersAcceptAndRefuseTheDemandsOfferedToTheDriver() throws Exception {
		final ListView rows = tab(R.id.rb_main_order, OrderFragment.class);
		// Two stored demands are offered to this driver: accepting row 0 changes store demand 12,
		// and refusing the row that moves up changes demand 13.
		assertEquals(2, rows(rows));
		row(rows, 0).findViewById(R.id.btn_order_sure).performClick();
		waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(rows));
		// acc_state becomes "2" on accept; the refuse below sets "3".
		assertEquals("2", demand(12, "acc_state").getAsString());
		row(rows, 0).findViewById(R.id.btn_order_refuse).performClick();
		waitFor(() -> "拒绝成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(rows));
		assertEquals("3", demand(13, "acc_state").getAsString());
		// The sub-tab buttons sit two parents above the inner ListView, beside the pull list.
		View tabs = (View) rows.getParent().getParent();
		tabs.findViewById(R.id.rb_order_unsure).performClick();
		waitFor(() -> rows(rows) == 1);
		assertEquals("宁波车队13", text(row(rows, 0), R.id.tv_grab_companyname));
		assertEquals("等待车队确认", text(row(rows, 0), R.id.tv_order));
		tabs.findViewById(R.id.rb_order_unpay).performClick();
		waitFor(() -> "宁波车队".equals(text(row(rows, 0), R.id.tv_grab_companyname)));
		assertEquals("等待车队付款", text(row(rows, 0), R.id.tv_order));
		// Leaving for the grab tab and coming back must keep the chosen sub-tab, so the first row
		// still shows the same state.
		tab(R.id.rb_main_grab, GrabFragment.class);
		tab(R.id.rb_main_order, OrderFragment.class);
		assertEquals("等待车队付款", text(row(rows, 0), R.id.tv_order));
	}

	@Test
	public void messageIconOpensTheChatWithTheDemandsClient() throws Exception {
		Store.User client = server.store.userByLogin("13800000011");
		// Set before the tab loads, so row 0, built from demand 12, carries this client's id.
		server.store.demands.get(12).addProperty("client_id", client.uid);
		ListView rows = tab(R.id.rb_main_order, OrderFragment.class);
		row(rows, 0).findViewById(R.id.iv_grab_massege).performClick();
		final Intent[] chat = new Intent[1];
		// Robolectric records the chat intent without starting it; the one-slot array lets the
		// lambda keep the intent it polled.
		waitFor(() -> (chat[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals(client.easemobId, chat[0].getStringExtra("userId"));
		assertEquals("宁波车队13", chat[0].getStringExtra("username"));
	}

	@Test
	public void acceptingADemandNoLongerOfferedFails() throws Exception {
		ListView rows = tab(R.id.rb_main_order, OrderFragment.class);
		// Changed after the list was drawn, so the row still offers accept while the store no
		// longer does; the row stays and the count is still 2.
		server.store.demands.get(12).addProperty("acc_state", "3");
		row(rows, 0).findViewById(R.id.btn_order_sure).performClick();
		waitFor(() -> "接单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(rows));
	}

	/**
	 * Grid position 5 opens the bills screen; idling the main looper runs the work the click
	 * posted before the list is looked up.
	 */
	private ListView showBills() throws Exception {
		((GridView) main.findViewById(R.id.gv_homepage)).performItemClick(null, 5, 0);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		waitFor(() -> rows(list.getRefreshableView()) > 0);
		return list.getRefreshableView();
	}

	/** Rows shown, without the pull list's header and footer. */
	static int rows(ListView list) {
		// E.g. an adapter count of 12 with one header and one footer gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void billsListTheDriversCompleteBillsAndPageUp() throws Exception {
		final PullToRefreshListView list = (PullToRefreshListView) showBills().getParent();
		final ListView rows = list.getRefreshableView();
		assertEquals(10, rows(rows));
		list.pullUpToRefresh();
		waitFor(() -> rows(rows) == 12);
		// Once the second page brings the count to 12, pull-from-end is expected to be off,
		// leaving only PULL_FROM_START.
		assertEquals("PULL_FROM_START", list.getMode().name());
	}


	@Test
	public void billRowOpensItsDetailWithTrace() throws Exception {
		ListView rows = showBills();
		rows.performItemClick(null, 1, 0);
		// Robolectric only records the intent, so the detail screen is built from it by hand; it
		// loads later, hence the wait on the bill code.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		final BillInfoActivity info = Robolectric.buildActivity(BillInfoActivity.class, intent).setup().get();
		waitFor(() -> "ZD20240001".equals(((TextView) info.findViewById(R.id.tv_bill_code)).getText().toString()));
		assertEquals("账单1", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertEquals("已完成", ((TextView) info.findViewById(R.id.tv_bill_state)).getText().toString());
		assertEquals("￥100", ((TextView) info.findViewById(R.id.tv_bill_amount)).getText().toString());
		assertEquals("2024-04-01 09:00:00", ((TextView) info.findViewById(R.id.tv_creat_time)).getText().toString());
		info.findViewById(R.id.btn_bill_trace).performClick();
		// The trace intent carries the bill's order id as its order_id extra.
		Intent trace = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(TraceActivity.class.getName(), trace.getComponent().getClassName());
		assertEquals("B001", trace.getStringExtra("order_id"));
	}

	@Test
	public void listRepliesThatComeAfterTheUserLeftAreDropped() throws Exception {
		// The screen is set up, sent to the bills list and the order tab, then destroyed while
		// this test holds the store's monitor.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		synchronized (server.store) { // the server answers once the screen is gone
			((GridView) left.get().findViewById(R.id.gv_homepage)).performItemClick(null, 5, 0);
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			left.get().findViewById(R.id.rb_main_order).performClick();
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			left.pause().stop().destroy();
		}
		// Waits for the app's threads under this name prefix to end, so replies handled after the
		// screen is gone are handled within this test.
		waitForThreads("com.vallevan.qiyuan.thread.");
	}

	@Test
	public void billOfAnotherDriverIsRefused() throws Exception {
		ListView rows = showBills();
		rows.performItemClick(null, 1, 0);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		// The owner changes after the row's intent is taken but before the detail screen loads, so
		// the fetch is for a bill of another uid.
		server.store.bills.get(0).addProperty("uid", "U9999");
		try {
			Robolectric.buildActivity(BillInfoActivity.class, intent).setup();
			waitFor(() -> "账单不存在".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restores the seeded owner even if the wait fails, since reseed does not rebuild
			// bills.
			server.store.bills.get(0).addProperty("uid", "U1000");
		}
	}
}
