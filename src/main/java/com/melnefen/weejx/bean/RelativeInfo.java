/*
 * Holds a tid, a weburl and a relative text, and reads them from a single JSON object into a
 * caller's list.
 */
package com.melnefen.weejx.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativeInfo {

	private String tid;
	private String weburl;
	private String relative;
	
	public RelativeInfo() {
	}
	
	public RelativeInfo(String tid, String weburl, String relative) {
		this.tid = tid;
		this.weburl = weburl;
		this.relative = relative;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getRelative() {
		return relative;
	}

	public void setRelative(String relative) {
		this.relative = relative;
	}
	
	/**
	 * Expects one object, not an array, so the list is cleared and ends with at most one entry. A
	 * missing key or malformed text throws JSONException before the add, which leaves the list
	 * empty.
	 */
	public static void importData(String result, List<RelativeInfo> info){
		info.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			RelativeInfo infomation = new RelativeInfo();
			infomation.setTid(jsonObject.getString("tid"));
			infomation.setWeburl(jsonObject.getString("weburl"));
			infomation.setRelative(jsonObject.getString("relative"));
			info.add(infomation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
