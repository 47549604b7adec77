/*
 * Stand-in server's data, in memory, seeded from seed.json (dictionaries, the version record and
 * the seeded users). Each area keeps its own collections here.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	public final JsonObject seed;
	public final List<User> users = new ArrayList<User>();
	public final Map<String, User> tokens = new HashMap<String, User>();

	/** A registered driver. */
	public static class User {
		public String uid;
		public String loginName;
		public String password;
		public String realName = "";
		public String nickName = "";
		public String headUrl = "";
		public String easemobId;
		public String easemobPassword;
	}

	private Store(JsonObject seed) {
		this.seed = seed;
	}

	static Store seeded() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			Store store = new Store(JsonParser.parseReader(in).getAsJsonObject());
			store.seed.getAsJsonArray("users").forEach(e -> {
				JsonObject u = e.getAsJsonObject();
				User user = store.addUser(u.get("loginName").getAsString(), u.get("password").getAsString());
				user.realName = u.get("realName").getAsString();
				user.nickName = u.get("nickName").getAsString();
			});
			return store;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	public User addUser(String loginName, String password) {
		User user = new User();
		user.uid = "U" + (1000 + users.size());
		user.loginName = loginName;
		user.password = password;
		user.easemobId = "em" + user.uid.toLowerCase();
		user.easemobPassword = UUID.randomUUID().toString().substring(0, 8);
		users.add(user);
		return user;
	}

	public User userByLogin(String loginName) {
		for (User u : users) {
			if (u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	public User userByUid(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** The user a request's login_token belongs to, or null. */
	public User userOf(StubServer.Request req) {
		return tokens.get(req.get("login_token"));
	}

	public String newToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	// Registration and profile: SMS codes by phone, uploaded pictures by path, driver
	// jobs.
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final List<Job> jobs = new ArrayList<Job>();

	/** A job application (driver@job) and its attributes. */
	public static class Job {
		public String ujId;
		public User user;
		public String jobCode;
		public JsonObject attrs;
	}

	/** Profile fields besides User's (request 25/26): uid -> field -> value. */
	public final Map<String, Map<String, String>> profiles = new HashMap<String, Map<String, String>>();
	/** SMS codes issued for password reset (request 41): phone -> code. */
	public final Map<String, String> resetCodes = new HashMap<String, String>();
	/** The payment gateway's wallet users: userno, mediumno, cardno, currency, mobile, username,
	 * paypass (MD5, as the app sends it), balance, smscode. */
	public final List<Map<String, String>> walletUsers = new ArrayList<Map<String, String>>();

	// Tasks: steps of tasks and trace records.
	public final List<TaskApi.Item> taskItems = new ArrayList<TaskApi.Item>();
	public final List<TaskApi.Trace> traces = new ArrayList<TaskApi.Trace>();
	public final List<TaskApi.Task> tasks = new ArrayList<TaskApi.Task>();
	public final List<TaskApi.Condition> conditions = new ArrayList<TaskApi.Condition>();
	public final List<TaskApi.Receipt> receipts = new ArrayList<TaskApi.Receipt>();
	public final List<String> expenseCategories = new ArrayList<String>();
	public final List<JsonObject> needs = new ArrayList<JsonObject>();

	/** Orders area (OrderApi): demands, orders to pay and bills, seeded from seed.json "orders". */
	public final List<JsonObject> demands = new ArrayList<JsonObject>();
	public final List<JsonObject> payOrders = new ArrayList<JsonObject>();
	public final List<JsonObject> bills = new ArrayList<JsonObject>();

	/** Goods sources and fleets (SourceApi). */
	public SourceApi.Data sources;

	// Payment gateway (PaymentApi): bound cards, quick-pay orders by ordersn, trade records.
	public final List<Map<String, String>> walletCards = new ArrayList<Map<String, String>>();
	public final Map<String, Map<String, String>> walletOrders = new HashMap<String, Map<String, String>>();
	public final List<Map<String, String>> walletRecords = new ArrayList<Map<String, String>>();
}
