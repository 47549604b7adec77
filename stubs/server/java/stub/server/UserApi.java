/*
 * Stand-in server: login passwords (change, find, reset by SMS code) and the user's profile.
 */
package stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class UserApi {
	private static final String[] PROFILE_KEYS = { "name", "sex", "birthday", "self_sign", "email", "data" };

	static void register(StubServer s) {
		// LoginRequestThread 17: change the password, the old one must match.
		s.route("/account/password/edit", req -> {
			Store.User user = s.store.userByUid(req.get("UserUniqueCode"));
			if (user == null) {
				return StubServer.accessFail("0040", "用户不存在");
			}
			if (!user.password.equals(req.get("oldPassword"))) {
				return StubServer.accessFail("0042", "当前密码错误");
			}
			user.password = req.get("newPassword");
			return StubServer.accessOk();
		});
		// LoginRequestThread 18: a new password for a registered phone with its SMS code (15).
		s.route("/account/password/find", req -> {
			String phone = req.get("Mobile");
			Store.User user = s.store.userByLogin(phone);
			if (user == null) {
				return StubServer.accessFail("0043", "该手机号未注册");
			}
			if (!req.get("MobileValidCode").equals(s.store.smsCodes.get(phone))) {
				return StubServer.accessFail("0045", "验证码错误");
			}
			s.store.smsCodes.remove(phone);
			user.password = req.get("Password");
			return StubServer.accessOk();
		});
		// RspRequestThread 41: an SMS code to reset the password of a registered phone.
		s.route("/rsp/password/sms_code", req -> {
			String phone = req.get("mobile_phone");
			if (s.store.userByLogin(phone) == null) {
				return StubServer.rspFail("该手机号未注册");
			}
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			s.store.resetCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return StubServer.rspOk();
		});
		// RspRequestThread 42: reset the password with the SMS code.
		s.route("/rsp/password/reset", req -> {
			String phone = req.get("mobile_phone");
			Store.User user = s.store.userByLogin(phone);
			String code = s.store.resetCodes.get(phone);
			if (user == null || code == null || !code.equals(req.get("mobile_valid_code"))) {
				return StubServer.rspFail("验证码错误");
			}
			s.store.resetCodes.remove(phone);
			user.password = req.get("new_password");
			return StubServer.rspOk();
		});
		// RspRequestThread 25: the logged-in user's profile.
		s.route("/rsp/user/info", req -> {
			Store.User user = s.store.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			Map<String, Object> m = StubServer.rspOk();
			m.putAll(profile(s.store, user));
			m.put("uid", user.uid);
			m.put("real_name", user.realName);
			m.put("nick", user.nickName);
			m.put("avatar", user.headUrl);
			m.put("mobile", user.loginName);
			return m;
		});
		// RspRequestThread 26: saves the profile fields the request carries.
		s.route("/rsp/user/update", req -> {
			Store.User user = s.store.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			if (req.params.containsKey("real_name")) {
				user.realName = req.get("real_name");
			}
			if (req.params.containsKey("nick")) {
				user.nickName = req.get("nick");
			}
			if (req.params.containsKey("avatar")) {
				user.headUrl = req.get("avatar");
			}
			for (String key : PROFILE_KEYS) {
				if (req.params.containsKey(key)) {
					profile(s.store, user).put(key, req.get(key));
				}
			}
			return StubServer.rspOk();
		});
	}

	static Map<String, String> profile(Store store, Store.User user) {
		Map<String, String> p = store.profiles.get(user.uid);
		if (p == null) {
			p = new HashMap<String, String>();
			for (String key : PROFILE_KEYS) {
				p.put(key, "");
			}
			store.profiles.put(user.uid, p);
		}
		return p;
	}
}
