/*
 * Feeds a two-level ExpandableListView: each LeaderWenZhengInfo is a group row showing its name,
 * and the LeaderInfo entries in its ChildInfo list are the child rows. Group and child views each
 * keep their own holder in the row tag. The counts and lookups all index into the same info list,
 * so it must stay in step with notifyDataSetChanged calls.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.LeaderInfo;
import com.melnefen.weejx.bean.LeaderWenZhengInfo;

import java.util.List;

/**
 * 领导问政的分组列表：每组一个领导、城市或省直单位，组下的子项是该组的领导（ChildInfo）
 */
public class LeaderWenZhengAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<LeaderWenZhengInfo> info;

	public LeaderWenZhengAdapter(Context context, List<LeaderWenZhengInfo> info) {
		this.context = context;
		this.info = info;
	}

	public LeaderInfo getChild(int groupPosition, int childPosition) {
		// The group's ChildInfo list holds LeaderInfo rows; childPosition must fall within the
		// size reported by getChildrenCount.
		return info.get(groupPosition).ChildInfo.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id repeats across groups.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			// Children use list_leader_item, the same single-name row that LeaderAdapter uses.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_leader_item, null);
			childHolder = new ChildHolder();
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Only the leader's name is shown for a child.
		childHolder.name.setText(info.get(groupPosition).ChildInfo
				.get(childPosition).getName());
		return convertView;
	}

	class ChildHolder {
		TextView name;
	}

	public int getChildrenCount(int groupPosition) {
		return info.get(groupPosition).ChildInfo.size();
	}

	public LeaderWenZhengInfo getGroup(int groupPosition) {
		return info.get(groupPosition);
	}

	public int getGroupCount() {
		return info.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			// Groups use list_group_item. The more view is hidden once, when the row is created,
			// and stays hidden on reuse because every group here needs it hidden.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_group_item, null);
			groupHolder = new GroupHolder();
			groupHolder.name = (TextView) convertView.findViewById(R.id.name);
			// 领导分组没有“更多”
			convertView.findViewById(R.id.more).setVisibility(View.GONE);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.name.setText(info.get(groupPosition).getName());
		return convertView;
	}

	class GroupHolder {
		TextView name;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so a tap on a leader reaches the list's child click listener.
		return true;
	}
}
