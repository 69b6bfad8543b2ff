/*
 * Models one entry of the hot-thread list with the same fields and parsing steps as the forum list
 * item: importData clears the given list, reads each JSON object, decodes title and author, turns
 * dateline seconds into display text through TimeTransform, and appends the finished entry.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点帖子列表的一项。dateline holds text already formatted by TimeTransform.
 */
public class HotInfo {

	private String tid = "";
	private String title = "";
	private String author = "";
	private String dateline = "";
	private String pic = "";

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTid() {
		return tid;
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
	 * dateline must be integer text (seconds), or NumberFormatException is thrown.
	 */
	public void setDateline(String dateline) {
		// parseInt accepts a leading sign, so "-1" is passed on to TimeTransform.getTime, while ""
		// or "1.5" throws.
		this.dateline = TimeTransform.getTime(Integer.parseInt(dateline));
	}

	public String getDateline() {
		return dateline;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * Replaces the contents of info. title and author are Base64-decoded; the other fields are
	 * used as received. Any exception ends parsing, and entries added before it are kept.
	 */
	public static void importData(String response, List<HotInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HotInfo information = new HotInfo();
				information.setTid(jsonObject.getString("tid"));
				information.setTitle(EncryptUtil.decryptBASE64(jsonObject.getString("title")));
				information.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				information.setDateline(jsonObject.getString("dateline"));
				information.setPic(jsonObject.getString("pic"));
				// Adding happens last, so a missing key or bad value in any field keeps the whole
				// entry out; with 10 objects and a bad fifth, info ends with 4.
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
