/*
 * Holds one topic category of a board, id and name, and appends categories parsed from a JSON
 * array to a caller's list.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版块的主题分类
 */
public class TypeInfo {

	private String typeid = "";
	private String typename = "";

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypename() {
		return typename;
	}

	/**
	 * Adds the entries of a JSON array to types, names as received, like SectionInfo.
	 */
	public static void importData(String result, List<TypeInfo> types) {
		// types is not cleared first, so calling this twice on one list keeps both sets; an error
		// stops the loop with earlier entries kept.
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				TypeInfo information = new TypeInfo();
				information.setTypeid(jsonObject.getString("typeid"));
				information.setTypename(jsonObject.getString("typename"));
				types.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
