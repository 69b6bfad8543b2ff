/*
 * Adapts a list of PoliticInfo to list_wenzheng_item rows. Each row shows the title, a question
 * type name looked up in MyConfig.questionType, a status label with its own colour, and the time.
 * Rows are recycled through the ViewHolder in their tag.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.PoliticInfo;

import java.util.List;

/**
 * 问政列表，每行一条问题：标题、问题类型、办理状态和时间
 */
public class WenZhengListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is used directly; notifyDataSetChanged makes changes to it visible.
	 */
	private List<PoliticInfo> info;
	private ViewHolder holder;

	public WenZhengListAdapter(Context context, List<PoliticInfo> info) {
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_wenzheng_item, null);
			// TextViews are found once per new row and kept in the tag.
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.questionType = (TextView) convertView
					.findViewById(R.id.questionType);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.dateline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(info.get(position).getTitle());
		// 问题类型从1开始编号
		int qtype = info.get(position).getQuestionType();
		// Codes outside 1 to the table length show blank: type 1 shows questionType[0], while type
		// 0 or a code past the end shows nothing.
		if (qtype >= 1 && qtype <= MyConfig.questionType.length) {
			holder.questionType.setText(MyConfig.questionType[qtype - 1]);
		} else {
			holder.questionType.setText("");
		}
		// 0为待回复，1为官方已回复
		if ("1".equals(info.get(position).getStatus())) {
			// Both branches set text and colour, because a recycled row otherwise keeps the colour
			// of its previous item.
			holder.status.setText("官方回复");
			holder.status.setTextColor(Color.RED);
		} else {
			// Any other status, null included, reads 待回复, because "1".equals(null) is false.
			holder.status.setText("待回复");
			holder.status.setTextColor(Color.rgb(157, 157, 157));
		}
		holder.dateline.setText(info.get(position).getDateline());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView questionType;
		TextView status;
		TextView dateline;
	}
}
