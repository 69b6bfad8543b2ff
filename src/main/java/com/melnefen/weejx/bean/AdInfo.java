/*
 * Keeps one ad entry, turning the text type and time into ints as they are set so readers get
 * numbers, while url and pic are stored exactly as given.
 */
package com.melnefen.weejx.bean;

/**
 * 广告。type为1的是启动广告，time是显示的秒数。
 */
public class AdInfo {

	private int type = 0;
	private String url = "";
	private String pic = "";
	/**
	 * Stays 0 until setTime succeeds, and a failed parse throws before assignment, so the earlier
	 * value is kept.
	 */
	private int time = 0;

	/**
	 * type must be integer text, or NumberFormatException is thrown.
	 */
	public void setType(String type) {
		this.type = Integer.parseInt(type);
	}

	public int getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * time must be integer text, or NumberFormatException is thrown.
	 */
	public void setTime(String time) {
		this.time = Integer.parseInt(time);
	}

	public int getTime() {
		return time;
	}
}
