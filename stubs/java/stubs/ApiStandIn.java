/*
 * Serves each accepted connection on its own thread. serve parses the request line and headers,
 * reads the body by Content-Length, and calls handle while holding this object's lock, so all
 * handlers touch the shared lists, tokens and id counter one at a time. handle routes event paths
 * to api, which sends /user/{user}/... calls to user after the token check, returns stored uploads
 * for GET, and sends everything else to auth. Handlers signal a status by throwing Answer; any
 * other runtime error becomes 400. Every reply closes the connection.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for the two servers the app talks to, which cannot be reached here: the event API
 * (/api/v1_1/event/<slug>/...) and the sign-in ("passport") server (/login, /recovery, /image at
 * the root), on a plain socket (HTTP/1.1, one request per connection, header names sent as
 * written: the app matches them case and all). It serves one event from a JSON data file:
 * {"event": slug, "content": {type: [item...]}, "mail": [...], "bookmark": [...]}.
 * Items are plain JSON objects with an "id"; "last_update" (seconds) and "active" are kept here.
 * Collections of "content" are served paged (page, rpp) and filtered (lastUpdate) as
 * {"content": [...]}; what the app posts is stored in memory with a new id and served back; deletes
 * mark an item inactive; an image upload becomes the attachment of the item it names.
 * Participants sign in with their "email" and "password" (never served); their "user" is the user
 * id the /user/{user}/... calls carry, with the token got at login.
 */
public class ApiStandIn
{
	private static final String	API = "/api/v1_1/event/";

	private final ServerSocket	mServer;
	private final String		mSlug;
	private final Map<String, List<JsonObject>> mContent = new LinkedHashMap<>();
	private final List<JsonObject> mMail, mBookmark, mNote = new ArrayList<>(), mOther = new ArrayList<>();
	private final Map<String, String> mTokens = new HashMap<>();
	private final Map<String, byte[]> mUploads = new HashMap<>();
	private long				mNextId = 10000;

