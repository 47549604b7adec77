/*
 * Robolectric tests that drive the app's task, step, receipt, need and trace screens against the
 * shared stub server and check what they show and what reaches its store. Before each test a
 * seeded user is logged in by writing a fresh token and its uid into the app's preferences.
 * Helpers open activities, wait for lists to fill, fake a GPS fix and feed a picture back through
 * the gallery picker. Each test then checks views, started intents and toasts, or the stub store's
 * records after the app's requests have landed.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.activity.ExpenseAccountDetailActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.NeedInfoActivity;
import com.vallevan.qiyuan.activity.PaperEntivityActivity;
import com.vallevan.qiyuan.activity.ReimbursApplyActivity;
import com.vallevan.qiyuan.activity.TaskDetailActivity;
import com.vallevan.qiyuan.activity.TaskItemDetailActivity;
import com.vallevan.qiyuan.activity.TraceActivity;
import com.vallevan.qiyuan.entity.NeedModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import stub.server.Store;
import stub.server.StubServer;
import stub.server.TaskApi;

public class TasksTest extends AppTest {

	/**
	 * Runs before every test: finds the seeded user by login, has the stub store issue a token for
	 * it, and writes the token and uid under the app's preference keys.
	 */
	@Before
	public void logIn() {
		Store.User user = server.store.userByLogin("13800000001");
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
	}

	/**
	 * Robolectric's setup() takes the activity through create, start and resume, so its views
	 * exist when this returns.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Throws if the id is missing or the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The task tab of a new main screen, once its first page is shown. */
	private static ListView taskList(MainActivity main) throws Exception {
		// The task tab's list is only created after its radio button is clicked, so the code waits
		// for it to appear before reading it.
		main.findViewById(R.id.rb_main_task).performClick();
		waitFor(() -> main.findViewById(R.id.lv_task) != null);
		// The pull-to-refresh widget wraps a plain ListView, and the rows are counted and clicked
		// on that inner list.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_task)).getRefreshableView();
		// Ten rows is the first page of the seeded task list, as counted by OrdersTest.rows.
		waitFor(() -> list.getAdapter() != null && OrdersTest.rows(list) == 10);
		// the tab asks for its first page twice (on creation and on resume); both answers are in before a pull-up
		waitForThreads(RspRequestThread.class.getName());
		return list;
	}

	@Test
	public void myTasksTabsAndPages() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = taskList(main);
		((PullToRefreshListView) main.findViewById(R.id.lv_task)).pullUpToRefresh();
		waitFor(() -> OrdersTest.rows(list) == 12);
		// Reads the company name from the row at adapter position 1, the first task of the page.
		assertEquals("上海港务物流1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_task_companyname)).getText().toString());
		main.findViewById(R.id.rb_task_complete).performClick();
		waitFor(() -> OrdersTest.rows(list) == 1);
	}

	/** A task of the list reply: export or import by its title, with simple info only when it has an exec date. */
	private static JSONObject task(String title, String exec) throws Exception {
		JSONObject t = new JSONObject().put("title", title).put("progress", "0/1").put("task_attrs", new JSONObject());
		for (String k : "leader_icon do_state sponsor_name leader leader_name tid publish_state icon source_id finish_time sponsor sponsor_icon source create_time tno start_time cancel_state source_no important detailed".split(" ")) {
			t.put(k, "");
		}
		return t.put("simple", exec == null ? new JSONObject() : new JSONObject().put("bl_number", "").put("eta", "").put("port", "")
				.put("carrier", "").put("doc_pickup", "").put("payment_mode", "onLine").put("task_exec_date", exec));
	}

	@Test
	public void aRecycledTaskRowWithoutSimpleInfoShowsNoTimeOrPayment() throws Exception {
		// Starts from the stub's plain success reply and adds four tasks, an export pair and an
		// import pair.
		String reply = new JSONObject(StubServer.rspOk()).put("task_list", new JSONArray().put(task("出口提箱", "2024-05-02 08:00"))
				.put(task("出口提箱", null)).put(task("进口拆箱", "2024-05-03 09:00")).put(task("进口拆箱", null))).toString();
		// Replaces the list endpoint, so every page request gets these four tasks.
		server.route("/rsp/task/list", r -> reply);
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_task).performClick();
		waitFor(() -> main.findViewById(R.id.lv_task) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_task)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && OrdersTest.rows(list) == 4);
		for (int i = 1; i <= 3; i += 2) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("线上支付", ((TextView) row.findViewById(R.id.tv_task_payway)).getText().toString());
			list.getAdapter().getView(i + 1, row, list);
			assertEquals("暂无 暂无", ((TextView) row.findViewById(R.id.tv_task_gettime)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_task_payway)).getText());
		}
	}

	@Test
	public void aTabPickedBeforeTheFirstListCameKeepsItsOwnTasks() throws Exception {
		StubServer slow = new StubServer(0).start();
		// Copying the tokens lets the second server accept the token logged in by logIn.
		slow.store.tokens.putAll(server.store.tokens);
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Keeps the list route already registered, so the blocking wrapper below can hand the
		// request to it once released.
		StubServer.Route tasks = slow.route("/rsp/task/list");
		slow.route("/rsp/task/list", r -> {
			asked.countDown();
			// Blocks this server thread until the test counts answer down.
			answer.await();
			return tasks.handle(r);
		});
		// The qiyuan.server property chooses the server for requests made after this point. It is
		// switched back before the second tab is picked.
		System.setProperty("qiyuan.server", slow.url());
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_task).performClick();
		waitFor(() -> asked.getCount() == 0); // the in-progress list is asked for and held back
		System.setProperty("qiyuan.server", server.url());
		main.findViewById(R.id.rb_task_complete).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_task)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && OrdersTest.rows(list) == 1);
		answer.countDown();
		// Waits until the held request thread has finished, so the late reply has been handled
		// before the final row count is checked.
		waitForThreads(RspRequestThread.class.getName());
		slow.stop();
		assertEquals(1, OrdersTest.rows(list));
	}

	/** The task detail the main screen started last, once the server's detail of T001 is shown. */
	private static TaskDetailActivity detail(MainActivity main) throws Exception {
		TaskDetailActivity d = open(TaskDetailActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
		waitFor(() -> text(d, R.id.tv_taskdetail_ordernum).equals("订单号：SH240500001"));
		int[] ids = { R.id.tv_taskdetail_voyage, R.id.tv_taskdetail_shipcompany, R.id.tv_taskdetail_gettime, R.id.tv_taskdetail_getporttime,
				R.id.tv_taskdetail_completetime, R.id.tv_taskdetail_boxtype, R.id.tv_taskdetail_boxweight, R.id.tv_taskdetail_payway, R.id.tv_taskdetail_total };
		assertEquals("航次：COSCO ARIES 032E|船公司：中远海运|清关时间：2024-05-02 09:00|预计到港：2024-05-12 06:00|截关时间：2024-05-10 12:00|箱型：GP|重量：20|付款方式：现金|金额：1200",
				java.util.Arrays.stream(ids).mapToObj(id -> text(d, id)).collect(java.util.stream.Collectors.joining("|")));
		return d;
	}

	@Test
	public void taskRowChatOpensTheDispatchersChat() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = taskList(main);
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_task_massege).performClick();
		// A one-element array lets the polling lambda store the intent it finds.
		Intent[] chat = new Intent[1];
		waitFor(() -> (chat[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
		Store.User dispatcher = server.store.userByLogin("13800000002");
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals(dispatcher.easemobId + " 刘调度", chat[0].getStringExtra("userId") + " " + chat[0].getStringExtra("username"));
	}

	@Test
	public void taskDetailFromItsRowAndFromExecuteShowsTheTaskAndOpensItsNextStep() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = taskList(main);
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 0);
		android.os.Bundle b = detail(main).getIntent().getBundleExtra("bundle");
		// The bundle's keys are read exactly as the app spells them.
		assertEquals("T001 刘调度", b.getString("task_id") + " " + b.getString("conpanyname"));
		row.findViewById(R.id.btn_task_execute).performClick();
		TaskDetailActivity d = detail(main);
		((ListView) d.findViewById(R.id.lv_taskdetail)).performItemClick(null, 1, 0);
		Intent next = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals("I012", next.getStringExtra("item_id"));
		assertTrue(next.getBooleanExtra("lastConplete", false));
	}

	/**
	 * Opens a step as not complete with lastConplete set, and waits until the server's description
	 * has filled its text view.
	 */
	private TaskItemDetailActivity item(String id) throws Exception {
		TaskItemDetailActivity a = open(TaskItemDetailActivity.class,
				new Intent().putExtra("item_id", id).putExtra("isComplete", false).putExtra("lastConplete", true));
		waitFor(() -> text(a, R.id.tv_taskitemdetail_desription).length() > 0);
		return a;
	}

	@Test
	public void completingAStepFinishesItOnTheServer() throws Exception {
		TaskItemDetailActivity a = item("I021");
		here(a);
		a.findViewById(R.id.btn_taskitemdetail_complete).performClick();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", TaskApi.item(server.store, "I021").doState);
	}

	/** The device's location fix, for the step's completion. */
	private static void here(Activity a) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		LocationManager lm = (LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Picks a small picture through the screen's picker: the photo area, the gallery entry, the gallery's answer. */
	private static void pick(Activity a, View area) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		pick(a, area, png.toByteArray());
	}

	/** Picks a file holding the given bytes through the screen's picker; with null, a gallery row whose file is gone. */
	private static void pick(Activity a, View area, byte[] picture) throws Exception {
		area.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectphoto).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(a).getNextStartedActivity();
		File f = new File(a.getCacheDir(), picture != null ? "photo.png" : "gone/photo.png");
		if (picture != null) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(picture);
			}
		}
		Uri uri = Uri.parse("content://gallery.test/images/1");
		Shadows.shadowOf(a.getContentResolver()).setCursor(uri, new ProfileTest.PathCursor(f.getPath()));
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void aStepWithAContainerNumberAndAPhotoSavesBothAndFinishes() throws Exception {
		TaskItemDetailActivity a = item("I012");
		ListView conditions = (ListView) a.findViewById(R.id.lv_taskitemdetail_conditions);
		waitFor(() -> conditions.getChildCount() == 2);
		assertFalse(conditions.getChildAt(0).findViewById(R.id.ll_conditions_upload).isShown());
		pick(a, conditions.getChildAt(1).findViewById(R.id.ll_conditions_upload));
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits for the stored picture, the closed progress dialog, and the two condition rows
		// before typing into the first row.
		waitFor(() -> server.store.pictures.size() == 1 && !progress.isShowing() && conditions.getChildCount() == 2);
		((EditText) conditions.getChildAt(0).findViewById(R.id.et_conditions_input)).setText("abcu1234567");
		here(a);
		a.findViewById(R.id.btn_taskitemdetail_complete).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("2", TaskApi.item(server.store, "I012").doState);
		assertEquals("ABCU1234567", new JSONObject(server.store.conditions.get(0).value).getString("title"));
		assertEquals(server.url() + server.store.pictures.keySet().iterator().next(),
				new JSONObject(server.store.conditions.get(1).value).getJSONArray("photo").getString(0));
	}

	@Test
	public void aStepWithAnEmptyContainerNumberIsRefused() throws Exception {
		TaskItemDetailActivity a = item("I012");
		ListView conditions = (ListView) a.findViewById(R.id.lv_taskitemdetail_conditions);
		waitFor(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() == 2);
		a.findViewById(R.id.btn_taskitemdetail_complete).performClick();
		assertEquals("请填写回单", ShadowToast.getTextOfLatestToast());
		// a number typed and then deleted leaves the field empty again
		waitFor(() -> conditions.getChildCount() == 2);
		EditText input = (EditText) conditions.getChildAt(0).findViewById(R.id.et_conditions_input);
		input.setText("abcu1234567");
		input.setText("");
		// Clearing the toasts makes the next assertion depend on a new toast, not on the first
		// one.
		ShadowToast.reset();
		a.findViewById(R.id.btn_taskitemdetail_complete).performClick();
		assertEquals("请填写回单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reimbursementSumsReceiptsAndSubmitsThem() throws Exception {
		TaskApi.Receipt r = new TaskApi.Receipt();
		r.demandId = "R900";
		r.tid = "T009";
		r.category = "停车费";
		r.amount = "20";
		r.date = "2024-05-06";
		server.store.receipts.add(r);
		ReimbursApplyActivity a = open(ReimbursApplyActivity.class, new Intent().putExtra("task_id", "T009"));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expand_view);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
		// The summed amount shows 20, the only receipt of T009.
		assertTrue(text(a, R.id.money).contains("20"));
		a.findViewById(R.id.all_commit).performClick();
		waitFor(() -> "1".equals(r.publishState));
	}

	@Test
	public void expenseDetailListsACategorysReceiptsAndARowOpensItForEdit() throws Exception {
		ExpenseAccountDetailActivity a = open(ExpenseAccountDetailActivity.class, new Intent().putExtra("task_id", "T001")
				.putStringArrayListExtra("demand_id", new java.util.ArrayList<String>(java.util.Arrays.asList("R001;R002;"))));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("过路费", text(a, R.id.expanseaccount_item));
		list.performItemClick(null, 0, 0);
		Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(PaperEntivityActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("2024-05-02", edit.getStringExtra("data"));
	}

	@Test
	public void expenseDetailWithNoIdsOrAReplyWithoutItsSummaryLeavesNoDialogOpen() throws Exception {
		open(ExpenseAccountDetailActivity.class, new Intent().putExtra("task_id", "T001")
				.putStringArrayListExtra("demand_id", new java.util.ArrayList<String>()));
		// This passes whether no dialog was ever created or one was created and closed.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		server.route("/rsp/receipt/list", r -> StubServer.rspOk());
		ExpenseAccountDetailActivity a = open(ExpenseAccountDetailActivity.class, new Intent().putExtra("task_id", "T001")
				.putStringArrayListExtra("demand_id", new java.util.ArrayList<String>(java.util.Arrays.asList("R001;R002;"))));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("信息获取失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newReceiptWithoutPhotoIsNotSaved() throws Exception {
		PaperEntivityActivity a = open(PaperEntivityActivity.class, new Intent().putExtra("task_id", "T001"));
		waitFor(() -> text(a, R.id.tv_paper_type).equals("过路费"));
		a.findViewById(R.id.save).performClick();
		assertEquals("图片未上传!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newReceiptWithAPhotoIsSavedWithItsPictureAndTheNextOneOpens() throws Exception {
		PaperEntivityActivity a = open(PaperEntivityActivity.class, new Intent().putExtra("task_id", "T009"));
		waitFor(() -> text(a, R.id.tv_paper_type).equals("过路费"));
		a.findViewById(R.id.paper_type_pic).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_place_provence)).performItemClick(null, 2, 2);
		((EditText) a.findViewById(R.id.paper_money)).setText("12.5");
		a.findViewById(R.id.paper_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 selects the fifth month.
		date.updateDate(2024, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) a.findViewById(R.id.paper_note)).setText("码头停车");
		pick(a, a.findViewById(R.id.iv_image));
		a.findViewById(R.id.save_continue).performClick();
		waitFor(() -> a.isFinishing());
		// The store starts with three receipts, so the new one sits at index 3.
		TaskApi.Receipt r = server.store.receipts.get(3);
		assertEquals("T009 停车费 12.5 2024-05-06 码头停车", r.tid + " " + r.category + " " + r.amount + " " + r.date + " " + r.remark);
		// billPic joins picture URLs with ";", and each URL ends with one.
		assertEquals(server.url() + server.store.pictures.keySet().iterator().next() + ";", r.billPic);
		assertEquals("T009", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("task_id"));
	}

	@Test
	public void aSaveAfterAFailedUploadSavesEveryPicture() throws Exception {
		int[] calls = { 0 };
		server.route("/oss_service", req -> {
			if (++calls[0] == 2) {
				Thread.sleep(300);
				throw new IllegalStateException("网络中断");
			}
			java.util.Map<String, Object> m = StubServer.rspOk();
			// Each successful upload gets a URL numbered by the call count, so URLs never repeat.
			m.put("url", "/oss/p" + calls[0] + ".jpg");
			return m;
		});
		PaperEntivityActivity a = open(PaperEntivityActivity.class, new Intent().putExtra("task_id", "T009"));
		waitFor(() -> text(a, R.id.tv_paper_type).equals("过路费"));
		a.findViewById(R.id.paper_type_pic).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_place_provence)).performItemClick(null, 2, 2);
		((EditText) a.findViewById(R.id.paper_money)).setText("12.5");
		ViewGroup photos = (ViewGroup) a.findViewById(R.id.ll_takephoto);
		pick(a, photos.getChildAt(0).findViewById(R.id.iv_image));
		pick(a, photos.getChildAt(1).findViewById(R.id.iv_image));
		a.findViewById(R.id.save).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> calls[0] == 2 && !progress.isShowing());
		a.findViewById(R.id.save).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(2, server.store.receipts.get(3).billPic.split(";").length);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatCannotBeReadIsRefusedOnSave() throws Exception {
		PaperEntivityActivity a = open(PaperEntivityActivity.class, new Intent().putExtra("task_id", "T009"));
		waitFor(() -> text(a, R.id.tv_paper_type).equals("过路费"));
		((EditText) a.findViewById(R.id.paper_money)).setText("12.5");
		pick(a, a.findViewById(R.id.iv_image), null);
		RegisterTest.toast("该文件已损坏");
		int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.save).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("该文件已损坏", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, server.store.receipts.size());
	}

	@Test
	public void editingAReceiptFromItsCategoryKeepsItsPictureOnce() throws Exception {
		ExpenseAccountDetailActivity d = open(ExpenseAccountDetailActivity.class, new Intent().putExtra("task_id", "T001")
				.putStringArrayListExtra("demand_id", new java.util.ArrayList<String>(java.util.Arrays.asList("R001;R002;"))));
		ListView list = (ListView) d.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		PaperEntivityActivity a = open(PaperEntivityActivity.class, Shadows.shadowOf(d).getNextStartedActivity());
		EditText money = (EditText) a.findViewById(R.id.paper_money);
		waitFor(() -> money.getText().toString().equals("35"));
		money.setText("");
		a.findViewById(R.id.save).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		money.setText("40");
		a.findViewById(R.id.save).performClick();
		waitFor(() -> a.isFinishing());
		TaskApi.Receipt r = TaskApi.receipt(server.store, "R001");
		assertEquals("40 /oss/r1.jpg;", r.amount + " " + r.billPic);
	}

	@Test
	public void needDetailShowsTheNeedTheServerHolds() throws Exception {
		NeedModel need = new NeedModel();
		need.setNeed_id("N001");
		NeedInfoActivity a = open(NeedInfoActivity.class, new Intent().putExtra("need", need));
		waitFor(() -> text(a, R.id.tv_need_code).equals("XQ2024001"));
		assertEquals("洋山港进口拆箱", text(a, R.id.title));
	}

	@Test
	public void traceListsTheTaskRecordsTheServerHolds() throws Exception {
		TaskApi.Trace t = new TaskApi.Trace();
		t.tid = "t1";
		t.trackInfo = "已到港";
		t.opUser = "张师傅";
		t.trackTime = "2024-03-05 10:00";
		server.store.traces.add(t);
		TraceActivity trace = open(TraceActivity.class, new Intent().putExtra("task_id", "t1"));
		ListView list = (ListView) trace.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView desc = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_desc);
		assertTrue(desc.getText().toString().contains("已到港"));
	}
}
