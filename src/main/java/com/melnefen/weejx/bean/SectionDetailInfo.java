/*
 * Holds one post of a section listing and fills a caller's list from a JSON array. importData
 * clears the list and builds one object per element. id is parsed to an int, dateline is formatted
 * by TimeTransform.getTime, and title, message and author pass through EncryptUtil.decryptBASE64.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionDetailInfo {

	private int id;
	private String title = "";
	private String message = "";
	private String author = "";
	private String replies = "";
	private String dateline = "";
	
	public void setId(String _id){
		id = Integer.parseInt(_id);
	}
	public int getId(){
		return id;
	}
	public void setTitle(String _title){
		title = _title;
	}
	public String getTitle(){
		return title;
	}
	public void setMessage(String _message){
		message = _message;
	}
	public String getMessage(){
		return message;
	}
	public void setAuthor(String _author){
		author = _author;
	}
	public String getAuthor(){
		return author;
	}
	public void setReplies(String _replies){
		replies = _replies;
	}
	public String getReplies(){
		return replies;
	}
	public void setDateline(String _dateline){
		dateline = TimeTransform.getTime(Integer.parseInt(_dateline));
	}
	public String getDateline(){
		return dateline;
	}
	
	public static void importData(String s,List<SectionDetailInfo> info){
		info.clear();
		try{
			JSONArray array = new JSONArray(s);
			Log.e("debug", "" + array.length());
			for(int i = 0 ; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				SectionDetailInfo information = new SectionDetailInfo();
				// Every key is optional, so a bare {} element still adds an entry with id 0 and
				// empty strings for the other fields.
				if(object.has("id")){
					information.setId(object.getString("id"));
				}
				if(object.has("title")){
					information.setTitle(EncryptUtil.decryptBASE64(object.getString("title")));
				}
				if(object.has("message")){
					information.setMessage(EncryptUtil.decryptBASE64(object.getString("message")));
				}
				if(object.has("author")){
					information.setAuthor(EncryptUtil.decryptBASE64(object.getString("author")));
				}
				if(object.has("replies")){
					information.setReplies(object.getString("replies"));
				}
				if(object.has("dateline")){
					// A non-numeric dateline throws inside the try and ends the loop. That element
					// is not added, while earlier ones remain in the list.
					information.setDateline(object.getString("dateline"));
				}
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("SectionDetailInfoerror",e.toString());
		}
	}
}
