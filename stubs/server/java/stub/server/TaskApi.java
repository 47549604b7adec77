/*
 * Stand-in server: tasks (issue 6). Each task's steps and the trace records of tasks and orders.
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskApi {
	/** A step of a task. */
	public static class Item {
		public String itemId;
		public String tid;
		public String doState = "1";
		public String time = "";
		public String cooperation = "";
	}

	/** A trace record of an order (orderId) or a task (tid). */
	public static class Trace {
		public String orderId = "";
		public String tid = "";
		public String trackInfo;
		public String opUser;
		public String trackTime;
	}

	static void register(StubServer s) {
		s.route("/rsp/task/items", req -> {
			if (s.store.userOf(req) == null) {
				return StubServer.rspFail("请先登录");
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Item i : s.store.taskItems) {
				if (i.tid.equals(req.get("tid"))) {
					list.add(Map.of("item_id", i.itemId, "do_state", i.doState, "time", i.time, "cooperation", i.cooperation));
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("item_list", list);
			return m;
		});
		s.route("/rsp/trace/list", req -> {
			String orderId = req.get("order_id");
			String tid = req.get("task_id");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Trace t : s.store.traces) {
				if ((orderId != null && !orderId.isEmpty() && orderId.equals(t.orderId))
						|| (tid != null && !tid.isEmpty() && tid.equals(t.tid))) {
					list.add(Map.of("track_info", t.trackInfo, "op_user", t.opUser, "track_time", t.trackTime));
				}
			}
			Map<String, Object> m = StubServer.rspOk();
			m.put("track_list", list);
			return m;
		});
	}
}
