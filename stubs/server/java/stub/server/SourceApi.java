/*
 * Stand-in server: goods sources and fleets. Fleets are resources of category logistics@cy@res; a
 * driver's own resource is of category driver@cy@res. A relation ties a driver to a fleet: state
 * "1" the driver applied (59), "3" the fleet invited the driver, "2" joined.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SourceApi {
	static final String FLEET = "logistics@cy@res";
	static final String DRIVER = "driver@cy@res";

	/** The area's data, kept in Store.sources. */
	public static class Data {
		public final List<JsonObject> categories = new ArrayList<JsonObject>();
		/** Fleets: res_id -> res_attrs (company_name, heads_name, telnumber, headcon). */
		public final Map<String, JsonObject> fleets = new HashMap<String, JsonObject>();
		/** Drivers' own resources: uid -> res_attrs (join_flag, driver_type, car ...). */
		public final Map<String, JsonObject> drivers = new HashMap<String, JsonObject>();
		public final List<Relation> relations = new ArrayList<Relation>();
		private int next = 1;

		public Relation relate(String resId, String uid, String state) {
			Relation r = new Relation();
			r.ruId = "RU" + (next++);
			r.resId = resId;
			r.uid = uid;
			r.state = state;
			relations.add(r);
			return r;
		}

		public Relation relation(String ruId, String uid) {
			for (Relation r : relations) {
				if (r.ruId.equals(ruId) && r.uid.equals(uid)) {
					return r;
				}
			}
			return null;
		}
	}

	public static class Relation {
		public String ruId;
		public String resId;
		public String uid;
		public String state;
	}

	static void register(StubServer s) {
		Data d = new Data();
		s.store.sources = d;
		JsonObject seed = s.store.seed.getAsJsonObject("sources");
		seed.getAsJsonArray("categories").forEach(e -> d.categories.add(e.getAsJsonObject()));
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("fleets").entrySet()) {
			d.fleets.put(e.getKey(), e.getValue().getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("drivers").entrySet()) {
			Store.User u = s.store.userByLogin(e.getKey());
			JsonObject attrs = e.getValue().getAsJsonObject();
			attrs.addProperty("uid", u.uid);
			d.drivers.put(u.uid, attrs);
		}
		// RspRequestThread 52: the resource categories.
		s.route("/rsp/source/categories", req -> {
			Map<String, Object> m = StubServer.rspOk();
			m.put("category_list", d.categories);
			return m;
		});
		// 53: the user's resources of a category in a state.
		s.route("/rsp/source/list", req -> {
			Store.User user = s.store.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			String state = req.get("state");
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (DRIVER.equals(req.get("category_code")) && "2".equals(state)) {
				JsonObject own = d.drivers.get(user.uid);
				if (own != null) {
					JsonObject item = new JsonObject();
					item.addProperty("title", "司机");
					item.addProperty("res_id", "D" + user.uid);
					item.add("res_attrs", own);
					list.add(item);
				}
			} else {
				// A fleet's invitation (state 3) is listed under the driver category, with the
				// fleet shown in showInfo.
				boolean invites = DRIVER.equals(req.get("category_code"));
				for (Relation r : d.relations) {
					if (r.uid.equals(user.uid) && r.state.equals(state) && invites == "3".equals(state)) {
						JsonObject item = fleetItem(d, r.resId);
						item.addProperty("ru_id", r.ruId);
						item.addProperty("type", "0");
						if (invites) {
							item.add("showInfo", item.remove("res_attrs"));
						}
						list.add(item);
					}
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("resource_list", list);
			return m;
		});
		// 54: accept a fleet's invitation: the driver joins the fleet.
		s.route("/rsp/source/accept", req -> {
			Store.User user = s.store.userOf(req);
			Relation r = user == null ? null : d.relation(ruId(req), user.uid);
			if (r == null || !"3".equals(r.state)) {
				return StubServer.rspFail("该请求已失效");
			}
			r.state = "2";
			JsonObject own = d.drivers.get(user.uid);
			if (own != null) {
				own.addProperty("join_flag", "1");
			}
			return StubServer.rspOk();
		});
		// 55 deletes a pending request, 63 a joined resource; both by ru_id.
		StubServer.Route delete = req -> {
			Store.User user = s.store.userOf(req);
			String ruId = req.params.containsKey("resource") ? ruId(req) : req.get("ru_id");
			Relation r = user == null ? null : d.relation(ruId, user.uid);
			if (r == null) {
				return StubServer.rspFail("资源不存在");
			}
			d.relations.remove(r);
			return StubServer.rspOk();
		};
		s.route("/rsp/source/request/delete", delete);
		s.route("/rsp/source/delete", delete);
		// 56: search fleets by company name, one page.
		s.route("/rsp/source/search", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (String resId : d.fleets.keySet()) {
				if (d.fleets.get(resId).get("company_name").getAsString().contains(req.get("company_name"))) {
					found.add(fleetItem(d, resId));
				}
			}
			found.sort((a, b) -> a.get("res_id").getAsString().compareTo(b.get("res_id").getAsString()));
			int page = Integer.parseInt(req.get("pager")), len = Integer.parseInt(req.get("pager_len"));
			Map<String, Object> m = StubServer.rspOk();
			m.put("resource_list", found.subList(Math.min(found.size(), (page - 1) * len), Math.min(found.size(), page * len)));
			m.put("pager_max", String.valueOf((found.size() + len - 1) / len));
			return m;
		});
		// 59: a driver asks to join a fleet; the fleet's pending list holds it (state 1).
		s.route("/rsp/source/apply", req -> {
			Store.User user = s.store.userOf(req);
			if (user == null) {
				return StubServer.rspFail("请先登录");
			}
			String resId = req.get("res_id");
			if (!d.fleets.containsKey(resId)) {
				return StubServer.rspFail("车队不存在");
			}
			for (Relation r : d.relations) {
				if (r.uid.equals(user.uid) && r.resId.equals(resId)) {
					return StubServer.rspFail("已发送过请求");
				}
			}
			d.relate(resId, user.uid, "1");
			return StubServer.rspOk();
		});
		// 80: the driver's unfinished tasks.
		s.route("/rsp/driver/exceptions", req -> {
			Store.User user = s.store.userByUid(req.get("uid"));
			if (user == null) {
				return StubServer.rspFail("用户不存在");
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("exce_count", unfinished(s.store, user.uid));
			return m;
		});
		// 84: the individual driver becomes a fleet driver who has yet to join a fleet (the user
		// centre's "成为车队司机" row; 80's toast asks to finish the tasks before joining a fleet).
		s.route("/rsp/driver/individual", req -> {
			Store.User user = s.store.userOf(req);
			JsonObject own = user == null ? null : d.drivers.get(user.uid);
			if (own == null || !user.uid.equals(req.get("uid"))) {
				return StubServer.rspFail("司机信息不存在");
			}
			if (unfinished(s.store, user.uid) > 0) {
				return StubServer.rspFail("您还有未完成的任务");
			}
			own.addProperty("driver_type", "0");
			own.addProperty("join_flag", "0");
			return StubServer.rspOk();
		});
	}

	/** The driver's tasks not yet done (do_state other than 2). */
	private static int unfinished(Store st, String uid) {
		int n = 0;
		for (TaskApi.Task t : st.tasks) {
			n += uid.equals(t.driver) && !"2".equals(t.doState) ? 1 : 0;
		}
		return n;
	}

	private static JsonObject fleetItem(Data d, String resId) {
		JsonObject item = new JsonObject();
		item.addProperty("title", "车队");
		item.addProperty("res_id", resId);
		item.add("res_attrs", d.fleets.get(resId).deepCopy());
		return item;
	}

	/** The ru_id of the resource item JSON a request sends back. */
	private static String ruId(StubServer.Request req) {
		JsonObject item = JsonParser.parseString(req.get("resource")).getAsJsonObject();
		return item.has("ru_id") ? item.get("ru_id").getAsString() : "";
	}
}
