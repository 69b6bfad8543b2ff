/*
 * Holds one entry of a list fetched as JSON, and fills a caller's list from the response text.
 * importData empties the given list, parses the text as a JSON array and builds one object per
 * element through the setters, which convert values as they store them: tid and questionType
 * become ints, dateline is turned into display text by TimeTransform.getTime, and title, author
 * and officer pass through EncryptUtil.decryptBASE64. Any failure ends the import and keeps only
 * the entries added before it.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoliticInfo {
	private String dateline = "";
	private String title = "";
	private String author = "";
	private String officer = "";
	private String replies = "";
	private String type = "";
	/**
	 * Unlike the other text fields, status starts as null rather than empty; every entry that
	 * importData finishes sets it.
	 */
	private String status;
	private int questionType;
	private int tid;
	
	public void setTid(String _tid) {
		tid = Integer.parseInt(_tid);
	}
	public int getTid() {
		return tid;
	}
	public void setTitle(String _title) {
		title = _title;
	}
	public String getTitle() {
		return title;
	}
	public void setStatus(String _status) {
		status = _status;
	}
	public String getStatus() {
		return status;
	}
	public void setAuthor(String _author) {
		author = _author;
	}
	public String getAuthor() {
		return author;
	}
	public void setOfficer(String _officer) {
		officer = _officer;
	}
	public String getOfficer() {
		return officer;
	}
	public void setDateline(String _dateline) {
		// The string is parsed before anything is stored, so a non-numeric dateline throws
		// NumberFormatException and the field keeps its previous value.
		dateline = TimeTransform.getTime(Integer.parseInt(_dateline));
	}
	public String getDateline() {
		return dateline;
	}
	public void setQuestionType(String _type) {
		questionType = Integer.parseInt(_type);
	}
	public int getQuestionType() {
		return questionType;
	}
	public void setReplies(String _replies) {
		replies = _replies;
	}
	public String getReplies() {
		return replies;
	}
	
	public void setType(String _type) {
		type = _type;
	}
	public String getType() {
		return type;
	}
	
	public static void importData(String result, List<PoliticInfo> mHomeListInfo){
		mHomeListInfo.clear();
		try{
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PoliticInfo information = new PoliticInfo();
				information.setTid(jsonObject.getString("tid"));
				information.setTitle(EncryptUtil.decryptBASE64(jsonObject.getString("title")));
				information.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				information.setDateline(jsonObject.getString("dateline"));
				information.setStatus(jsonObject.getString("status"));
				information.setOfficer(EncryptUtil.decryptBASE64(jsonObject.getString("officer")));
				information.setQuestionType(jsonObject.getString("questionType"));
				information.setReplies(jsonObject.getString("replies"));
				// type is the only optional key; an element without it keeps the empty default.
				if(jsonObject.has("type")){
					information.setType(jsonObject.getString("type"));
				}
				
				mHomeListInfo.add(information);
			}
		}catch (Exception e) {
			Log.i("error",e.toString());
		}
	}
}
