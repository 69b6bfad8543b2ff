/*
 * Describes a release offered by the server and fills a list from a JSON array, keeping version
 * and url as text and turning minVersion into an int.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器上的版本信息：最新版本名（如"v1.2"）、最低可用的versionCode和apk地址。
 */
public class VersionInfo {

	private String version = "";
	private int minVersion = 0;
	private String url = "";

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setMinVersion(String minVersion) {
		// Non-numeric text throws NumberFormatException, which importData catches; that entry and
		// later ones are then left out.
		this.minVersion = Integer.parseInt(minVersion);
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Replaces the contents of info. Any exception ends parsing, and entries added before it are
	 * kept.
	 */
	public static void importData(String response, List<VersionInfo> info) {
		info.clear();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				VersionInfo information = new VersionInfo();
				// With one object in the array, the result sits at info.get(0); an empty array
				// leaves info empty.
				information.setVersion(jsonObject.getString("version"));
				information.setMinVersion(jsonObject.getString("minVersion"));
				information.setUrl(jsonObject.getString("url"));
				info.add(information);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
