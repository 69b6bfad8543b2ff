/*
 * Builds rows straight from the relative JSON text given to the constructor, one title per array
 * element, decoding the title unless mode is "0".
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.utils.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 相关列表，直接解析详情里的relative（JSON数组，每项有tid、title，文章还有weburl），
 * 行的位置就是数组的下标。mode：0论坛帖子，1问政，2文章；问政和文章的标题是Base64编码的。
 */
public class RelativeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so relative text that fails to parse leaves zero rows instead of a null array.
	 */
	private JSONArray array = new JSONArray();
	private String mode;
	private ViewHolder holder;

	public RelativeAdapter(Context context, String relative, String mode) {
		this.context = context;
		this.mode = mode;
		try {
			array = new JSONArray(relative);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for a position whose element is not a JSON object.
		return array.optJSONObject(position);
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
					R.layout.list_relavite, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = "";
		try {
			title = array.getJSONObject(position).getString("title");
			// Any mode other than "0" is decoded, so problems ("1") and articles ("2") get plain
			// text, while forum titles ("0") are shown as sent.
			if (!mode.equals("0")) {
				title = EncryptUtil.decryptBASE64(title);
			}
		} catch (JSONException e) {
			// An element without a title leaves title empty and the row blank.
			e.printStackTrace();
		}
		holder.title.setText(title);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}
}
