/*
 * Models one thread in the user's own list. importData clears the target, reads each JSON object,
 * decodes title and author, keeps id and replies as raw text and turns dateline seconds into
 * display text. Screens read the result through the getters.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的帖子列表的一项。id is the thread id, kept as text. dateline holds text already formatted
 * by TimeTransform.
 */
public class OneselfListInfo {

	private String id = "";
	private String title = "";
	private String author = "";
	private String replies = "";
	private String dateline = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * replies stays text, so a count like "12" is kept as received and never parsed, and a
	 * non-number here does not stop importData.
	 */
	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * dateline must be integer text (seconds), or NumberFormatException is thrown.
	 */
	public void setDateline(String dateline) {
		this.dateline = TimeTransform.getTime(Integer.parseInt(dateline));
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * Replaces the contents of info. title and author are Base64-decoded. Any exception ends
	 * parsing, and entries added before it are kept.
	 */
	public static void importData(String response, List<OneselfListInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				OneselfListInfo information = new OneselfListInfo();
				information.setId(jsonObject.getString("id"));
				information.setTitle(EncryptUtil.decryptBASE64(jsonObject.getString("title")));
				information.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				information.setReplies(jsonObject.getString("replies"));
				// dateline is the only field that is parsed, and it is set just before add, so
				// text like "" throws here and leaves out this entry and all after it; 3 objects
				// with a bad second give a list of 1.
				information.setDateline(jsonObject.getString("dateline"));
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
