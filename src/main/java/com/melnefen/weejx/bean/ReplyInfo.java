/*
 * Holds one reply and fills a caller's list from a JSON array response. importData clears the list
 * and builds one object per element. The createdAt setter parses an integer and formats it through
 * TimeTransform.getTime, while text and author pass through EncryptUtil.decryptBASE64.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyInfo {
	private String fid = "";
	private String id = "";
	private String createdAt = "";
	private String author = "";
	private String text = "";
	/**
	 * images starts as "0" rather than empty, and keeps that value when the element has no images
	 * key.
	 */
	private String images = "0";
	
	public void setFid(String _fid){
		fid = _fid;
	}
	public String getFid(){
		return fid;
	}
	public void setId(String _id){
		id = _id;
	}
	public String getId(){
		return id;
	}
	public void setCreatedAt(String _createdAt) {
		createdAt = TimeTransform.getTime(Integer.parseInt(_createdAt));
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setText(String _text){
		text = _text;
	}
	public String getText(){
		return text;
	}
	public void setImages(String _images){
		images = _images;
	}
	public String getImages(){
		return images;
	}
	public void setAuthor(String _author){
		author = _author;
	}
	public String getAuthor(){
		return author;
	}
	
	public static void importData(String result, List<ReplyInfo> info){
		info.clear();
		try{
			JSONArray jsonArray = new JSONArray(result);
			Log.e("debug", "" + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ReplyInfo information = new ReplyInfo();
				// fid and images are optional. id, createdAt, text and author are required, and a
				// missing one throws inside the try.
				if(jsonObject.has("fid")){
					information.setFid(jsonObject.getString("fid"));
				}
				information.setId(jsonObject.getString("id"));
				information.setCreatedAt(jsonObject.getString("createdAt"));
				information.setText(EncryptUtil.decryptBASE64(jsonObject.getString("text")));
				if(jsonObject.has("images")){
					information.setImages(jsonObject.getString("images"));
				}
				information.setAuthor(EncryptUtil.decryptBASE64(jsonObject.getString("author")));
				info.add(information);
			}
		}catch (Exception e) {
			Log.i("error",e.toString());
		}
	}
}
