/*
 * Stand-in server: the app's version record (newest version and its download information).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

class VersionApi {
	static void register(StubServer s) {
		s.route("/rsp/version/max", req -> {
			Map<String, Object> m = StubServer.rspOk();
			m.put("max_version", version(s).get("max_version").getAsString());
			return m;
		});
		s.route("/rsp/version/download", req -> {
			Map<String, Object> m = StubServer.rspOk();
			m.put("url", version(s).get("url").getAsString());
			m.put("mandatory", version(s).get("mandatory").getAsString());
			return m;
		});
		s.route("/app/signin", req -> {
			Map<String, Object> m = StubServer.rspOk();
			m.put("tid", Long.toHexString(System.nanoTime()));
			return m;
		});
	}

	private static JsonObject version(StubServer s) {
		return s.store.seed.getAsJsonObject("version");
	}
}
