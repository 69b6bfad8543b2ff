/*
 * Carries one banner entry and fills a list of them from a JSON array string. tid, title, author
 * and pic are read for every element. dateline, hrefUrl, type, topictype and weburl are copied
 * only when present, so absent ones keep their defaults.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerInfo {

	/**
	 * These string fields default to "" so their getters return an empty string rather than null
	 * when the JSON element lacks the key.
	 */
	private String type = "";
	private int tid;
	private String title;
	private String author;
	private String pic;
	private String dateline;
	private String hrefUrl = "";
	private String topictype = "";
	private String weburl = "";

	/**
	 * A non-numeric value makes Integer.parseInt throw NumberFormatException; the int overload
	 * further down assigns directly.
	 */
	public void setTid(String tid) {
		this.tid = Integer.parseInt(tid);
	}

	public int getTid() {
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

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * Stores the result of TimeTransform.getTime for the parsed integer, not the raw string.
	 */
	public void setDateline(String dateline) {
		this.dateline = TimeTransform.getTime(Integer.parseInt(dateline));
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * @param hrefUrl
	 *            the hrefUrl to set
	 */
	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}

	/**
	 * @return the hrefUrl
	 */
	public String getHrefUrl() {
		return hrefUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getTopictype() {
		return topictype;
	}

	public void setTopictype(String topictype) {
		this.topictype = topictype;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public static void importData(String response,
			List<BannerInfo> information) {
		// The list is emptied first, so afterwards it holds only this response's entries. A
		// missing required key or a non-numeric tid throws and stops the loop; earlier elements
		// stay in the list and the error is only logged.
		information.clear();
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			BannerInfo data = null;

			Log.d("jsonArray.length()", "" + resposeData.length());
			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new BannerInfo();

				data.setTid(jsondata.getString("tid"));
				data.setTitle(jsondata.getString("title"));
				Log.d("information", jsondata.getString("title"));
				data.setAuthor(jsondata.getString("author"));
				
				data.setPic(jsondata.getString("pic"));
				// When a key is absent the field keeps its default: "" for the string fields, null
				// for dateline.
				if (jsondata.has("dateline")) {

					data.setDateline(jsondata.getString("dateline"));
				}
				if (jsondata.has("hrefUrl")) {

					data.setHrefUrl(jsondata.getString("hrefUrl"));
				}
				if (jsondata.has("type")) {

					data.setType(jsondata.getString("type"));
				}
				if (jsondata.has("topictype")) {

					data.setTopictype(jsondata.getString("topictype"));
				}
				if (jsondata.has("weburl")) {

					data.setWeburl(jsondata.getString("weburl"));
				}

				information.add(data);

			}

		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
