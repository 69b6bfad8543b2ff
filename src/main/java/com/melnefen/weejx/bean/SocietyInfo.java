/*
 * Holds one item of a list with a picture, topic type and praise count, and fills a caller's list
 * from a JSON array. importData clears the list, then copies each element's values as text. title
 * and author pass through EncryptUtil.decryptBASE64, and every other field, dateline included, is
 * stored as received with no parsing.
 */
package com.melnefen.weejx.bean;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocietyInfo {

	private String tid;
	private String title;
	private String author;
	private String dateline;
	private String pic;
	private String topictype;
	private String praiseCount;
	/**
	 * Filled from the JSON key "weburl"; the field and its accessors keep the name webur.
	 */
	private String webur;
	
	public SocietyInfo() {
	}
	
	public SocietyInfo(String tid, String title, String author, String dateline,
			String pic, String topictype, String praiseCount, String webur) {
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
	
	public static void importData(String result, List<SocietyInfo> info){
		info.clear();
		
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				
				SocietyInfo society = new SocietyInfo();
				
				// All eight keys are required. getString turns numbers into text, but a missing
				// key throws JSONException.
				society.setTid(jsonObject.getString("tid"));
				society.setTitle(EncryptUtil.decryptBASE64(jsonObject.getString("title")));
				society.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				society.setDateline(jsonObject.getString("dateline"));
				society.setPic(jsonObject.getString("pic"));
				society.setTopictype(jsonObject.getString("topictype"));
				society.setPraiseCount(jsonObject.getString("praiseCount"));
				society.setWebur(jsonObject.getString("weburl"));
				
				info.add(society);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
