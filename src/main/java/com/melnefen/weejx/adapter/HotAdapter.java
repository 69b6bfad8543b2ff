/*
 * Shows hot posts one per row, reusing row views through a ViewHolder kept in the view's tag. Each
 * row shows a placeholder image, then downloads the post picture into the "/img" cache. On success
 * it finds the row's ImageView in the list by URL tag, so a row recycled meanwhile is not
 * overwritten.
 */
package com.melnefen.weejx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.HotInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.Utils;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseAdapter {
	private List<HotInfo> hotInfo = new ArrayList<HotInfo>();
	private ImageDownloader mLoad;
	private Context context;
	private ViewHolder holder;
	private Activity activity;
	private AutoListView listView;

	public HotAdapter() {

	}

	public HotAdapter(Context context, List<HotInfo> hotInfo,
			Activity activity, AutoListView listView) {
		this.context = context;
		this.hotInfo = hotInfo;
		this.activity = activity;
		this.listView = listView;
	}

	public int getCount() {
		// No header here, so list positions match hotInfo indices directly.
		return hotInfo.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout
					.inflate(context, R.layout.list_hot, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.d("hotInfo.get(position).getPic()", hotInfo.get(position).getPic());
		// The picture URL is stored as the tag so the download callback can locate this exact view
		// among the list's children.
		holder.image.setTag(hotInfo.get(position).getPic());

		if (mLoad == null) {
			mLoad = new ImageDownloader();
		}
		// Resetting to the placeholder keeps a recycled row from showing the previous post's image
		// until the download finishes.
		holder.image.setImageResource(R.drawable.img_banner_big_image);
		if (mLoad != null) {

			mLoad.imageDownload(hotInfo.get(position).getPic(), holder.image,
					"/img", activity, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView img) {
							Log.d("bitmap2", c_url);
							// The view is looked up through the list rather than the captured
							// holder. If the row was rebound to another URL, no match is found and
							// the bitmap is dropped.
							ImageView iv = (ImageView) listView
									.findViewWithTag(c_url);

							if (iv != null) {
								Log.d("bitmap2", c_url);
								iv.setImageBitmap(bitmap);
								// The tag is cleared so a repeated callback for the same URL no
								// longer finds this view.
								iv.setTag("");
							}
						}
					});
		}
		holder.title.setText(hotInfo.get(position).getTitle());
		holder.author.setText(hotInfo.get(position).getAuthor());
		// Dates are formatted with Utils.getDateTime.
		holder.date.setText(Utils.getDateTime(hotInfo.get(position)
				.getDateline()));
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView author;
		TextView date;
	}
}
