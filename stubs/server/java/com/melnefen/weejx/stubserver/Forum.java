/*
 * Part of the replacement of the app's servers, for tests and the start: the forum plugin
 * (plugin.php), the article lists and points exchange (wjxjk/jkfunc.php) and the monitoring login
 * (zyFront/jxtest/login). In memory, seeded from seed.json. Texts go out Base64-encoded where the
 * app decodes them; datelines are Unix seconds; lists page by 20 (page 1-based). Posts, replies,
 * registrations, feedback and exchanges are kept and show in later answers.
 */
package com.melnefen.weejx.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Forum {
	static final int PAGE = 20;

	private final ReplacementServer server;
	private final long start = now();
	private final List<User> users = new ArrayList<User>();
	private final List<Post> posts = new ArrayList<Post>();
	private final List<Article> articles = new ArrayList<Article>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>(), presents = new ArrayList<JSONObject>();
	private final JSONArray sections, types, ads, forumBanners, scorethings, monitors;
	private String version;
	private int minVersion, nextTid = 1, nextPid = 1, nextArticle = 1;

	private static final class User {
		int uid, score;
		String username, password, email;
	}

	private static final class Post {
		int tid, fid, authorid, views, digest;
		String typeid, author, subject, message;
		long dateline;
		final List<String> images = new ArrayList<String>();
		final List<Reply> replies = new ArrayList<Reply>();

		long lastpost() {
			long last = dateline;
			for (Reply r : replies) {
				last = Math.max(last, r.dateline);
			}
			return last;
		}
	}

	private static final class Reply {
		int pid;
		String author, message;
		long dateline;
		final List<String> images = new ArrayList<String>();
	}

	private static final class Article {
		int tid, praise;
		String type, title, author, text, pic;
		long dateline;
		boolean banner;
	}

	Forum(ReplacementServer server, JSONObject seed) throws JSONException {
		this.server = server;
		JSONObject v = seed.getJSONObject("version");
		version = v.getString("version");
		minVersion = v.getInt("minVersion");
		sections = seed.getJSONArray("sections");
		types = seed.getJSONArray("types");
		ads = seed.getJSONArray("ads");
		forumBanners = seed.getJSONArray("forumBanners");
		scorethings = seed.getJSONArray("scorethings");
		monitors = seed.getJSONArray("monitors");
		for (JSONObject u : list(seed, "users")) {
			addUser(u.getInt("uid"), u.getString("username"), u.getString("password"), u.optString("email"), u.optInt("score"));
		}
		for (JSONObject t : list(seed, "threads")) {
			Post p = addPost(t.getInt("tid"), t, start - t.optLong("ago"), strings(t.optJSONArray("images")));
			for (JSONObject r : list(t, "replies")) {
				addReply(p, user(r.getInt("authorid")), r.getString("message"), start - r.optLong("ago"))
						.images.addAll(strings(r.optJSONArray("images")));
			}
		}
		for (JSONObject a : list(seed, "articles")) {
			addArticle(a.getInt("tid"), a, start - a.optLong("ago"));
		}
		for (JSONObject g : list(seed, "generate")) {
			generate(g);
		}
	}

	/** Rows made from one template: "%d" in subject, message, title and text becomes 1..count. */
	private void generate(JSONObject g) throws JSONException {
		long ago = g.optLong("ago"), step = g.optLong("step", 3600);
		for (int i = 1; i <= g.getInt("count"); i++) {
			JSONObject t = new JSONObject(g.toString());
			for (String key : new String[] { "subject", "message", "title", "text" }) {
				if (g.has(key)) {
					t.put(key, String.format(g.getString(key), i));
				}
			}
			switch (g.getString("kind")) {
			case "threads":
				addPost(nextTid, t, start - ago - i * step, new ArrayList<String>());
				break;
			case "articles":
				addArticle(nextArticle, t, start - ago - i * step);
				break;
			case "replies":
				Post p = post(g.getInt("tid"));
				JSONArray ids = g.getJSONArray("authorids");
				addReply(p, user(ids.getInt(i % ids.length())), t.getString("message"), p.dateline + i * step);
				break;
			}
		}
	}

	private User addUser(int uid, String username, String password, String email, int score) {
		User u = new User();
		u.uid = uid;
		u.username = username;
		u.password = password;
		u.email = email;
		u.score = score;
		users.add(u);
		return u;
	}

	/** Each image gets an [attach]N[/attach] tag at the end of the message, as the app expects. */
	private Post addPost(int tid, JSONObject t, long dateline, List<String> images) {
		Post p = new Post();
		p.tid = tid;
		p.fid = t.optInt("fid");
		p.typeid = t.optString("typeid", "1");
		p.authorid = t.optInt("authorid");
		p.author = user(p.authorid).username;
		p.subject = t.optString("subject");
		p.message = t.optString("message");
		p.dateline = dateline;
		p.views = t.optInt("views");
		p.digest = t.optInt("digest");
		for (int i = 0; i < images.size(); i++) {
			p.images.add(images.get(i));
			p.message += "\n[attach]" + (i + 1) + "[/attach]";
		}
		posts.add(p);
		nextTid = Math.max(nextTid, tid + 1);
		return p;
	}

	private Reply addReply(Post p, User u, String message, long dateline) {
		Reply r = new Reply();
		r.pid = nextPid++;
		r.author = u.username;
		r.message = message;
		r.dateline = dateline;
		p.replies.add(r);
		return r;
	}

	private void addArticle(int tid, JSONObject a, long dateline) {
		Article x = new Article();
		x.tid = tid;
		x.type = a.optString("type", "1");
		x.title = a.optString("title");
		x.author = a.optString("author", "大江网");
		x.text = a.optString("text");
		x.pic = a.optString("pic", "article-" + tid + ".png");
		x.praise = a.optInt("praiseCount");
		x.banner = a.optBoolean("banner");
		x.dateline = dateline;
		articles.add(x);
		nextArticle = Math.max(nextArticle, tid + 1);
	}

	synchronized void setVersion(String version, int minVersion) {
		this.version = version;
		this.minVersion = minVersion;
	}

	synchronized void clearAds() {
		while (ads.length() > 0) {
			ads.remove(0);
		}
	}

	synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	synchronized List<JSONObject> presents() {
		return new ArrayList<JSONObject>(presents);
	}

	// ---- plugin.php?id=sampleplugin&Action&fun=NAME ----

	synchronized String fun(String fun, JSONObject in) throws JSONException {
		switch (fun) {
		case "login": {
			User u = user(in.optString("username"));
			if (u == null || !u.password.equals(in.optString("password"))) {
				return fail("用户名或密码错误");
			}
			return ok("uid", "" + u.uid, "username", u.username);
		}
		case "bbsregister": {
			String name = in.optString("username").trim();
			if (name.equals("") || in.optString("password").equals("")) {
				return fail("请填写用户名和密码");
			}
			if (user(name) != null) {
				return fail("用户名已存在");
			}
			int uid = 1;
			for (User u : users) {
				uid = Math.max(uid, u.uid + 1);
			}
			addUser(uid, name, in.optString("password"), in.optString("email"), 0);
			return ok("uid", "" + uid);
		}
		case "allfid":
			return allfid().toString();
		case "thread":
			return thread(post(in.optInt("tid"))).toString();
		case "allpid": {
			JSONArray out = new JSONArray();
			Post p = post(in.optInt("tid"));
			if (p != null) {
				List<Reply> replies = new ArrayList<Reply>(p.replies);
				replies.sort(Comparator.comparingLong((Reply r) -> r.dateline).thenComparingInt(r -> r.pid));
				for (Reply r : page(replies, in.optInt("page", 1))) {
					JSONObject images = new JSONObject();
					for (int i = 0; i < r.images.size(); i++) {
						images.put("" + (i + 1), server.imageUrl(r.images.get(i)));
					}
					out.put(obj("fid", "" + p.fid, "id", "" + r.pid, "createdAt", "" + r.dateline, "text", b64(r.message),
							"images", r.images.isEmpty() ? "0" : images.toString(), "author", b64(r.author)));
				}
			}
			return out.toString();
		}
		case "allreply": {
			Post p = post(in.optInt("tid"));
			User u = user(in.optInt("uid"));
			if (p == null || u == null || in.optString("message").trim().equals("")) {
				return fail("跟帖失败");
			}
			return ok("pid", "" + addReply(p, u, in.optString("message"), now()).pid);
		}
		case "readtid": {
			int fid = in.optInt("fid");
			String type = in.optString("type", "1");
			List<Post> list = new ArrayList<Post>();
			for (Post p : posts) {
				if (p.fid == fid && (!type.equals("4") || p.digest > 0)) {
					list.add(p);
				}
			}
			Comparator<Post> newest = Comparator.comparingLong((Post p) -> -p.dateline);
			if (type.equals("2")) {
				list.sort(Comparator.comparingInt((Post p) -> -p.replies.size()).thenComparingInt(p -> -p.views).thenComparing(newest));
			} else if (type.equals("3")) {
				list.sort(Comparator.comparingLong((Post p) -> -p.lastpost()).thenComparing(newest));
			} else {
				list.sort(newest);
			}
			JSONArray out = new JSONArray();
			for (Post p : page(list, in.optInt("page", 1))) {
				out.put(obj("id", "" + p.tid, "title", b64(p.subject), "message", b64(clean(p.message)),
						"author", b64(p.author), "replies", "" + p.replies.size(), "dateline", "" + p.dateline));
			}
			return out.toString();
		}
		case "threadposttid": {
			User u = user(in.optInt("authorid"));
			int fid = in.optInt("fid");
			if (u == null || !childFids().contains(fid) || in.optString("subject").trim().equals("")
					|| in.optString("message").trim().equals("")) {
				return fail("发帖失败");
			}
			int tid = nextTid;
			List<String> names = new ArrayList<String>();
			for (JSONObject image : list(in, "images")) {
				if (image != null && !image.optString("image").equals("")) {
					String name = "t" + tid + "-" + (names.size() + 1) + "." + image.optString("ext", "jpg");
					server.putImage(name, Base64.getMimeDecoder().decode(image.optString("image")));
					names.add(name);
				}
			}
			addPost(tid, obj("fid", fid, "typeid", in.optString("typeid"), "authorid", u.uid, "subject", in.optString("subject"),
					"message", in.optString("message")), now(), names);
			return ok("tid", "" + tid);
		}
		case "oneself": {
			List<Post> list = new ArrayList<Post>();
			for (Post p : posts) {
				if (p.authorid == in.optInt("authorid")) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparingLong((Post p) -> -p.dateline));
			JSONArray out = new JSONArray();
			for (Post p : page(list, in.optInt("page", 1))) {
				out.put(obj("id", "" + p.tid, "title", b64(p.subject), "author", b64(p.author),
						"replies", "" + p.replies.size(), "dateline", "" + p.dateline));
			}
			return out.toString();
		}
		default:
			return null;
		}
	}

	private JSONArray allfid() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject s : list(sections)) {
			JSONArray children = new JSONArray();
			int threads = 0, all = 0;
			for (JSONObject c : list(s, "forum")) {
				int fid = c.getInt("fid"), t = 0, n = 0;
				for (Post p : posts) {
					if (p.fid == fid) {
						t++;
						n += 1 + p.replies.size();
					}
				}
				children.put(obj("fid", "" + fid, "name", c.getString("name"), "img",
						server.imageUrl(c.optString("img", "forum-" + fid + ".png")), "threads", "" + t, "posts", "" + n,
						"types", c.has("types") ? c.getJSONArray("types") : types));
				threads += t;
				all += n;
			}
			out.put(obj("fid", "" + s.getInt("fid"), "name", s.getString("name"), "threads", "" + threads,
					"posts", "" + all, "forum", children));
		}
		return out;
	}

	/** One thread in the shape DetailInfo reads; each call counts a view. */
	private JSONArray thread(Post p) throws JSONException {
		JSONArray out = new JSONArray();
		if (p == null) {
			return out;
		}
		p.views++;
		JSONArray relative = new JSONArray();
		for (Post o : newest(p.fid)) {
			if (o != p && relative.length() < 5) {
				relative.put(obj("tid", "" + o.tid, "title", o.subject));
			}
		}
		StringBuilder images = new StringBuilder();
		for (String name : p.images) {
			images.append(images.length() == 0 ? "[" : ",").append(server.imageUrl(name));
		}
		return out.put(obj("fid", "" + p.fid, "id", "" + p.tid, "title", b64(p.subject), "text", b64(p.message),
				"images", p.images.isEmpty() ? "0" : images + "]", "author", b64(p.author),
				"replies", "" + p.replies.size(), "views", "" + p.views, "createdAt", "" + p.dateline,
				"weburl", b64(server.base() + "/page/thread-" + p.tid), "relative", relative));
	}

	// ---- plugin.php?id=sampleplugin:home_text_json / version_json / ad_text_json / message ----

	synchronized String home(String type) throws JSONException {
		JSONArray out = new JSONArray();
		if (type.equals("img")) {
			for (JSONObject b : list(forumBanners)) {
				Post p = post(b.getInt("tid"));
				out.put(obj("tid", "" + p.tid, "title", p.subject, "author", p.author, "pic", server.imageUrl(b.getString("pic")),
						"dateline", "" + p.dateline));
			}
			return out.toString();
		}
		List<Post> list = new ArrayList<Post>(posts);
		if (type.equals("text")) {
			list.sort(Comparator.comparingLong((Post p) -> -p.dateline));
		} else if (type.equals("readhottid")) {
			list.sort(Comparator.comparingInt((Post p) -> -p.views).thenComparingLong(p -> -p.dateline));
			list = list.subList(0, Math.min(10, list.size()));
		} else {
			return null;
		}
		for (Post p : page(list, 1)) {
			out.put(obj("tid", "" + p.tid, "title", b64(p.subject), "author", b64(p.author), "dateline", "" + p.dateline,
					"pic", server.imageUrl(p.images.isEmpty() ? "thread-" + p.tid + ".png" : p.images.get(0))));
		}
		return out.toString();
	}

	synchronized String version() throws JSONException {
		return new JSONArray().put(obj("version", version, "minVersion", "" + minVersion,
				"url", server.base() + "/download/weejx.apk")).toString();
	}

	synchronized String ad() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : list(ads)) {
			out.put(obj("type", "" + a.getInt("type"), "url", server.base() + a.getString("url"),
					"pic", server.imageUrl(a.getString("pic")), "time", "" + a.getInt("time")));
		}
		return out.toString();
	}

	synchronized String message(JSONObject in) throws JSONException {
		if (in.optString("message").trim().equals("")) {
			return fail("请输入意见");
		}
		feedback.add(obj("message", in.optString("message"), "email", in.optString("email"), "app", in.optString("app"),
				"dateline", now()));
		return ok();
	}

	// ---- wjxjk/jkfunc.php?action=... ----

	synchronized String exchange(Map<String, String> q) throws JSONException {
		String type = q.getOrDefault("type", "1");
		JSONArray out = new JSONArray();
		switch (q.getOrDefault("action", "")) {
		case "banner":
			for (Article a : articles) {
				if (a.banner && a.type.equals(type)) {
					out.put(obj("tid", "" + a.tid, "title", b64(a.title), "author", a.author, "pic", server.imageUrl(a.pic),
							"dateline", "" + a.dateline, "weburl", weburl(a), "topictype", a.type));
				}
			}
			return out.toString();
		case "topiclist":
			for (Article a : page(articles(type), parse(q.get("page"), 1))) {
				out.put(obj("tid", "" + a.tid, "title", b64(a.title), "author", b64(a.author), "dateline", "" + a.dateline,
						"pic", server.imageUrl(a.pic), "topictype", a.type, "praiseCount", "" + a.praise, "weburl", weburl(a)));
			}
			return out.toString();
		case "detail": {
			Article a = article(parse(q.get("tid"), 0));
			if (a != null) {
				for (Article o : articles(a.type)) {
					if (o != a && out.length() < 5) {
						out.put(obj("tid", "" + o.tid, "title", b64(o.title), "weburl", weburl(o)));
					}
				}
			}
			return obj("tid", q.getOrDefault("tid", ""), "weburl", a == null ? "" : weburl(a), "relative", out).toString();
		}
		case "scorethings":
			for (JSONObject s : list(scorethings)) {
				out.put(obj("id", "" + s.getInt("id"), "name", s.getString("name"), "nums", "" + s.getInt("nums"),
						"score", "" + s.getInt("score"), "min_url", server.imageUrl(s.getString("img"))));
			}
			return out.toString();
		case "queryAllIntegral": {
			User u = user(q);
			return obj("total", u == null ? 0 : u.score).toString();
		}
		case "integral": {
			User u = user(q);
			if (u == null) {
				return fail("用户不存在");
			}
			u.score += parse(q.get("score"), 0);
			return ok("total", u.score);
		}
		case "present": {
			// Lowers the user's points and the stock of the first item of that price.
			User u = user(q);
			int score = parse(q.get("score"), 0);
			if (u == null || score <= 0 || u.score < score) {
				return fail("积分不足");
			}
			u.score -= score;
			for (JSONObject s : list(scorethings)) {
				if (s.getInt("score") == score && s.getInt("nums") > 0) {
					s.put("nums", s.getInt("nums") - 1);
					break;
				}
			}
			presents.add(obj("uid", u.uid, "score", score, "realname", q.getOrDefault("realname", ""),
					"number", q.getOrDefault("number", ""), "dateline", now()));
			return ok("total", u.score);
		}
		default:
			return null;
		}
	}

	// ---- zyFront/jxtest/login?user=NAME&password=MD5 ----

	synchronized String monitorLogin(String user, String md5) throws JSONException {
		for (JSONObject m : list(monitors)) {
			if (m.getString("user").equals(user) && md5(m.getString("password")).equalsIgnoreCase(String.valueOf(md5))) {
				return obj("result", "1", "userInfo", obj("id", "" + m.getInt("id"), "userCode", m.getString("userCode"),
						"platformOrgCode", m.getString("orgCode"), "userName", m.getString("userName"),
						"showMonitorCode", m.getString("monitorCode"))).toString();
			}
		}
		return obj("result", "0", "message", "用户名或密码错误").toString();
	}

	// ---- /page/NAME: the pages the web views open ----

	synchronized String page(String name) {
		String title = "大江网", text = "";
		int id = parse(name.replaceAll("\\D", ""), 0);
		Article a = article(id);
		Post p = post(id);
		if (name.startsWith("article-") && a != null) {
			title = a.title;
			text = a.text;
		} else if (name.startsWith("thread-") && p != null) {
			title = p.subject;
			text = clean(p.message);
		} else if (name.startsWith("ad")) {
			text = "大江网：江西门户，大江资讯。";
		}
		return "<html><head><meta charset='utf-8'><title>" + html(title) + "</title></head><body><h3>" + html(title)
				+ "</h3><p>" + html(text).replace("\n", "<br>") + "</p></body></html>";
	}

	// ---- helpers ----

	private User user(int uid) {
		for (User u : users) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	private User user(String name) {
		for (User u : users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** By uid, else by username (an unescaped name in a URL may not survive the trip). */
	private User user(Map<String, String> q) {
		User u = user(parse(q.get("uid"), 0));
		return u != null ? u : user(q.getOrDefault("username", ""));
	}

	private Post post(int tid) {
		for (Post p : posts) {
			if (p.tid == tid) {
				return p;
			}
		}
		return null;
	}

	private List<Post> newest(int fid) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts) {
			if (p.fid == fid) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong((Post p) -> -p.dateline));
		return list;
	}

	private List<Integer> childFids() throws JSONException {
		List<Integer> fids = new ArrayList<Integer>();
		for (JSONObject s : list(sections)) {
			for (JSONObject c : list(s, "forum")) {
				fids.add(c.getInt("fid"));
			}
		}
		return fids;
	}

	private Article article(int tid) {
		for (Article a : articles) {
			if (a.tid == tid) {
				return a;
			}
		}
		return null;
	}

	private List<Article> articles(String type) {
		List<Article> list = new ArrayList<Article>();
		for (Article a : articles) {
			if (a.type.equals(type)) {
				list.add(a);
			}
		}
		list.sort(Comparator.comparingLong((Article a) -> -a.dateline));
		return list;
	}

	private String weburl(Article a) {
		return server.base() + "/page/article-" + a.tid;
	}

	private static <T> List<T> page(List<T> all, int page) {
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		return list(o.optJSONArray(key));
	}

	private static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String ok(Object... more) throws JSONException {
		return obj(more).put("status", "1").toString();
	}

	private static String fail(String error) throws JSONException {
		return obj("status", "0", "error", b64(error)).toString();
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String clean(String message) {
		return message.replaceAll("\\[attach\\][0-9]+\\[/attach\\]", "").trim();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
