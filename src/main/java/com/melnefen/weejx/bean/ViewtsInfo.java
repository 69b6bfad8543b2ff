/*
 * Holds one item's text, author, reply count, link and related value together with its parsed
 * answers, and fills a list of these from a JSON array response. For each element, importData
 * Base64-decodes text, author and weburl. It passes the answer string to AnswerInfo.importData
 * unless that string is "no reply", then appends the finished item. It does not clear the caller's
 * list first, so each call appends.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewtsInfo {
	
	private String text;
	private String author;
	private String replies;
	private String weburl;
	private String relative;
	/**
	 * Public and created empty with each instance, so importData can hand it straight to
	 * AnswerInfo.importData. Items without answers keep it empty.
	 */
	public List<AnswerInfo> answer = new ArrayList<AnswerInfo>();
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return this.text;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor() {
		return this.author;
	}
	
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public String getReplies() {
		return this.replies;
	}
	
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public String getWeburl() {
		return this.weburl;
	}
	
	public String getRelative() {
		return relative;
	}
	public void setRelative(String relative) {
		this.relative = relative;
	}
	
	public List<AnswerInfo> getAnswer() {
		return answer;
	}
	public void setAnswer(List<AnswerInfo> answer) {
		this.answer = answer;
	}
	
	public static void importData(String response, List<ViewtsInfo> info) {
		try {		
			JSONArray jsonArray = new JSONArray(response);
			Log.e("debug", jsonArray.length() + "");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ViewtsInfo information = new ViewtsInfo();
				
				information.setText(EncryptUtil.decryptBASE64(jsonObject.getString("text")));
				information.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				information.setReplies(jsonObject.getString("replies"));
				
				//获取回复内容
				String t = jsonObject.getString("answer");
				// The literal "no reply" marks an item without answers; any other value is passed
				// on as answer data.
				if (!t.equals("no reply")) {
					AnswerInfo.importData(t, information.answer);
				}				
				
				information.setWeburl(EncryptUtil.decryptBASE64(jsonObject.getString("weburl")));
				information.setRelative(jsonObject.getString("relative"));
				
				// These debug logs read and decode text and weburl a second time.
				Log.d("text",EncryptUtil.decryptBASE64(jsonObject.getString("text")));
				Log.d("relative+++++",jsonObject.getString("relative"));
				Log.d("replies", jsonObject.getString("replies"));
				Log.d("weburl",EncryptUtil.decryptBASE64(jsonObject.getString("weburl")));
				// Reached only after every key was read. Any exception, from JSON access or
				// decoding, ends the whole loop in the catch, and the items appended earlier are
				// kept.
				info.add(information);
			}
		}catch(Exception ex) {
			Log.i("error", ex.toString());
		}
	}
}
