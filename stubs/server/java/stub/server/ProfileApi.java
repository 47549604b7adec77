/*
 * Stand-in server: registration (SMS codes, accounts), the dictionaries (provinces and cities,
 * car types, loads, lengths, licence classes), image upload, the profile, driver jobs and
 * resources, and the payment gateway's wallet opening (T120) with its user mapping (1024).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ProfileApi {
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/account/sms_code", req -> {
			String phone = req.get("MobilePhone");
			if (!phone.matches("1[3-9]\\d{9}")) {
				return StubServer.accessFail("0044", "手机号格式错误");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			st.smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return StubServer.accessOk();
		});
		s.route("/account/register", req -> {
			String phone = req.get("LoginName");
			String pwd = req.get("LoginPassword");
			if (st.userByLogin(phone) != null) {
				return StubServer.accessFail("0042", "该手机号已注册");
			}
			if (!req.get("MobileValidCode").equals(st.smsCodes.get(phone))) {
				return StubServer.accessFail("0045", "验证码错误");
			}
			if (pwd.length() < 6 || pwd.length() > 12) {
				return StubServer.accessFail("0046", "密码须为6-12位");
			}
			st.smsCodes.remove(phone);
			st.addUser(phone, pwd);
			return StubServer.accessOk();
		});
		s.route("/account/check", req -> st.userByLogin(req.get("loginName")) == null
				? StubServer.accessFail("0043", "该手机号未注册")
				: StubServer.accessFail("0042", "该手机号已注册"));
		s.route("/oss_service", req -> {
			byte[] img = Base64.getMimeDecoder().decode(req.get("img_str"));
			if (img.length == 0) {
				return StubServer.rspFail("图片为空");
			}
			String path = "/oss/" + req.get("file_name").replaceAll("[^A-Za-z0-9_]", "") + "_" + st.pictures.size() + ".jpg";
			st.pictures.put(path, img);
			s.route(path, r -> st.pictures.get(path));
			Map<String, Object> m = StubServer.rspOk();
			m.put("url", s.url() + path);
			return m;
		});
		s.route("/rsp/dict/category", req -> {
			JsonObject dict = st.seed.getAsJsonObject("dictionaries");
			String source = req.get("source");
			JsonArray list = null;
			if ("origin56@Province".equals(source)) {
				list = new JsonArray();
				for (JsonElement e : dict.getAsJsonArray("provinces")) {
					JsonObject p = e.getAsJsonObject().deepCopy();
					p.remove("cities");
					list.add(p);
				}
			} else if ("origin56@City".equals(source)) {
				for (JsonElement e : dict.getAsJsonArray("provinces")) {
					if (e.getAsJsonObject().get("category_id").getAsString().equals(req.get("source_id"))) {
						list = e.getAsJsonObject().getAsJsonArray("cities");
					}
				}
			} else if ("www.origin56.com".equals(source) && "dict@resource".equals(req.get("source_id"))) {
				list = dict.getAsJsonArray("resource");
			}
			if (list == null) {
				return StubServer.rspFail("字典不存在");
			}
			JsonObject m = JsonParser.parseString(StubServer.GSON.toJson(StubServer.rspOk())).getAsJsonObject();
			m.add("category_list", list);
			return m.toString();
		});
		s.route("/rsp/job/apply", req -> {
			Store.User user = st.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			if (!"driver@job".equals(req.get("job_code"))) {
				return StubServer.rspFail("职业不存在");
			}
			Store.Job job = new Store.Job();
			job.ujId = "UJ" + (1000 + st.jobs.size());
			job.user = user;
			job.jobCode = req.get("job_code");
			job.attrs = JsonParser.parseString(req.get("job_attrs")).getAsJsonObject();
			st.jobs.add(job);
			// The driver's own resource (driver@cy@res), which 53 lists.
			JsonObject attrs = job.attrs.deepCopy();
			attrs.addProperty("join_flag", "0");
			attrs.addProperty("uid", user.uid);
			st.sources.drivers.put(user.uid, attrs);
			Map<String, Object> m = StubServer.rspOk();
			m.put("uj_id", job.ujId);
			return m;
		});
		s.route("/rsp/resource/category/add", req -> {
			Store.User user = st.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			if (!"logistics@cy@res".equals(req.get("category_code")) && !"driver@cy@res".equals(req.get("category_code"))) {
				return StubServer.rspFail("类别不存在");
			}
			profileOf(st, user).put("category_" + req.get("category_code"), req.get("category_name"));
			return StubServer.rspOk();
		});
		s.route("/rsp/job/list", req -> {
			Store.User user = st.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Store.Job job : st.jobs) {
				if (job.user == user) {
					Map<String, String> j = new HashMap<String, String>();
					j.put("uj_id", job.ujId);
					j.put("job_code", job.jobCode);
					list.add(j);
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("job_list", list);
			return m;
		});
		s.route("/rsp/job/get", req -> {
			Store.Job job = jobOf(st, req);
			if (job == null) {
				return StubServer.rspFail("职业申请不存在");
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("uj_id", job.ujId);
			m.put("job_code", job.jobCode);
			m.put("job_attrs", StubServer.GSON.fromJson(job.attrs, Map.class));
			return m;
		});
		s.route("/rsp/job/update", req -> {
			Store.Job job = jobOf(st, req);
			if (job == null) {
				return StubServer.rspFail("职业申请不存在");
			}
			job.attrs = JsonParser.parseString(req.get("job_attrs")).getAsJsonObject();
			JsonObject old = st.sources.drivers.get(job.user.uid);
			if (old != null) {
				JsonObject attrs = job.attrs.deepCopy();
				attrs.add("join_flag", old.get("join_flag"));
				attrs.addProperty("uid", job.user.uid);
				st.sources.drivers.put(job.user.uid, attrs);
			}
			return StubServer.rspOk();
		});
		// Payment gateway: open a wallet (register the wallet user).
		s.route("/pay/bonuspay_general@T120", req -> {
			Map<String, Object> m = new HashMap<String, Object>();
			for (Map<String, String> w : st.walletUsers) {
				if (w.get("mobile").equals(req.get("mobile"))) {
					m.put("returncode", "01");
					m.put("errtext", "该手机号已开通钱包");
					return m;
				}
			}
			if (req.get("username").isEmpty() || req.get("paypass").isEmpty()) {
				m.put("returncode", "02");
				m.put("errtext", "实名信息不完整");
				return m;
			}
			Map<String, String> w = new HashMap<String, String>();
			w.put("userno", "W" + (10000 + st.walletUsers.size()));
			w.put("mediumno", "M" + (10000 + st.walletUsers.size()));
			w.put("cardno", "C" + (10000 + st.walletUsers.size()));
			w.put("currency", "CNY");
			w.put("mobile", req.get("mobile"));
			w.put("username", req.get("username"));
			w.put("paypass", req.get("paypass"));
			st.walletUsers.add(w);
			m.putAll(w);
			m.remove("paypass");
			m.put("returncode", "00");
			m.put("errtext", "");
			return m;
		});
		// The platform's record of a user's wallet (WalletRequestThread 1024).
		s.route("/wallet/useraccessmap/insert", req -> {
			Store.User user = st.userByUid(req.get("UserUniqueCode"));
			if (user == null || !user.loginName.equals(req.get("LoginName"))) {
				return StubServer.accessFail("0041", "用户不存在");
			}
			for (Map<String, String> w : st.walletUsers) {
				if (w.get("userno").equals(req.get("AccessUserCode")) && w.get("mediumno").equals(req.get("Mediumno"))) {
					Map<String, String> profile = profileOf(st, user);
					profile.put("wallet_userno", w.get("userno"));
					profile.put("wallet_mediumno", w.get("mediumno"));
					Map<String, Object> m = StubServer.accessOk();
					m.put("Model", PaymentApi.accessModel(st, user));
					return m;
				}
			}
			return StubServer.accessFail("0047", "钱包用户不存在");
		});
	}

	static Map<String, String> profileOf(Store st, Store.User user) {
		return UserApi.profile(st, user);
	}

	private static Store.Job jobOf(Store st, StubServer.Request req) {
		Store.User user = st.userOf(req);
		for (Store.Job job : st.jobs) {
			if (job.user == user && job.ujId.equals(req.get("uj_id"))) {
				return job;
			}
		}
		return null;
	}
}
