/*
 * Adapts a list of DetailInfo to list_favorite_item rows that show title, author and creation
 * time. getView inflates a row only when no recycled view is offered and otherwise reuses the
 * TextViews stored in the row's tag.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.DetailInfo;

import java.util.List;

/**
 * 我的收藏列表，每行一条收藏：标题、来源（作者）和时间
 */
public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<DetailInfo> info;
	private ViewHolder holder;

	public FavoriteAdapter(Context context, List<DetailInfo> info) {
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
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the three TextViews are looked up once and kept in the
			// tag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_favorite_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.createdAt = (TextView) convertView
					.findViewById(R.id.createdAt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is reset on each call, so a recycled row shows nothing left over from the
		// item it held before.
		holder.title.setText(info.get(position).getTitle());
		holder.author.setText(info.get(position).getAuthor());
		holder.createdAt.setText(info.get(position).getCreatedAt());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView author;
		TextView createdAt;
	}
}
