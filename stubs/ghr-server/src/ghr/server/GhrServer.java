/*
 * Stand-in for the company's web service (the ASP.NET GhrApp.asmx and its secondurl pages), which can't be had here.
 * A small JDK HttpServer: its data is the seed file data/seed.json, loaded at start and held in memory; each method
 * computes its answer from that data and the request, and calls that change data change it for later reads.
 * POST <base>GhrApp.asmx/<Method> (form fields, names matched case-insensitively) answers
 * <string xmlns="http://tempuri.org/">{"Result":..,"Msg":..,"Data":..}</string>; other paths are pages and files.
 * Run: main [port] (setting ghr.port, default 8090; ghr.host, default 127.0.0.1). It prints the company's QR text.
 */
package ghr.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GhrServer {

	/** A web method of GhrApp.asmx: answers the JSON text of the reply (use ok / fail). */
	public interface Method {
		JsonObject call(Req req) throws Exception;
	}

	/** A page or file under the base address: answers the bytes of the reply. */
	public interface Page {
		byte[] get(Req req) throws Exception;
	}

	/** One request: its query fields and, when the body is a form, its form fields (names case-insensitive). */
	public static class Req {
		private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		Req(String query, byte[] body, String contentType) {
			parse(query);
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					// the app's GET requests send values as they are
				}
				fields.put(key, value);
			}
		}

		/** The field's value, "" when it was not sent. */
		public String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}
	}

	public final JsonObject db;
	private final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Page> pages = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** Files uploaded to the server, by path, served back under that path. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final AtomicInteger busy = new AtomicInteger();
	private HttpServer http;
	private String base;

	public GhrServer() {
		try (InputStream in = GhrServer.class.getResourceAsStream("/seed.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed.json", e);
		}
		Start.register(this);
		Flows.register(this);
		Team.register(this);
		Contacts.register(this);
		Me.register(this);
		Attendance.register(this);
		Settings.register(this);
		Approvals.register(this);
		Kpi.register(this);
		Calendar.register(this);
		Salary.register(this);
	}

	public void method(String name, Method m) {
		methods.put(name, m);
	}

	public void page(String path, Page p) {
		pages.put(path, p);
	}

	/** Starts on host:port (port 0 picks a free one). */
	public GhrServer start(String host, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://" + host + ":" + http.getAddress().getPort() + "/";
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The address of GhrApp.asmx and of the pages (mainurl and secondurl). */
	public String baseUrl() {
		return base;
	}

	/** The company's QR text: mainurl|companyname|secondurl|englishname. */
	public String qrText() {
		JsonObject c = db.getAsJsonObject("company");
		return base + "|" + c.get("CompanyName").getAsString() + "|" + base + "|" + c.get("EnglishName").getAsString();
	}

	/** How many requests are being answered now. */
	public int busy() {
		return busy.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			answer(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] reply;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		try (InputStream in = ex.getRequestBody()) {
			String path = ex.getRequestURI().getPath().substring(1);
			Req req = new Req(ex.getRequestURI().getRawQuery(), in.readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
			int asmx = path.indexOf("GhrApp.asmx/");
			if (asmx >= 0) {
				Method m = methods.get(path.substring(asmx + "GhrApp.asmx/".length()));
				if (m == null) {
					status = 500;
					reply = ("no method " + path).getBytes(StandardCharsets.UTF_8);
				} else {
					reply = wrap(m.call(req).toString());
				}
			} else if (pages.containsKey(path)) {
				reply = pages.get(path).get(req);
				type = "text/html; charset=utf-8";
			} else if (files.containsKey(path) || path.startsWith("files/")) {
				reply = files.containsKey(path) ? files.get(path) : resource(path);
				type = "application/octet-stream";
			} else {
				status = 404;
				reply = ("not found " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	private static byte[] wrap(String json) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + esc(json) + "</string>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** Text escaped for XML and HTML (elements and attribute values). */
	public static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- replies ----

	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", 1);
		o.addProperty("Msg", "");
		o.add("Data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
		return o;
	}

	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", 0);
		o.addProperty("Msg", msg);
		return o;
	}

	/**
	 * The app's list protocol: GetDataType "1" answers the count; otherwise the page pageNum (from 1) of pageSize rows,
	 * or all rows when pageSize is empty. A page past the end is an empty array.
	 */
	public static JsonObject list(Req req, List<JsonObject> rows) {
		if ("1".equals(req.get("GetDataType"))) {
			return ok(rows.size());
		}
		JsonArray page = new JsonArray();
		int size = req.get("pageSize").isEmpty() ? rows.size() : Integer.parseInt(req.get("pageSize"));
		int num = req.get("pageNum").isEmpty() ? 1 : Integer.parseInt(req.get("pageNum"));
		for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
			page.add(rows.get(i));
		}
		return ok(page);
	}

	// ---- requests ----

	/** An empty filter field of the request passes every value. */
	public static boolean is(Req req, String field, String value) {
		return req.get(field).isEmpty() || req.get(field).equals(value);
	}

	/** "yyyy-MM-dd" of a date or time text, "" when it is none. */
	public static String day(String text) {
		return text.matches("\\d{4}-\\d{2}-\\d{2}.*") ? text.substring(0, 10) : "";
	}

	/** The day of a time is within the request's BeginDate..EndDate (either one not a date: no bound). */
	public static boolean inRange(Req req, String time) {
		String begin = day(req.get("BeginDate"));
		String end = day(req.get("EndDate"));
		return (begin.isEmpty() || day(time).compareTo(begin) >= 0) && (end.isEmpty() || day(time).compareTo(end) <= 0);
	}

	/** The text of a language: LangID "15" zh-TW, "16" English, else zh-CN. */
	public static String text(String langId, String cn, String tw, String en) {
		return "15".equals(langId) ? tw : "16".equals(langId) ? en : cn;
	}

	/** A row's name in a language: its fields <prefix>Name, <prefix>NameTW (when it has one) and <prefix>Ename. */
	public static String name(JsonObject row, String prefix, String langId) {
		String cn = str(row, prefix + "Name");
		String tw = str(row, prefix + "NameTW");
		return text(langId, cn, tw.isEmpty() ? cn : tw, str(row, prefix + "Ename"));
	}

	/** A path of this server (a seed photo or an uploaded file) as an absolute address. */
	public String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	// ---- data ----

	/** The seed table of that name (created empty when the seed has none). */
	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The rows of a table that match. */
	public List<JsonObject> rows(String table, Predicate<JsonObject> match) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : table(table)) {
			if (match.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first row whose field equals the value, or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> found = rows(table, r -> value.equals(str(r, field)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** A number for a new row: one more than the highest in that field of the table. */
	public int nextId(String table, String field) {
		int max = 0;
		for (JsonElement e : table(table)) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
		}
		return max + 1;
	}

	/** A row's field as text, "" when missing. */
	public static String str(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A copy of the row with just these fields ("" for missing ones). */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.addProperty(f, str(row, f));
		}
		return o;
	}

	/** Reads a resource of the data folder. */
	public static byte[] resource(String name) throws IOException {
		try (InputStream in = GhrServer.class.getResourceAsStream("/" + name)) {
			if (in == null) {
				throw new IOException("no resource " + name);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("ghr.host", "127.0.0.1");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ghr.port", 8090);
		GhrServer server = new GhrServer().start(host, port);
		System.out.println("GhrApp.asmx at " + server.baseUrl() + "GhrApp.asmx");
		System.out.println("company QR: " + server.qrText());
	}
}
