/*
 * Represents one detail record and parses a JSON array string of them into a caller's list. title,
 * text, author and weburl pass through EncryptUtil.decryptBASE64. createdAt is converted through
 * TimeTransform.getTime. The other fields are copied as strings.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailInfo {
	private String fid;
	private String tid;
	private String id;
	private String title;
	private String text;
	private String images;
	private String author;
	private String replies;
	private String views;
	/**
	 * Public as well as readable through the getter; writing it directly bypasses the
	 * TimeTransform conversion that setCreatedAt applies.
	 */
	public String createdAt;
	private String type;
	private String weburl;
	private String relative;

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTid() {
		return tid;
	}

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

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getImages() {
		return images;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getReplies() {
		return replies;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getViews() {
		return views;
	}

	public void setCreatedAt(String createdAt) {

		// Requires a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException and the field keeps its previous value.
		this.createdAt = TimeTransform.getTime(Integer.parseInt(createdAt));

	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setWeburl(String weburl) {

		this.weburl = weburl;
	}

	public String getWeburl() {

		return weburl;
	}

	public String getRelative() {
		return relative;
	}

	public void setRelative(String relative) {
		this.relative = relative;
	}

	public static void importData(String response,
			List<DetailInfo> information) {
		// Unlike BannerInfo.importData, this does not clear the list, so each call appends. Every
		// key read here is required; any exception stops the loop, keeps earlier elements, and is
		// only logged.
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			DetailInfo data = null;

			Log.e("debug", resposeData.length() + "");
			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new DetailInfo();
				data.setFid(jsondata.getString("fid"));
				data.setId(jsondata.getString("id"));
				data.setTitle(EncryptUtil.decryptBASE64(jsondata
						.getString("title")));
				data.setText(EncryptUtil.decryptBASE64(jsondata
						.getString("text")));
				// images, replies and views are stored as received, without the decoding applied
				// to the text fields.
				data.setImages(jsondata.getString("images"));
				data.setAuthor(EncryptUtil.decryptBASE64(jsondata
						.getString("author")));
				data.setReplies(jsondata.getString("replies"));
				data.setViews(jsondata.getString("views"));
				data.setCreatedAt(jsondata.getString("createdAt"));
				data.setWeburl(EncryptUtil.decryptBASE64(jsondata
						.getString("weburl")));
				Log.d("weburl",EncryptUtil.decryptBASE64(jsondata
						.getString("weburl")));
				// relative is kept as its raw string. It is also parsed as a JSON array just
				// below, so a value that is not an array throws, and this element is not added.
				data.setRelative(jsondata.getString("relative"));

				Log.d("relative------", jsondata.getString("relative"));

				JSONArray array = new JSONArray(jsondata.getString("relative"));
				JSONObject jsonObject = null;
				for (int j = 0; j < array.length(); j++) {
					jsonObject = array.getJSONObject(j);
				}

				information.add(data);

			}

		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
