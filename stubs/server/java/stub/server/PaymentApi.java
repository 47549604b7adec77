/*
 * Stand-in server: the payment gateway behind the wallet (billing, not rebuilt).
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in server: the payment gateway ("/pay/bonuspay_general@Txxx"), billing that is not
 * rebuilt. It keeps the wallet users' balance, bound cards,
 * banks, areas and branches (seed.json "wallet"), trade records, pay passwords and SMS codes.
 * Quick pay (T502) and withdraw (T608) are answered unpaid unless test code sets {@link #paid}.
 * Wallet opening (T120) is in ProfileApi.
 */
public class PaymentApi {
	/** Only test code sets this: the gateway then completes payments. */
	public static volatile boolean paid = false;

	private static final String P = "/pay/bonuspay_general@";

	public static void register(StubServer s) {
		paid = false;
		Store st = s.store;
		JsonObject seed = st.seed.getAsJsonObject("wallet");
		s.route(P + "T206", req -> {
			Map<String, String> w = user(st, req);
			return w == null ? fail("10", "钱包用户不存在") : ok("balance", balance(w).toPlainString());
		});
		s.route(P + "T208", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : st.walletCards) {
				if (c.get("userno").equals(w.get("userno"))) {
					data.add(pick(c, "bankid", "cardno", "assetno", "quickflag"));
				}
			}
			return ok("data", data);
		});
		s.route(P + "T288", req -> ok("data", rows(seed, "banks", null, null, "bankid", "bankid", "payeebankname", "bankname")));
		s.route(P + "T638", req -> {
			switch (req.get("querytype")) {
			case "1":
				return ok("data", rows(seed, "banks", null, null, "bankid", "bankid", "payeebankid", "payeebankid", "payeebankname", "payeebankname"));
			case "2":
				return ok("data", rows(seed, "provinces", null, null, "provincecode", "provincecode", "provincename", "provincename"));
			case "3":
				return ok("data", rows(seed, "cities", "provincecode", req.get("provincecode"), "citycode", "citycode", "cityname", "cityname"));
			case "4":
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (Map<String, String> b : rows(seed, "branches", "citycode", req.get("citycode"), "payeebankid", "payeebankid", "bankcode", "bankcode", "bankname", "bankname")) {
					if (b.remove("payeebankid").equals(req.get("payeebankid"))) {
						data.add(b);
					}
				}
				return ok("data", data);
			}
			return fail("12", "查询类型错误");
		});
		s.route(P + "T671", req -> {
			Map<String, String> bank = bankOfCard(seed, req.get("bankcard"));
			return bank == null ? fail("14", "不支持的银行卡") : ok("cardtype", bank.get("cardtype"), "bankid", bank.get("bankid"));
		});
		s.route(P + "T211", req -> {
			Map<String, String> w = user(st, req);
			return w == null ? fail("10", "钱包用户不存在") : ok("username", w.get("username"), "mobile", w.get("mobile"));
		});
		// T093: change the bound phone, checking the pay password and the new phone's SMS code (15).
		s.route("/pay/bonuspay_general@T093", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			if (!req.get("paypass").equalsIgnoreCase(w.get("paypass"))) {
				return fail("11", "支付密码错误");
			}
			if (!req.get("automobile").equals(st.smsCodes.remove(req.get("mobile")))) {
				return fail("12", "验证码错误");
			}
			w.put("mobile", req.get("mobile"));
			return ok();
		});
		s.route(P + "T212", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			String cardno = req.get("cardno");
			Map<String, String> bank = bankOfCard(seed, cardno);
			if (!cardno.matches("\\d{16,19}") || bank == null || !bank.get("bankid").equals(req.get("bankid"))) {
				return fail("31", "卡号与开户行不符");
			}
			if (card(st, w, "cardno", cardno) != null) {
				return fail("32", "该银行卡已绑定");
			}
			boolean branch = false;
			for (Map<String, String> b : rows(seed, "branches", "citycode", req.get("citycode"), "payeebankid", "payeebankid", "bankcode", "bankcode")) {
				branch |= b.get("payeebankid").equals(req.get("payeebankid")) && b.get("bankcode").equals(req.get("bankcode"));
			}
			if (!branch) {
				return fail("33", "开户支行不存在");
			}
			Map<String, String> c = new HashMap<String, String>();
			c.put("userno", w.get("userno"));
			c.put("bankid", req.get("bankid"));
			c.put("bankcode", req.get("bankcode"));
			c.put("cardno", cardno);
			c.put("username", req.get("username"));
			c.put("assetno", "A" + (10000 + st.walletCards.size()));
			c.put("quickflag", "0");
			st.walletCards.add(c);
			return ok();
		});
		s.route(P + "T216", req -> {
			Map<String, String> w = user(st, req);
			Map<String, String> c = w == null ? null : card(st, w, "cardno", req.get("cardno"));
			if (c == null) {
				return fail("40", "银行卡不存在");
			}
			st.walletCards.remove(c);
			return ok();
		});
		s.route(P + "T209", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			w.put("smscode", code());
			System.out.println("SMS to " + w.get("mobile") + ": 验证码 " + w.get("smscode"));
			return ok();
		});
		s.route(P + "T102", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			if (req.params.containsKey("oldpaypass") ? !req.get("oldpaypass").equals(w.get("paypass"))
					: !req.get("automobile").equals(w.get("smscode"))) {
				return fail("55", req.params.containsKey("oldpaypass") ? "原支付密码错误" : "验证码错误");
			}
			w.remove("smscode");
			w.put("paypass", req.get("newpaypass"));
			return ok();
		});
		s.route(P + "T501", req -> {
			Map<String, String> w = user(st, req);
			BigDecimal amount = amount(req.get("amount"));
			if (w == null || amount == null) {
				return fail(w == null ? "10" : "20", w == null ? "钱包用户不存在" : "金额不合法");
			}
			Map<String, String> c = "0".equals(req.get("quickflag")) ? card(st, w, "cardno", des(req.get("bankcard")))
					: card(st, w, "assetno", req.get("assetno"));
			if (c == null) {
				return fail("40", "银行卡未绑定");
			}
			Map<String, String> o = st.walletOrders.get(req.get("ordersn"));
			if (o == null) {
				o = new HashMap<String, String>();
				o.put("orderid", "O" + (10000 + st.walletOrders.size()));
				o.put("token", code() + code());
				st.walletOrders.put(req.get("ordersn"), o);
			}
			o.put("userno", w.get("userno"));
			o.put("assetno", c.get("assetno"));
			o.put("amount", amount.toPlainString());
			o.put("smscode", code());
			System.out.println("SMS to " + w.get("mobile") + ": 验证码 " + o.get("smscode"));
			return ok("assetno", c.get("assetno"), "token", o.get("token"), "orderid", o.get("orderid"));
		});
		s.route(P + "T502", req -> {
			Map<String, String> o = st.walletOrders.get(req.get("ordersn"));
			if (o == null || !o.get("token").equals(req.get("token")) || !o.get("orderid").equals(req.get("orderid"))) {
				return fail("50", "订单不存在");
			}
			if (!o.get("smscode").equals(req.get("kjautomobile"))) {
				return fail("51", "验证码错误");
			}
			if (!paid) {
				return fail("96", "支付未完成，请稍后查询");
			}
			Map<String, String> w = userByNo(st, o.get("userno"));
			st.walletOrders.remove(req.get("ordersn"));
			card(st, w, "assetno", o.get("assetno")).put("quickflag", "1");
			w.put("balance", balance(w).add(new BigDecimal(o.get("amount"))).toPlainString());
			record(st, w, "01", o.get("amount"));
			return ok();
		});
		s.route(P + "T616", req -> {
			BigDecimal amount = amount(req.get("amount"));
			return amount == null ? fail("20", "金额不合法") : ok("fee", fee(amount).toPlainString());
		});
		s.route(P + "T608", req -> {
			Map<String, String> w = user(st, req);
			BigDecimal amount = amount(req.get("amount"));
			if (w == null || amount == null) {
				return fail(w == null ? "10" : "20", w == null ? "钱包用户不存在" : "金额不合法");
			}
			if (!req.get("paypass").equals(w.get("paypass"))) {
				return fail("55", "支付密码错误");
			}
			if (card(st, w, "cardno", req.get("incardno")) == null) {
				return fail("40", "银行卡未绑定");
			}
			BigDecimal total = amount.add(fee(amount));
			if (total.compareTo(balance(w)) > 0) {
				return fail("52", "余额不足");
			}
			if (!paid) {
				return fail("96", "提现未完成，请稍后查询");
			}
			w.put("balance", balance(w).subtract(total).toPlainString());
			record(st, w, "04", amount.toPlainString());
			return ok();
		});
		// RspRequestThread 64 (after a wallet is opened): the user's driver jobs become the driver's
		// own resource, keeping its join state.
		s.route("/rsp/job/sync_resource", req -> {
			Store.User user = st.userByUid(req.get("uid"));
			if (user == null) {
				return StubServer.rspFail("用户不存在");
			}
			for (Store.Job job : st.jobs) {
				if (job.user == user) {
					JsonObject old = st.sources.drivers.get(user.uid);
					JsonObject attrs = job.attrs.deepCopy();
					attrs.addProperty("join_flag", old == null ? "0" : old.get("join_flag").getAsString());
					attrs.addProperty("uid", user.uid);
					st.sources.drivers.put(user.uid, attrs);
				}
			}
			return StubServer.rspOk();
		});
		s.route(P + "T620", req -> {
			Map<String, String> w = user(st, req);
			if (w == null) {
				return fail("10", "钱包用户不存在");
			}
			String type = JsonParser.parseString(req.get("data")).getAsJsonArray().get(0).getAsJsonObject().get("paramvalue").getAsString();
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : st.walletRecords) {
				if (r.get("userno").equals(w.get("userno")) && r.get("type").equals(type)) {
					data.add(pick(r, "amount", "status", "createtime"));
				}
			}
			return ok("data", data);
		});
	}

	/** The platform's map of a user's wallet (UserAccessMapResult.Model, "Model" in the login and
	 * 1024 replies), or null when the user has no wallet. */
	static Map<String, String> accessModel(Store st, Store.User user) {
		Map<String, String> w = userByNo(st, UserApi.profile(st, user).get("wallet_userno"));
		if (w == null) {
			return null;
		}
		Map<String, String> m = new HashMap<String, String>();
		m.put("UserUniqueCode", user.uid);
		m.put("LoginName", user.loginName);
		m.put("AccessAt", "EBCPay");
		m.put("AccessUserCode", w.get("userno"));
		m.put("Mediumno", w.get("mediumno"));
		m.put("Cardno", w.get("cardno"));
		m.put("Currency", w.get("currency"));
		return m;
	}

	/** The wallet user of a request: userno (and mediumno when sent), or the wallet card number. */
	static Map<String, String> user(Store st, StubServer.Request req) {
		for (Map<String, String> w : st.walletUsers) {
			boolean byNo = w.get("userno").equals(req.get("userno")) || req.get("userno").isEmpty() && w.get("cardno").equals(req.get("cardno"));
			if (byNo && (req.get("mediumno").isEmpty() || w.get("mediumno").equals(req.get("mediumno")))) {
				return w;
			}
		}
		return null;
	}

	static Map<String, String> userByNo(Store st, String userno) {
		for (Map<String, String> w : st.walletUsers) {
			if (w.get("userno").equals(userno)) {
				return w;
			}
		}
		return null;
	}

	static Map<String, String> card(Store st, Map<String, String> w, String key, String value) {
		for (Map<String, String> c : st.walletCards) {
			if (c.get("userno").equals(w.get("userno")) && c.get(key).equals(value)) {
				return c;
			}
		}
		return null;
	}

	static Map<String, String> bankOfCard(JsonObject seed, String cardno) {
		for (Map<String, String> b : rows(seed, "banks", null, null, "bankid", "bankid", "bin", "bin", "cardtype", "cardtype")) {
			if (cardno.startsWith(b.get("bin"))) {
				return b;
			}
		}
		return null;
	}

	/** Seed rows of a "wallet" list, filtered on one key, with keys renamed (from, to, ...). */
	static List<Map<String, String>> rows(JsonObject seed, String list, String key, String value, String... names) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonElement e : seed.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject();
			if (key == null || o.get(key).getAsString().equals(value)) {
				Map<String, String> m = new HashMap<String, String>();
				for (int i = 0; i < names.length; i += 2) {
					m.put(names[i + 1], o.get(names[i]).getAsString());
				}
				out.add(m);
			}
		}
		return out;
	}

	static void record(Store st, Map<String, String> w, String type, String amount) {
		Map<String, String> r = new HashMap<String, String>();
		r.put("userno", w.get("userno"));
		r.put("type", type);
		r.put("amount", amount);
		r.put("status", "成功");
		r.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		st.walletRecords.add(r);
	}

	static BigDecimal balance(Map<String, String> w) {
		return new BigDecimal(w.containsKey("balance") ? w.get("balance") : "0").setScale(2, RoundingMode.HALF_UP);
	}

	/** A positive amount with at most two decimals, or null. */
	static BigDecimal amount(String text) {
		try {
			BigDecimal a = new BigDecimal(text);
			return a.signum() > 0 && a.stripTrailingZeros().scale() <= 2 ? a.setScale(2) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Withdraw fee: 0.1%, at least 2.00. */
	static BigDecimal fee(BigDecimal amount) {
		return amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("2.00"));
	}

	static String des(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("qiyuan56".getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	static String code() {
		return String.format("%06d", new Random().nextInt(1000000));
	}

	static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> m = new HashMap<String, String>();
		for (String k : keys) {
			m.put(k, from.get(k));
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("returncode", "00");
		m.put("errtext", "");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> fail(String code, String errtext) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("returncode", code);
		m.put("errtext", errtext);
		return m;
	}
}
