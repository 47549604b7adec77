/*
 * Walks the driver profile steps under Robolectric: step one with avatar, sex, city and birthday,
 * the licence step, the role choice and the vehicle step. It also covers a refused job and a fleet
 * driver without a fleet. Pictures are fed in by answering the screen's pick intent with a content
 * Uri whose cursor names a freshly written PNG, and the test waits until the stub server's store
 * holds the upload. Dialog lists and date pickers are driven through choose, city and date; login,
 * type, toast and next come from RegisterTest. Results are checked in the activities' static
 * upload fields and in the store's drivers, jobs and profiles.
 */
package com.vallevan.qiyuan;

import static com.vallevan.qiyuan.RegisterTest.login;
import static com.vallevan.qiyuan.RegisterTest.next;
import static com.vallevan.qiyuan.RegisterTest.toast;
import static com.vallevan.qiyuan.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.PerfectUserinfoFourActivity;
import com.vallevan.qiyuan.activity.PerfectUserinfoOneActivity;
import com.vallevan.qiyuan.activity.PerfectUserinfoThreeActivity;
import com.vallevan.qiyuan.activity.PositionChoiceActivity;
import com.vallevan.qiyuan.activity.WaitAuditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import stub.server.Store;

public class ProfileTest extends AppTest {

	/** A gallery's answer to the picker's query for a picked picture's file path. */
	static class PathCursor extends BaseCursor {
		/**
		 * Returned for any column name, since getColumnIndex gives 0 and getString ignores the
		 * index.
		 */
		private final String path;

		PathCursor(String path) {
			this.path = path;
		}

		@Override
		public boolean moveToFirst() {
			// Claims a row is there; the failing-pick test overrides this to return false.
			return true;
		}

		@Override
		public int getColumnIndex(String column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			return path;
		}

		@Override
		public void close() {
		}
	}

	/** Picks a small picture through the screen's picker (upload area, gallery entry, gallery answer) and waits for its upload. */
	private static void pickPhoto(Activity a, int area) throws Exception {
		a.findViewById(area).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectphoto).performClick();
		// The gallery request is kept to be answered later with receiveResult; the same intent is
		// also taken off the plain started-activity queue, so a later next(a) sees the step the
		// screen opens rather than the gallery.
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(a).getNextStartedActivity();
		// Naming by the store's picture count gives each pick its own file and Uri; e.g. with 2
		// pictures stored, the file is photo2.png and the Uri ends in /2.
		File f = new File(a.getCacheDir(), "photo" + server.store.pictures.size() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8x8 PNG keeps the upload small.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery.test/images/" + server.store.pictures.size());
		// A query on this Uri returns the cursor, which gives the file path as the picked
		// picture's location.
		Shadows.shadowOf(a.getContentResolver()).setCursor(uri, new PathCursor(f.getPath()));
		// Counted before the result is delivered, since the upload can start as soon as the screen
		// receives it.
		int before = server.store.pictures.size();
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The newest dialog after the result is taken as the upload's progress; both its closing
		// and a new stored picture are awaited before the next click.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> server.store.pictures.size() > before && !progress.isShowing());
	}