	private ApiStandIn(int port, File data) throws IOException
	{
		JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		mSlug = json.get("event").getAsString();
		for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("content").entrySet()) {
			mContent.put(c.getKey(), list(c.getValue().getAsJsonArray()));
		}
		mMail = list(json.getAsJsonArray("mail"));
		mBookmark = list(json.getAsJsonArray("bookmark"));
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!mServer.isClosed()) {
				try {
					Socket socket = mServer.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public static ApiStandIn start(int port, File data) throws IOException
	{
		return new ApiStandIn(port, data);
	}

	public int getPort()
	{
		return mServer.getLocalPort();
	}

	/** What was posted that no collection serves back (feedbacks, Nova favourites), as JSON. */
	public synchronized String received()
	{
		return mOther.toString();
	}

	public void stop()
	{
		try {
			mServer.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Arguments: the data file, then the port (8080 if none). */
	public static void main(String[] args) throws IOException, InterruptedException
	{
		ApiStandIn s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, new File(args[0]));
		System.out.println("Stand-in serving " + s.mSlug + " on http://127.0.0.1:" + s.getPort() + API);
		Thread.sleep(Long.MAX_VALUE);
	}

	private static List<JsonObject> list(JsonArray array)
	{
		List<JsonObject> list = new ArrayList<>();
		if (array != null) {
			for (JsonElement e : array) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static final class Answer extends Exception
	{
		final int	status;

		Answer(int status)
		{
			this.status = status;
		}
	}

	/** One request: what the handlers read of it and the headers they add to the answer. */
	private static final class Exchange
	{
		String						method;
		URI							uri;
		Map<String, String>			headers = new HashMap<>();
		byte[]						body;
		Map<String, String>			answerHeaders = new LinkedHashMap<>();
	}

	private void serve(Socket socket)
	{
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			Exchange ex = new Exchange();
			String[] request = line(in).split(" ");
			ex.method = request[0];
			ex.uri = new URI(request[1]);
			for (String header; !(header = line(in)).isEmpty(); ) {
				int colon = header.indexOf(':');
				ex.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			ex.body = new byte[ex.headers.containsKey("content-length") ? Integer.parseInt(ex.headers.get("content-length")) : 0];
			in.readFully(ex.body);
			int status = 200;
			byte[] body = new byte[0];
			synchronized (this) {
				try {
					body = handle(ex);
				} catch (Answer a) {
					status = a.status;
				} catch (RuntimeException e) {
					e.printStackTrace();
					status = 400;
				}
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
			ex.answerHeaders.put("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
			ex.answerHeaders.put("Content-Length", String.valueOf(body.length));
			ex.answerHeaders.put("Connection", "close");
			for (Map.Entry<String, String> h : ex.answerHeaders.entrySet()) {
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			OutputStream out = s.getOutputStream();
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!ex.method.equals("HEAD")) {
				out.write(body);
			}
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String line(DataInputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private byte[] handle(Exchange ex) throws IOException, Answer
	{
		String path = ex.uri.getPath();
		Map<String, List<String>> q = query(ex.uri.getRawQuery());
		Object body;
		if (path.startsWith(API + mSlug + "/")) {
			body = api(ex, ex.method, path.substring((API + mSlug + "/").length()).split("/"), q);
		} else if (ex.method.equals("GET") && mUploads.containsKey(path)) {
			ex.answerHeaders.put("Content-Type", "image/png");
			return mUploads.get(path);
		} else {
			body = auth(ex, ex.method, path);
		}
		if (body == null) {
			return new byte[0];
		}
		ex.answerHeaders.put("Content-Type", "application/json");
		return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
	}

	// The sign-in server: its calls carry the passport token, which names the event
	private Object auth(Exchange ex, String method, String path) throws IOException, Answer
	{
		if (!"POST".equals(method)) {
			throw new Answer(404);
		}
		if (path.equals("/image")) {
			Map<String, byte[]> parts = multipart(ex);
			checkPassport(text(parts, "passport"));
			String name = "/uploads/" + (mNextId++) + ".png";
			mUploads.put(name, parts.get("file"));
			String url = "http://127.0.0.1:" + getPort() + name;
			attach(text(parts, "entity"), text(parts, "entity_id"), url);
			JsonObject image = new JsonObject();
			image.addProperty("image", url);
			image.addProperty("thumbnail", url);
			return image;
		}
		Map<String, List<String>> form = query(new String(ex.body, StandardCharsets.UTF_8));
		checkPassport(first(form, "passport"));
		JsonObject person = participant(first(form, "username"));
		if (path.equals("/login")) {
			if (person == null || !person.get("password").getAsString().equals(first(form, "password"))) {
				throw new Answer(401);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			mTokens.put(token, person.get("user").getAsString());
			JsonObject login = new JsonObject();
			login.addProperty("id", person.get("user").getAsString());
			login.addProperty("authorization", "Basic " + token);
			login.addProperty("participant", person.get("id").getAsLong());
			return login;
		}
		if (path.equals("/recovery")) {
			if (person == null) {
				throw new Answer(404);
			}
			return new JsonObject();
		}
		throw new Answer(404);
	}

	// The item an upload names (push: an entry, person, note) serves it as its attachment from now on
	private void attach(String entity, String id, String url)
	{
		List<JsonObject> in = "push".equals(entity) ? items("entry") : "person".equals(entity) ? items("person") : "note".equals(entity) ? mNote : new ArrayList<JsonObject>();
		for (JsonObject item : in) {
			if (is(item, "id", id)) {
				JsonArray urls = new JsonArray();
				urls.add(new JsonPrimitive(url));
				JsonObject attachment = new JsonObject();
				attachment.add("image", urls);
				attachment.add("thumbnail", urls);
				item.add("attachment", attachment);
				item.addProperty("last_update", now());
			}
		}
	}

	// A text part as sent (the app's converter quotes strings)
	private static String text(Map<String, byte[]> parts, String name)
	{
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8).replace("\"", "") : null;
	}

	private void checkPassport(String passport) throws Answer
	{
		String decoded = passport == null ? "" : new String(Base64.getDecoder().decode(passport), StandardCharsets.UTF_8);
		if (!decoded.startsWith(mSlug + ":")) {
			throw new Answer(401);
		}
	}

	private JsonObject participant(String username)
	{
		for (JsonObject p : items("person")) {
			if (p.has("password") && p.has("email") && p.get("email").getAsString().equalsIgnoreCase(username)) {
				return p;
			}
		}
		return null;
	}

	private List<JsonObject> items(String type)
	{
		List<JsonObject> list = mContent.get(type);
		if (list == null) {
			mContent.put(type, list = new ArrayList<>());
		}
		return list;
	}

	private Object api(Exchange ex, String method, String[] p, Map<String, List<String>> q) throws IOException, Answer
	{
		if (p[0].equals("user") && p.length >= 3) {
			return user(ex, method, p, q);
		}
		if (method.equals("POST") && p[0].equals("feedback")) {
			return add(mOther, readList(ex), "feedback");
		}
		if (method.equals("POST") && p[0].equals("nova") && p.length == 3) {
			JsonObject favorite = new JsonObject();
			favorite.addProperty("nova_user", p[1]);
			favorite.addProperty("ext_id", first(q, "ext_id"));
			favorite.addProperty("favorite", first(q, "favorite"));
			return add(mOther, list(one(favorite)), "favorite");
		}
		if (p.length == 3 && p[0].equals("entry") && p[2].equals("bookmark")) {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject b : mBookmark) {
				if (is(b, "mode", "entry") && is(b, "link", p[1]) && num(b, "active") > 0) {
					found.add(b);
				}
			}
			if (method.equals("HEAD")) {
				return count(ex, found, first(q, "filter"));
			}
			return content(found);
		}
		if (!method.equals("GET")) {
			throw new Answer(404);
		}
		if (p.length == 2 && p[0].equals("person")) {
			for (JsonObject person : items("person")) {
				if (is(person, "id", p[1]) && num(person, "active") > 0) {
					return content(list(one(served(person))));
				}
			}
			throw new Answer(404);
		}
		if (p.length == 3 && p[0].equals("participant") && p[2].equals("schedule")) {
			List<JsonObject> agenda = new ArrayList<>();
			for (JsonObject m : mMail) {
				if ((is(m, "from_person", p[1]) || is(m, "to_person", p[1])) && num(m, "startdate") > 0 && num(m, "active") > 0) {
					JsonObject a = new JsonObject();
					for (String f : new String[] { "id", "type", "name", "startdate", "enddate" }) {
						a.add(f, m.get(f));
					}
					a.add("object_id", m.get("id"));
					a.add("recorddate", m.get("createddate"));
					a.addProperty("person_id", Long.parseLong(p[1]));
					agenda.add(a);
				}
			}
			return content(agenda);
		}
		if (p.length == 1 && mContent.containsKey(p[0])) {
			return page(items(p[0]), q);
		}
		throw new Answer(404);
	}

	// Counts per bookmark type in Ralf-Count-<type> headers; 404 when the entry has none
	private Object count(Exchange ex, List<JsonObject> bookmarks, String filter) throws Answer
	{
		Map<String, Integer> counts = new HashMap<>();
		for (JsonObject b : bookmarks) {
			if (passes(b, filter) && num(b, "value") > 0) {
				String type = b.get("type").getAsString();
				counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
			}
		}
		if (counts.isEmpty()) {
			throw new Answer(404);
		}
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			ex.answerHeaders.put("Ralf-Count-" + c.getKey(), String.valueOf(c.getValue()));
		}
		return null;
	}

	// A filter is "<field><op><number>" with op one of > < =
	private static boolean passes(JsonObject item, String filter)
	{
		if (filter == null || filter.isEmpty()) {
			return true;
		}
		String[] f = filter.split("(?<=[><=])|(?=[><=])");
		long v = num(item, f[0]), n = Long.parseLong(f[2]);
		return f[1].equals(">") ? v > n : f[1].equals("<") ? v < n : v == n;
	}

	private Object user(Exchange ex, String method, String[] p, Map<String, List<String>> q) throws IOException, Answer
	{
		String user = p[1];
		if (!user.equals(mTokens.get(first(q, "token")))) {
			throw new Answer(401);
		}
		long participant = 0;
		for (JsonObject person : items("person")) {
			if (is(person, "user", user)) {
				participant = person.get("id").getAsLong();
			}
		}
		String what = p[2] + (p.length > 3 ? "/" + p[3] : "") + " " + method;
		switch (p.length == 4 && !p[3].equals("reply") ? p[2] + "/id " + method : what) {
			case "mail GET":
				List<JsonObject> mails = new ArrayList<>();
				for (JsonObject m : mMail) {
					if (is(m, "from_person", "" + participant) || is(m, "to_person", "" + participant)) {
						mails.add(m);
					}
				}
				return page(mails, q);
			case "mail/id PUT":
				return change(mMail, p[3], "readdate", now());
			case "meeting/reply POST":
				JsonArray replies = new JsonArray();
				for (JsonObject r : readList(ex)) {
					replies.addAll(change(mMail, r.get("id").getAsString(), "status", r.get("status").getAsLong()));
				}
				return replies;
			case "meeting POST":
			case "appointment POST":
			case "message POST":
				List<JsonObject> sent = readList(ex);
				for (JsonObject m : sent) {
					m.addProperty("type", p[2]);
					m.addProperty("from_person", participant);
					m.addProperty("createddate", now());
				}
				return add(mMail, sent, null);
			case "appointment/id DELETE":
				return change(mMail, p[3], "active", 0);
			case "bookmark POST":
				JsonArray ids = new JsonArray();
				for (JsonObject b : readList(ex)) {
					b.addProperty("from_person", participant);
					JsonObject same = null;
					for (JsonObject old : mBookmark) {
						if (!is(b, "type", "comment") && is(old, "from_person", "" + participant) && is(old, "type", b.get("type").getAsString())
								&& is(old, "mode", b.get("mode").getAsString()) && is(old, "link", b.get("link").getAsString()) && num(old, "active") > 0) {
							same = old;
						}
					}
					if (same == null) {
						ids.addAll(add(mBookmark, list(one(b)), null));
					} else {
						ids.addAll(change(mBookmark, same.get("id").getAsString(), "value", num(b, "value")));
					}
				}
				return ids;
			case "bookmark/id DELETE":
				return change(mBookmark, p[3], "active", 0);
			case "note POST":
				List<JsonObject> notes = readList(ex);
				for (JsonObject n : notes) {
					n.addProperty("user", user);
				}
				return add(mNote, notes, null);
			case "note PUT":
				JsonArray updated = new JsonArray();
				for (JsonObject n : readList(ex)) {
					JsonObject old = find(mNote, n.get("id").getAsString());
					for (Map.Entry<String, JsonElement> f : n.entrySet()) {
						old.add(f.getKey(), f.getValue());
					}
					updated.addAll(change(mNote, n.get("id").getAsString(), "last_update", now()));
				}
				return updated;
			case "note/id DELETE":
				return change(mNote, p[3], "active", 0);
			case "entry POST":
				return add(items("entry"), readList(ex), null);
			case "entry DELETE":
				JsonArray deleted = new JsonArray();
				for (String id : q.get("id")) {
					deleted.addAll(change(items("entry"), id, "active", 0));
				}
				return deleted;
			case "question POST":
				List<JsonObject> questions = readList(ex);
				for (JsonObject question : questions) {
					question.addProperty("status", 0);
				}
				return add(items("question"), questions, null);
		}
		throw new Answer(404);
	}

	private JsonArray add(List<JsonObject> to, List<JsonObject> items, String type)
	{
		JsonArray ids = new JsonArray();
		for (JsonObject item : items) {
			item.addProperty("id", mNextId++);
			item.addProperty("active", 1);
			item.addProperty("last_update", now());
			if (type != null) {
				item.addProperty("type", type);
			}
			if (!item.has("pub_date") || num(item, "pub_date") == 0) {
				item.addProperty("pub_date", now());
			}
			to.add(item);
			ids.add(item.get("id"));
		}
		return ids;
	}

	private JsonArray change(List<JsonObject> in, String id, String field, long value) throws Answer
	{
		JsonObject item = find(in, id);
		item.addProperty(field, value);
		item.addProperty("last_update", now());
		JsonArray ids = new JsonArray();
		ids.add(item.get("id"));
		return ids;
	}

	private static JsonObject find(List<JsonObject> in, String id) throws Answer
	{
		for (JsonObject item : in) {
			if (is(item, "id", id) && num(item, "active") > 0) {
				return item;
			}
		}
		throw new Answer(404);
	}

	// One page of the items changed since lastUpdate; a first sync (lastUpdate 0) skips inactive ones
	private JsonObject page(List<JsonObject> all, Map<String, List<String>> q)
	{
		long lastUpdate = q.containsKey("lastUpdate") ? Long.parseLong(first(q, "lastUpdate")) : 0;
		int page = q.containsKey("page") ? Integer.parseInt(first(q, "page")) : 1;
		int rpp = q.containsKey("rpp") ? Integer.parseInt(first(q, "rpp")) : 100;
		List<JsonObject> changed = new ArrayList<>();
		for (JsonObject item : all) {
			if (num(item, "last_update") >= lastUpdate && (lastUpdate > 0 || num(item, "active") > 0)) {
				changed.add(served(item));
			}
		}
		return content(changed.subList(Math.min(changed.size(), (page - 1) * rpp), Math.min(changed.size(), page * rpp)));
	}

	private static JsonObject served(JsonObject item)
	{
		JsonObject copy = new JsonParser().parse(item.toString()).getAsJsonObject();
		copy.remove("password");
		copy.remove("user");
		return copy;
	}

	private static JsonObject content(List<JsonObject> items)
	{
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		JsonObject json = new JsonObject();
		json.add("content", array);
		return json;
	}

	private static JsonArray one(JsonObject item)
	{
		JsonArray array = new JsonArray();
		array.add(item);
		return array;
	}

	// Items from the data file are active unless they say otherwise
	private static long num(JsonObject item, String field)
	{
		JsonElement e = item.get(field);
		if (e == null || e.isJsonNull()) {
			return field.equals("active") ? 1 : 0;
		}
		return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : e.getAsLong();
	}

	private static boolean is(JsonObject item, String field, String value)
	{
		JsonElement e = item.get(field);
		return e != null && !e.isJsonNull() && e.getAsString().equals(value);
	}

	private static long now()
	{
		return System.currentTimeMillis() / 1000L;
	}

	private static List<JsonObject> readList(Exchange ex)
	{
		return list(new JsonParser().parse(new String(ex.body, StandardCharsets.UTF_8)).getAsJsonArray());
	}

	private static Map<String, List<String>> query(String raw) throws IOException
	{
		Map<String, List<String>> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				String key = URLDecoder.decode(kv[0], "UTF-8");
				if (!q.containsKey(key)) {
					q.put(key, new ArrayList<String>());
				}
				q.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return q;
	}

	private static String first(Map<String, List<String>> q, String key)
	{
		return q.containsKey(key) ? q.get(key).get(0) : null;
	}

	// The parts of a multipart/form-data body by name (bytes kept as sent)
	private static Map<String, byte[]> multipart(Exchange ex)
	{
		String type = ex.headers.get("content-type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(ex.body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : body.split(boundary)) {
			int start = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (start > 0 && name > 0 && name < start) {
				String content = part.substring(start + 4, part.length() - 2);
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}
}
