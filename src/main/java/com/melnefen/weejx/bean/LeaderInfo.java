/*
 * Describes one leader, unit or city and fills a caller's list from a JSON array, decoding names
 * and parsing type through the text overload of setType. FindName then pulls the names out in
 * matching order, so a choice at index i maps back to info.get(i).
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领导、单位或城市：id、名称和类型。type 1 is a final entry (its questions can be listed),
 * any other type has units below it.
 */
public class LeaderInfo {

	private String id = "";
	private String name = "";
	private int type = 0;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Takes a number directly; importData uses the text overload below instead.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Non-numeric text throws NumberFormatException.
	 */
	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getType() {
		return type;
	}

	/**
	 * Replaces the contents of info. name is Base64-decoded while id and type are used as
	 * received. type must be integer text. Any exception ends parsing, and entries added before
	 * it are kept.
	 */
	public static void importData(String response, List<LeaderInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LeaderInfo information = new LeaderInfo();
				information.setId(jsonObject.getString("id"));
				information.setName(EncryptUtil.decryptBASE64(jsonObject.getString("name")));
				// type is parsed last, so text like "a" throws, is caught below and drops this
				// entry and the rest.
				information.setType(jsonObject.getString("type"));
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}

	/**
	 * Returns the names in the same order as info.
	 */
	public static List<String> FindName(List<LeaderInfo> info) {
		// An empty info gives an empty list; a null info throws NullPointerException.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < info.size(); i++) {
			items.add(info.get(i).getName());
		}
		return items;
	}
}
