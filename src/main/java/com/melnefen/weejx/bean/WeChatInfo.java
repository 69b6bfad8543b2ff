/*
 * Declares the same eight string fields and accessors as TopicListInfo, but its importData builds
 * TopicListInfo objects into a List<TopicListInfo>, not WeChatInfo ones. That method empties the
 * list and reads each JSON array element. It Base64-decodes title and author with EncryptUtil and
 * appends the entries in array order.
 */
package com.melnefen.weejx.bean;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatInfo {

	private String tid;
	private String title;
	private String author;
	private String dateline;
	private String pic;
	private String topictype;
	private String praiseCount;
	private String webur;
	
	public WeChatInfo() {
		
	}
		
	/**
	 * Assigns every field in one call; the no-argument constructor leaves all of them null.
	 */
	public WeChatInfo(String tid, String title, String author,
			String dateline, String pic, String topictype,
			String praiseCount, String webur) {
		super();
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
	
	public static void importData(String response, List<TopicListInfo> info) {
		// Emptied first, so a response that fails to parse leaves the list empty.
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each element becomes a TopicListInfo, matching the list type this method takes.
				TopicListInfo topicList = new TopicListInfo();
				topicList.setTid(jsonObject.getString("tid"));
				topicList.setTitle(EncryptUtil.decryptBASE64(jsonObject.getString("title")));
				topicList.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				topicList.setDateline(jsonObject.getString("dateline"));
				topicList.setPic(jsonObject.getString("pic"));
				topicList.setTopictype(jsonObject.getString("topictype"));
				topicList.setPraiseCount(jsonObject.getString("praiseCount"));
				topicList.setWebur(jsonObject.getString("weburl"));
				info.add(topicList);
			}
		} catch(JSONException ex) {
			// A missing key or a non-object element stops the loop; entries built before it stay
			// in the list.
			ex.printStackTrace();
		}
	}
}
