// Stands in for one API call as the backend sees it: the path, the parsed json field, the session's staff, the store.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Request {
	private static final Gson GSON = new Gson();

	private final String path;
	private final JsonElement json;
	private final Seed.Staff staff;
	private final Store store;
	private final String baseUrl;
	private final String contentType;
	private final byte[] body;

	Request(String path, JsonElement json, Seed.Staff staff, Store store, String baseUrl, String contentType,
			byte[] body) {
		this.path = path;
		this.json = json;
		this.staff = staff;
		this.store = store;
		this.baseUrl = baseUrl;
		this.contentType = contentType;
		this.body = body;
	}

	/** The endpoint path after /yejmerchant/, e.g. "login/login.do". */
	public String path() {
		return path;
	}

	/** The form field json, parsed (JsonNull when absent, e.g. in a multipart upload). */
	public JsonElement json() {
		return json;
	}

	/** The json field read into a class (field names as in the app's request VO). */
	public <T> T as(Class<T> type) {
		T t = GSON.fromJson(json, type);
		if (t == null) {
			throw new Failure("请求数据不能为空");
		}
		return t;
	}

	/** A string field of a json object, "" when absent or null. */
	public String str(String name) {
		if (!json.isJsonObject()) {
			return "";
		}
		JsonObject o = json.getAsJsonObject();
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	/** The staff of the live session named by the sessionid header; null when there is none. */
	public Seed.Staff staff() {
		return staff;
	}

	public Store store() {
		return store;
	}

	/** This server's own base URL as the client reached it, e.g. "http://127.0.0.1:18080/yejmerchant/". */
	public String baseUrl() {
		return baseUrl;
	}

	/** The URL under which GET serves a file of files/. */
	public String fileUrl(String name) {
		return baseUrl + BackendServer.FILES + name;
	}

	public String contentType() {
		return contentType;
	}

	/** The raw request body (for multipart uploads). */
	public byte[] body() {
		return body;
	}
}
