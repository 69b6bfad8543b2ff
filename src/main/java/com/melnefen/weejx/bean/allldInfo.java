/*
 * Parses leader records and groups them for display. importData turns a JSON array into allldInfo
 * entries with a Base64-decoded name, an id, an integer level and a city id. FindName lists just
 * their names. FindLeaderName combines those entries with a city list into LeaderWenZhengInfo
 * groups, using GetItemIndex to find where each non-level-1 leader belongs.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class allldInfo {

	private String name;
	private int level;
	private String id;
	private String cityid;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
	
	public void setLevel(String level) {
		// Integer.parseInt throws NumberFormatException on a non-numeric level; importData's catch
		// of Exception then stops parsing.
		this.level = Integer.parseInt(level);
	}
	public int getLevel() {
		return this.level;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
	
	public void setCityId(String cityid) {
		this.cityid = cityid;
	}
	public String getCityId() {
		return this.cityid;
	}
	
	public static void importData(String response, List<allldInfo> info) {
		// Cleared first; after any failure the list holds only the entries parsed before the bad
		// element.
		info.clear();
		try {		
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				allldInfo information = new allldInfo();
				information.setName(EncryptUtil.decryptBASE64(jsonObject.getString("name")));
				information.setId(jsonObject.getString("id"));
				information.setLevel(jsonObject.getString("level"));
				information.setCityId(jsonObject.getString("cityid"));
				info.add(information);
			}
		}catch(Exception ex) {
			Log.i("error", ex.toString());
		}

	}
	
	public static List<String> FindName(List<allldInfo> info) {
		// Names come out one per entry in input order, so their indexes line up with the input
		// list.
		List<String> items= new ArrayList<String>();
		for (int i = 0; i < info.size(); i++) {
			items.add(info.get(i).getName());
		}
		return items;
	}
		
	/**
	 * Returns the index of the first group, not a level-1 leader, whose id equals cityid, or -1
	 * when none does.
	 */
	public static int GetItemIndex(List<LeaderWenZhengInfo> items, String cityid) {
		for (int i = 0; i < items.size(); i++) {
			// Level-1 entries are passed over, so a leader never attaches to a top-level entry
			// even when the ids match. With duplicate ids, the earliest group wins.
			if (items.get(i).getLevel() != 1 && items.get(i).getId().equals(cityid)) {
				return i;
			}
		}
		return -1;
	}
	
	// Builds the group list: level-1 leaders, one group per city, the provincial-unit group,
	// then attaches every other leader to the group whose id matches its city id.
	public static List<LeaderWenZhengInfo> FindLeaderName(List<allldInfo> info, List<LeaderInfo> mCityListInfo) {
		List<LeaderWenZhengInfo> items= new ArrayList<LeaderWenZhengInfo>();
		for (int i = 0; i < info.size(); i++) {
			if (info.get(i).getLevel() == 1) {
				LeaderWenZhengInfo information = new LeaderWenZhengInfo();
				information.setName(info.get(i).getName());
				information.setId(info.get(i).getId());
				information.setLevel(info.get(i).getLevel());
				items.add(information);
			}
		}
		
		for (int i = 0; i < mCityListInfo.size(); i++) {
			LeaderWenZhengInfo information = new LeaderWenZhengInfo();
			information.setName(mCityListInfo.get(i).getName() + "领导");
			information.setId(mCityListInfo.get(i).getId());
			// City groups get level 2 and take the city's id, which is what a leader's city id is
			// later matched against.
			information.setLevel(2);
			items.add(information);
		}
		
		LeaderWenZhengInfo information = new LeaderWenZhengInfo();
		information.setName("省直单位领导");
		information.setId("");
		// Level 4 marks the provincial-unit group, which is added after every city group.
		information.setLevel(4);
		items.add(information);
		
		// Worked example: info = [A level 1, B level 2 cityid "5"] and one city "X" with id "5"
		// give items [A, X领导, 省直单位领导]. GetItemIndex skips A and returns 1, so B becomes a child of
		// the X group.
		for (int i = 0; i < info.size(); i++) {
			if (info.get(i).getLevel() != 1) {
				int index = GetItemIndex(items, info.get(i).getCityId());
				// An index of -1 means no group matched, and such a leader is left out of the
				// result.
				if ((index >= 0) && (index < items.size())) {
					// Children carry only name and id; level and city id are not copied.
					LeaderInfo childInfo = new LeaderInfo();
					childInfo.setName(info.get(i).getName());
					childInfo.setId(info.get(i).getId());
					items.get(index).ChildInfo.add(childInfo);
				}
			}			
		}
		
		return items;
	}
}
