/*
 * Stand-in server: accounts (login by name and password) and the chat account lookup.
 */
package stub.server;

import java.util.HashMap;
import java.util.Map;

class AccountApi {
	static void register(StubServer s) {
		s.route("/account/login", req -> {
			Store.User user = s.store.userByLogin(req.get("loginName"));
			if (user == null || !user.password.equals(req.get("loginPassword"))) {
				return StubServer.accessFail("0041", "用户名或密码错误");
			}
			Map<String, Object> login = new HashMap<String, Object>();
			login.put("UserToken", s.store.newToken(user));
			login.put("UserUniqueCode", user.uid);
			login.put("LoginName", user.loginName);
			login.put("RealName", user.realName);
			login.put("NickName", user.nickName);
			login.put("HeadUrl", user.headUrl);
			Map<String, Object> m = StubServer.accessOk();
			m.put("UserLoginModel", login);
			m.put("Model", PaymentApi.accessModel(s.store, user));
			return m;
		});
		// The chat account of a user: get_easemob_info_by_uid and get_easemob_info.
		s.route("/OriginApi/api/customers", req -> {
			Store.User user = s.store.userByUid(req.get("userId"));
			Map<String, Object> m = new HashMap<String, Object>();
			if (user == null) {
				m.put("resultCode", "1");
				m.put("message", "用户不存在");
				return m;
			}
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("easemobId", user.easemobId);
			data.put("easemobPassword", user.easemobPassword);
			data.put("userId", user.uid);
			m.put("resultCode", "0");
			m.put("message", "");
			m.put("resultData", data);
			return m;
		});
	}
}
