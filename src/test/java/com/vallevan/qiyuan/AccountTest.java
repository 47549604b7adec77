package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.widget.TextView;

import com.vallevan.qiyuan.activity.EditLoginPwdActivity;
import com.vallevan.qiyuan.activity.FindLoginPwdActivity;
import com.vallevan.qiyuan.activity.LoginPwdManageActivity;
import com.vallevan.qiyuan.activity.MyAccountActivity;
import com.vallevan.qiyuan.activity.ModifyPasswordActivity;
import com.vallevan.qiyuan.activity.UpdateUserNameActivity;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class AccountTest extends AppTest {
	private static int next = 0;

	/** A new user, logged in on the device. */
	private Store.User login() {
		Store.User user = server.store.addUser("1390000" + String.format("%04d", next++), "123456");
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		prefs.putString(Constants.preferences_key_password, user.password);
		return user;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toastIs(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changesLoginPassword() throws Exception {
		Store.User user = login();
		Activity a = Robolectric.buildActivity(EditLoginPwdActivity.class).setup().get();
		type(a, R.id.et_editpwd_currentpwd, "123456");
		type(a, R.id.et_editpwd_newpwd, "654321");
		type(a, R.id.et_editpwd_confirmpwd, "654321");
		a.findViewById(R.id.btn_editpwd_sure).performClick();
		toastIs("修改成功");
		assertEquals("654321", user.password);
		assertEquals("654321", DataHelper.getInstance(a).getString(Constants.preferences_key_password, ""));
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Store.User user = login();
		Activity a = Robolectric.buildActivity(EditLoginPwdActivity.class).setup().get();
		type(a, R.id.et_editpwd_currentpwd, "000000");
		type(a, R.id.et_editpwd_newpwd, "654321");
		type(a, R.id.et_editpwd_confirmpwd, "654321");
		a.findViewById(R.id.btn_editpwd_sure).performClick();
		toastIs("当前密码错误");
		assertEquals("123456", user.password);
	}

	@Test
	public void updatesUserName() throws Exception {
		Store.User user = login();
		Activity a = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
		type(a, R.id.et_update_username_name, "李四");
		a.findViewById(R.id.btn_update_username_sure).performClick();
		waitFor(a::isFinishing);
		assertEquals("李四", user.realName);
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals("李四", result.getStringExtra("name"));
	}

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
		type(a, R.id.et_register_msg, server.store.resetCodes.get(user.loginName));
		a.findViewById(R.id.btn_regist).performClick();
		DataHelper prefs = DataHelper.getInstance(a);
		waitFor(() -> prefs.getBoolean(Constants.preferences_key_modify, false));
		assertEquals("abcdef", user.password);
		assertEquals("abcdef", prefs.getString(Constants.preferences_key_password, ""));
	}

	@Test
	public void resetRefusesWrongCodeAndUnequalPasswords() throws Exception {
		Store.User user = login();
		Activity a = resetScreen(user, "abcdef", "abcdeg");
		type(a, R.id.et_register_msg, "000000");
		a.findViewById(R.id.btn_regist).performClick();
		toastIs("两次输入的密码不一致");
		type(a, R.id.et_register_repassword, "abcdef");
		a.findViewById(R.id.btn_regist).performClick();
		toastIs("验证码错误");
		assertEquals("123456", user.password);
	}

	@Test
	public void passwordMenuOpensBothScreens() {
		Activity a = Robolectric.buildActivity(LoginPwdManageActivity.class).setup().get();
		a.findViewById(R.id.ll_pwdmanage_editpwd).performClick();
		assertEquals(EditLoginPwdActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ll_pwdmanage_findpwd).performClick();
		assertEquals(FindLoginPwdActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myAccountShowsProfileAndMaskedPhone() throws Exception {
		Store.User user = login();
		user.realName = "王五";
		Activity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.tv_myaccount_tel) != null && ((TextView) a.findViewById(R.id.tv_myaccount_tel)).length() > 0);
		assertEquals(user.loginName.substring(0, 3) + "******" + user.loginName.substring(9), ((TextView) a.findViewById(R.id.tv_myaccount_tel)).getText().toString());
		assertEquals("王五", ((TextView) a.findViewById(R.id.tv_myaccount_username)).getText().toString());
	}
}
