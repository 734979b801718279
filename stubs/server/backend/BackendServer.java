// Stands in for the app's HTTP JSON backend (/yejmerchant/ on 127.0.0.1): the protocol checks, the dispatch, the files.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every API call is a POST of a urlencoded form with one field json, answered with {"code","msg","data"} (HTTP 200).
 * token.do needs no token; every other path needs a live access_token header (else 40001); paths under protal/ also
 * need a live sessionid header (else 40002). GET files/&lt;name&gt; serves seed files and uploads.
 */
public class BackendServer {
	public static final String ROOT = "/yejmerchant/";
	public static final String FILES = "files/";
	public static final String TOKEN = "token.do";
	public static final String SESSION_AREA = "protal/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Handler> endpoints = new HashMap<>();
	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;

	private BackendServer(Store store, int port) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext(ROOT, this::exchange);
		UserApi.register(this);
		HandApi.register(this);
		AccountApi.register(this);
		MessageApi.register(this);
		OrderApi.register(this);
		AbnormalApi.register(this);
		ToCustomApi.register(this);
		HistoryApi.register(this);
		BarcodeApi.register(this);
		IntakeApi.register(this);
		UploadApi.register(this);
		PayApi.register(this);
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with a fresh store from the seed file. */
	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(Store.load(), port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start the backend on port " + port, e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's yej.server property. */
	public String url() {
		return "http://127.0.0.1:" + port() + ROOT;
	}

	/** Adds (or replaces) the endpoint at a path after /yejmerchant/, e.g. "login/login.do". */
	public void on(String path, Handler handler) {
		endpoints.put(path, handler);
	}

	/** The endpoint at a path after /yejmerchant/; null when there is none. */
	public Handler endpoint(String path) {
		return endpoints.get(path);
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("[backend] serving " + server.url() + " until killed");
	}

	// ---- HTTP

	private void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			String method = ex.getRequestMethod();
			if (method.equals("GET") && path.startsWith(FILES)) {
				serveFile(ex, path.substring(FILES.length()));
			} else if (method.equals("POST")) {
				api(ex, path);
			} else {
				send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			trySend(ex, 500, e.toString());
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Handler handler = endpoints.get(path);
		if (handler == null) {
			System.out.println("[backend] no endpoint " + path);
			send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Reply reply;
		synchronized (store) {
			reply = call(ex, path, handler, body);
		}
		System.out.println("[backend] " + path + " -> " + reply.code() + (reply.code().equals("0") ? "" : " " + reply.msg()));
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(envelope(reply)).getBytes(StandardCharsets.UTF_8));
	}

	private Reply call(HttpExchange ex, String path, Handler handler, byte[] body) {
		if (!path.equals(TOKEN) && !store.tokenValid(ex.getRequestHeaders().getFirst("access_token"))) {
			return new Reply("40001", "access_token无效或已过期", null);
		}
		Seed.Staff staff = store.sessionStaff(ex.getRequestHeaders().getFirst("sessionid"));
		if (path.startsWith(SESSION_AREA) && staff == null) {
			return new Reply("40002", "登录已过期，请重新登录", null);
		}
		try {
			String type = contentType(ex);
			JsonElement json = type.toLowerCase().startsWith("multipart/") ? JsonNull.INSTANCE : formJson(body);
			Object data = handler.handle(new Request(path, json, staff, store, baseUrl(ex), type, body));
			return data instanceof Reply r ? r : new Reply("0", "成功", data);
		} catch (Failure f) {
			return new Reply("1", f.getMessage(), null);
		} catch (JsonParseException e) {
			return new Reply("1", "请求数据格式错误", null);
		}
	}

	private static JsonObject envelope(Reply reply) {
		JsonObject o = new JsonObject();
		o.addProperty("code", reply.code());
		o.addProperty("msg", reply.msg() == null ? "" : reply.msg());
		o.add("data", GSON.toJsonTree(reply.data()));
		return o;
	}

	/** The form field json of a urlencoded body, parsed; JsonNull when absent or empty. */
	static JsonElement formJson(byte[] body) {
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (name.equals("json") && eq >= 0) {
				String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				return value.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(value);
			}
		}
		return JsonNull.INSTANCE;
	}

	private String baseUrl(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1:" + port() : host) + ROOT;
	}

	private static String contentType(HttpExchange ex) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		return type == null ? "" : type;
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes = name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
				? null : store.file(name);
		if (bytes == null) {
			send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, fileType(name), bytes);
		}
	}

	private static String fileType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static void trySend(HttpExchange ex, int status, String text) {
		try {
			send(ex, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException ignored) {
			// headers already sent: the client sees a cut answer, which counts as a failure too
		}
	}
}
