/*
 * Robolectric tests that drive the app's real account screens against the per-test server from
 * AppTest. login seeds a new user in server.store and writes its token, uid and password into
 * DataHelper preferences, which the screens read as the session. Each test types into fields,
 * clicks a button, then polls with waitFor or toastIs until the reply has been run on the main
 * looper. It then checks the live Store.User, the server.store maps and the preferences. Helpers
 * such as resetScreen, findScreen, changeTelScreen and profileEdit take a screen up to the point
 * where each case branches.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import android.widget.TextView;

import com.vallevan.qiyuan.activity.ChangeTelActivity;
import com.vallevan.qiyuan.activity.EditLoginPwdActivity;
import com.vallevan.qiyuan.activity.FindLoginPwdActivity;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.LoginPwdManageActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MyAccountActivity;
import com.vallevan.qiyuan.activity.ModifyPasswordActivity;
import com.vallevan.qiyuan.activity.UpdateUserNameActivity;
import com.vallevan.qiyuan.activity.UserInfoActivity;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class AccountTest extends AppTest {
	/**
	 * Each login advances it and uses the old value, so after login n the field holds n+1;
	 * changeTelScreen then builds the wallet ids and the new phone from it.
	 */
	private static int next = 0;

	/** A new user, logged in on the device. */
	private Store.User login() {
		// "1390000" plus next padded to four digits gives an 11-digit number, e.g. next 7 gives
		// 13900000007; every such user starts with password 123456.
		Store.User user = server.store.addUser("1390000" + String.format("%04d", next++), "123456");
		// Screens read the session from these preferences; the password is saved too, so tests can
		// check that the app rewrites it after a change.
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		prefs.putString(Constants.preferences_key_password, user.password);
		return user;
	}

	/**
	 * A view of another class gives a ClassCastException, and an id missing from the layout gives
	 * a NullPointerException at setText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text that has not been
	 * replaced also satisfies the wait.
	 */
	private static void toastIs(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changesLoginPassword() throws Exception {
		Store.User user = login();
		// setup takes the activity through create, start and resume, so its views exist before
		// typing.
		Activity a = Robolectric.buildActivity(EditLoginPwdActivity.class).setup().get();
		type(a, R.id.et_editpwd_currentpwd, "123456");
		type(a, R.id.et_editpwd_newpwd, "654321");
		type(a, R.id.et_editpwd_confirmpwd, "654321");
		// The click starts the request; the assertions below run only after the expected toast
		// shows the reply was handled.
		a.findViewById(R.id.btn_editpwd_sure).performClick();
		toastIs("修改成功");
		// user is the object held by server.store, so the server's change shows here without
		// fetching again.
		assertEquals("654321", user.password);
		assertEquals("654321", DataHelper.getInstance(a).getString(Constants.preferences_key_password, ""));
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Store.User user = login();
		Activity a = Robolectric.buildActivity(EditLoginPwdActivity.class).setup().get();
		// 000000 differs from the 123456 that login put both in the store and in preferences.
		type(a, R.id.et_editpwd_currentpwd, "000000");
		type(a, R.id.et_editpwd_newpwd, "654321");
		type(a, R.id.et_editpwd_confirmpwd, "654321");
		a.findViewById(R.id.btn_editpwd_sure).performClick();
		toastIs("当前密码错误");
		// The store still holds 123456, which shows the refusal applied no change.
		assertEquals("123456", user.password);
	}

	@Test
	public void updatesUserName() throws Exception {
		Store.User user = login();
		Activity a = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
		type(a, R.id.et_update_username_name, "李四");
		a.findViewById(R.id.btn_update_username_sure).performClick();
		// The screen finishes itself once saving is done, so isFinishing marks that the reply was
		// handled.
		waitFor(a::isFinishing);
		assertEquals("李四", user.realName);
		// The new name must also come back in the result intent under the extra "name".
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals("李四", result.getStringExtra("name"));
	}

	/**
	 * Opens ModifyPasswordActivity, requests an SMS code for the user's phone and waits until
	 * server.store.resetCodes holds it. The code field is left to the caller, which types the
	 * right code or a wrong one.
	 */
	private Activity resetScreen(Store.User user, String pwd, String confirm) throws Exception {
		Activity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		type(a, R.id.et_register_phone, user.loginName);
		a.findViewById(R.id.tv_send_msg).performClick();
		waitFor(() -> server.store.resetCodes.containsKey(user.loginName));
		type(a, R.id.et_register_password, pwd);
		type(a, R.id.et_register_repassword, confirm);
		return a;
	}

	@Test
	public void resetsPasswordBySms() throws Exception {
		Store.User user = login();
		Activity a = resetScreen(user, "abcdef", "abcdef");
		// Types the very code the server issued for this phone.
		type(a, R.id.et_register_msg, server.store.resetCodes.get(user.loginName));
		a.findViewById(R.id.btn_regist).performClick();
		DataHelper prefs = DataHelper.getInstance(a);
		// The preferences_key_modify flag turning true marks the reply as processed, so the
		// password checks come after it.
		waitFor(() -> prefs.getBoolean(Constants.preferences_key_modify, false));
		assertEquals("abcdef", user.password);
		assertEquals("abcdef", prefs.getString(Constants.preferences_key_password, ""));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码设置成功,请重新登录。", Shadows.shadowOf(done).getMessage().toString());
		// Confirming the dialog is what makes the screen finish.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		// the chat callback thread is let go, not kept in a message loop of its own
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Looper.getMainLooper().getThread()
				&& Arrays.stream(t.getValue()).anyMatch(f -> "android.os.Looper".equals(f.getClassName()) && "loop".equals(f.getMethodName()))));
	}

	@Test
	public void resetRefusesWrongCodeAndUnequalPasswords() throws Exception {
		Store.User user = login();
		// Passwords abcdef and abcdeg differ and the code is wrong as well, so the first click
		// shows which check runs first.
		Activity a = resetScreen(user, "abcdef", "abcdeg");
		type(a, R.id.et_register_msg, "000000");
		a.findViewById(R.id.btn_regist).performClick();
		// The mismatch toast comes first, even though the code is also wrong.
		toastIs("两次输入的密码不一致");
		// With equal passwords, the same wrong code now reaches the code check.
		type(a, R.id.et_register_repassword, "abcdef");
		a.findViewById(R.id.btn_regist).performClick();
		toastIs("验证码错误");
		// The store keeps 123456 after both refusals.
		assertEquals("123456", user.password);
	}

	@Test
	public void passwordMenuOpensBothScreens() {
		Activity a = Robolectric.buildActivity(LoginPwdManageActivity.class).setup().get();
		a.findViewById(R.id.ll_pwdmanage_editpwd).performClick();
		assertEquals(EditLoginPwdActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ll_pwdmanage_findpwd).performClick();
		// getNextStartedActivity removes the intent it returns, so this call sees only the intent
		// started by the second click.
		assertEquals(FindLoginPwdActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myAccountShowsProfileAndMaskedPhone() throws Exception {
		Store.User user = login();
		// Set before the screen opens, so the profile it loads carries this name.
		user.realName = "王五";
		Activity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The phone label fills only after the profile reply, so the wait checks for non-empty
		// text.
		waitFor(() -> a.findViewById(R.id.tv_myaccount_tel) != null && ((TextView) a.findViewById(R.id.tv_myaccount_tel)).length() > 0);
		// The mask keeps the first three and last two digits of the 11-digit login, e.g.
		// 13900000003 shows as 139******03.
		assertEquals(user.loginName.substring(0, 3) + "******" + user.loginName.substring(9), ((TextView) a.findViewById(R.id.tv_myaccount_tel)).getText().toString());
		assertEquals("王五", ((TextView) a.findViewById(R.id.tv_myaccount_username)).getText().toString());
	}

	/**
	 * This screen's code requests land in server.store.smsCodes rather than resetCodes, so the
	 * wait is on that map; the code itself is left to the caller.
	 */
	private Activity findScreen(Store.User user, String pwd) throws Exception {
		Activity a = Robolectric.buildActivity(FindLoginPwdActivity.class).setup().get();
		type(a, R.id.et_findpwd_tel, user.loginName);
		a.findViewById(R.id.tv_findpwd_getcode).performClick();
		waitFor(() -> server.store.smsCodes.containsKey(user.loginName));
		type(a, R.id.et_findpwd_newpwd, pwd);
		return a;
	}

	@Test
	public void findsPasswordBySms() throws Exception {
		Store.User user = login();
		Activity a = findScreen(user, "qwerty");
		type(a, R.id.et_findpwd_code, server.store.smsCodes.get(user.loginName));
		a.findViewById(R.id.btn_findpwd_sure).performClick();
		toastIs("找回成功");
		assertEquals("qwerty", user.password);
		assertEquals("qwerty", DataHelper.getInstance(a).getString(Constants.preferences_key_password, ""));
	}

	@Test
	public void findPasswordRefusesWrongCode() throws Exception {
		Store.User user = login();
		Activity a = findScreen(user, "qwerty");
		type(a, R.id.et_findpwd_code, "000000");
		a.findViewById(R.id.btn_findpwd_sure).performClick();
		toastIs("验证码错误");
		assertEquals("123456", user.password);
	}

	/** The user's wallet (pay password 123456) and a new phone with its SMS code requested. */
	private Map<String, String> changeTelScreen(Store.User user, String payPwd) throws Exception {
		// Seeds a wallet entry in server.store.walletUsers whose ids come from next and whose
		// mobile is the login phone. The map returned is the one added to the store, so callers
		// see the server's changes to it.
		Map<String, String> w = new HashMap<String, String>();
		w.put("userno", "AU" + next);
		w.put("mediumno", "AM" + next);
		w.put("mobile", user.loginName);
		// The pay password is stored as Utils.MD5 of 123456; callers type 123456 to pass or 999999
		// to be refused.
		w.put("paypass", Utils.MD5("123456"));
		server.store.walletUsers.add(w);
		// The app's access-map model gets the same userno and mediumno, which ties the logged-in
		// user to this wallet entry.
		UserAccessMapResult.Model model = new UserAccessMapResult.Model();
		model.setAccessUserCode(w.get("userno"));
		model.setMediumno(w.get("mediumno"));
		MainApplication.setUserAccessMapModel(model);
		Activity a = Robolectric.buildActivity(ChangeTelActivity.class).setup().get();
		// Uses next after login advanced it, e.g. with next at 1 the new phone is 13700000001.
		String phone = "1370000" + String.format("%04d", next);
		type(a, R.id.et_changetel_tel, phone);
		a.findViewById(R.id.tv_changetel_getcode).performClick();
		// The code has to be issued before it can be typed, so the wait comes first.
		waitFor(() -> server.store.smsCodes.containsKey(phone));
		type(a, R.id.et_changetel_code, server.store.smsCodes.get(phone));
		type(a, R.id.et_changetel_paypwd, payPwd);
		// Submits without waiting; each caller waits for the toast it expects.
		a.findViewById(R.id.btn_changetel_sure).performClick();
		return w;
	}

	/** Only the wallet's bound phone changes: the app keeps logging in with its login phone. */
	@Test
	public void changesWalletPhone() throws Exception {
		Store.User user = login();
		String loginName = user.loginName;
		Map<String, String> w = changeTelScreen(user, "123456");
		toastIs("更换成功");
		// Rebuilds the number changeTelScreen typed, since next has not moved since then.
		assertEquals("1370000" + String.format("%04d", next), w.get("mobile"));
		assertEquals(loginName, user.loginName);
	}

	@Test
	public void changePhoneRefusesWrongPayPassword() throws Exception {
		Store.User user = login();
		Map<String, String> w = changeTelScreen(user, "999999");
		toastIs("支付密码错误");
		// After the refusal the wallet entry still has the login phone.
		assertEquals(user.loginName, w.get("mobile"));
	}

	@Test
	public void changePhoneWithoutTheWalletsPhoneSaysItFailed() throws Exception {
		Store.User user = login();
		// The path follows SignUtils.getRequestUrl, "/pay/" plus the interface id. This route
		// answers with returncode 00, empty errtext and no other fields, and the app must still
		// report failure.
		server.route("/pay/bonuspay_general@T211", req -> "{\"returncode\":\"00\",\"errtext\":\"\"}");
		changeTelScreen(user, "123456");
		toastIs("更换失败");
		// The latest dialog must be dismissed on this failure path too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Kept as fields so that profileEditLogsOut can hand a result to main and the photo test can
	 * recreate the edit screen through edit.
	 */
	private MainActivity main;
	private ActivityController<UserInfoActivity> edit;

	/** The profile edit screen, opened by a tap on the user centre's name, once the server's profile (name 旧名) has come back and its dialog closed. */
	private Activity profileEdit(Store.User user) throws Exception {
		// Every profile field is present but blank except name, so the edit screen's name label
		// can be checked against 旧名.
		Map<String, String> p = new HashMap<String, String>();
		for (String key : new String[] { "sex", "birthday", "self_sign", "email", "data" }) {
			p.put(key, "");
		}
		p.put("name", "旧名");
		server.store.profiles.put(user.uid, p);
		// realName differs from the profile name: the user centre shows realName while the edit
		// screen shows the profile's name, which tells the two sources apart.
		user.realName = "司机" + next;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the person-centre tab, whose name label fills once the server answers.
		main.findViewById(R.id.rb_main_personcenter).performClick();
		waitFor(() -> user.realName.equals(((TextView) main.findViewById(R.id.tv_userinfo_username)).getText().toString()));
		main.findViewById(R.id.tv_userinfo_username).performClick();
		// The intent started by the tap is used to build UserInfoActivity, and the controller is
		// kept in edit for later recreation.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		edit = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
		Activity a = edit.get();
		// Waits for the latest dialog to close, which shows the profile reply has been applied.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("旧名", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
		return a;
	}

	@Test
	public void profileEditSavesNameAndSignatureOnDone() throws Exception {
		Store.User user = login();
		Activity a = profileEdit(user);
		a.findViewById(R.id.ll_name).performClick();
		// Back while editing must close the editor without saving: the edit row hides and the
		// label shows again.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.findViewById(R.id.rl_name_edit).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_user_name).getVisibility());
		a.findViewById(R.id.ll_name).performClick();
		type(a, R.id.et_user_name, "新名");
		((EditText) a.findViewById(R.id.et_user_name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done on the keyboard saves the name; the label updates after the server's reply, and the
		// store's profile must hold the same name.
		waitFor(() -> "新名".equals(((TextView) a.findViewById(R.id.tv_user_name)).getText().toString()));
		assertEquals("新名", server.store.profiles.get(user.uid).get("name"));
		a.findViewById(R.id.ll_nick).performClick();
		type(a, R.id.et_user_nick, "一路顺风");
		((EditText) a.findViewById(R.id.et_user_nick)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "一路顺风".equals(((TextView) a.findViewById(R.id.tv_user_nick)).getText().toString()));
		// The signature is saved under self_sign.
		assertEquals("一路顺风", server.store.profiles.get(user.uid).get("self_sign"));
		// Saving the signature must leave the shown name unchanged.
		assertEquals("新名", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void profileEditLogsOut() throws Exception {
		Store.User user = login();
		Activity a = profileEdit(user);
		a.findViewById(R.id.btn_logout).performClick();
		// Logout leaves the token and uid in preferences as empty strings.
		assertEquals("", DataHelper.getInstance(a).getString(Constants.preferences_key_token, null));
		assertEquals("", DataHelper.getInstance(a).getString(Constants.preferences_key_userUnicode, null));
		// Delivers the edit screen's result code to main as the answer to the intent that started
		// it; main must then open LoginActivity.
		Shadows.shadowOf(main).receiveResult(a.getIntent(), Shadows.shadowOf(a).getResultCode(), null);
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileEditUploadsAvatar() throws Exception {
		Store.User user = login();
		Activity a = profileEdit(user);
		a.findViewById(R.id.ll_user_head).performClick();
		// The dialog's image button starts a pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_image).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
		// Returns the temp PNG's file URI as the picked image.
		Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		// Uploads are served under /oss/ on the server, so headUrl's prefix shows the upload
		// finished.
		waitFor(() -> user.headUrl.startsWith(server.url() + "/oss/"));
	}

	@Test
	public void profileEditTakesAPhotoAfterBeingRecreated() throws Exception {
		Store.User user = login();
		Activity a = profileEdit(user);
		// Registers a handler for image capture, so the capture intent resolves on Robolectric's
		// package manager.
		Shadows.shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo());
		a.findViewById(R.id.ll_user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(a).getNextStartedActivityForResult();
		// Reads back the output URI the app chose and serves the PNG's bytes from it.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new FileInputStream(image()));
		// The result goes to the recreated instance, so the output URI must survive recreation for
		// the upload to happen.
		Activity again = edit.recreate().get();
		Shadows.shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> user.headUrl.startsWith(server.url() + "/oss/"));
	}

	private static File image() throws Exception {
		// An 8x8 RGB PNG written with ImageIO to a temp file, a small valid image for the pickers.
		File image = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		return image;
	}

	/**
	 * Opens MyAccountActivity and waits until the phone label is filled, which means the profile
	 * reply has been handled.
	 */
	private Activity myAccount(Store.User user) throws Exception {
		Activity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.tv_myaccount_tel) != null && ((TextView) a.findViewById(R.id.tv_myaccount_tel)).length() > 0);
		return a;
	}

	@Test
	public void myAccountUploadsAvatar() throws Exception {
		Store.User user = login();
		Activity a = myAccount(user);
		a.findViewById(R.id.ll_myaccount_headcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_selectphoto).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
		File image = image();
		Uri uri = Uri.parse("content://test/images/1");
		// The cursor gives index 0 for any column and returns the temp file's path, so looking up
		// the content URI yields that file.
		Shadows.shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return image.getPath(); }
			@Override public void close() { }
		});
		Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		toastIs("头像修改成功");
		assertEquals(true, user.headUrl.startsWith(server.url() + "/oss/"));
		// The upload must also have stored at least one picture in server.store.
		assertEquals(true, server.store.pictures.size() > 0);
	}

	@Test
	public void myAccountSavesBirthday() throws Exception {
		Store.User user = login();
		Activity a = myAccount(user);
		a.findViewById(R.id.ll_myaccount_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May; the stored and shown date is 1990-5-6,
		// without zero padding.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastIs("生日修改成功");
		assertEquals("1990-5-6", server.store.profiles.get(user.uid).get("birthday"));
		assertEquals("1990-5-6", ((TextView) a.findViewById(R.id.tv_myaccount_birthday)).getText().toString());
	}
}
