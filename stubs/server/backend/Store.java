// Stands in for the backend's storage: the seed data, access tokens, login sessions and stored files, all in memory.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One backend's state. Endpoints run one at a time under this object's lock; tests may read and change the public
 * records between app actions.
 */
public class Store {
	/** Seconds a token lives (answered as token.do's expires_in). */
	public int tokenSeconds = 7200;
	/** Idle time after which a session expires. */
	public long sessionMillis = 30 * 60 * 1000L;

	private final Seed data;
	private final Path filesDir;
	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Integer> logins = new HashMap<>();
	private int tokensIssued;

	private static class Session {
		final String username;
		long lastSeen;

		Session(String username, long lastSeen) {
			this.username = username;
			this.lastSeen = lastSeen;
		}
	}

	private Store(Seed data, Path filesDir) {
		this.data = data;
		this.filesDir = filesDir;
	}

	/** A fresh store from the seed in the data folder (see {@link #dataDir()}). */
	public static Store load() {
		return load(dataDir());
	}

	public static Store load(Path dataDir) {
		try (Reader in = Files.newBufferedReader(dataDir.resolve("seed.json"), StandardCharsets.UTF_8)) {
			return new Store(new Gson().fromJson(in, Seed.class), dataDir.resolve("files"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed in " + dataDir, e);
		}
	}

	/** System property yej.backend.data, else stubs/server/data found from the working directory upwards. */
	public static Path dataDir() {
		String prop = System.getProperty("yej.backend.data");
		if (prop != null) {
			return Paths.get(prop);
		}
		for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
			Path dir = p.resolve("stubs/server/data");
			if (Files.isRegularFile(dir.resolve("seed.json"))) {
				return dir;
			}
		}
		throw new IllegalStateException("stubs/server/data/seed.json not found; set -Dyej.backend.data");
	}

	// ---- the records

	public Seed data() {
		return data;
	}

	public Seed.Staff staff(String username) {
		return find(data.staff, s -> s.username.equals(username));
	}

	public Seed.Shop shop(String shopid) {
		return find(data.shops, s -> s.shopid.equals(shopid));
	}

	public Seed.Member member(String telephone) {
		return find(data.members, m -> m.telephone.equals(telephone));
	}

	public Seed.Department department(String departmentid) {
		return find(data.departments, d -> d.departmentid.equals(departmentid));
	}

	public Seed.Order order(String orderinfoid) {
		return find(data.orders, o -> o.orderinfoid.equals(orderinfoid));
	}

	/** The clothes of an order, in the order they were taken in. */
	public List<Seed.Cloth> clothesOf(String orderinfoid) {
		List<Seed.Cloth> list = new ArrayList<>();
		for (Seed.Cloth c : data.clothes) {
			if (c.orderinfoid.equals(orderinfoid)) {
				list.add(c);
			}
		}
		return list;
	}

	public List<Seed.ClothType> clothtypes() {
		return data.clothtypes;
	}

	public Seed.AppVersion version() {
		return data.version;
	}

	/** Sets the version the server announces (versionCheck.do). */
	public void setVersion(int appnum, int lowestver) {
		data.version.appnum = appnum;
		data.version.lowestver = lowestver;
	}

	public static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
		for (T t : list) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	// ---- helpers the endpoints share

	/** How records keep times. */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The time now, as records keep it. */
	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Adds an entry to a cloth's logs (or refund logs). */
	static void log(List<Seed.Log> logs, String time, String text) {
		Seed.Log l = new Seed.Log();
		l.time = time;
		l.text = text;
		logs.add(l);
	}

	/** One page of a list (PageQuery: pageindex from 1, pagesize); past the end an empty one. */
	static <T> List<T> page(List<T> all, int pageindex, int pagesize) {
		int from = Math.min(Math.max(pageindex - 1, 0) * pagesize, all.size());
		return all.subList(from, Math.min(from + pagesize, all.size()));
	}

	// ---- tokens

	public synchronized String issueToken() {
		String token = newId();
		tokens.put(token, System.currentTimeMillis() + tokenSeconds * 1000L);
		tokensIssued++;
		return token;
	}

	public synchronized boolean tokenValid(String token) {
		Long until = token == null ? null : tokens.get(token);
		return until != null && until > System.currentTimeMillis();
	}

	/** Every token issued so far is refused from now on (40001): the app must fetch a new one. */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	public synchronized int tokensIssued() {
		return tokensIssued;
	}

	// ---- sessions

	public synchronized String openSession(Seed.Staff staff) {
		String id = newId();
		sessions.put(id, new Session(staff.username, System.currentTimeMillis()));
		logins.merge(staff.username, 1, Integer::sum);
		return id;
	}

	/** The staff of a live session (and keeps it alive), or null when missing or expired. */
	public synchronized Seed.Staff sessionStaff(String sessionid) {
		Session s = sessionid == null ? null : sessions.get(sessionid);
		long now = System.currentTimeMillis();
		if (s == null || now - s.lastSeen > sessionMillis) {
			return null;
		}
		s.lastSeen = now;
		return staff(s.username);
	}

	/** Every session is refused from now on (40002): the app must log in again. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** How many times this user has logged in (by the login screen or the app's own re-login). */
	public synchronized int logins(String username) {
		return logins.getOrDefault(username, 0);
	}

	// ---- files (served by GET files/<name>)

	/** Keeps an uploaded file; answers its name under files/. */
	public synchronized String putFile(String suffix, byte[] bytes) {
		String name = newId() + suffix;
		uploads.put(name, bytes);
		return name;
	}

	/** An uploaded file, else a seed file, else null. */
	public synchronized byte[] file(String name) {
		byte[] up = uploads.get(name);
		if (up != null) {
			return up;
		}
		Path p = filesDir.resolve(name);
		try {
			return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
