/*
 * Part of the replacement of the app's servers, for tests and the start: the questions server
 * (问政, ms/getlist.php?action=...). In memory, seeded from seed-questions.json. Names, titles and
 * texts go out Base64-encoded where the app decodes them; datelines are Unix seconds.
 */
package com.melnefen.weejx.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Questions {
	static final int PAGE = 20;
	static final int QUESTION_TYPES = 5; // MyConfig.questionType, 1-based on the wire

	private final ReplacementServer server;
	private final JSONArray cities, leaders, departments, units, businesses, picts;
	private final List<Question> questions = new ArrayList<Question>();
	private final List<Message> messages = new ArrayList<Message>();
	private int nextTid = 1, nextMessage = 1;

	private static final class Question {
		int tid, questionType;
		long dateline;
		String areaid, leaderid, departmentid, industryid, nickname, name, tel, qq, email, title, content;
		final List<String> images = new ArrayList<String>();
		final List<JSONObject> answers = new ArrayList<JSONObject>(); // officer, text, dateline (plain)

		/** "1": asked of a leader (or a unit picked as one), "2": a city question. */
		String type() {
			return leaderid.equals("") ? "2" : "1";
		}
	}

	private static final class Message {
		int id, tid;
		long createdAt;
		String author, title, text;
	}

	Questions(ReplacementServer server, JSONObject seed) {
		this.server = server;
		cities = seed.optJSONArray("cities");
		leaders = seed.optJSONArray("leaders");
		departments = seed.optJSONArray("departments");
		units = seed.optJSONArray("units");
		businesses = seed.optJSONArray("businesses");
		picts = seed.optJSONArray("picts");
		JSONArray list = seed.optJSONArray("questions");
		for (int i = 0; list != null && i < list.length(); i++) {
			add(question(list.optJSONObject(i)));
		}
		list = seed.optJSONArray("generate");
		for (int i = 0; list != null && i < list.length(); i++) {
			generate(list.optJSONObject(i));
		}
		list = seed.optJSONArray("messages");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject m = list.optJSONObject(i);
			addMessage(m.optInt("tid"), m.optString("author"), "", m.optString("text"), m.optLong("createdAt"));
		}
	}

	synchronized String handle(String action, String decodedBody) {
		JSONObject in;
		try {
			in = decodedBody == null || decodedBody.trim().equals("") ? new JSONObject() : new JSONObject(decodedBody);
		} catch (JSONException e) {
			in = new JSONObject();
		}
		try {
			switch (action) {
			case "citylist": // the city groups (type 2: units below them)
			case "citys": // the areas a question can be filed under
				return rows(cities, "2", null).toString();
			case "allld":
				return allld().toString();
			case "getprounit": {
				// provincial units are chosen directly (type 1); a city (type 2) opens its units
				JSONArray out = rows(departments, "1", null);
				JSONArray c = rows(cities, "2", null);
				for (int i = 0; i < c.length(); i++) {
					out.put(c.get(i));
				}
				return out.toString();
			}
			case "getcityunit":
				return rows(units, "1", in.optString("id")).toString();
			case "department":
				return rows(departments, "1", null).toString();
			case "business":
				return rows(businesses, "1", null).toString();
			case "picts":
				return picts().toString();
			case "homepage":
				return list(sorted(null, null), 1).toString();
			case "tslist":
				return list(sorted(in.optString("type"), in.optString("id")), page(in)).toString();
			case "viewts":
				return viewts(in.optInt("tid", -1)).toString();
			case "messagelist":
				return messagelist(in.optInt("tid", -1), page(in)).toString();
			case "sendmessage":
				return sendmessage(in).toString();
			case "sendts":
				return sendts(in).toString();
			default:
				return "[]";
			}
		} catch (JSONException e) {
			return "[]";
		}
	}

	synchronized void closeArea(String id) {
		for (int i = cities.length() - 1; i >= 0; i--) {
			if (cities.optJSONObject(i).optString("id").equals(id)) {
				cities.remove(i);
			}
		}
	}

	// ---- lists ----

	/** id, Base64 name and type of each entry; with cityid set, only that city's entries. */
	private static JSONArray rows(JSONArray from, String type, String cityid) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; from != null && i < from.length(); i++) {
			JSONObject o = from.getJSONObject(i);
			if (cityid != null && !o.optString("cityid").equals(cityid)) {
				continue;
			}
			out.put(new JSONObject().put("id", o.getString("id")).put("name", b64(o.getString("name")))
					.put("type", o.optString("type", type)));
		}
		return out;
	}

	private JSONArray allld() throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; leaders != null && i < leaders.length(); i++) {
			JSONObject o = leaders.getJSONObject(i);
			out.put(new JSONObject().put("id", o.getString("id")).put("name", b64(o.getString("name")))
					.put("level", "" + o.getInt("level")).put("cityid", o.optString("cityid")));
		}
		return out;
	}

	private JSONArray picts() throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; picts != null && i < picts.length(); i++) {
			JSONObject p = picts.getJSONObject(i);
			Question q = find(p.getInt("tid"));
			if (q != null) {
				out.put(new JSONObject().put("tid", "" + q.tid).put("title", b64(q.title))
						.put("author", p.optString("author")).put("pic", server.imageUrl(p.getString("pic")))
						.put("dateline", "" + q.dateline).put("type", q.type()));
			}
		}
		return out;
	}

	/**
	 * Newest first. type "2": the questions of city id; type "1": those asked of leader or unit id;
	 * type null: all.
	 */
	private List<Question> sorted(String type, String id) {
		List<Question> out = new ArrayList<Question>();
		for (Question q : questions) {
			if (type == null || type.equals("2") && q.areaid.equals(id)
					|| type.equals("1") && (q.leaderid.equals(id) || q.departmentid.equals(id))) {
				out.add(q);
			}
		}
		out.sort((a, b) -> a.dateline != b.dateline ? Long.compare(b.dateline, a.dateline) : b.tid - a.tid);
		return out;
	}

	private JSONArray list(List<Question> from, int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < from.size() && i < page * PAGE; i++) {
			Question q = from.get(i);
			out.put(new JSONObject().put("tid", "" + q.tid).put("title", b64(q.title)).put("author", b64(q.nickname))
					.put("dateline", "" + q.dateline).put("status", q.answers.isEmpty() ? "0" : "1")
					.put("officer", q.answers.isEmpty() ? "" : b64(q.answers.get(0).optString("officer")))
					.put("questionType", "" + q.questionType).put("replies", "" + replies(q.tid))
					.put("type", q.type()));
		}
		return out;
	}

	/** One entry: the question as HTML with its photos, the official answers and related questions. */
	private JSONArray viewts(int tid) throws JSONException {
		Question q = find(tid);
		JSONArray out = new JSONArray();
		if (q == null) {
			return out;
		}
		StringBuilder text = new StringBuilder(html(q.content));
		for (String image : q.images) {
			text.append("<br><img src='").append(server.imageUrl(image)).append("'/>");
		}
		JSONArray answers = new JSONArray();
		for (JSONObject a : q.answers) {
			answers.put(new JSONObject().put("officer", b64(a.optString("officer"))).put("text", b64(html(a.optString("text"))))
					.put("dateline", "" + a.optLong("dateline")));
		}
		JSONArray relative = new JSONArray();
		for (Question r : sorted("2", q.areaid)) {
			if (r.tid != q.tid && relative.length() < 5) {
				relative.put(new JSONObject().put("tid", "" + r.tid).put("title", b64(r.title))
						.put("dateline", "" + r.dateline).put("type", r.type()));
			}
		}
		out.put(new JSONObject().put("text", b64(text.toString())).put("author", b64(q.nickname))
				.put("replies", "" + replies(tid)).put("answer", answers.length() == 0 ? "no reply" : answers)
				.put("weburl", b64("http://ask.example/ms/view.php?tid=" + tid)).put("relative", relative.toString()));
		return out;
	}

	/** Newest first. */
	private JSONArray messagelist(int tid, int page) throws JSONException {
		List<Message> from = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.tid == tid) {
				from.add(0, m);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < from.size() && i < page * PAGE; i++) {
			Message m = from.get(i);
			out.put(new JSONObject().put("id", "" + m.id).put("createdAt", "" + m.createdAt).put("text", b64(m.text))
					.put("author", b64(m.author)));
		}
		return out;
	}

	// ---- writes ----

	private JSONObject sendmessage(JSONObject in) throws JSONException {
		String nickname = unb64(in.optString("nickname")), content = unb64(in.optString("content"));
		int tid = in.optInt("id", -1);
		if (find(tid) == null || nickname.trim().equals("") || content.trim().equals("")) {
			return new JSONObject().put("status", "0");
		}
		addMessage(tid, nickname, unb64(in.optString("title")), content, now());
		return new JSONObject().put("status", "1");
	}

	private JSONObject sendts(JSONObject in) throws JSONException {
		Question q = new Question();
		q.nickname = unb64(in.optString("nickname"));
		q.name = unb64(in.optString("name"));
		q.title = unb64(in.optString("title"));
		q.content = unb64(in.optString("content"));
		q.tel = in.optString("tel");
		q.qq = in.optString("qq");
		q.email = in.optString("email");
		q.areaid = in.optString("areaid");
		q.leaderid = in.optString("leaderid");
		q.departmentid = in.optString("departmentid");
		q.industryid = in.optString("industryid");
		q.questionType = parse(in.optString("questionType"), 0);
		String error = null;
		if (q.nickname.trim().equals("") || q.name.trim().equals("")) {
			error = "请填写昵称和真实姓名";
		} else if (q.title.trim().equals("")) {
			error = "问题标题不能为空";
		} else if (q.content.trim().equals("")) {
			error = "问题内容不能为空";
		} else if (!has(cities, q.areaid)) {
			error = "所在区域不存在";
		} else if (q.questionType < 1 || q.questionType > QUESTION_TYPES) {
			error = "问题类型不正确";
		} else if (!q.industryid.equals("") && !has(businesses, q.industryid)) {
			error = "行业分类不存在";
		} else if (!q.departmentid.equals("") && !has(departments, q.departmentid) && !has(units, q.departmentid)) {
			error = "部门不存在";
		} else if (!q.leaderid.equals("") && !has(leaders, q.leaderid) && !has(departments, q.leaderid)
				&& !has(units, q.leaderid)) {
			error = "领导不存在";
		}
		if (error != null) {
			return new JSONObject().put("status", "0").put("error", b64(error));
		}
		q.tid = nextTid;
		q.dateline = now();
		JSONArray images = in.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.optJSONObject(i);
			if (image == null || image.optString("image").equals("")) {
				continue;
			}
			String name = "ts" + q.tid + "-" + i + "." + image.optString("ext", "jpg");
			server.putImage(name, Base64.getMimeDecoder().decode(image.optString("image")));
			q.images.add(name);
		}
		add(q);
		return new JSONObject().put("status", "1").put("tid", "" + q.tid);
	}

	// ---- seed ----

	private static Question question(JSONObject o) {
		Question q = new Question();
		q.tid = o.optInt("tid");
		q.areaid = o.optString("areaid");
		q.leaderid = o.optString("leaderid");
		q.departmentid = o.optString("departmentid");
		q.industryid = o.optString("industryid");
		q.questionType = o.optInt("questionType", 1);
		q.nickname = o.optString("nickname");
		q.name = o.optString("name");
		q.tel = q.qq = q.email = "";
		q.title = o.optString("title");
		q.content = o.optString("content");
		q.dateline = o.optLong("dateline");
		JSONArray answers = o.optJSONArray("answers");
		for (int i = 0; answers != null && i < answers.length(); i++) {
			q.answers.add(answers.optJSONObject(i));
		}
		return q;
	}

	/** count questions for one city from the title templates, places and nicknames, newest first. */
	private void generate(JSONObject g) {
		JSONArray titles = g.optJSONArray("titles"), places = g.optJSONArray("places"), nicks = g.optJSONArray("nicknames");
		int every = g.optInt("answerEvery", 0);
		for (int i = 0; i < g.optInt("count"); i++) {
			String place = places.optString(i % places.length());
			JSONObject o = new JSONObject();
			try {
				o.put("tid", g.optInt("tid") + i).put("areaid", g.optString("areaid")).put("leaderid", g.optString("leaderid"))
						.put("departmentid", g.optString("departmentid")).put("industryid", g.optString("industryid"))
						.put("questionType", i % QUESTION_TYPES + 1).put("nickname", nicks.optString(i % nicks.length()))
						.put("name", "市民").put("dateline", g.optLong("dateline") - (long) i * g.optLong("step", 3600));
				String title = titles.optString(i % titles.length()).replace("{p}", place);
				o.put("title", title).put("content", g.optString("content").replace("{t}", title).replace("{p}", place));
				if (every > 0 && i % every == 0) {
					o.put("answers", new JSONArray().put(new JSONObject().put("officer", g.optString("officer"))
							.put("text", g.optString("answer").replace("{p}", place))
							.put("dateline", o.getLong("dateline") + g.optLong("answerAfter", 86400))));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			add(question(o));
		}
	}

	// ---- helpers ----

	private void add(Question q) {
		questions.add(q);
		nextTid = Math.max(nextTid, q.tid + 1);
	}

	private void addMessage(int tid, String author, String title, String text, long createdAt) {
		Message m = new Message();
		m.id = nextMessage++;
		m.tid = tid;
		m.author = author;
		m.title = title;
		m.text = text;
		m.createdAt = createdAt;
		messages.add(m);
	}

	private Question find(int tid) {
		for (Question q : questions) {
			if (q.tid == tid) {
				return q;
			}
		}
		return null;
	}

	private int replies(int tid) {
		int n = 0;
		for (Message m : messages) {
			if (m.tid == tid) {
				n++;
			}
		}
		return n;
	}

	private static boolean has(JSONArray list, String id) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.optString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static int page(JSONObject in) {
		return Math.max(1, parse(in.optString("page"), 1));
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Plain text as the HTML the app shows: escaped, line breaks as <br>. */
	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The app's Base64 has line breaks; a missing (empty) field decodes to "". */
	static String unb64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
