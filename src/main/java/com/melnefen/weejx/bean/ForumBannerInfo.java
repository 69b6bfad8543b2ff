/*
 * Defines a banner bean with an int tid, a dateline converted through TimeTransform.getTime, and a
 * hrefUrl that defaults to an empty string. Its static importData parses a JSON array string into
 * BannerInfo objects, not ForumBannerInfo ones, and adds them to the caller's list.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumBannerInfo {

	private int tid;
	private String title;
	private String author;
	private String pic;
	private String dateline;
	private String hrefUrl = "";

	/**
	 * A non-numeric value makes Integer.parseInt throw NumberFormatException.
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
	 * The value must be a decimal integer string; the field stores what TimeTransform.getTime
	 * returns for it.
	 */
	public void setDateline(String dateline) {
		this.dateline = TimeTransform.getTime(Integer.parseInt(dateline));
	}

	public String getDateline() {
		return dateline;
	}
	
		
		/**
		 * @param hrefUrl the hrefUrl to set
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

	public static void importData(String response,
			List<BannerInfo> information) {
		// Clears the list, then appends one BannerInfo per element. Only author passes through
		// EncryptUtil.decryptBASE64; title is copied as is. dateline and hrefUrl are optional. Any
		// exception ends the loop, keeps earlier entries, and is only logged.
		information.clear();
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			BannerInfo data = null;

			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new BannerInfo();

				data.setTid(jsondata.getString("tid"));
				data.setTitle(jsondata.getString("title"));
				data.setAuthor(EncryptUtil.decryptBASE64(jsondata
						.getString("author")));
				data.setPic(jsondata.getString("pic"));

				if (jsondata.has("dateline")) {

					data.setDateline(jsondata.getString("dateline"));
				}
				if (jsondata.has("hrefUrl")) {

					data.setHrefUrl(jsondata.getString("hrefUrl"));
				}

				information.add(data);

			}

		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
