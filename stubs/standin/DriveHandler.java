/*
 * Stand-in for the Drive v2 service, written for this project: a real file store in a folder
 * (<data>/drive: <id>.json metadata and <id>.data content) answering the calls the app's Drive
 * client makes: files list with a q filter, folder create, resumable upload in chunks, alt=media
 * download, PATCH title, trash, about. Every call needs a token from the sign-in stand-in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each file as a metadata JSON and a content file under one folder, and routes each call by
 * path and method once the sign-in handler accepts its bearer token. A resumable upload's session
 * lives only in the in-memory uploads map, and its chunks gather in an id.part file until the last
 * byte range arrives, when create writes the finished file. handle is synchronized, so calls run
 * one at a time over this shared state.
 */
public class DriveHandler implements HttpHandler {
	private static final Pattern CONDITION = Pattern.compile("\\s*(?:(\\w+)\\s*(!=|=)\\s*(?:'([^']*)'|(\\w+))|'([^']*)'\\s+in\\s+parents)\\s*");
	private final File store;
	private final SignInHandler signIn;
	private final Map<String, JSONObject> uploads = new HashMap<String, JSONObject>();

	public DriveHandler(File dataDir, SignInHandler signIn) {
		this.store = new File(dataDir, "drive");
		this.store.mkdirs();
		this.signIn = signIn;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!this.signIn.accepts(exchange)) {
				Http.send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
				return;
			}
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = Http.form(exchange.getRequestURI().getRawQuery());
			String[] parts = path.replaceFirst("^/(upload/)?drive/v2/", "").split("/");
			if (path.startsWith("/upload/")) {
				this.upload(exchange, method, query);
			} else if (parts[0].equals("about")) {
				sendJson(exchange, new JSONObject().put("name", "Stand-in user").put("user",
						new JSONObject().put("displayName", "Stand-in user").put("emailAddress", "user@standin.example")));
			} else if (!parts[0].equals("files")) {
				Http.send(exchange, 404, "text/plain", "");
			} else if (parts.length == 1 && method.equals("GET")) {
				JSONArray items = new JSONArray();
				// Every stored file that passes q comes back in one list with no paging, whereas
				// Drive splits long lists and hands back a nextPageToken.
				for (File file : this.store.listFiles()) {
					if (file.getName().endsWith(".json")) {
						JSONObject meta = this.read(file.getName().replace(".json", ""));
						if (matches(meta, query.get("q"))) {
							items.put(meta);
						}
					}
				}
				sendJson(exchange, new JSONObject().put("kind", "drive#fileList").put("items", items));
			} else if (parts.length == 1 && method.equals("POST")) {
				JSONObject body = body(exchange);
				sendJson(exchange, this.create(body.getString("title"), body.optString("mimeType", "application/octet-stream"),
						body.optJSONArray("parents"), new byte[0]));
			} else if (!new File(this.store, parts[1] + ".json").isFile()) {
				Http.send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
			} else if (parts.length == 3 && parts[2].equals("trash") && method.equals("POST")) {
				JSONObject meta = this.read(parts[1]);
				meta.getJSONObject("labels").put("trashed", true);
				sendJson(exchange, this.write(meta));
			} else if (method.equals("PATCH")) {
				JSONObject meta = this.read(parts[1]);
				meta.put("title", body(exchange).getString("title"));
				sendJson(exchange, this.write(meta));
			} else if ("media".equals(query.get("alt"))) {
				Http.send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(this.store, parts[1] + ".data").toPath()));
			} else {
				sendJson(exchange, this.read(parts[1]));
			}
		} catch (Exception e) {
			Http.send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Resumable upload: a POST opens a session, PUTs of "bytes a-b/total" fill it. */
	private void upload(HttpExchange exchange, String method, Map<String, String> query) throws Exception {
		if (method.equals("POST")) {
			String id = UUID.randomUUID().toString();
			JSONObject body = body(exchange);
			body.put("mimeType", exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
			this.uploads.put(id, body);
			new File(this.store, id + ".part").delete();
			exchange.getResponseHeaders().set("Location",
					"https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable&upload_id=" + id);
			Http.send(exchange, 200, "text/plain", "");
			return;
		}
		String id = query.get("upload_id");
		JSONObject session = id == null ? null : this.uploads.get(id);
		Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(
				String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
		if (session == null || !method.equals("PUT") || !range.matches()) {
			Http.send(exchange, 400, "text/plain", "");
			return;
		}
		File part = new File(this.store, id + ".part");
		RandomAccessFile out = new RandomAccessFile(part, "rw");
		try {
			out.seek(Long.parseLong(range.group(1)));
			out.write(exchange.getRequestBody().readAllBytes());
		} finally {
			out.close();
		}
		long end = Long.parseLong(range.group(2));
		if (end + 1 < Long.parseLong(range.group(3))) {
			exchange.getResponseHeaders().set("Range", "bytes=0-" + end);
			Http.send(exchange, 308, "text/plain", "");
			return;
		}
		this.uploads.remove(id);
		byte[] content = Files.readAllBytes(part.toPath());
		part.delete();
		sendJson(exchange, this.create(session.getString("title"), session.optString("mimeType"), session.optJSONArray("parents"), content));
	}

	private JSONObject create(String title, String mimeType, JSONArray parents, byte[] content) throws Exception {
		String id = UUID.randomUUID().toString().replace("-", "");
		Files.write(new File(this.store, id + ".data").toPath(), content);
		JSONArray parentIds = new JSONArray();
		for (int i = 0; parents != null && i < parents.length(); i++) {
			parentIds.put(new JSONObject().put("id", parents.getJSONObject(i).getString("id")));
		}
		return this.write(new JSONObject().put("kind", "drive#file").put("id", id).put("title", title)
				.put("mimeType", mimeType).put("parents", parentIds)
				.put("labels", new JSONObject().put("trashed", false))
				.put("fileSize", String.valueOf(content.length)).put("quotaBytesUsed", String.valueOf(content.length)));
	}

	private JSONObject write(JSONObject meta) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		meta.put("modifiedDate", format.format(new Date()));
		Files.write(new File(this.store, meta.getString("id") + ".json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
		return meta;
	}

	private JSONObject read(String id) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(this.store, id + ".json").toPath()), StandardCharsets.UTF_8));
	}

	/** The q filter: conditions joined by "and" on trashed, mimeType, title and parents. */
	static boolean matches(JSONObject meta, String q) throws Exception {
		if (q == null) {
			return true;
		}
		// Only conditions joined by "and" are understood, in the forms field = value, field !=
		// value and 'id' in parents, unlike Drive, whose query language also has or, not, contains
		// and other operators. Any other condition throws here, and handle turns that into a 500.
		for (String condition : q.split("\\s+and\\s+")) {
			Matcher m = CONDITION.matcher(condition);
			if (!m.matches()) {
				throw new IllegalArgumentException("query: " + condition);
			}
			boolean holds;
			if (m.group(5) != null) {
				holds = false;
				JSONArray parents = meta.getJSONArray("parents");
				for (int i = 0; i < parents.length(); i++) {
					holds |= parents.getJSONObject(i).getString("id").equals(m.group(5));
				}
			} else {
				String value = m.group(1).equals("trashed") ? String.valueOf(meta.getJSONObject("labels").getBoolean("trashed"))
						: meta.optString(m.group(1));
				holds = value.equals(m.group(3) != null ? m.group(3) : m.group(4)) == m.group(2).equals("=");
			}
			if (!holds) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject body(HttpExchange exchange) throws Exception {
		return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
		Http.send(exchange, 200, "application/json", json.toString());
	}
}
