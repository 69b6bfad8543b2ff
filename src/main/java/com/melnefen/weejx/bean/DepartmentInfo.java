/*
 * Holds an id and name pair and fills a caller's list from a JSON array of objects, decoding each
 * name on the way in. FindName then gives the names alone in matching order, so position i in the
 * name list is entry i in info.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门（也用于区域和行业分类）：id和名称
 */
public class DepartmentInfo {

	private String id = "";
	private String name = "";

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
	 * Replaces the contents of info. name is Base64-decoded while id is used as received. Any
	 * exception ends parsing, and entries added before it are kept.
	 */
	public static void importData(String response, List<DepartmentInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				DepartmentInfo information = new DepartmentInfo();
				// An entry is added only after both fields are set, so a missing key or a failed
				// decode drops that entry and all later ones; with 4 objects and a bad third, info
				// holds 2.
				information.setId(jsonObject.getString("id"));
				information.setName(EncryptUtil.decryptBASE64(jsonObject.getString("name")));
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}

	/**
	 * Returns the names in the same order as info.
	 */
	public static List<String> FindName(List<DepartmentInfo> info) {
		// A new list is built on each call, so adding to or clearing info later does not change
		// it.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < info.size(); i++) {
			items.add(info.get(i).getName());
		}
		return items;
	}
}
