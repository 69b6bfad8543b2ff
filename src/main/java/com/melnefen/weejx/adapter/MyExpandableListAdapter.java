/*
 * Shows an expandable list in which each CityInfo is a group and the items in its ChildInfo are
 * children. At most five children per group are shown. Each child row shows a title, a
 * year-month-day date and a status label, grey for "0" and red for "1". A group's "more" button
 * opens WenZhengListActivity for that group and hands over the group's full child list through the
 * static MyConfig.mWenZhengListInfo.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.WenZhengListActivity;
import com.melnefen.weejx.bean.CityInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CityInfo> mCityInfo = new ArrayList<CityInfo>();

	public MyExpandableListAdapter(Context context, List<CityInfo> CityInfo) {
		this.context = context;
		this.mCityInfo = CityInfo;
	}

	public String getChild(int groupPosition, int childPosition) {
		return "";
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_child_item, null);
			childHolder = new ChildHolder();
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
			childHolder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			childHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Both indices are checked against the backing lists before reading, so out-of-range
		// positions leave the row as inflated or recycled.
		if (groupPosition < mCityInfo.size()) {
			if (childPosition < mCityInfo.get(groupPosition).ChildInfo.size()) {
				childHolder.name.setText(mCityInfo.get(groupPosition).ChildInfo
						.get(childPosition).getTitle());
				// The dateline is shown as year, month and day via TimeTransform.
				childHolder.dateline.setText(TimeTransform
						.getTimeYearMonthDay(mCityInfo.get(groupPosition).ChildInfo
								.get(childPosition).getDateline()));
				if (mCityInfo.get(groupPosition).ChildInfo.get(childPosition)
						.getStatus().equals("0")) {
					childHolder.status.setText("待回复");
					childHolder.status.setTextColor(Color.rgb(157, 157, 157));
				} else if (mCityInfo.get(groupPosition).ChildInfo
						.get(childPosition).getStatus().equals("1")) {
					childHolder.status.setText("官方回复");
					childHolder.status.setTextColor(Color.RED);
				}
			}
		}
		return convertView;
	}

	class ChildHolder {
		TextView name;
		TextView dateline;
		TextView status;
	}

	public int getChildrenCount(int groupPosition) {
		int size = 0;
		if (groupPosition < mCityInfo.size()) {
			// Caps visible children at five, e.g. a group with 8 entries shows 5, and one with 3
			// shows all 3.
			size = mCityInfo.get(groupPosition).ChildInfo.size() > 5 ? 5
					: mCityInfo.get(groupPosition).ChildInfo.size();
		}

		return size;
	}

	public Object getGroup(int groupPosition) {
		return 0;
	}

	public int getGroupCount() {
		return mCityInfo.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_group_item, null);
			groupHolder = new GroupHolder();
			groupHolder.name = (TextView) convertView.findViewById(R.id.name);
			groupHolder.more = (Button) convertView.findViewById(R.id.more);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		if (groupPosition < mCityInfo.size()) {
			groupHolder.name.setText(mCityInfo.get(groupPosition).getName());
			// The listener is set again on every bind, so a recycled group view opens the group it
			// currently shows; groupPosition is final so the listener can capture it.
			groupHolder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							WenZhengListActivity.class);
					// Extras carry the group id, the fixed type "4" and the group name, both
					// converted to strings.
					it.putExtra("id", mCityInfo.get(groupPosition).getId() + "");
					it.putExtra("type", "4");
					it.putExtra("name", mCityInfo.get(groupPosition).getName()
							+ "");
					// The uncapped child list goes through a static field rather than the intent,
					// so it must be set before startActivity.
					MyConfig.mWenZhengListInfo = mCityInfo.get(groupPosition).ChildInfo;
					context.startActivity(it);
				}
			});
		}
		return convertView;
	}

	class GroupHolder {
		TextView name;
		Button more;
	}

	/**
	 * Ids are plain positions (getGroupId and getChildId), reported as stable.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
