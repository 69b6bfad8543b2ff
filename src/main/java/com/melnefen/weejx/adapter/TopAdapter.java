/*
 * Feeds a ListView whose first row is a banner carousel and whose other rows each show one topic
 * with an image and a title. The header row is built once in getView. There, init adds one
 * indicator dot per banner, and a ViewPager backed by MyAdapter starts at item size*100. Each page
 * change is reduced modulo size to a banner index, which setImageBackground highlights along with
 * that banner's title. Topic rows reuse a ViewHolder, show a placeholder, and ask ImageDownloader
 * for the picture. The download callback finds the target view in listView by its tag. refresh and
 * setImageBackground depend on the header having been built, because viewPager, adapter, title and
 * tips are assigned there.
 */
package com.melnefen.weejx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.TopicListInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class TopAdapter extends BaseAdapter {
	/**
	 * Topic rows: list row i+1 shows topInfo element i. The constructor or AdapterRefresh replaces
	 * the whole list.
	 */
	private List<TopicListInfo> topInfo = new ArrayList<TopicListInfo>();
	private List<BannerInfo> bannerInfo = new ArrayList<BannerInfo>();

	private AutoListView listView;
	private Context context;
	private ViewHolder holder;

	private Activity activity;

	private Bitmap bitmap;// 广告位的图片
	/**
	 * This count comes in separately from bannerInfo, so the code below checks each index against
	 * bannerInfo.size() before reading a title.
	 */
	private int size;// 广告位的图片数量

	public ViewPager viewPager;
	MyAdapter adapter;

	/**
	 * Inflated once and returned for position 0 on every call, so the ViewPager and its current
	 * page survive list scrolling.
	 */
	private View titleView;

	int length = 0;
	int page = 0;

	/**
	 * Two view types make the ListView recycle header and topic rows in separate pools, so a
	 * TYPE_2 convertView always carries a ViewHolder tag.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private ImageDownloader mLoad;

	public TopAdapter() {
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged before the rows
	 * redraw.
	 */
	public void AdapterRefresh(List<TopicListInfo> _topInfo) {
		topInfo = _topInfo;
	}

	public TopAdapter(Context context, List<TopicListInfo> topInfo,
			List<BannerInfo> bannerInfo, int size, Activity activity,
			AutoListView listView) {

		this.context = context;
		this.topInfo = topInfo;
		this.bannerInfo = bannerInfo;
		this.size = size;
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// One extra row for the banner header: 5 topics give 6 rows, with the header at 0.
		return topInfo.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 由于返回了多种数据，重写此三方法
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Call only after getView has built the header row, since adapter, viewPager and title are
	 * assigned there.
	 */
	public void refresh() {
		
		adapter.refresh(viewPager.getCurrentItem());
		// The size > 0 test avoids a modulo by zero, and the bound check keeps the index inside
		// bannerInfo; with size 3 and current item 301, the title comes from bannerInfo element 1.
		if (size > 0 && viewPager.getCurrentItem() % size < bannerInfo.size()) {
			title.setText(EncryptUtil.Summary(bannerInfo.get(viewPager
					.getCurrentItem()
					% size).getTitle(), 12));
		}
	}

	TextView title;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		switch (type) {

		case TYPE_1:

			if (titleView == null) {

				titleView = LayoutInflater.from(context).inflate(
						R.layout.list_hometitle_item, null);

				// init has to run before any page change, because the listener calls
				// setImageBackground, which reads tips and title.
				init(titleView);
				viewPager = (ViewPager) titleView.findViewById(R.id.viewPager);

				Log.d("bannerInfo.size", bannerInfo.size() + "");
				adapter = new MyAdapter(context, bannerInfo, size, activity);
				viewPager.setAdapter(adapter);

				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						Log.d("+++++++", "-------");
						if (size > 0) {
							position %= size;
							setImageBackground(position);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				// Leaves many pages on either side of the start; with size 4 the start is item
				// 400, and 400 % 4 = 0 matches the dot that init focuses.
				viewPager.setCurrentItem(size * 100);
			}
			convertView = titleView;
			break;
		case TYPE_2:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_top, null);

				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Turns the list row into a topInfo index, since row 0 is the header.
			position -= 1;
			Log.d("", "%%%%%%" + position);

			// The download callback searches for this tag; when there is no picture, the row index
			// string is used so the row still gets a distinct tag.
			if (topInfo.get(position).getPic() != null
					&& !topInfo.get(position).getPic().equals("")) {

				Log.d("pic", topInfo.get(position).getPic());
				holder.image.setTag(topInfo.get(position).getPic());
			} else {
				Log.d("pic+index", position + "");
				holder.image.setTag(position + "");
			}
			if (mLoad == null) {
				mLoad = new ImageDownloader();
			}

			// Set before the download starts, so a recycled row does not keep showing the previous
			// topic's bitmap.
			holder.image.setImageResource(R.drawable.img_banner_big_image);
			Log.d("index", topInfo.get(position).getPic() + "");
			Log.d("holder.image", holder.image.toString());

			if (mLoad != null) {
				mLoad.imageDownload(topInfo.get(position).getPic(),
						holder.image, "weejx/Cache/img", activity,
						new OnImageDownload() {
					
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView img) {

								Log.d("bitmap2", c_url);
								// Looks the view up by URL tag rather than using img; if the row
								// was rebound to another tag meanwhile, nothing matches and the
								// bitmap is dropped.
								ImageView image = (ImageView) listView
										.findViewWithTag(c_url);
								if (image != null) {
									Log.d("bitmap2", c_url);
									image.setImageBitmap(bitmap);
								}
							}
						});
			}
			holder.title.setText(topInfo.get(position).getTitle());
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 初始化标题
	 */
	void init(View view) {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		title = (TextView) view.findViewById(R.id.title);
		// One dot per carousel page, 25 by 25 with 4 pixel side margins; the first starts focused
		// to match the starting page.
		tips = new ImageView[size];

		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {

				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;

			group.addView(imageView, layoutParams);
		}
	}

	private ImageView[] tips;

	/**
	 * 设置选中项图片
	 * 
	 * @param selectItems
	 */
	public void setImageBackground(int selectItems) {

		// selectItems is expected in 0..size-1. Every other dot is reset to unfocused, and the
		// title is cleared when bannerInfo has no entry at that index.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				if (i < bannerInfo.size()) {
					Log.d("list",
							EncryptUtil.Summary(bannerInfo.get(i).getTitle(),
									18));
					title
							.setText(EncryptUtil.Summary(bannerInfo.get(i)
									.getTitle(), 18));
				} else
					title.setText("");
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

	/**
	 * Stored in each row's tag, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {

		ImageView image;
		TextView title;

	}

}
