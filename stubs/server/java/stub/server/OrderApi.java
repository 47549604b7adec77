/*
 * Stand-in server's orders area: the grab centre's demands (68 list, 69 grab), the driver's
 * orders (19 list, 43 accept, 44 refuse, 45 orders to pay) and bills (15 list, 28 detail).
 * A demand's acc_state: "1" open (no acc_id) or offered to acc_id, "2" grabbed/accepted by
 * acc_id and waiting for the fleet, "3" refused. The grab centre lists the newest first.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {

	public static void register(StubServer s) {
		JsonObject seed = s.store.seed.getAsJsonObject("orders");
		for (JsonElement e : seed.getAsJsonArray("demands")) {
			s.store.demands.add(demand(e.getAsJsonObject()));
		}
		for (JsonElement e : seed.getAsJsonArray("payOrders")) {
			JsonObject o = demand(e.getAsJsonObject());
			o.add("order_attr", o.remove("demand_attrs"));
			s.store.payOrders.add(o);
		}
		for (JsonElement e : seed.getAsJsonArray("bills")) {
			s.store.bills.add(e.getAsJsonObject());
		}
		s.route("/rsp/demand/list", req -> {
			Store.User u = s.store.userOf(req);
			if (u == null) {
				return StubServer.rspFail("请先登录");
			}
			String acc = query(req, "acc_state");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject d : s.store.demands) {
				String accId = d.get("acc_id").getAsString();
				if (acc.equals(d.get("acc_state").getAsString())
						&& ("1".equals(acc) ? accId.isEmpty() : accId.equals(req.get("uid")))) {
					found.add(d);
				}
			}
			found.sort((a, b) -> b.get("publish_time").getAsString().compareTo(a.get("publish_time").getAsString()));
			return page(req, "demand_list", found);
		});
		s.route("/rsp/demand/grab", req -> {
			Store.User u = s.store.userOf(req);
			JsonObject d = find(s.store.demands, "demand_id", req.get("demand_id"));
			if (u == null || d == null) {
				return StubServer.rspFail("需求不存在");
			}
			if (!"1".equals(d.get("acc_state").getAsString()) || !d.get("acc_id").getAsString().isEmpty()) {
				return StubServer.rspFail("该需求已被抢");
			}
			d.addProperty("acc_state", "2");
			d.addProperty("acc_id", u.uid);
			d.addProperty("accepter_name", req.get("accepter_name"));
			return StubServer.rspOk();
		});
		s.route("/rsp/demand/accepted", req -> {
			Store.User u = s.store.userOf(req);
			if (u == null) {
				return StubServer.rspFail("请先登录");
			}
			String acc = query(req, "acc_state");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject d : s.store.demands) {
				if (acc.equals(d.get("acc_state").getAsString()) && u.uid.equals(d.get("acc_id").getAsString())) {
					found.add(d);
				}
			}
			return page(req, "demand_list", found);
		});
		s.route("/rsp/demand/accept", req -> answer(s, req, "2"));
		s.route("/rsp/demand/refuse", req -> answer(s, req, "3"));
		s.route("/rsp/order/unpaid", req -> {
			Store.User u = s.store.userOf(req);
			if (u == null) {
				return StubServer.rspFail("请先登录");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : s.store.payOrders) {
				if (u.uid.equals(o.get("uid").getAsString())) {
					found.add(o);
				}
			}
			return page(req, "order_list", found);
		});
		s.route("/rsp/order/list", req -> {
			Store.User u = s.store.userOf(req);
			if (u == null || !u.uid.equals(req.get("uid"))) {
				return StubServer.rspFail("请先登录");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject b : s.store.bills) {
				if (u.uid.equals(b.get("uid").getAsString()) && query(req, "state").equals(b.get("state").getAsString())) {
					found.add(b);
				}
			}
			return page(req, "order_list", found);
		});
		s.route("/rsp/order/detail", req -> {
			Store.User u = s.store.userOf(req);
			JsonObject b = find(s.store.bills, "order_id", req.get("order_id"));
			if (u == null || b == null || !u.uid.equals(b.get("uid").getAsString())) {
				return StubServer.rspFail("账单不存在");
			}
			Map<String, Object> m = StubServer.rspOk();
			for (Map.Entry<String, JsonElement> e : b.entrySet()) {
				m.put(e.getKey(), e.getValue().getAsString());
			}
			return m;
		});
	}

	/** Accepting or refusing a demand offered to the driver. */
	private static Object answer(StubServer s, StubServer.Request req, String state) {
		Store.User u = s.store.userOf(req);
		JsonObject d = find(s.store.demands, "demand_id", req.get("demand_id"));
		if (u == null || d == null || !u.uid.equals(d.get("acc_id").getAsString())
				|| !"1".equals(d.get("acc_state").getAsString())) {
			return StubServer.rspFail("订单不可操作");
		}
		d.addProperty("acc_state", state);
		return StubServer.rspOk();
	}

	/** One key of the query_str "a=1&b=2". */
	private static String query(StubServer.Request req, String key) {
		for (String pair : req.get("query_str").split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return "";
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Page "pager" (1-based) of "pager_len" items, with pager_max the number of pages. */
	private static Map<String, Object> page(StubServer.Request req, String key, List<JsonObject> all) {
		int pager = Math.max(1, Integer.parseInt(req.get("pager")));
		int len = Integer.parseInt(req.get("pager_len"));
		JsonArray out = new JsonArray();
		for (int i = (pager - 1) * len; i < Math.min(all.size(), pager * len); i++) {
			out.add(all.get(i));
		}
		Map<String, Object> m = StubServer.rspOk();
		m.put(key, out);
		m.put("pager_max", (all.size() + len - 1) / len);
		return m;
	}

	/** A demand (or an order to pay) as the app reads it: its seeded record's fields under the
	 * app's keys. */
	public static JsonObject demand(JsonObject r) {
		JsonObject d = r.deepCopy();
		if (!d.has("acc_id")) {
			d.addProperty("acc_id", "");
		}
		d.addProperty("publish_state", "2");
		d.addProperty("do_state", "1");
		JsonObject simple = new JsonObject();
		for (String k : new String[] { "bl_number", "eta", "port", "carrier", "doc_pickup" }) {
			simple.addProperty(k, "");
		}
		for (String k : new String[] { "order_number", "vsl", "payment_mode", "task_exec_date" }) {
			simple.addProperty(k, r.get(k).getAsString());
		}
		simple.addProperty("demand_remark", r.get("remark").getAsString());
		d.addProperty("simple", "[" + simple + "]");
		JsonObject attrs = new JsonObject();
		attrs.add("costType", named("name", r, "cost_type"));
		attrs.addProperty("task_terminal_address", r.get("terminal").getAsString());
		attrs.add("task_terminal", named("address_name", r, "terminal"));
		attrs.add("terminal", named("address_name", r, "terminal"));
		attrs.addProperty("task_ctnr_return_terminal_address", r.get("return_terminal").getAsString());
		attrs.add("task_ctnr_return_terminal", named("address_name", r, "return_terminal"));
		attrs.add("ctnr_return_terminal", named("address_name", r, "return_terminal"));
		d.add("demand_attrs", attrs);
		JsonObject sku = new JsonObject();
		for (String k : new String[] { "sku_currency", "sku_icon", "sku_amount", "sku_id", "sku_count" }) {
			sku.addProperty(k, "");
		}
		sku.addProperty("sku_name", r.get("sku_name").getAsString());
		JsonObject skuAttrs = new JsonObject();
		skuAttrs.addProperty("sku_weight", r.get("sku_weight").getAsString());
		skuAttrs.addProperty("sku_type", "");
		skuAttrs.addProperty("sku_size", "");
		sku.add("sku_attrs", skuAttrs);
		JsonArray skus = new JsonArray();
		skus.add(sku);
		JsonObject goods = new JsonObject();
		JsonObject goodsAttrs = new JsonObject();
		goodsAttrs.addProperty("company_name", r.get("client_name").getAsString());
		goodsAttrs.addProperty("strip_pic", "");
		goods.add("goods_attrs", goodsAttrs);
		goods.add("sku_list", skus);
		JsonArray goodsList = new JsonArray();
		goodsList.add(goods);
		d.add("goods_list", goodsList);
		for (String k : new String[] { "order_number", "vsl", "payment_mode", "task_exec_date", "remark", "sku_name", "sku_weight",
				"cost_type", "terminal", "return_terminal" }) {
			d.remove(k);
		}
		return d;
	}

	/** {key: the record's field}. */
	private static JsonObject named(String key, JsonObject r, String field) {
		JsonObject o = new JsonObject();
		o.addProperty(key, r.get(field).getAsString());
		return o;
	}
}
