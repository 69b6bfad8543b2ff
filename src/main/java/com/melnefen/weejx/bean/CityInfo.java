/*
 * Models a named entry with an int type, a string id and a public list of PoliticInfo children,
 * and builds lists of these entries. importData parses a JSON array, passing each name through
 * EncryptUtil.decryptBASE64. The Find methods derive new lists from existing CityInfo or
 * LeaderInfo lists.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityInfo {
	private String name;
	private int type;
	private String id;
	/**
	 * Created empty by the constructor; importData does not fill it.
	 */
	public List<PoliticInfo> ChildInfo;

	public CityInfo() {
		ChildInfo = new ArrayList<PoliticInfo>();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static void importData(String response,
			List<CityInfo> information) {
		// Clears the list, then refills it. A missing key or a non-integer type ends the loop,
		// keeps earlier entries, and is only logged.
		information.clear();
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			CityInfo data = null;

			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new CityInfo();
				data.setName(EncryptUtil.decryptBASE64(jsondata
						.getString("name")));
				data.setId(jsondata.getString("id"));
				data.setType(jsondata.getString("type"));
				information.add(data);

			}

		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}

	/**
	 * Returns the names in input order; an empty input gives an empty list.
	 */
	public static List<String> FindName(List<CityInfo> information) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < information.size(); i++) {
			items.add(information.get(i).getName());
		}
		return items;
	}

	/**
	 * Builds the same copy as FindLeaderName, except that each name gets the fixed prefix 民生.
	 */
	public static List<CityInfo> FindCityName(List<LeaderInfo> information) {
		List<CityInfo> items = new ArrayList<CityInfo>();
		for (int i = 0; i < information.size(); i++) {
			CityInfo cityInfo = new CityInfo();
			cityInfo.setName("民生"+information.get(i).getName());
			cityInfo.setId(information.get(i).getId());
			cityInfo.setType(information.get(i).getType());
			items.add(cityInfo);
		}
		return items;
	}

	/**
	 * Each LeaderInfo becomes a new CityInfo with the same name, id and type, in the same order.
	 */
	public static List<CityInfo> FindLeaderName(List<LeaderInfo> information) {
		List<CityInfo> items = new ArrayList<CityInfo>();
		for (int i = 0; i < information.size(); i++) {
			CityInfo cityInfo = new CityInfo();
			cityInfo.setName(information.get(i).getName());
			cityInfo.setId(information.get(i).getId());
			cityInfo.setType(information.get(i).getType());
			items.add(cityInfo);
		}
		return items;
	}
}
