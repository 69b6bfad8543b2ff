/*
 * Models one item of the points-exchange list; importData clears the given list and builds an
 * entry from each JSON object, copying its four values as text with no decoding or number parsing.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可兑换的商品：名称、剩余数量、所需积分和缩略图地址。All fields are kept as the raw text.
 */
public class ScorethingsInfo {

	private String name = "";
	private String nums = "";
	private String score = "";
	private String min_url = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getNums() {
		return nums;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setMin_url(String min_url) {
		this.min_url = min_url;
	}

	public String getMin_url() {
		return min_url;
	}

	/**
	 * Replaces the contents of info. Any exception ends parsing, and entries added before it are
	 * kept.
	 */
	public static void importData(String response, List<ScorethingsInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ScorethingsInfo information = new ScorethingsInfo();
				// No field is converted, so only malformed JSON, a non-object element or a missing
				// key stops the loop; numeric values arrive in string form through getString, and
				// with 6 items and a missing score in the 4th, info keeps 3.
				information.setName(jsonObject.getString("name"));
				information.setNums(jsonObject.getString("nums"));
				information.setScore(jsonObject.getString("score"));
				information.setMin_url(jsonObject.getString("min_url"));
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
