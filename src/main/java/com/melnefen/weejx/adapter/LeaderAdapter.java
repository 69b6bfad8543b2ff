/*
 * Adapts a plain list of strings to list_leader_item rows, one name per row, reusing recycled rows
 * through the ViewHolder in their tag.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;

import java.util.List;

/**
 * 名称列表（单位、领导、区域、行业、部门、问题类型），每行一个名称
 */
public class LeaderAdapter extends BaseAdapter {
	private Context context;
	private List<String> info;
	private ViewHolder holder;

	public LeaderAdapter(Context context, List<String> info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A holder is made only with a new row; a recycled row brings its holder back through
			// getTag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_leader_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string itself is the label, with no formatting.
		holder.name.setText(info.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
