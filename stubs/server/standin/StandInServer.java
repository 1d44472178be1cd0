/*
 * Stand-in for the app's backend (the DiyRing31ClientProxyService server, its core module and its
 * file hosts), which can't be had here. It serves the URL families the app builds:
 *   <base><name>.aspx?t=..&zipup=1&zipdown=1   and   <base>v5/<name>?t=..   (base = /DiyRing31ClientProxyService/)
 *   /core/l_ring (AES body, headers t and f)   and   /res/... (images and ring audio, see Media)
 * It decodes each body as the app encodes it, with the app's own KeyGenerator, DataCipher and
 * GzipUtils, reads the request XML, and computes every answer from the request, the seed catalog
 * beside it (catalog.json) and the state it keeps in memory (users, nicknames, likes, paid marks,
 * uploaded files and saved works). Uploads (u_wk, uploadscript) are raw POST bodies with their
 * fields in the query.
 * Paid services, and the order page that stands in for the operator's billing (openbiz/), answer
 * "not opened" unless a test called markPaid. Start it with main (port 8877,
 * or the first argument) or in-process with start(0) on a free port.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.DataCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.KeyGenerator;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
	public static final int DEFAULT_PORT = 8877;
	static final String SERVICE = "DiyRing31ClientProxyService/";

	/** Return codes: success, and the failures the replies give. */
	static final String OK = "0000";
	static final String NO_TOP_LIST = "8701";
	static final String MISSING = "1001";
	static final String NO_USER = "1002";
	static final String NOT_FOUND = "1003";
	static final String BAD_PHONE = "1005";
	static final String NOT_OPENED = "3001";

	private static final Pattern LEAF = Pattern.compile("<([\\w.-]+)>((?:<!\\[CDATA\\[.*?]]>|[^<])*)</\\1>", Pattern.DOTALL);
	private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	/** One call: the reply text (XML or JSON) computed from the request. */
	interface Call {
		String answer(Req q) throws Exception;
	}

	/**
	 * A decoded request: its fields by element name and the origin that reply URLs start with. An
	 * upload's fields are its query, and its body the raw block.
	 */
	static class Req {
		final Map<String, String> fields;
		final String origin;
		byte[] body;

		Req(Map<String, String> fields, String origin) {
			this.fields = fields;
			this.origin = origin;
		}

		/** The trimmed value, "" when absent. */
		String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value.trim();
		}

		int num(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	/** One page of a list, chosen by the request's page (0-based) and pagesize, at most pageLimit. */
	class Page<T> {
		final List<T> items;
		final int page, size, total, count;
		final String id;

		Page(Req q, List<T> all, String listId) {
			size = Math.max(1, Math.min(pageLimit, q.num("pagesize", 20)));
			page = Math.max(0, q.num("page", 0));
			total = all.size();
			count = (total + size - 1) / size;
			int from = Math.min(total, page * size);
			items = all.subList(from, Math.min(total, from + size));
			id = q.get("pgid").isEmpty() ? listId : q.get("pgid");
		}

		String hasMore() {
			return page < count - 1 ? "1" : "0";
		}

		JSONObject into(JSONObject result) {
			result.put("pgid", id);
			result.put("pcount", count);
			result.put("total", total);
			result.put("pgsize", size);
			result.put("page", page);
			result.put("hasmore", hasMore());
			return result;
		}

		String xml() {
			return tag("pgid", id) + tag("pgcount", count) + tag("total", total) + tag("pgsize", size) + tag("page", page)
					+ tag("hasmore", hasMore());
		}
	}

	static class User {
		final String id, account, accType, password;
		String nickname;
		boolean paid;

		User(String id, String account, String accType, String nickname) {
			this.id = id;
			this.account = account;
			this.accType = accType;
			this.nickname = nickname.isEmpty() ? "用户" + id : nickname;
			this.password = token();
		}

		boolean isPhone() {
			return "1".equals(accType);
		}
	}

	/** An uploaded file, put together from its blocks, and the user who sent it. */
	static class Upload {
		final String owner, format;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Upload(String owner, String format) {
			this.owner = owner;
			this.format = format;
		}
	}

	private static final Set<String> UPLOADS = Set.of("u_wk", "uploadscript");
	private static final Pattern WORK_FILE = Pattern.compile("/res/work/(\\d+)\\.");

	private final HttpServer http;
	private final Map<String, Call> calls = new HashMap<>();
	private final JSONObject catalog;
	private final JSONObject window;
	private final Map<String, JSONObject> rings = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Set<String> likes = new HashSet<>();
	private final Map<String, String> platformTokens = new HashMap<>();
	private final Map<String, Upload> uploads = new LinkedHashMap<>();
	private final Map<String, JSONObject> works = new LinkedHashMap<>();
	private int nextUploadId = 1;
	private int nextWorkNo = 50001;
	private final Map<String, Integer> appDownloads = new HashMap<>();
	private int nextUserId = 10001;
	private int pageLimit = Integer.MAX_VALUE;
	private String needUpdate = "0";
	private final List<JSONObject> pushMessages = new ArrayList<>();

	private StandInServer(int port) throws IOException {
		catalog = JSON.parseObject(new String(StandInServer.class.getResourceAsStream("catalog.json").readAllBytes(),
				StandardCharsets.UTF_8));
		window = catalog.getJSONObject("window");
		for (Object ring : catalog.getJSONArray("rings")) {
			rings.put(((JSONObject) ring).getString("id"), (JSONObject) ring);
		}
		// <base><name>.aspx and <base>v5/<name> reach the same call; module calls go by their path.
		calls.put("config", this::config);
		calls.put("login", this::login);
		calls.put("modifyuserinfo", this::modifyUserInfo);
		calls.put("queryuserinfo", this::queryUserInfo);
		calls.put("q_cat_list", this::categories);
		calls.put("q_col_list", this::columns);
		calls.put("q_col_res", this::columnRings);
		calls.put("q_top_list", this::topLists);
		calls.put("q_top_res", this::topRings);
		calls.put("q_home_res", this::homeRings);
		calls.put("setorcancellike", this::like);
		calls.put("queryhotkeywords", this::hotKeywords);
		calls.put("searchring", this::search);
		calls.put("associate", this::associate);
		calls.put("diyringbytts", this::tts);
		calls.put("querysplashimages", this::splashImages);
		calls.put("q_app_prom", this::apps);
		calls.put("queryapplist", this::appList);
		calls.put("updateappdownloadtimes", this::appDownloaded);
		calls.put("OpenRingOrDiyRing", this::openRing);
		calls.put("q_ringanddiystatus", this::ringStatus);
		calls.put("setcolorringbyidv3", this::setColorRing);
		calls.put("u_wk", q -> upload(q, q.get("userid"), q.get("url"), q.get("fmt")));
		calls.put("uploadscript", q -> upload(q, q.get("uid"), q.get("path"), q.get("t")));
		calls.put("s_wk", this::saveWork);
		calls.put("s_task_sync", this::syncTask);
		calls.put("queryvoicemodel", this::voices);
		calls.put("core/l_ring", this::platformToken);
		calls.put("querysyspushmsg", this::sysPushMessages);
		calls.put("queryconfigs", this::configs);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL to give the app (ConfigInfo.SERVER_URL_PROPERTY). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/" + SERVICE;
	}

	public void stop() {
		http.stop(0);
	}

	/** For tests only: the user's ring and DIY services count as opened from now on. */
	public synchronized void markPaid(String userId) {
		users.get(userId).paid = true;
	}

	/** For tests only: no page holds more than size items, whatever pagesize the request asks. */
	public synchronized void limitPageSize(int size) {
		pageLimit = size;
	}

	/** The nickname the server keeps for the user. */
	public synchronized String nickname(String userId) {
		return users.get(userId).nickname;
	}

	/** How many downloads of the app were reported with updateappdownloadtimes. */
	public synchronized int appDownloads(String appId) {
		return appDownloads.getOrDefault(appId, 0);
	}

	/** For tests only: a system push message (its content, a push message's JSON) starting now. */
	public synchronized void addPushMessage(String content) {
		JSONObject msg = new JSONObject(true);
		msg.put("pushmsgid", String.valueOf(pushMessages.size() + 1));
		msg.put("systemtype", "1");
		msg.put("pushstarttime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		msg.put("pushendtime", window.getString("etime"));
		msg.put("msgtype", "1");
		msg.put("content", JSON.parseObject(content));
		pushMessages.add(msg);
	}

	/** For tests only: the config reply's needupdate from now on ("1" optional, "2" forced update). */
	public synchronized void setNeedUpdate(String value) {
		needUpdate = value;
	}

	/** For tests only: the works saved so far (wkno, wkname, wkurl, owner), in order. */
	public synchronized List<JSONObject> savedWorks() {
		return new ArrayList<>(works.values());
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Server stand-in at " + server.baseUrl());
	}

	// ---- HTTP, decoding ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			String origin = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("res/")) {
				file(ex, path.split("/"));
				return;
			}
			if (path.startsWith(SERVICE + "openbiz/")) {
				orderPage(ex, query(ex.getRequestURI().getRawQuery()));
				return;
			}
			if (path.startsWith(SERVICE + "goldcoin/")) {
				coinPage(ex, path.substring(SERVICE.length() + "goldcoin/".length()));
				return;
			}
			String name;
			Map<String, String> fields;
			boolean zip;
			if (path.startsWith(SERVICE)) {
				Map<String, String> query = query(ex.getRequestURI().getRawQuery());
				name = path.substring(SERVICE.length());
				name = name.startsWith("v5/") ? name.substring(3) : name.replaceFirst("\\.aspx$", "");
				fields = UPLOADS.contains(name) ? query : fields(decode(body, query));
				zip = "1".equals(query.get("zipdown"));
			} else {
				name = path;
				fields = fields(decrypt(body, ex.getRequestHeaders()));
				zip = true;
			}
			Call call = calls.get(name);
			if (call == null) {
				send(ex, 404, "text/plain", ("no call " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String answer;
			synchronized (this) {
				Req q = new Req(fields, origin);
				q.body = body;
				answer = call.answer(q);
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			send(ex, 200, answer.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8",
					zip ? gzip(bytes) : bytes);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** gunzip when zipup=1, then the cipher again with the key from t, unless t is "000". */
	private static String decode(byte[] body, Map<String, String> query) throws IOException {
		if (body.length > 0 && "1".equals(query.get("zipup"))) {
			body = gunzip(body);
		}
		String t = query.get("t");
		if (t != null && !"000".equals(t)) {
			body = DataCipher.encrypt(body, KeyGenerator.getKeyBytes(null, t, false));
		}
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The module calls' body: gzip of the hex of AES/ECB/PKCS5 with the key derived from t and f. */
	private static String decrypt(byte[] body, Headers headers) throws Exception {
		String key = KeyGenerator.deriveKey(headers.getFirst("t"), headers.getFirst("f"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] hex = gunzip(body);
		return new String(cipher.doFinal(HexFormat.of().parseHex(new String(hex, StandardCharsets.US_ASCII))),
				StandardCharsets.UTF_8);
	}

	/** The request's leaf elements by name; CDATA is unwrapped, other text unescaped. */
	static Map<String, String> fields(String xml) {
		Map<String, String> fields = new HashMap<>();
		Matcher m = LEAF.matcher(xml);
		while (m.find()) {
			String value = m.group(2);
			value = value.contains("<![CDATA[") ? CDATA.matcher(value).replaceAll("$1")
					: value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
			fields.put(m.group(1), value);
		}
		return fields;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** The gold-coin pages: goldcoin/earn.html and goldcoin/market.html under the base. */
	private void coinPage(HttpExchange ex, String page) throws IOException {
		String title = "earn.html".equals(page) ? "赚金币" : "market.html".equals(page) ? "金币商城" : null;
		if (title == null) {
			send(ex, 404, "text/plain", ("no page " + page).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "text/html; charset=utf-8",
				("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * openbiz/order.html: the operator's order page and its billing are not rebuilt. This page hands
	 * the app's bridge its answer at once: opened (0, the services asked for) when a test marked the
	 * user the platform token names paid, else the music package not opened (-16).
	 */
	private void orderPage(HttpExchange ex, Map<String, String> query) throws IOException {
		JSONObject answer = new JSONObject(true);
		synchronized (this) {
			User u = null;
			for (Map.Entry<String, String> token : platformTokens.entrySet()) {
				if (token.getValue().equals(query.get("token"))) {
					u = byAccount("1", token.getKey().split("/")[0]);
				}
			}
			boolean paid = u != null && u.paid;
			answer.put("code", paid ? 0 : -16);
			answer.put("operate", paid ? Integer.parseInt(query.getOrDefault("bizcode", "0")) : 0);
			answer.put("cmmcode", paid ? OK : NOT_OPENED);
			answer.put("cmmdesc", paid ? "开通成功" : "音乐包月尚未开通");
		}
		send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + esc(answer.getString("cmmdesc"))
				+ "</h1><script>OpenBizBridge.onOpenBizResult('" + answer.toJSONString() + "');</script></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** res/img/<rrggbb>/<w>x<h>.png, res/tone/<hz>/<ms>.wav, res/app/<id>.html|.apk; byte ranges honoured. */
	private void file(HttpExchange ex, String[] part) throws IOException {
		String last = part[part.length - 1];
		byte[] data;
		String type;
		if ("img".equals(part[1])) {
			String[] size = last.replace(".png", "").split("x");
			data = Media.png(part[2], Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			type = "image/png";
		} else if ("tone".equals(part[1])) {
			data = Media.wav(Integer.parseInt(part[2]), Integer.parseInt(last.replace(".wav", "")));
			type = "audio/wav";
		} else if ("work".equals(part[1])) {
			Upload upload;
			synchronized (this) {
				upload = uploads.get(last.substring(0, last.indexOf('.')));
				data = upload == null ? null : upload.data.toByteArray();
			}
			if (data == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			type = "audio/mpeg";
		} else {
			JSONObject app = find(catalog.getJSONArray("apps"), last.replaceAll("\\.(apk|html)$", ""));
			if (app == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			if (last.endsWith(".apk")) {
				// A placeholder package: the app's name, not an installable archive.
				data = ("placeholder package " + app.getString("name")).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				data = ("<html><body><h1>" + esc(app.getString("name")) + "</h1><p>" + esc(app.getString("desc"))
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches() && Integer.parseInt(m.group(1)) < data.length) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part2 = new byte[to - from + 1];
			System.arraycopy(data, from, part2, 0, part2.length);
			send(ex, 206, type, part2);
		} else {
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		in.write(data);
		return GzipUtils.decompress(in).toByteArray();
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		in.write(data);
		return GzipUtils.compress(in).toByteArray();
	}

	// ---- reply layouts ----

	static String esc(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String tag(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** An XML reply: &lt;result&gt; with status, returncode and returndesc, then the body. */
	static String xml(String code, String desc, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>" + tag("status", OK.equals(code) ? "success" : "failure")
				+ tag("returncode", code) + tag("returndesc", desc) + body + "</result>";
	}

	static String ok(String body) {
		return xml(OK, "成功", body);
	}

	/** A JSON reply with the status fields under "result"; the payload goes beside it. */
	static JSONObject json(String code, String desc) {
		JSONObject result = new JSONObject(true);
		result.put("status", OK.equals(code) ? "success" : "failure");
		result.put("returncode", code);
		result.put("returndesc", desc);
		JSONObject root = new JSONObject(true);
		root.put("result", result);
		return root;
	}

	private static JSONObject find(JSONArray list, String id) {
		for (Object item : list) {
			if (((JSONObject) item).getString("id").equals(id)) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private JSONObject timed(JSONObject item, Req q, JSONObject from, int width, int height) {
		item.put("id", from.getString("id"));
		item.put("name", from.getString("name"));
		item.put("covimg", Media.imageUrl(q.origin, from.getString("color"), width, height));
		item.put("stime", window.getString("stime"));
		item.put("etime", window.getString("etime"));
		return item;
	}

	/** A ring item (RingResItem's keys); its audio is a tone as long as the ring. */
	private JSONObject ring(Req q, JSONObject r) {
		JSONObject item = new JSONObject(true);
		String id = r.getString("id");
		item.put("workid", id);
		item.put("type", r.getOrDefault("type", "1"));
		item.put("resurl", Media.toneUrl(q.origin, 330 + Math.floorMod(id.hashCode(), 8) * 55, r.getIntValue("seconds") * 1000));
		item.put("resname", r.getString("name"));
		item.put("singername", r.getString("singer"));
		item.put("ringtype", r.getOrDefault("ringtype", "1"));
		for (String key : new String[] { "operator", "fee", "deadline", "icon", "stime", "etime", "resno" }) {
			if (r.containsKey(key)) {
				item.put(key, r.getString(key));
			}
		}
		item.put("likecount", r.getString("likes"));
		item.put("listencount", r.getString("listens"));
		item.put("duration", r.getString("seconds"));
		item.put("isuncheck", "0");
		return item;
	}

	private JSONArray ringList(Req q, List<?> list) {
		JSONArray out = new JSONArray();
		for (Object r : list) {
			out.add(ring(q, (JSONObject) r));
		}
		return out;
	}

	private String account(Req q, User u) {
		int liked = 0;
		for (String like : likes) {
			liked += like.startsWith(u.id + "/") ? 1 : 0;
		}
		return "<accountinfo>" + tag("id", u.id) + tag("account", u.account) + tag("nickname", u.nickname)
				+ tag("picurl", Media.imageUrl(q.origin, "607d8b", 120, 120)) + tag("acctype", u.accType) + tag("enjoy", liked)
				+ tag("opttype", u.isPhone() ? "1" : "0") + tag("money", "0") + tag("frezzmoney", "0") + tag("usertype", "0")
				+ "</accountinfo>";
	}

	/** userinfo: baseuserinfo and ringbussnessinfo, whose permissions follow the paid mark. */
	private String userInfo(Req q, User u) {
		String permission = String.valueOf((u.isPhone() ? 1 : 0) | (u.paid ? 6 : 0));
		return "<userinfo><baseuserinfo>" + tag("caller", u.isPhone() ? u.account : "") + tag("nickname", u.nickname)
				+ tag("level", "1") + tag("leveldesc", "新手") + tag("picurl", Media.imageUrl(q.origin, "607d8b", 120, 120))
				+ "</baseuserinfo><ringbussnessinfo>" + tag("ringsetable", "1") + tag("diyopenable", "1")
				+ tag("openringtonetype", "1") + tag("ringfee", "5") + tag("diyfee", "5") + "<permission>"
				+ tag("saveringtone", permission) + tag("downloadringing", permission) + tag("releasescript", permission)
				+ tag("setcolorring", permission) + "</permission></ringbussnessinfo></userinfo>";
	}

	private User byAccount(String accType, String account) {
		for (User u : users.values()) {
			if (!account.isEmpty() && u.accType.equals(accType) && u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	// ---- the calls ----

	/**
	 * config.aspx: the caller's account by user id (and login password) or by phone number; an
	 * upgrade asked for carries the catalog's upgrade: its version, its text and its app's package.
	 */
	private String config(Req q) {
		User u = users.get(q.get("userid"));
		if (u == null) {
			u = byAccount("1", q.get("caller"));
		}
		String body = tag("needupdate", needUpdate);
		if (!"0".equals(needUpdate)) {
			JSONObject upgrade = catalog.getJSONObject("upgrade");
			body += tag("downloadurl", q.origin + "res/app/" + upgrade.getString("app") + ".apk")
					+ tag("updateversion", upgrade.getString("version")) + tag("updateinfo", upgrade.getString("info"));
		}
		if (u != null && (q.get("loginpwd").isEmpty() || q.get("loginpwd").equals(u.password))) {
			body += tag("loginpwd", u.password) + account(q, u) + userInfo(q, u);
		}
		return ok(body);
	}

	/** login.aspx: the user of this account and type, made on first login. */
	private String login(Req q) {
		String account = q.get("account");
		if (account.isEmpty()) {
			return xml(MISSING, "账号不能为空", "");
		}
		String type = q.get("acctype").isEmpty() ? "1" : q.get("acctype");
		User u = byAccount(type, account);
		if (u == null) {
			u = new User(String.valueOf(nextUserId++), account, type, q.get("nickname"));
			users.put(u.id, u);
		}
		return ok(account(q, u) + userInfo(q, u));
	}

	/** queryuserinfo.aspx: the account and business info the server keeps for the user id. */
	private String queryUserInfo(Req q) {
		User u = users.get(q.get("userid"));
		if (u == null) {
			return xml(NO_USER, "用户不存在", "");
		}
		return ok(account(q, u) + userInfo(q, u).replace("<userinfo>", "<userbussnessinfo>")
				.replace("</userinfo>", "</userbussnessinfo>"));
	}

	/** modifyuserinfo.aspx: keeps the new nickname. */
	private String modifyUserInfo(Req q) {
		User u = users.get(q.get("userid"));
		if (u == null) {
			return xml(NO_USER, "用户不存在", "");
		}
		if (q.get("nickname").isEmpty()) {
			return xml(MISSING, "昵称不能为空", "");
		}
		u.nickname = q.get("nickname");
		return ok(userInfo(q, u) + account(q, u));
	}

	/** q_cat_list: a page of categories, each with its first subnum columns. */
	private String categories(Req q) {
		Page<Object> page = new Page<>(q, catalog.getJSONArray("cats"), "cats");
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		JSONArray cats = new JSONArray();
		for (Object c : page.items) {
			JSONArray cols = ((JSONObject) c).getJSONArray("cols");
			JSONObject cat = new JSONObject(true);
			cat.put("id", ((JSONObject) c).getString("id"));
			cat.put("name", ((JSONObject) c).getString("name"));
			cat.put("colnum", cols.size());
			cat.put("stime", window.getString("stime"));
			cat.put("etime", window.getString("etime"));
			JSONArray out = new JSONArray();
			for (Object col : cols.subList(0, Math.min(cols.size(), q.num("subnum", 6)))) {
				out.add(timed(new JSONObject(true), q, (JSONObject) col, 300, 300));
			}
			cat.put("cols", out);
			cats.add(cat);
		}
		root.put("cats", cats);
		return root.toJSONString();
	}

	/** q_col_list: a page of the columns of category id. */
	private String columns(Req q) {
		JSONObject cat = find(catalog.getJSONArray("cats"), q.get("id"));
		if (cat == null) {
			return json(NOT_FOUND, "分类不存在").toJSONString();
		}
		Page<Object> page = new Page<>(q, cat.getJSONArray("cols"), "cols" + q.get("id"));
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		JSONArray cols = new JSONArray();
		for (Object col : page.items) {
			cols.add(timed(new JSONObject(true), q, (JSONObject) col, 300, 300));
		}
		root.put("cols", cols);
		return root.toJSONString();
	}

	/** q_col_res: a page of the rings of column id, under "wks". */
	private String columnRings(Req q) {
		for (Object cat : catalog.getJSONArray("cats")) {
			JSONObject col = find(((JSONObject) cat).getJSONArray("cols"), q.get("id"));
			if (col != null) {
				List<JSONObject> list = new ArrayList<>();
				for (Object id : col.getJSONArray("rings")) {
					list.add(rings.get(id));
				}
				return ringPage(q, list, "col" + q.get("id"));
			}
		}
		return json(NOT_FOUND, "专题不存在").toJSONString();
	}

	private String ringPage(Req q, List<JSONObject> list, String listId) {
		Page<JSONObject> page = new Page<>(q, list, listId);
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		root.put("wks", ringList(q, page.items));
		return root.toJSONString();
	}

	/** The rings of a rank list in its order, from the current counts. */
	private List<JSONObject> ranked(JSONObject top) {
		List<JSONObject> list = new ArrayList<>(rings.values());
		String order = top.getString("order");
		Comparator<JSONObject> by = "new".equals(order) ? Comparator.comparing(r -> r.getString("id"))
				: Comparator.comparingInt(r -> r.getIntValue(order));
		list.sort(by.reversed());
		return list;
	}

	/** q_top_list: a page of rank lists with their first three rings; 8701 when there is none. */
	private String topLists(Req q) {
		Page<Object> page = new Page<>(q, catalog.getJSONArray("tops"), "tops");
		if (page.items.isEmpty()) {
			return json(NO_TOP_LIST, "暂无排行榜").toJSONString();
		}
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		JSONArray tops = new JSONArray();
		for (Object t : page.items) {
			List<JSONObject> ranked = ranked((JSONObject) t);
			int listens = 0;
			for (JSONObject r : ranked) {
				listens += r.getIntValue("listens");
			}
			JSONObject top = timed(new JSONObject(true), q, (JSONObject) t, 300, 300);
			top.put("listencount", listens);
			top.put("works", ringList(q, ranked.subList(0, Math.min(3, ranked.size()))));
			tops.add(top);
		}
		root.put("tops", tops);
		return root.toJSONString();
	}

	/** q_top_res: a page of the rings of rank list id. */
	private String topRings(Req q) {
		JSONObject top = find(catalog.getJSONArray("tops"), q.get("id"));
		if (top == null) {
			return json(NOT_FOUND, "排行榜不存在").toJSONString();
		}
		return ringPage(q, ranked(top), "top" + q.get("id"));
	}

	/** q_home_res: a page of the recommended rings, each shown in the catalog's window, numbered in order. */
	private String homeRings(Req q) {
		List<JSONObject> list = new ArrayList<>();
		JSONArray ids = catalog.getJSONArray("recommend");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject r = new JSONObject(true);
			r.putAll(rings.get(ids.getString(i)));
			r.putAll(window);
			r.put("resno", String.valueOf(i + 1));
			list.add(r);
		}
		return ringPage(q, list, "home");
	}

	/** setorcancellike.aspx: like 1 adds the user's like, 0 takes it back; the ring's count follows. */
	private String like(Req q) {
		JSONObject r = rings.get(q.get("id"));
		if (r == null) {
			return xml(NOT_FOUND, "铃声不存在", "");
		}
		boolean like = "1".equals(q.get("like"));
		String key = q.get("userid") + "/" + q.get("id");
		if (like ? likes.add(key) : likes.remove(key)) {
			r.put("likes", r.getIntValue("likes") + (like ? 1 : -1));
		}
		return ok("");
	}

	/** queryhotkeywords.aspx: a page of the hot keywords. */
	private String hotKeywords(Req q) {
		Page<Object> page = new Page<>(q, catalog.getJSONArray("keywords"), "keywords");
		StringBuilder body = new StringBuilder(page.xml());
		for (Object word : page.items) {
			body.append(tag("keyword", word));
		}
		return ok(body.toString());
	}

	/**
	 * searchring.aspx: rings whose title or singer holds the keyword, or whose id it is, or matching
	 * singer and song.
	 */
	private String search(Req q) {
		String keyword = q.get("keyword"), singer = q.get("singer"), song = q.get("song");
		if (keyword.isEmpty() && singer.isEmpty() && song.isEmpty()) {
			return json(MISSING, "请输入搜索内容").toJSONString();
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : rings.values()) {
			String name = r.getString("name"), by = r.getString("singer");
			if ((keyword.isEmpty() || name.contains(keyword) || by.contains(keyword) || r.getString("id").equals(keyword))
					&& by.contains(singer) && name.contains(song)) {
				found.add(r);
			}
		}
		Page<JSONObject> page = new Page<>(q, found, "search");
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		root.put("searchsid", q.get("searchsid").isEmpty() ? token() : q.get("searchsid"));
		root.put("searchtype", q.get("searchtype"));
		root.put("keyword", keyword);
		root.put("singer", singer);
		root.put("song", song);
		root.put("ringinfos", ringList(q, page.items));
		return root.toJSONString();
	}

	/** associate: up to ten titles and singers that start with the word. */
	private String associate(Req q) {
		String word = q.get("word");
		Set<String> seen = new LinkedHashSet<>();
		JSONArray keys = new JSONArray();
		for (JSONObject r : rings.values()) {
			String name = r.getString("name"), singer = r.getString("singer");
			for (String key : new String[] { name, singer }) {
				if (!word.isEmpty() && key.startsWith(word) && keys.size() < 10 && seen.add(key)) {
					JSONObject item = new JSONObject(true);
					item.put("keyword", key);
					item.put("singer", singer);
					item.put("song", key.equals(name) ? name : "");
					keys.add(item);
				}
			}
		}
		JSONObject root = json(OK, "成功");
		root.put("word", word);
		root.put("keys", keys);
		return root.toJSONString();
	}

	/** diyringbytts.aspx: no speech engine; the audio is a tone whose length follows the text. */
	private String tts(Req q) {
		String text = q.get("textcontent");
		if (text.isEmpty()) {
			return xml(MISSING, "文本不能为空", "");
		}
		int millis = Math.min(60000, Math.max(1000, 300 * text.codePointCount(0, text.length())));
		return ok(tag("audiourl", Media.toneUrl(q.origin, 440 + Math.floorMod(q.get("anchorid").hashCode(), 5) * 60, millis)));
	}

	/** querysplashimages.aspx: the splash images of the catalog. */
	private String splashImages(Req q) {
		StringBuilder body = new StringBuilder();
		for (Object s : catalog.getJSONArray("splash")) {
			JSONObject image = (JSONObject) s;
			body.append("<image>").append(tag("id", image.getString("id")))
					.append(tag("picurl", Media.imageUrl(q.origin, image.getString("color"), 720, 1280)))
					.append(tag("linkurl", image.getString("link"))).append(tag("start", window.getString("stime")))
					.append(tag("end", window.getString("etime"))).append("</image>");
		}
		return ok(body.toString());
	}

	/** q_app_prom: a page of apps as the list; the grid holds the apps marked for it. */
	private String apps(Req q) {
		JSONArray all = catalog.getJSONArray("apps");
		Page<Object> page = new Page<>(q, all, "apps");
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		JSONArray list = new JSONArray(), grid = new JSONArray();
		for (Object a : all) {
			JSONObject app = (JSONObject) a, item = new JSONObject(true);
			item.put("id", app.getString("id"));
			item.put("name", app.getString("name"));
			item.put("desc", app.getString("desc"));
			item.put("simg", Media.imageUrl(q.origin, app.getString("color"), 96, 96));
			item.put("pimg", Media.imageUrl(q.origin, app.getString("color"), 480, 240));
			item.put("linkurl", q.origin + "res/app/" + app.getString("id") + ".html");
			item.put("reddot", "0");
			item.put("ts", window.getString("stime"));
			if (page.items.contains(a)) {
				list.add(item);
			}
			if (app.getBooleanValue("grid")) {
				grid.add(item.clone());
			}
		}
		root.put("lproms", list);
		root.put("gproms", grid);
		return root.toJSONString();
	}

	/** queryapplist.aspx: a page of the apps, each linking its package file. */
	private String appList(Req q) {
		Page<Object> page = new Page<>(q, catalog.getJSONArray("apps"), "apps");
		StringBuilder body = new StringBuilder(page.xml());
		for (Object a : page.items) {
			JSONObject app = (JSONObject) a;
			body.append("<app>").append(tag("id", app.getString("id"))).append(tag("name", app.getString("name")))
					.append(tag("desc", app.getString("desc")))
					.append(tag("simg", Media.imageUrl(q.origin, app.getString("color"), 96, 96)))
					.append(tag("linkurl", q.origin + "res/app/" + app.getString("id") + ".apk")).append("</app>");
		}
		return ok(body.toString());
	}

	/** updateappdownloadtimes.aspx: counts a download of the app. */
	private String appDownloaded(Req q) {
		if (find(catalog.getJSONArray("apps"), q.get("appid")) == null) {
			return xml(NOT_FOUND, "应用不存在", "");
		}
		appDownloads.merge(q.get("appid"), 1, Integer::sum);
		return ok("");
	}

	/** OpenRingOrDiyRing.aspx: opening is billed, so only a user marked paid has it opened. */
	private String openRing(Req q) {
		User u = byAccount("1", q.get("caller"));
		if (u == null || !u.paid) {
			return xml(NOT_OPENED, "业务尚未开通，请先订购", "");
		}
		return ok(userInfo(q, u));
	}

	/** q_ringanddiystatus: "1" opened for a user marked paid, else "0". */
	private String ringStatus(Req q) {
		User u = byAccount("1", q.get("phoneno"));
		String status = u != null && u.paid ? "1" : "0";
		JSONObject data = new JSONObject(true);
		data.put("ringstatus", status);
		data.put("diyringstatus", status);
		// what opening them is charged as: the order page and the platform token use it
		data.put("chargetype", "1");
		data.put("chargeid", "musicpack");
		data.put("chargecode", "MP001");
		JSONObject root = json(OK, "成功");
		root.put("data", data);
		return root.toJSONString();
	}

	/** querysyspushmsg: a page of the push messages that started after the start time the pgid carries. */
	private String sysPushMessages(Req q) {
		List<JSONObject> newer = new ArrayList<>();
		for (JSONObject msg : pushMessages) {
			if (msg.getString("pushstarttime").compareTo(q.get("pgid")) > 0) {
				newer.add(msg);
			}
		}
		Page<JSONObject> page = new Page<>(q, newer, q.get("pgid"));
		JSONObject root = json(OK, "成功");
		page.into(root.getJSONObject("result"));
		root.put("msgs", page.items);
		return root.toJSONString();
	}

	/** queryconfigs: the client settings of the catalog, here the local push reminder (on, interval in seconds). */
	private String configs(Req q) {
		JSONObject root = json(OK, "成功");
		root.put("localpush", catalog.getJSONObject("localpush"));
		return root.toJSONString();
	}

	/** setcolorringbyidv3.aspx: a colour ring needs the ring service, so an unpaid user is refused. */
	private String setColorRing(Req q) {
		JSONObject r = rings.get(q.get("id"));
		if (r == null) {
			return xml(NOT_FOUND, "铃声不存在", "");
		}
		User u = users.get(q.get("userid"));
		if (u == null || !u.paid) {
			return xml(NOT_OPENED, "彩铃业务尚未开通，请先订购", "");
		}
		return ok(tag("workid", r.getString("id")) + tag("audiourl", ring(q, r).getString("resurl")));
	}

	/**
	 * u_wk and uploadscript: the body is one block of a file. The first block starts a new file;
	 * later blocks name it by the path the first reply gave. The file is served at the audiourl.
	 */
	private String upload(Req q, String userId, String path, String format) throws IOException {
		if (q.body.length == 0) {
			return xml(MISSING, "上传内容为空", "");
		}
		Upload upload = uploads.get(path);
		if (upload == null) {
			path = String.valueOf(nextUploadId++);
			upload = new Upload(userId, format.matches("\\w+") ? format : "mp3");
			uploads.put(path, upload);
		}
		upload.data.write(q.body);
		return ok(tag("path", path) + tag("audiourl", q.origin + "res/work/" + path + "." + upload.format));
	}

	/** The upload that a work URL of this server points to, or null. */
	private Upload uploadOf(String url) {
		Matcher m = WORK_FILE.matcher(url);
		return m.find() ? uploads.get(m.group(1)) : null;
	}

	/** s_wk: keeps a work made of an uploaded file, under a new work number. */
	private String saveWork(Req q) {
		Upload upload = uploadOf(q.get("wkurl"));
		if (upload == null) {
			return json(NOT_FOUND, "作品文件不存在").toJSONString();
		}
		if (q.get("wkname").isEmpty()) {
			return json(MISSING, "作品名称不能为空").toJSONString();
		}
		JSONObject work = new JSONObject(true);
		work.put("wkno", String.valueOf(nextWorkNo++));
		work.put("wkname", q.get("wkname"));
		work.put("wkurl", q.get("wkurl"));
		work.put("owner", upload.owner);
		works.put(work.getString("wkno"), work);
		JSONObject root = json(OK, "成功");
		root.put("wkno", work.getString("wkno"));
		return root.toJSONString();
	}

	/** s_task_sync: setting a work as colour ring needs the ring service, so the uploader must be marked paid. */
	private String syncTask(Req q) {
		Upload upload = uploadOf(q.get("wkurl"));
		if (upload == null) {
			return json(NOT_FOUND, "作品文件不存在").toJSONString();
		}
		User u = users.get(upload.owner);
		if (u == null || !u.paid) {
			return json(NOT_OPENED, "彩铃业务尚未开通，请先订购").toJSONString();
		}
		String wkno = q.get("wkno");
		for (JSONObject work : works.values()) {
			if (wkno.isEmpty() && work.getString("wkurl").equals(q.get("wkurl"))) {
				wkno = work.getString("wkno");
			}
		}
		JSONObject root = json(OK, "成功");
		root.put("wkno", wkno);
		root.put("shrurl", q.origin + "res/work/" + wkno);
		root.put("coin", "0");
		return root.toJSONString();
	}

	/** queryvoicemodel: the voices of the catalog, each a role with one processing item. */
	private String voices(Req q) {
		StringBuilder body = new StringBuilder();
		for (Object v : catalog.getJSONArray("voices")) {
			JSONObject voice = (JSONObject) v;
			body.append("<voicerole>").append(tag("id", voice.getString("id"))).append(tag("name", voice.getString("name")))
					.append(tag("picurl", Media.imageUrl(q.origin, voice.getString("color"), 96, 96))).append("<voiceitem>")
					.append(tag("action", voice.getString("action"))).append(tag("vcparam", voice.getString("vcparam")))
					.append("</voiceitem></voicerole>");
		}
		return ok(body.toString());
	}

	/** core/l_ring: the platform token of the phone number, made once and kept. */
	private String platformToken(Req q) {
		String phone = q.get("phone");
		JSONObject root = new JSONObject(true);
		if (!phone.matches("1\\d{10}")) {
			root.put("retcode", BAD_PHONE);
			root.put("retdesc", "手机号码无效");
		} else {
			root.put("retcode", OK);
			root.put("retdesc", "成功");
			root.put("token", platformTokens.computeIfAbsent(phone + "/" + q.get("type"), k -> token()));
		}
		return root.toJSONString();
	}
}
