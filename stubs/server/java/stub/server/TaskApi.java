/*
 * Stand-in server: tasks. A driver's tasks (12), each task's steps (13, 11, 65, 14) and
 * their receipt conditions (18, 93), the trace records of tasks and orders (90), receipts and
 * reimbursement (85-89), needs (94). Seeded from seed.json "tasks".
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskApi {
	/** A task of a driver, given by a dispatcher (leader): do_state 1 in progress, 4 to confirm, 2 done. */
	public static class Task {
		public String tid;
		public String driver;
		public String leader;
		public String leaderName = "";
		public String sponsor = "";
		public String sponsorName = "";
		public String title = "出口提箱";
		public String doState = "1";
		public String terminal = "";
		public String returnTerminal = "";
		public String city = "";
		public String county = "";
		public String skuType = "";
		public String skuSize = "";
		public String skuWeight = "";
		public String amount = "";
		public String costType = "";
		public String execDate = "";
		/** The task detail's other fields (13), keyed as TaskDetailVO names them. */
		public Map<String, String> detail = new LinkedHashMap<String, String>();
	}

	/** A step of a task. */
	public static class Item {
		public String itemId;
		public String tid;
		public String doState = "1";
		public String time = "";
		public String cooperation = "";
		public String disOrder = "1";
		public String remark = "";
		public String address = "";
		public String performer = "";
		public String performerName = "";
		public String performerIcon = "";
		public String simple = "";
	}

	/** A receipt condition of a step: its rule asks for a text, a photo or both. */
	public static class Condition {
		public String cid;
		public String itemId;
		public String title;
		public boolean text;
		public boolean photo;
		public String value = "{}";
	}

	/** A trace record of an order (orderId) or a task (tid). */
	public static class Trace {
		public String orderId = "";
		public String tid = "";
		public String trackInfo;
		public String opUser;
		public String trackTime;
	}

	/** A receipt of a task's expense; publishState "0" until submitted for reimbursement. */
	public static class Receipt {
		public String demandId;
		public String tid;
		public String category;
		public String amount;
		public String date;
		public String remark = "";
		public String billPic = "";
		public String publishState = "0";
	}

	static void register(StubServer s) {
		Store st = s.store;
		JsonObject seed = st.seed.getAsJsonObject("tasks");
		st.tasks.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("tasks"), Task[].class)));
		st.taskItems.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("items"), Item[].class)));
		st.conditions.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("conditions"), Condition[].class)));
		st.receipts.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("receipts"), Receipt[].class)));
		st.expenseCategories.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("expenseCategories"), String[].class)));
		for (JsonObject n : StubServer.GSON.fromJson(seed.get("needs"), JsonObject[].class)) {
			st.needs.add(n);
		}
		s.route("/rsp/task/list", req -> {
			Store.User u = st.userOf(req);
			if (u == null) {
				return StubServer.rspFail("请先登录");
			}
			String state = query(req.get("query_str"), "do_state");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Task t : st.tasks) {
				if (t.driver.equals(u.uid) && t.doState.equals(state)) {
					mine.add(taskJson(st, t));
				}
			}
			int len = Integer.parseInt(req.get("pager_len"));
			int from = Math.min(mine.size(), (Integer.parseInt(req.get("pager")) - 1) * len);
			Map<String, Object> m = StubServer.rspOk();
			m.put("task_list", mine.subList(from, Math.min(mine.size(), from + len)));
			m.put("pager_max", (mine.size() + len - 1) / len);
			return m;
		});
		s.route("/rsp/task/items", req -> {
			if (st.userOf(req) == null) {
				return StubServer.rspFail("请先登录");
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Item i : st.taskItems) {
				if (i.tid.equals(req.get("tid"))) {
					list.add(Map.of("item_id", i.itemId, "do_state", i.doState, "time", i.time, "cooperation", i.cooperation));
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("item_list", list);
			Task t = task(st, req.get("tid"));
			if (t != null) {
				m.putAll(t.detail);
				m.put("task_exec_date", t.execDate);
				m.put("sku_type", t.skuType);
				m.put("sku_weight", t.skuWeight);
				m.put("ammount", t.amount);
			}
			return m;
		});
		s.route("/rsp/task/item", req -> {
			Item i = item(st, req.get("item_id"));
			if (i == null) {
				return StubServer.rspFail("任务项不存在");
			}
			JsonObject simple = i.simple.isEmpty() ? new JsonObject() : StubServer.GSON.fromJson(i.simple, JsonObject.class);
			if (i.simple.isEmpty()) {
				simple.addProperty("remark", i.remark);
				simple.addProperty("time", i.time);
				JsonObject type = new JsonObject();
				type.addProperty("category_name", i.cooperation);
				simple.add("itemType", type);
				JsonObject addr = new JsonObject();
				addr.addProperty("address_name", i.address);
				simple.add("address", addr);
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("simple", simple.toString());
			m.put("cdt_list", "[]");
			m.put("res_list", "[]");
			m.put("performer", i.performer);
			m.put("performer_name", i.performerName);
			m.put("performer_icon", i.performerIcon);
			m.put("do_state", i.doState);
			m.put("dis_order", i.disOrder);
			m.put("address", i.address);
			m.put("item_id", i.itemId);
			m.put("lines", "");
			m.put("tid", i.tid);
			return m;
		});
		s.route("/rsp/task/item/conditions", req -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Condition c : st.conditions) {
				if (c.itemId.equals(req.get("item_id"))) {
					list.add(conditionJson(c));
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("cdt_list", list);
			return m;
		});
		s.route("/rsp/task/condition/save", req -> {
			for (Condition c : st.conditions) {
				if (c.cid.equals(req.get("cid"))) {
					JsonObject v = StubServer.GSON.fromJson(req.get("value"), JsonObject.class);
					if ((c.text && (v == null || !v.has("title") || v.get("title").getAsString().isEmpty()))
							|| (c.photo && (v == null || !v.has("photo") || v.getAsJsonArray("photo").size() == 0))) {
						return StubServer.rspFail("回单信息不完整");
					}
					c.value = req.get("value");
					return StubServer.rspOk();
				}
			}
			return StubServer.rspFail("条件不存在");
		});
		s.route("/rsp/task/item/update", req -> {
			Item i = item(st, req.get("item_id"));
			Store.User u = st.userOf(req);
			if (i == null || u == null) {
				return StubServer.rspFail("任务项不存在");
			}
			i.performer = u.uid;
			i.performerName = req.get("performer_name");
			i.performerIcon = req.get("performer_icon");
			i.simple = req.get("simple");
			return StubServer.rspOk();
		});
		s.route("/rsp/task/item/finish", req -> {
			Item i = item(st, req.get("item_id"));
			if (i == null) {
				return StubServer.rspFail("任务项不存在");
			}
			for (Condition c : st.conditions) {
				if (c.itemId.equals(i.itemId) && "{}".equals(c.value)) {
					return StubServer.rspFail("请先上传回单");
				}
			}
			i.doState = "2";
			Task t = task(st, i.tid);
			if (t != null && done(st, t.tid)[0] == done(st, t.tid)[1]) {
				t.doState = "4";
			}
			return StubServer.rspOk();
		});
		s.route("/rsp/trace/list", req -> {
			String orderId = req.get("order_id");
			String tid = req.get("task_id");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Trace t : st.traces) {
				if ((!orderId.isEmpty() && orderId.equals(t.orderId)) || (!tid.isEmpty() && tid.equals(t.tid))) {
					list.add(Map.of("track_info", t.trackInfo, "op_user", t.opUser, "track_time", t.trackTime));
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("track_list", list);
			return m;
		});
		s.route("/rsp/expense/categories", req -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String c : st.expenseCategories) {
				list.add(Map.of("text", c));
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("expenseCategory_list", list);
			return m;
		});
		s.route("/rsp/receipt/save", req -> {
			if (st.userOf(req) == null) {
				return StubServer.rspFail("请先登录");
			}
			Receipt r = req.get("demand_id").isEmpty() ? new Receipt() : receipt(st, req.get("demand_id"));
			if (r == null || !"0".equals(r.publishState)) {
				return StubServer.rspFail("票据不可修改");
			}
			if (r.demandId == null) {
				r.demandId = "R" + (100 + st.receipts.size());
				r.tid = req.get("task_id");
				st.receipts.add(r);
			}
			r.category = req.get("expense_category");
			r.amount = req.get("amount");
			r.date = req.get("date").trim();
			r.remark = req.get("remark");
			r.billPic = req.get("bill_pic");
			return StubServer.rspOk();
		});
		s.route("/rsp/reimburse/summary", req -> {
			// date -> category -> receipts
			Map<String, Map<String, List<Receipt>>> byDate = new LinkedHashMap<String, Map<String, List<Receipt>>>();
			double all = 0;
			for (Receipt r : st.receipts) {
				if (r.tid.equals(req.get("task_id")) && r.publishState.equals(req.get("publish_state"))) {
					byDate.computeIfAbsent(r.date, d -> new LinkedHashMap<String, List<Receipt>>())
							.computeIfAbsent(r.category, c -> new ArrayList<Receipt>()).add(r);
					all += Double.parseDouble(r.amount);
				}
			}
			List<Object> dates = new ArrayList<Object>();
			for (Map.Entry<String, Map<String, List<Receipt>>> d : byDate.entrySet()) {
				List<Object> cats = new ArrayList<Object>();
				for (Map.Entry<String, List<Receipt>> c : d.getValue().entrySet()) {
					List<Object> rs = new ArrayList<Object>();
					for (Receipt r : c.getValue()) {
						rs.add(Map.of("modified_time", r.date, "remark", r.remark, "demand_id", r.demandId, "bill_pic", r.billPic, "amount", r.amount));
					}
					cats.add(Map.of("amounts", sum(c.getValue()), "category_name", c.getKey(), "category_num", String.valueOf(rs.size()), "category_list", rs));
				}
				dates.add(Map.of("date", d.getKey(), "category", cats));
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("demand", Map.of("allAmount", String.valueOf(all), "allCategory", dates));
			return m;
		});
		s.route("/rsp/reimburse/submit", req -> {
			List<Receipt> rs = receipts(st, req.get("demand_id"));
			if (rs.isEmpty()) {
				return StubServer.rspFail("没有可提交的票据");
			}
			for (Receipt r : rs) {
				r.publishState = "1";
			}
			return StubServer.rspOk();
		});
		s.route("/rsp/receipt/list", req -> {
			List<Receipt> rs = receipts(st, req.get("demand_id"));
			if (rs.isEmpty()) {
				return StubServer.rspFail("票据不存在");
			}
			List<Object> list = new ArrayList<Object>();
			for (Receipt r : rs) {
				list.add(Map.of("date", r.date, "remark", r.remark, "amount", r.amount, "demand_id", r.demandId, "bill_pic", r.billPic));
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("demand", list);
			m.put("all", Map.of("expense_category", rs.get(0).category, "amounts", sum(rs)));
			return m;
		});
		s.route("/rsp/need/detail", req -> {
			for (JsonObject n : st.needs) {
				if (n.get("need_id").getAsString().equals(req.get("need_id"))) {
					Map<String, Object> m = StubServer.rspOk();
					n.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
					return m;
				}
			}
			return StubServer.rspFail("需求不存在");
		});
	}

	/** A key's value in a query_str "a=1&b=2". */
	static String query(String q, String key) {
		for (String p : q.split("&")) {
			if (p.startsWith(key + "=")) {
				return p.substring(key.length() + 1);
			}
		}
		return "";
	}

	public static Item item(Store st, String id) {
		for (Item i : st.taskItems) {
			if (i.itemId.equals(id)) {
				return i;
			}
		}
		return null;
	}

	static Task task(Store st, String tid) {
		for (Task t : st.tasks) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	public static Receipt receipt(Store st, String id) {
		for (Receipt r : st.receipts) {
			if (r.demandId.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The receipts named in "id;id;". */
	static List<Receipt> receipts(Store st, String ids) {
		List<Receipt> list = new ArrayList<Receipt>();
		for (String id : ids.split(";")) {
			if (receipt(st, id) != null) {
				list.add(receipt(st, id));
			}
		}
		return list;
	}

	static String sum(List<Receipt> rs) {
		double sum = 0;
		for (Receipt r : rs) {
			sum += Double.parseDouble(r.amount);
		}
		return String.valueOf(sum);
	}

	/** {done steps, all steps} of a task. */
	static int[] done(Store st, String tid) {
		int[] n = new int[2];
		for (Item i : st.taskItems) {
			if (i.tid.equals(tid)) {
				n[1]++;
				n[0] += "2".equals(i.doState) ? 1 : 0;
			}
		}
		return n;
	}

	static Map<String, String> conditionJson(Condition c) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("cid", c.cid);
		m.put("item_id", c.itemId);
		m.put("title", c.title);
		m.put("mandatory", "1");
		m.put("value", c.value);
		m.put("cno", c.cid);
		m.put("dis_order", "1");
		m.put("type", "1");
		m.put("rule", "{\"text\":\"" + c.text + "\",\"photo\":\"" + c.photo + "\"}");
		return m;
	}

	static Map<String, Object> taskJson(Store st, Task t) {
		int[] n = done(st, t.tid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "leader_icon", "icon", "source_id", "finish_time", "sponsor_icon", "source", "source_no", "lines", "publish_time" }) {
			m.put(k, "");
		}
		m.put("tid", t.tid);
		m.put("tno", t.tid);
		m.put("title", t.title);
		m.put("progress", n[0] + "/" + n[1]);
		m.put("do_state", t.doState);
		m.put("publish_state", "1");
		m.put("cancel_state", "0");
		m.put("leader", t.leader);
		m.put("leader_name", t.leaderName);
		m.put("sponsor", t.sponsor);
		m.put("sponsor_name", t.sponsorName);
		m.put("create_time", t.execDate);
		m.put("start_time", t.execDate);
		m.put("task_attrs", Map.of("terminal", Map.of("address_name", t.terminal),
				"task_terminal_address", t.terminal, "ctnr_return_terminal", Map.of("address_name", t.returnTerminal),
				"task_ctnr_return_terminal_address", t.returnTerminal));
		m.put("important", Map.of("amount", t.amount, "costType", Map.of("name", t.costType)));
		m.put("simple", Map.of("bl_number", "", "eta", "", "port", "", "carrier", "", "doc_pickup", "", "payment_mode", "",
				"task_terminal_address", t.terminal, "task_ctnr_return_terminal_address", t.returnTerminal, "task_exec_date", t.execDate));
		Map<String, String> place = Map.of("icon", "", "category_value", "", "category_id", "", "dis_order", "1", "category_code", "");
		Map<String, Object> city = new LinkedHashMap<String, Object>(place);
		city.put("category_name", t.city);
		Map<String, Object> county = new LinkedHashMap<String, Object>(place);
		county.put("category_name", t.county);
		m.put("detailed", Map.of("goods_info", Map.of("goods_attrs", Map.of("city", city, "county", county, "province", city)),
				"sku_info", Map.of("sku_currency", "CNY", "sku_name", t.skuType, "sku_count", "1", "sku_amount", t.amount,
						"sku_attrs", Map.of("suspension_cgo", "0", "bonded_cgo", "0", "dg_cgo", "0", "quarantine_requested", "0",
								"sku_weight", t.skuWeight, "sku_type", t.skuType, "sku_size", t.skuSize))));
		return m;
	}
}
