/*
 * Stand-in for the app's back-end server, which cannot be had: one plain Java program on the JDK's
 * HTTP server, its data in memory (Store), seeded from seed.json. Each area of the API registers
 * its paths here; every path answers what the app's request threads expect.
 * Run: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	static final Gson GSON = new Gson();

	/** One path's answer. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** What a request carries: the query, the JSON body's members as text, the raw body. */
	public static class Request {
		public final String path;
		public final Map<String, String> query = new HashMap<String, String>();
		public final Map<String, String> params = new HashMap<String, String>();
		public byte[] body;

		Request(String path) {
			this.path = path;
		}

		/** A parameter from the JSON body or, failing that, the query; "" when absent. */
		public String get(String name) {
			String v = params.containsKey(name) ? params.get(name) : query.get(name);
			return v == null ? "" : v;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Map<String, Route> routes = new HashMap<String, Route>();
	public final Store store;

	public StubServer(int port) throws IOException {
		store = Store.seeded();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(executor);
		AccountApi.register(this);
		VersionApi.register(this);
		ProfileApi.register(this);
		UserApi.register(this);
		TaskApi.register(this);
		OrderApi.register(this);
		ContactApi.register(this);
		SourceApi.register(this);
		PaymentApi.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A path's answer as it is now, so that a test can wrap it. */
	public Route route(String path) {
		return routes.get(path);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		executor.shutdown();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Request req = new Request(path);
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					req.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		req.body = readAll(ex.getRequestBody());
		String text = new String(req.body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				JsonElement v = e.getValue();
				req.params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		Route route = routes.get(path);
		int status = 200;
		String reply;
		byte[] raw = null;
		if (route == null) {
			status = 404;
			reply = "{\"op_ret_code\":\"404\",\"op_ret_msg\":\"no such path\"}";
		} else {
			try {
				Object out;
				synchronized (store) {
					out = route.handle(req);
				}
				raw = out instanceof byte[] ? (byte[]) out : null;
				reply = out instanceof String ? (String) out : GSON.toJson(out);
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				Map<String, Object> m = rspFail(String.valueOf(e));
				m.put("op_ret_code", "500");
				reply = GSON.toJson(m);
			}
		}
		byte[] bytes = raw != null ? raw : reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The RspRequestThread envelope: op_ret_code "000" and the data at the top level. */
	public static Map<String, Object> rspOk() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("op_ret_code", "000");
		m.put("op_ret_msg", "");
		return m;
	}

	public static Map<String, Object> rspFail(String msg) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("op_ret_code", "001");
		m.put("op_ret_msg", msg);
		return m;
	}

	/** The LoginRequestThread envelope (UserAccessMapResult): Success, ResultCode, Message. */
	public static Map<String, Object> accessOk() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("Success", true);
		m.put("ResultCode", "0000");
		m.put("Message", "");
		return m;
	}

	public static Map<String, Object> accessFail(String code, String msg) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("Success", false);
		m.put("ResultCode", code);
		m.put("Message", msg);
		return m;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port).start();
		System.out.println("Server stand-in listening on " + server.url());
	}
}