	/** Clicks row pos of the list in the dialog shown last. */
	private static void choose(int list, int pos) {
		ListView lv = ShadowDialog.getLatestDialog().findViewById(list);
		// pos is given as both the position and the id of the click.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static void date(Activity a, int row, int y, int m, int d) throws Exception {
		a.findViewById(row).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so (1990, 4, 6) is expected back as 1990-5-6.
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	/** Picks province pos (Shandong) and its second city in the place dialog. */
	private static void city(Activity a, int row) throws Exception {
		a.findViewById(row).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.vallevan.qiyuan.view.MyPalceDialog);
		ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_place_city);
		// The city list starts with a single entry; after province row 1 is picked it is expected
		// to hold 3, and the second city is taken.
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
		choose(R.id.lv_dialog_place_provence, 1);
		waitFor(() -> cities.getAdapter().getCount() == 3);
		choose(R.id.lv_dialog_place_city, 1);
	}

	private static <T extends Activity> T open(Class<T> c, Intent in) throws Exception {
		T a = Robolectric.buildActivity(c, in).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		// With no dialog shown, progress is null and the wait passes at once; otherwise it waits
		// for that dialog to close.
		waitFor(() -> progress == null || !progress.isShowing());
		return a;
	}

	private static String vehicle(JsonObject attrs) {
		// Joins the plate, the txt of the cllx, kyzz and car_city objects, and driver_type with
		// single spaces, the form the vehicle tests compare against.
		return attrs.get("cphno").getAsString() + " " + attrs.getAsJsonObject("cllx").get("txt").getAsString() + " "
				+ attrs.getAsJsonObject("kyzz").get("txt").getAsString() + " "
				+ attrs.getAsJsonObject("car_city").get("txt").getAsString() + " " + attrs.get("driver_type").getAsString();
	}

	@Test
	public void stepOneUploadsAvatarAndPicksSexCityBirthday() throws Exception {
		login(server.store.addUser("13900000021", "abc123"));
		Bundle b = new Bundle();
		b.putString("real_name", "王五");
		b.putString("tel", "13900000021");
		PerfectUserinfoOneActivity a = open(PerfectUserinfoOneActivity.class, new Intent().putExtra("bundle", b));
		// Next is pressed before each missing item to check the order of the checks: avatar first,
		// then birth date.
		a.findViewById(R.id.btn_perfect_userinfo1_next).performClick();
		toast("请先上传头像");
		pickPhoto(a, R.id.ll_perfect_userinfo1_headcon);
		String url = PerfectUserinfoOneActivity.upload_url;
		// The store's pictures are looked up by URL path, so the static upload_url must point at a
		// stored picture.
		assertTrue(server.store.pictures.containsKey(new URL(url).getPath()));
		a.findViewById(R.id.btn_perfect_userinfo1_next).performClick();
		toast("请选择出生日期");
		a.findViewById(R.id.ll_perfect_userinfo1_sex).performClick();
		// The sex dialog shows its choices in the province list; row 1 gives the value checked at
		// the end.
		choose(R.id.lv_dialog_place_provence, 1);
		city(a, R.id.ll_perfect_userinfo1_city);
		date(a, R.id.ll_perfect_userinfo1_birthday, 1990, 4, 6);
		a.findViewById(R.id.btn_perfect_userinfo1_next).performClick();
		// Once every check passes, step one goes straight to the licence step,
		// PerfectUserinfoFourActivity.
		assertEquals(PerfectUserinfoFourActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("女 青岛市 1990-5-6", PerfectUserinfoOneActivity.upload_sex + " "
				+ PerfectUserinfoOneActivity.upload_city + " " + PerfectUserinfoOneActivity.upload_birthday);
	}

	@Test
	public void licenceStepChecksNumberAndNeedsDatesAndPhoto() throws Exception {
		login(server.store.addUser("13900000022", "abc123"));
		PerfectUserinfoFourActivity a = open(PerfectUserinfoFourActivity.class, new Intent());
		// A 5-digit number fails the format check; an 18-character one ending in lower-case x
		// passes and is stored upper-case, as the final assertion shows.
		type(a, R.id.et_perfect_userinfo4_drivelisence, "12345");
		a.findViewById(R.id.btn_perfect_userinfo4_complete).performClick();
		toast("驾驶证格式错误");
		type(a, R.id.et_perfect_userinfo4_drivelisence, "37020219900506123x");
		a.findViewById(R.id.btn_perfect_userinfo4_complete).performClick();
		toast("请选择初领日期");
		a.findViewById(R.id.ll_perfect_userinfo4_drivingtype).performClick();
		// Row 4 of the licence-type list is expected to give C1.
		choose(R.id.lv_dialog_place_provence, 4);
		// Month 0 and month 2 come back as 2010-1-15 and 2024-3-1.
		date(a, R.id.ll_perfect_userinfo4_firstaudit, 2010, 0, 15);
		date(a, R.id.ll_perfect_userinfo4_annualaudit, 2024, 2, 1);
		a.findViewById(R.id.btn_perfect_userinfo4_complete).performClick();
		toast("请上传驾驶证");
		pickPhoto(a, R.id.ll_perfect_userinfo4_uploadone);
		a.findViewById(R.id.btn_perfect_userinfo4_complete).performClick();
		Intent role = next(a);
		assertEquals(PositionChoiceActivity.class.getName(), role.getComponent().getClassName());
		// The isOut extra is "false" here even though this screen was opened with no extras.
		assertEquals("false", role.getStringExtra("isOut"));
		assertEquals("37020219900506123X C1 2010-1-15 2024-3-1", PerfectUserinfoFourActivity.upload_lisence_drive + " "
				+ PerfectUserinfoFourActivity.upload_qd + " " + PerfectUserinfoFourActivity.upload_firstdate + " "
				+ PerfectUserinfoFourActivity.upload_anuualdate);
	}

	@Test
	public void roleIndividualGoesToVehicleStepFleetAppliesAtOnce() throws Exception {
		Store.User user = server.store.addUser("13900000023", "abc123");
		login(user);
		Intent in = new Intent().putExtra("isOut", "false");
		PositionChoiceActivity a = open(PositionChoiceActivity.class, in);
		// The individual role leads to the vehicle step and passes isOut on; the fleet role, on a
		// fresh screen, applies at once and goes to WaitAudit.
		a.findViewById(R.id.rb_positionchoice_normal).performClick();
		a.findViewById(R.id.btn_positionchoice_next).performClick();
		Intent vehicle = next(a);
		assertEquals(PerfectUserinfoThreeActivity.class.getName(), vehicle.getComponent().getClassName());
		assertEquals("false", vehicle.getStringExtra("isOut"));
		PositionChoiceActivity fleet = open(PositionChoiceActivity.class, in);
		fleet.findViewById(R.id.rb_positionchoice_fleet).performClick();
		fleet.findViewById(R.id.btn_positionchoice_next).performClick();
		assertEquals(WaitAuditActivity.class.getName(), next(fleet).getComponent().getClassName());
		// The fleet application writes a driver record with type "0" and the account's phone, and
		// sets the profile category.
		JsonObject driver = server.store.sources.drivers.get(user.uid);
		assertEquals("0", driver.get("driver_type").getAsString());
		assertEquals("13900000023", driver.get("tel").getAsString());
		assertEquals("车队", server.store.profiles.get(user.uid).get("category_logistics@cy@res"));
	}

	@Test
	public void refusedJobWithoutStoredAttributesIsSentAgain() throws Exception {
		Store.User user = server.store.addUser("13900000026", "abc123");
		login(user);
		Store.Job job = new Store.Job();
		job.ujId = "UJ9026";
		job.user = user;
		job.jobCode = "driver@job";
		server.store.jobs.add(job);
		Bundle b = new Bundle();
		b.putString("UJ_ID", job.ujId);
		b.putString("isOut", "isRefuse");
		// The job has no attrs; step one is opened first so its static UJ_ID holds this job's id
		// for the role screen.
		open(PerfectUserinfoOneActivity.class, new Intent().putExtra("bundle", b));
		try {
			PositionChoiceActivity a = open(PositionChoiceActivity.class, new Intent().putExtra("isOut", "isRefuse"));
			a.findViewById(R.id.rb_positionchoice_fleet).performClick();
			a.findViewById(R.id.btn_positionchoice_next).performClick();
			assertEquals(WaitAuditActivity.class.getName(), next(a).getComponent().getClassName());
			// The attributes are sent again into the job: driver_type "0" and the phone number.
			assertEquals("0 13900000026", job.attrs.get("driver_type").getAsString() + " " + job.attrs.get("tel").getAsString());
		} finally {
			PerfectUserinfoOneActivity.UJ_ID = ""; // step one's job id, kept for the later steps, as at start
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickWithoutItsRowOrACameraShotThatCannotBeReadIsRefused() throws Exception {
		login(server.store.addUser("13900000026", "abc123"));
		Bundle b = new Bundle();
		b.putString("tel", "13900000026");
		PerfectUserinfoOneActivity one = open(PerfectUserinfoOneActivity.class, new Intent().putExtra("bundle", b));
		one.findViewById(R.id.ll_perfect_userinfo1_headcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectphoto).performClick();
		Intent pick = Shadows.shadowOf(one).getNextStartedActivityForResult().intent;
		// The cursor for this Uri has no row: moveToFirst fails and getString throws, so the
		// screen cannot find a path for the pick.
		Uri uri = Uri.parse("content://gallery.test/images/gone");
		Shadows.shadowOf(one.getContentResolver()).setCursor(uri, new PathCursor(null) {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public String getString(int column) {
				throw new CursorIndexOutOfBoundsException(-1, 0);
			}
		});
		Shadows.shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The pick is expected to end in a read-failure toast, not a crash.
		toast("图片读取失败");
		// Remembered so the folder the screen makes for the camera is removed only if it was not
		// there before.
		boolean hadSdcard = new File("/sdcard").exists();
		// The screen's camera path is tried with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PerfectUserinfoThreeActivity three = open(PerfectUserinfoThreeActivity.class, new Intent().putExtra("isOut", "false"));
		three.findViewById(R.id.ll_perfect_userinfo3_uploadtwo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tackphoto).performClick();
		Intent shot = Shadows.shadowOf(three).getNextStartedActivityForResult().intent;
		if (!hadSdcard) {// the screen made the camera's folder on this machine; the shot never reaches it
			new File("/sdcard/image").delete();
			new File("/sdcard").delete();
		}
		// The shot's result carries no data, so the screen has only the unwritten file to read.
		Shadows.shadowOf(three).receiveResult(shot, Activity.RESULT_OK, null);
		toast("该文件已损坏");
	}

	/** Fills the vehicle step through its views, pickers and dictionaries. */
	private static void fillVehicle(PerfectUserinfoThreeActivity a) throws Exception {
		type(a, R.id.et_perfect_userinfo3_cartocompany, "顺达物流");
		type(a, R.id.et_perfect_userinfo3_brand, "解放");
		type(a, R.id.et_perfect_userinfo3_drivinglisence, "XS001");
		type(a, R.id.et_perfect_userinfo3_taxilisence, "YY002");
		type(a, R.id.et_perfect_userinfo3_carwarranty, "BD003");
		a.findViewById(R.id.ll_perfect_userinfo3_cartype).performClick();
		// The type and length dialogs show their choices in the city list and the load dialog in
		// the province list; these positions are the ones the vehicle assertions expect.
		choose(R.id.lv_dialog_place_city, 0);
		a.findViewById(R.id.ll_perfect_userinfo3_availableload).performClick();
		choose(R.id.lv_dialog_place_provence, 1);
		a.findViewById(R.id.ll_perfect_userinfo3_availablelenght).performClick();
		choose(R.id.lv_dialog_place_city, 0);
		city(a, R.id.ll_perfect_userinfo3_cartoplace);
		// Three pictures are uploaded; the tests later check that carform_con points at one in the
		// store.
		pickPhoto(a, R.id.ll_perfect_userinfo3_uploadtwo);
		pickPhoto(a, R.id.ll_perfect_userinfo3_uploadthree);
		pickPhoto(a, R.id.ll_perfect_userinfo3_uploadfour);
	}

	@Test
	public void vehicleStepSubmitsDriverAndOpensWaitAudit() throws Exception {
		Store.User user = server.store.addUser("13900000024", "abc123");
		login(user);
		PositionChoiceActivity role = open(PositionChoiceActivity.class, new Intent().putExtra("isOut", "false"));
		role.findViewById(R.id.rb_positionchoice_normal).performClick();
		role.findViewById(R.id.btn_positionchoice_next).performClick();
		PerfectUserinfoThreeActivity a = open(PerfectUserinfoThreeActivity.class, next(role));
		fillVehicle(a);
		// A plate of letters and digits only is refused; one starting with a Chinese character is
		// accepted.
		type(a, R.id.et_perfect_userinfo3_carnum, "AB12345");
		a.findViewById(R.id.btn_perfect_userinfo3_complete).performClick();
		toast("车牌号格式错误");
		type(a, R.id.et_perfect_userinfo3_carnum, "鲁B12345");
		a.findViewById(R.id.btn_perfect_userinfo3_complete).performClick();
		assertEquals(WaitAuditActivity.class.getName(), next(a).getComponent().getClassName());
		JsonObject driver = server.store.sources.drivers.get(user.uid);
		// driver_type "1" is stored for the individual role.
		assertEquals("鲁B12345 小型厢式车 5吨 青岛市 1", vehicle(driver));
		assertTrue(server.store.pictures.containsKey(new URL(driver.get("carform_con").getAsString()).getPath()));
		assertEquals("车队", server.store.profiles.get(user.uid).get("category_logistics@cy@res"));
	}

	@Test
	public void fleetDriverWithoutAFleetBecomesAnIndividualDriver() throws Exception {
		Store.User user = server.store.addUser("13900000025", "abc123");
		login(user);
		Store.Job job = new Store.Job();
		job.ujId = "UJ9025";
		job.user = user;
		job.jobCode = "driver@job";
		// attrs is empty but present, unlike the job in the refused-job test.
		job.attrs = new JsonObject();
		server.store.jobs.add(job);
		JsonObject driver = new JsonObject();
		driver.addProperty("driver_type", "0");
		// A fleet driver (type "0") with join_flag "0" and an old plate; the person-centre tab is
		// expected to offer finding a fleet and to load the job's id into MainActivity.UJ_ID.
		driver.addProperty("join_flag", "0");
		driver.addProperty("cphno", "鲁C00001");
		server.store.sources.drivers.put(user.uid, driver);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_personcenter).performClick();
		waitFor(() -> "找车队".equals(((TextView) main.findViewById(R.id.tv_userinfo_joinfleet)).getText().toString())
				&& "UJ9025".equals(MainActivity.UJ_ID));
		// Choosing individual driver opens the vehicle step for this job.
		main.findViewById(R.id.ll_userinfo_individual_driver).performClick();
		PerfectUserinfoThreeActivity a = open(PerfectUserinfoThreeActivity.class, next(main));
		fillVehicle(a);
		type(a, R.id.et_perfect_userinfo3_carnum, "鲁C54321");
		a.findViewById(R.id.btn_perfect_userinfo3_complete).performClick();
		assertEquals(WaitAuditActivity.class.getName(), next(a).getComponent().getClassName());
		// Submitting updates both the job's attrs and the driver record, replacing the old plate
		// and switching driver_type to "1".
		assertEquals("鲁C54321 小型厢式车 5吨 青岛市 1", vehicle(job.attrs));
		assertEquals("鲁C54321 小型厢式车 5吨 青岛市 1", vehicle(server.store.sources.drivers.get(user.uid)));
	}
}
