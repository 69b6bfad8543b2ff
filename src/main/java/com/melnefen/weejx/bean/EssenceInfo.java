/*
 * Holds one essence list entry, built either by the full constructor or by importData, which
 * clears a list and refills it from a JSON array string. Unlike BannerInfo and DetailInfo,
 * dateline is stored as received, with no time conversion.
 */
package com.melnefen.weejx.bean;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenceInfo {
	private String tid;
	private String title;
	private String author;
	private String dateline;
	private String pic;
	private String topictype;
	private String praiseCount;
	/**
	 * importData fills this from the JSON key "weburl".
	 */
	private String webur;

	public EssenceInfo() {
	}

	/**
	 * Copies each argument into its field unchanged; no parsing or decoding happens here.
	 */
	public EssenceInfo(String tid, String title, String author,
			String dateline, String pic, String topictype,
			String praiseCount, String webur) {
		this.tid = tid;
		this.title = title;
		this.author = author;
		this.dateline = dateline;
		this.pic = pic;
		this.topictype = topictype;
		this.praiseCount = praiseCount;
		this.webur = webur;

	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTopictype() {
		return topictype;
	}

	public void setTopictype(String topictype) {
		this.topictype = topictype;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getWebur() {
		return webur;
	}

	public void setWebur(String webur) {
		this.webur = webur;
	}

	public static void importData(String response,
			List<EssenceInfo> information) {
		// All eight keys are required. A missing one throws JSONException, which stops the loop,
		// keeps the entries already added, and prints the stack trace. Any other exception type
		// propagates to the caller.
		information.clear();
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			EssenceInfo data = null;
			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new EssenceInfo();
				data.setTid(jsondata.getString("tid"));
				// Only title and author pass through EncryptUtil.decryptBASE64; the other values
				// are copied as strings.
				data.setTitle(EncryptUtil.decryptBASE64(jsondata
						.getString("title")));
				data.setAuthor(EncryptUtil.decryptBASE64(jsondata
						.getString("author")));
				data.setDateline(jsondata.getString("dateline"));
				data.setPic(jsondata.getString("pic"));
				data.setTopictype(jsondata.getString("topictype"));
				data.setPraiseCount(jsondata.getString("praiseCount"));
				data.setWebur(jsondata.getString("weburl"));
				information.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
