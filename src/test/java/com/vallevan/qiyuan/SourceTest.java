/*
 * Checks the fleet screens: pending fleet requests, the resource centre, fleet search and detail,
 * joining a fleet, and the user centre's car and fleet rows. Each test runs as the seeded user,
 * with @Before clearing every fleet relation and restoring the user's driver record. Tests then
 * seed relations or fleets through server.store.sources and assert on list rows, toasts and the
 * Store afterwards. Relations carry a state string: 3 is listed as awaiting the driver's answer
 * and becomes 2 when accepted, 2 is a fleet the driver belongs to, and 1 is a request the driver
 * sent. List counts include extra views that the list widgets add, so data rows start at position
 * 1.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.JoinFleetActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MyFleetActivity;
import com.vallevan.qiyuan.activity.MycarActivity;
import com.vallevan.qiyuan.activity.SourceCenterActivity;
import com.vallevan.qiyuan.activity.SourceInfoActivity;
import com.vallevan.qiyuan.activity.SourceNewActivity;
import com.vallevan.qiyuan.activity.SourceSearchActivity;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SourceApi;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SourceTest extends AppTest {
	/**
	 * The seeded account every test acts as, looked up again before each test.
	 */
	private Store.User user;

	@Before
	public void logIn() {
		user = server.store.userByLogin("13800000001");
		// Relations left by an earlier test would change list counts, so all are dropped first.
		server.store.sources.relations.clear();
		resetDriver();
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		// A token minted by the Store is what lets the screens' requests be matched to this user.
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
	}

	@Test
	public void pendingRequestAcceptedJoinsFleet() throws Exception {
		SourceApi.Relation invite = server.store.sources.relate("F1", user.uid, "3");
		// A state-1 relation is seeded alongside to show it stays off this list. Two relations
		// still give a count of 3: one row plus the list's two extra views.
		server.store.sources.relate("F2", user.uid, "1");
		SourceNewActivity activity = Robolectric.buildActivity(SourceNewActivity.class,
				new Intent().putExtra("isTeamDriver", false)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_newfleet)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Measuring and laying out the ListView is what creates its child views; without it,
		// getChildAt returns null. Child 0 is the list's own header, so the first row is child 1.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView name = list.getChildAt(1).findViewById(R.id.tv_contact_name);
		assertEquals("顺达物流", name.getText().toString());
		list.getChildAt(1).findViewById(R.id.btn_agree).performClick();
		waitFor(activity::isFinishing);
		// Accepting moves the invitation from state 3 to 2, and the screen closes with result code
		// 100.
		assertEquals("2", invite.state);
		assertEquals("加入车队成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, Shadows.shadowOf(activity).getResultCode());
	}

	@Test
	public void pendingRequestWithoutATitleIsListedWithTheOthers() throws Exception {
		// a server whose first invitation carries no title
		server.route("/rsp/source/list", req -> JsonParser.parseString("{op_ret_code:'000',resource_list:["
				+ "{res_id:'F1',ru_id:'RU1',showInfo:{company_name:'顺达物流'}},"
				+ "{title:'车队',res_id:'F2',ru_id:'RU2',showInfo:{company_name:'安达运输'}}]}").toString());
		SourceNewActivity activity = Robolectric.buildActivity(SourceNewActivity.class,
				new Intent().putExtra("isTeamDriver", false)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_newfleet)).getRefreshableView();
		// The loading dialog closing marks the reply as handled. A count of 4 means both entries
		// were listed, including the one with no title.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, list.getAdapter().getCount());
		// The order follows each name's sort letter, not the server's order, so the server's
		// second entry comes first.
		assertEquals("安达运输 顺达物流", name(list, 1) + " " + name(list, 2));
	}

	@Test
	public void pendingRequestWithoutASortLetterLeavesTheNextRowsHeader() throws Exception {
		server.store.sources.relate("F1", user.uid, "3");
		server.store.sources.relate("F2", user.uid, "3");
		SourceNewActivity activity = Robolectric.buildActivity(SourceNewActivity.class,
				new Intent().putExtra("isTeamDriver", false)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_newfleet)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		((SourceVO) list.getAdapter().getItem(1)).setSort_letter(null);
		// The first row's sort letter is cleared after the rows load but before they are laid out,
		// so the second row's view is built comparing its letter to null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView catalog = list.getChildAt(2).findViewById(R.id.tv_catalog);
		assertEquals("顺达物流", name(list, 2));
		// The second row still shows its own letter header when the row before it has no letter.
		assertEquals(View.VISIBLE, catalog.getVisibility());
		assertEquals("S", catalog.getText().toString());
	}

	@After
	public void dropTestData() {
		// Fleets whose ids start with T are the ones the search test adds; seeded fleets such as
		// F1 to F3 keep their entries.
		server.store.sources.fleets.keySet().removeIf(id -> id.startsWith("T"));
		resetDriver();
	}

	/** The driver's resource as seeded: a fleet driver not yet in a fleet. */
	private void resetDriver() {
		// put replaces the whole record, undoing any flags or car details a test changed.
		// driver_type 0 with join_flag 0 is the state the fleet tests start from.
		server.store.sources.drivers.put(user.uid, JsonParser.parseString(
				"{driver_type:'0',join_flag:'0',cphno:'京A12345',car_company:'顺达物流',uid:'" + user.uid + "'}").getAsJsonObject());
	}

	private static String name(ListView list, int position) {
		// Positions count the list's extra leading view, so position 1 is the first row.
		return ((SourceVO) list.getAdapter().getItem(position)).getCompany_name();
	}

	@Test
	public void resourceCentreSortsByPinyinJumpsByLetterAndDeletes() throws Exception {
		for (String fleet : new String[] { "F1", "F2", "F3" }) {
			// State 2 marks each of the three fleets as joined, which is what the resource centre
			// lists.
			server.store.sources.relate(fleet, user.uid, "2");
		}
		SourceCenterActivity activity = Robolectric.buildActivity(SourceCenterActivity.class).setup().get();
		SwipeMenuListView list = activity.findViewById(R.id.listview);
		// Three rows plus one extra view: the swipe list adds one, where the pull-to-refresh lists
		// add two.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("安达运输 顺达物流 中通车队", name(list, 1) + " " + name(list, 2) + " " + name(list, 3));
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Menu item 0 on position 0 deletes the first sorted row. The assertions show it is fleet
		// F2, leaving two relations and two rows.
		list.performMenuItemClick(0, 0);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(2, server.store.sources.relations.size());
		assertTrue(server.store.sources.relations.stream().noneMatch(r -> r.resId.equals("F2")));
		// The letter bar lands on the letter's own row, below the header.
		View bar = activity.findViewById(R.id.sb_quick_search);
		// The bar and then the list get explicit sizes because nothing lays them out here. A touch
		// 255 pixels down the 270-pixel bar lands near its lower end. Shrinking the list to 20
		// pixels tall leaves the jump target as the first visible row.
		bar.layout(0, 0, 24, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 255, 0));
		list.layout(0, 0, 480, 20);
		// Position 0 is the header, so 2 is the second remaining row.
		assertEquals(2, list.getFirstVisiblePosition());
	}

	@Test
	public void fleetSearchPagesAndSaysWhenNothingMatches() throws Exception {
		// Eleven fleets, T10 to T20: one more than the first page holds, as the counts below show.
		for (int i = 10; i < 21; i++) {
			JsonObject fleet = new JsonObject();
			fleet.addProperty("company_name", "测试车队" + i);
			server.store.sources.fleets.put("T" + i, fleet);
		}
		SourceSearchActivity activity = Robolectric.buildActivity(SourceSearchActivity.class).setup().get();
		PullToRefreshListView pull = activity.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Waiting here keeps the initial load's reply from landing after the typed search.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first search's reply is in
		((EditText) activity.findViewById(R.id.et_search)).setText("测试车队");
		activity.findViewById(R.id.ib_search).performClick();
		// The first page gives 12: ten rows plus the two extra views.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getCount() == 12);
		// Pulling up asks for the next page, which holds the eleventh fleet and brings the count
		// to 13.
		pull.pullUpToRefresh();
		waitFor(() -> list.getAdapter().getCount() == 13);
		// Rows start at position 1, so position 11 is the eleventh fleet, T20.
		assertEquals("测试车队20", name(list, 11));
		((EditText) activity.findViewById(R.id.et_search)).setText("没有这个车队");
		activity.findViewById(R.id.ib_search).performClick();
		// No match leaves only the two extra views, and a toast says nothing matched.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("没有符合条件的车队，请更换条件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fleetDetailSendsRequestShownAsPending() throws Exception {
		SourceSearchActivity search = Robolectric.buildActivity(SourceSearchActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
		// Five is the three seeded fleets plus the two extra views; position 2 is the second row.
		waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(null, 2, 0);
		Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
		SourceInfoActivity info = Robolectric.buildActivity(SourceInfoActivity.class, detail).setup().get();
		assertEquals("安达运输", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("13900000002", ((TextView) info.findViewById(R.id.tv_user_tel)).getText().toString());
		info.findViewById(R.id.btn_contact_up).performClick();
		// Sending the request closes the detail screen.
		waitFor(info::isFinishing);
		assertEquals("已发送资源请求", ShadowToast.getTextOfLatestToast());
		SourceNewActivity pending = Robolectric.buildActivity(SourceNewActivity.class,
				new Intent().putExtra("isTeamDriver", false)).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first tab's reply is in
		pending.findViewById(R.id.rb_newfleet_dealing).performClick(); // a tap sends the tab request once
		ListView rows = ((PullToRefreshListView) pending.findViewById(R.id.lv_newfleet)).getRefreshableView();
		// One pending row, the request just sent, plus the two extra views.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("安达运输", name(rows, 1));
	}

	/** Opens the user centre tab, waits for the driver's resource, then taps the row. */
	private Intent fromUserCentre(int row, String shown) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_group)).check(R.id.rb_main_personcenter);
		// The tab's views exist only once the tab is shown, so the wait first checks that the car
		// text view is there. It then checks that the label matching the row to tap, car or fleet,
		// shows the expected text from the driver's resource.
		waitFor(() -> main.findViewById(R.id.tv_userinfo_mycar) != null
				&& shown.equals(((TextView) main.findViewById(row == R.id.ll_userinfo_mycar
						? R.id.tv_userinfo_mycar : R.id.tv_userinfo_myfleet)).getText().toString()));
		main.findViewById(row).performClick();
		// Read without waiting, since the tap starts the next screen directly.
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void myFleetShowsTheDriversFleet() throws Exception {
		// join_flag 1 together with a joined relation to F1 makes the user centre show that
		// fleet's name.
		server.store.sources.drivers.get(user.uid).addProperty("join_flag", "1");
		server.store.sources.relate("F1", user.uid, "2");
		Intent intent = fromUserCentre(R.id.ll_userinfo_myfleet, "顺达物流");
		MyFleetActivity fleet = Robolectric.buildActivity(MyFleetActivity.class, intent).setup().get();
		assertEquals("顺达物流", ((TextView) fleet.findViewById(R.id.tv_myfleet)).getText().toString());
		fleet.findViewById(R.id.btn_myfleet_out).performClick();
		// Leaving a fleet is not done in the app; the button only shows a toast.
		assertEquals("请到车队办理退出相关手续", ShadowToast.getTextOfLatestToast());
	}

	private JoinFleetActivity joinFirstMatch(String name) throws Exception {
		JoinFleetActivity activity = Robolectric.buildActivity(JoinFleetActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_joinfleet)).getRefreshableView();
		// Three fleets plus two extra views; the adapter can be null until the first reply, hence
		// the null check.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		((EditText) activity.findViewById(R.id.et_joinfleet)).setText(name);
		activity.findViewById(R.id.ib_joinfleet).performClick();
		// Searching for the full name leaves a single row.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(name, ((TextView) list.getChildAt(1).findViewById(R.id.tv_joinfleet_companyname)).getText().toString());
		// Applying sends a request whose outcome arrives later as a toast, so callers wait for
		// that toast.
		list.getChildAt(1).findViewById(R.id.ll_joinfleet_apply).performClick();
		return activity;
	}

	@Test
	public void joinFleetChecksTasksThenApplies() throws Exception {
		// Setting doState 2 on every task counts them as finished, which lets the join go ahead.
		server.store.tasks.forEach(t -> t.doState = "2");
		joinFirstMatch("中通车队");
		waitFor(() -> "加入请求已发送，请耐心等待~~".equals(ShadowToast.getTextOfLatestToast()));
		// The apply creates one relation, to F3, in state 1.
		assertEquals("F3", server.store.sources.relations.get(0).resId);
		assertEquals("1", server.store.sources.relations.get(0).state);
	}

	@Test
	public void joinFleetRefusedWithUnfinishedTasks() throws Exception {
		// the seeded driver's tasks are in progress
		joinFirstMatch("中通车队");
		waitFor(() -> "您还有未完成的任务，请将任务全部完成后再加入车队".equals(ShadowToast.getTextOfLatestToast()));
		// No relation is created while tasks remain open.
		assertTrue(server.store.sources.relations.isEmpty());
	}

	@Test
	public void myCarShowsTheSubmittedVehicle() throws Exception {
		// driver_type 1 with car details, so the user centre's car row shows the plate.
		server.store.sources.drivers.put(user.uid, JsonParser.parseString("{driver_type:'1',join_flag:'0',cphno:'京B54321',"
				+ "brand:{txt:'解放'},kyzz:{txt:'10吨'},car_city:{txt:'北京'},uid:'" + user.uid + "'}").getAsJsonObject());
		Intent intent = fromUserCentre(R.id.ll_userinfo_mycar, "京B54321");
		MycarActivity car = Robolectric.buildActivity(MycarActivity.class, intent).setup().get();
		assertEquals("京B54321", ((TextView) car.findViewById(R.id.tv_mycar_carnum)).getText().toString());
		assertEquals("解放", ((TextView) car.findViewById(R.id.tv_mycar_brand)).getText().toString());
		assertEquals("10吨", ((TextView) car.findViewById(R.id.tv_mycar_load)).getText().toString());
		// The licence section is visible for this driver record.
		assertEquals(View.VISIBLE, car.findViewById(R.id.ll_mycar_lisence).getVisibility());
	}
}
