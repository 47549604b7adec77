/*
 * Stand-in payment gateway: the wallet user's bound phone (T211) and its change (T093), which
 * checks the pay password.
 */
package stub.server;

import java.util.HashMap;
import java.util.Map;

class PaymentAccountApi {
	static void register(StubServer s) {
		s.route("/pay/bonuspay_general@T211", req -> {
			Store.WalletUser w = s.store.walletUsers.get(req.get("userno"));
			if (w == null || !w.mediumno.equals(req.get("mediumno"))) {
				return fail("用户不存在");
			}
			Map<String, Object> m = ok();
			m.put("mobile", w.mobile);
			return m;
		});
		s.route("/pay/bonuspay_general@T093", req -> {
			Store.WalletUser w = s.store.walletUsers.get(req.get("userno"));
			if (w == null || !w.mediumno.equals(req.get("mediumno"))) {
				return fail("用户不存在");
			}
			if (!w.payPass.equalsIgnoreCase(req.get("paypass"))) {
				return fail("支付密码错误");
			}
			w.mobile = req.get("mobile");
			return ok();
		});
	}

	static Map<String, Object> ok() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("returncode", "00");
		m.put("errtext", "");
		return m;
	}

	static Map<String, Object> fail(String errtext) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("returncode", "01");
		m.put("errtext", errtext);
		return m;
	}
}
