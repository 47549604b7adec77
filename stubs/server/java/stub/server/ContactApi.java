/*
 * Stand-in server: contacts, contact requests and the messages between users (HTTP chat), and the
 * chat users' names and avatars; seeded from seed.json's "contacts".
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactApi {
	/** Contacts: each pair "a|b" both ways. */
	public static final Set<String> links = new LinkedHashSet<String>();
	/** Pending requests "from|to". */
	public static final Set<String> requests = new LinkedHashSet<String>();
	public static final List<Msg> messages = new ArrayList<Msg>();
	public static final Map<String, String> signs = new HashMap<String, String>();

	public static class Msg {
		public String from, to, type, message;
		public Date time = new Date();
		public boolean read;
	}

	static void register(StubServer s) {
		Store st = s.store;
		// The data lives in static fields: a new server starts again from the seed.
		links.clear();
		requests.clear();
		messages.clear();
		signs.clear();
		JsonObject seed = st.seed.getAsJsonObject("contacts");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			Store.User user = st.addUser(u.get("loginName").getAsString(), u.get("password").getAsString());
			user.realName = u.get("realName").getAsString();
			signs.put(user.uid, u.get("sign").getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("links")) {
			link(uid(st, e, 0), uid(st, e, 1));
		}
		for (JsonElement e : seed.getAsJsonArray("requests")) {
			requests.add(uid(st, e, 0) + "|" + uid(st, e, 1));
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			addMessage(uid(st, e, 0), uid(st, e, 1), e.getAsJsonArray().get(2).getAsString(), "0");
		}
		s.route("/rsp/contact/list", req -> list(st, "linkman_list", contactsOf(me(st, req))));
		s.route("/rsp/contact/pending_count", req -> {
			String me = me(st, req);
			int n = 0;
			for (String r : requests) {
				if (r.endsWith("|" + me)) {
					n++;
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("pending_count", String.valueOf(n));
			return m;
		});
		s.route("/rsp/contact/requests", req -> {
			String me = me(st, req);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String r : requests) {
				String[] p = r.split("\\|");
				if (p[0].equals(me) || p[1].equals(me)) {
					Map<String, Object> c = contact(st, p[0].equals(me) ? p[1] : p[0]);
					c.put("request_status", p[0].equals(me) ? "0" : "1");
					out.add(c);
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("new_linkman_list", out);
			m.put("Total", out.size());
			return m;
		});
		s.route("/rsp/contact/agree", req -> {
			String me = me(st, req);
			if (!requests.remove(req.get("uid") + "|" + me)) {
				return StubServer.rspFail("没有该联系人请求");
			}
			link(me, req.get("uid"));
			return StubServer.rspOk();
		});
		s.route("/rsp/contact/request/delete", req -> {
			String me = me(st, req);
			return requests.remove(req.get("uid") + "|" + me) || requests.remove(me + "|" + req.get("uid"))
					? StubServer.rspOk() : StubServer.rspFail("没有该联系人请求");
		});
		s.route("/rsp/contact/search", req -> {
			String me = me(st, req);
			String q = req.get("query_str") == null ? "" : req.get("query_str").replaceFirst("^keys=", "");
			List<String> found = new ArrayList<String>();
			for (Store.User u : st.users) {
				if (!u.uid.equals(me) && (name(u).contains(q) || u.loginName.contains(q))) {
					found.add(u.uid);
				}
			}
			Map<String, Object> m = list(st, "linkman_list", found);
			m.put("Total", found.size());
			return m;
		});
		s.route("/rsp/contact/request", req -> {
			String me = me(st, req);
			String to = req.get("uid");
			if (st.userByUid(to) == null || to.equals(me)) {
				return StubServer.rspFail("用户不存在");
			}
			if (links.contains(me + "|" + to)) {
				return StubServer.rspFail("已是联系人");
			}
			requests.add(me + "|" + to);
			return StubServer.rspOk();
		});
		s.route("/rsp/contact/delete", req -> {
			String me = me(st, req);
			if (!links.remove(me + "|" + req.get("uid"))) {
				return StubServer.rspFail("不是联系人");
			}
			links.remove(req.get("uid") + "|" + me);
			return StubServer.rspOk();
		});
		s.route("/rsp/message/list", req -> {
			String me = me(st, req);
			Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Msg msg = messages.get(i);
				if (!msg.from.equals(me) && !msg.to.equals(me)) {
					continue;
				}
				String other = msg.from.equals(me) ? msg.to : msg.from;
				Map<String, Object> row = rows.get(other);
				if (row == null) {
					row = contact(st, other);
					row.put("updated_on_utc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(msg.time));
					row.put("message_text", msg.message);
					row.put("message_count", "0");
					rows.put(other, row);
					out.add(row);
				}
				if (msg.to.equals(me) && !msg.read) {
					row.put("message_count", String.valueOf(Integer.parseInt((String) row.get("message_count")) + 1));
				}
			}
			return list(out);
		});
		s.route("/rsp/message/delete", req -> {
			String me = me(st, req);
			String other = req.get("sendman_code");
			return messages.removeIf(msg -> msg.from.equals(me) && msg.to.equals(other) || msg.to.equals(me) && msg.from.equals(other))
					? StubServer.rspOk() : StubServer.rspFail("没有该会话");
		});
		s.route("/rsp/message/send", req -> {
			String me = me(st, req);
			String msg = req.get("message");
			if (st.userByUid(req.get("uid")) == null || msg == null || msg.isEmpty()) {
				return StubServer.rspFail("发送失败");
			}
			if (msg.startsWith("<img>")) {
				// a picture: its JSON {img_str, img_name, ...} is stored and served, the message keeps its URL
				JsonObject img = com.google.gson.JsonParser.parseString(msg.substring(5, msg.length() - 6)).getAsJsonObject();
				byte[] bytes = java.util.Base64.getMimeDecoder().decode(img.get("img_str").getAsString());
				String path = "/oss/chat_" + st.pictures.size() + ".jpg";
				st.pictures.put(path, bytes);
				s.route(path, r -> st.pictures.get(path));
				msg = "<img>" + s.url() + path + "</img>";
			}
			addMessage(me, req.get("uid"), msg, req.get("type"));
			return StubServer.rspOk();
		});
		s.route("/rsp/message/history", req -> {
			String me = me(st, req);
			String other = req.get("uid");
			int pager = Integer.parseInt(req.get("pager")), len = Integer.parseInt(req.get("pager_len"));
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Msg msg = messages.get(i);
				if (msg.from.equals(me) && msg.to.equals(other) || msg.to.equals(me) && msg.from.equals(other)) {
					if (msg.to.equals(me)) {
						msg.read = true;
					}
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("uid", msg.from);
					m.put("type", msg.type);
					m.put("message", msg.message);
					m.put("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(msg.time));
					all.add(m);
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("message_list", all.subList(Math.min(all.size(), (pager - 1) * len), Math.min(all.size(), pager * len)));
			return m;
		});
		s.route("/rsp/chat/users", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String id : (req.get("easeids") == null ? "" : req.get("easeids")).split(",")) {
				for (Store.User u : st.users) {
					if (u.easemobId.equals(id)) {
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("easeid", id);
						m.put("nickname", name(u));
						m.put("head", u.headUrl);
						out.add(m);
					}
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("users", out);
			return m;
		});
	}

	public static void addMessage(String from, String to, String text, String type) {
		Msg m = new Msg();
		m.from = from;
		m.to = to;
		m.message = text;
		m.type = text.startsWith("<img>") ? null : type;
		messages.add(m);
	}

	public static void link(String a, String b) {
		links.add(a + "|" + b);
		links.add(b + "|" + a);
	}

	private static String uid(Store st, JsonElement e, int i) {
		return st.userByLogin(e.getAsJsonArray().get(i).getAsString()).uid;
	}

	private static String me(Store st, StubServer.Request req) {
		Store.User u = st.userOf(req);
		if (u == null) {
			throw new IllegalStateException("请先登录");
		}
		return u.uid;
	}

	private static String name(Store.User u) {
		return !u.realName.isEmpty() ? u.realName : !u.nickName.isEmpty() ? u.nickName : u.loginName;
	}

	private static List<String> contactsOf(String me) {
		List<String> out = new ArrayList<String>();
		for (String l : links) {
			if (l.startsWith(me + "|")) {
				out.add(l.substring(me.length() + 1));
			}
		}
		return out;
	}

	private static Map<String, Object> contact(Store st, String uid) {
		Store.User u = st.userByUid(uid);
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("uid", uid);
		c.put("name", name(u));
		c.put("avatar", u.headUrl);
		c.put("self_sign", signs.containsKey(uid) ? signs.get(uid) : "");
		return c;
	}

	private static Map<String, Object> list(Store st, String key, List<String> uids) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String uid : uids) {
			out.add(contact(st, uid));
		}
		Map<String, Object> m = StubServer.rspOk();
		m.put(key, out);
		return m;
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> m = StubServer.rspOk();
		m.put("linkman_list", rows);
		return m;
	}
}
