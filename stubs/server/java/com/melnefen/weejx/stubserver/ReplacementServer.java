/*
 * A replacement of the app's servers for tests and the start, in memory, seeded from a data file
 * (seed.json and seed-questions.json beside this class, read from the class path). One HTTP server
 * on 127.0.0.1 answers what the app asks of the forum plugin (plugin.php), the points exchange and
 * article lists (wjxjk/jkfunc.php), the monitoring login (zyFront/jxtest/login) and the questions
 * server (ms/getlist.php, in Questions); /img/NAME serves a stored image or a plain placeholder PNG,
 * /page/NAME a small HTML page for the web views, /download/NAME the update file. The app reaches
 * it through the system property weejx.server, which start() sets.
 */
package com.melnefen.weejx.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplacementServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final Forum forum;
	private final Questions questions;
	private volatile String failing;

	private ReplacementServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		try {
			forum = new Forum(this, seed("seed.json"));
			questions = new Questions(this, seed("seed-questions.json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Binds a free port on 127.0.0.1, loads the seed and points the app at it (weejx.server). */
	public static ReplacementServer start() throws IOException {
		ReplacementServer server = new ReplacementServer();
		server.http.start();
		System.setProperty("weejx.server", server.base());
		return server;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		if (base().equals(System.getProperty("weejx.server"))) {
			System.clearProperty("weejx.server");
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public String imageUrl(String name) {
		return base() + "/img/" + name;
	}

	public void putImage(String name, byte[] png) {
		images.put(name, png);
	}

	/** What version_json answers: the newest version name (like "v1.2") and the lowest versionCode. */
	public void setVersion(String version, int minVersion) {
		forum.setVersion(version, minVersion);
	}

	/** Answers 503 to each request whose path and query hold that text, as a server that is down; null ends it. */
	public void fail(String part) {
		failing = part;
	}

	/** Takes every ad off, so the start goes on without the ad screen. */
	public void clearAds() {
		forum.clearAds();
	}

	/** Takes a city off the areas that the questions server takes questions for. */
	public void closeArea(String id) {
		questions.closeArea(id);
	}

	/** The feedback stored by plugin.php?id=sampleplugin:message: message, email, app, dateline. */
	public List<JSONObject> feedback() {
		return forum.feedback();
	}

	/** The exchanges stored by jkfunc.php?action=present: uid, score, realname, number, dateline. */
	public List<JSONObject> presents() {
		return forum.presents();
	}

	private static JSONObject seed(String name) throws IOException, JSONException {
		try (InputStream in = ReplacementServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException(name + " is not on the class path");
			}
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), down = failing;
			if (down != null && ex.getRequestURI().toString().contains(down)) {
				send(ex, 503, "text/plain; charset=UTF-8", "down".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String body = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.startsWith("/img/")) {
				byte[] b = images.computeIfAbsent(path.substring(5), ReplacementServer::placeholder);
				send(ex, 200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
				return;
			}
			if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive",
						"weejx update (placeholder, not an apk)".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String type = "application/json; charset=UTF-8", text = null;
			JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
			if (path.equals("/plugin.php")) {
				text = plugin(q, in);
			} else if (path.equals("/wjxjk/jkfunc.php")) {
				text = forum.exchange(q);
			} else if (path.equals("/zyFront/jxtest/login")) {
				text = forum.monitorLogin(q.get("user"), q.get("password"));
			} else if (path.equals("/ms/getlist.php")) {
				text = questions.handle(q.getOrDefault("action", ""), body);
			} else if (path.startsWith("/page/")) {
				text = forum.page(path.substring(6));
				type = "text/html; charset=UTF-8";
			}
			if (text == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String plugin(Map<String, String> q, JSONObject in) throws JSONException {
		switch (q.getOrDefault("id", "")) {
		case "sampleplugin":
			return forum.fun(q.getOrDefault("fun", ""), in);
		case "sampleplugin:home_text_json":
			return forum.home(q.getOrDefault("type", ""));
		case "sampleplugin:version_json":
			return forum.version();
		case "sampleplugin:ad_text_json":
			return forum.ad();
		case "sampleplugin:message":
			return forum.message(in);
		default:
			return null;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** Query parameters, %-decoded as UTF-8; a bare name ("&Action&") maps to "". */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				q.put(k, v);
			}
		}
		return q;
	}

	/** The app's bodies are Base64 (with line breaks) of a JSON object; plain JSON passes as it is. */
	private static String decode(String raw) {
		String t = raw.trim();
		if (t.isEmpty() || t.startsWith("{")) {
			return t;
		}
		try {
			return new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return t;
		}
	}

	/** A 240x160 PNG of one plain colour picked from the name. */
	private static byte[] placeholder(String name) {
		BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
