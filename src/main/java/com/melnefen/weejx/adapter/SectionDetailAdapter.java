/*
 * Adapts a list of SectionDetailInfo to list_sectiondetail_item rows showing title, author, reply
 * count and post time. It reuses recycled rows through the ViewHolder kept in the row tag and
 * fills all four fields on every call.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.SectionDetailInfo;

import java.util.List;

/**
 * 版块帖子列表，每行一个帖子：标题、作者、回复数和发帖时间
 */
public class SectionDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; row count and content always follow the caller's current list.
	 */
	private List<SectionDetailInfo> info;
	private ViewHolder holder;

	public SectionDetailAdapter(Context context, List<SectionDetailInfo> info) {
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
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows only: inflate once, look up the four TextViews and store them in the tag
			// for reuse.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_sectiondetail_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(info.get(position).getTitle());
		holder.author.setText(info.get(position).getAuthor());
		// The reply count is followed by 回复, e.g. 3 becomes 3回复.
		holder.replies.setText(info.get(position).getReplies() + "回复");
		// The post time is shown as stored, with no formatting here.
		holder.dateline.setText(info.get(position).getDateline());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView author;
		TextView replies;
		TextView dateline;
	}
}
