/*
 * Holds one group of the leader listing, with its own id, name, type and level and the leaders
 * under it in the public ChildInfo list, which callers fill and read directly.
 */
package com.melnefen.weejx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 领导问政的一组：组名、id、类型和级别（1 领导本人，2 城市，4 省直单位），
 * ChildInfo是组下的领导，starts as an empty list, never null.
 */
public class LeaderWenZhengInfo {

	private String id = "";
	private String name = "";
	private int type = 0;
	private int level = 0;
	public List<LeaderInfo> ChildInfo;

	public LeaderWenZhengInfo() {
		// Each group gets its own list, so adding to one never changes another.
		ChildInfo = new ArrayList<LeaderInfo>();
	}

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

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
