/*
 * Feeds a list whose first row is a banner header and whose later rows each show one EssenceInfo
 * image and title. getCount is therefore essenceInfo.size() + 1, and row n maps to essenceInfo[n -
 * 1]. The header is inflated once and kept in titleView. It holds a ViewPager driven by MyAdapter
 * and a row of size dot indicators built by init, and page changes reduce the pager position
 * modulo size to pick the dot and banner title. Item images start as a placeholder and are
 * replaced when ImageDownloader's callback finds the view still tagged with that URL. refresh and
 * setImageBackground use fields that are set only when the header is first built.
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
import com.melnefen.weejx.bean.EssenceInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class EssenceAdapter extends BaseAdapter {

	private List<EssenceInfo> essenceInfo = new ArrayList<EssenceInfo>();
	private List<BannerInfo> bannerInfo = new ArrayList<BannerInfo>();
	private Context context;
	/**
	 * Banner count passed by the caller. It sizes the dots and is the modulus for pager positions,
	 * and it may differ from bannerInfo.size().
	 */
	private int size;
	private ImageView[] tips;
	TextView title;
	private AutoListView listView;
	private ImageDownloader mLoad; 
	private View titleView;
	int length = 0;
	int page = 0;
	private Bitmap bitmap;// 封装了图片信息的对象
	MyAdapter adapter;
	final int VIEW_TYPE=2; 
	public ViewPager viewPager;
	final int TYPE_1=0;
	final int TYPE_2=1;
	private Activity activity;
	/**
	 * Holds the holder of whichever item row getView last bound.
	 */
	private ViewHolder holder;

	public EssenceAdapter() {

	}

	public EssenceAdapter(Context context, List<EssenceInfo> essenceInfo,
			List<BannerInfo> _bannerInfo, int _size, Activity activity,AutoListView listView) {
		this.context = context;
		this.essenceInfo = essenceInfo;
		this.bannerInfo = _bannerInfo;
		this.size = _size;
		this.activity=activity;
		this.listView=listView;
	}

	/**
	 * Only swaps the list reference; nothing here tells the list view to redraw.
	 */
	public void AdapterRefresh(List<EssenceInfo> essenceInfo) {
		this.essenceInfo = essenceInfo;
	}
	
	/**
	 * Two view types keep header and item rows in separate recycle pools, so a convertView handed
	 * in for an item row always carries a ViewHolder tag.
	 */
	@Override
	public int getItemViewType(int position) {
		return (position==0) ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Needs the header built first, since adapter, viewPager and title stay null until getView
	 * runs for row 0. Example: pager item 301 with size 3 shows the title of banner 301 % 3 = 1.
	 */
	public void refresh() {
		adapter.refresh(viewPager.getCurrentItem());
		if (size > 0) {
			title.setText(EncryptUtil.Summary(
					bannerInfo.get(viewPager.getCurrentItem() % size)
							.getTitle(), 12));
		}
	}

	@Override
	public int getCount() {
		// Example: 5 essence items give 6 rows, the header plus 5.
		return essenceInfo.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view;
		switch (type) {
		case TYPE_1:
			// The header view is cached, so convertView is ignored for row 0 and the pager, its
			// listener and the dots are set up only once.
			if (titleView == null) {
				titleView = LayoutInflater.from(context).inflate(
						R.layout.list_hometitle_item, null);
				init(titleView);
				viewPager = (ViewPager) titleView
						.findViewById(R.id.viewPager);
				Log.d("bannerInfo.size", bannerInfo.size() + "");
				adapter = new MyAdapter(context, bannerInfo, size, activity);
				viewPager.setAdapter(adapter);
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageSelected(int arg0) {
								Log.d("+++++++", "-------");
								// Guards the modulo, which would throw ArithmeticException when
								// there are no banners.
								if (size > 0) {
									setImageBackground(arg0 % size);
								}
							}
						});
				// Starts the pager at size * 100, a multiple of size, so position % size is 0 and
				// the first banner and dot match; with size 3 that is item 300.
				viewPager.setCurrentItem(size * 100);
			}
			view = titleView;
			break;
		case TYPE_2:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_essence, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is the header, so row 1 shows essenceInfo[0].
			int index = position - 1;
			Log.d("", "%%%%%%" + index);
			// Tagging the ImageView with its URL lets the download callback find it by tag. A
			// recycled view retagged with another URL is not found, so a late bitmap does not land
			// in the wrong row.
			holder.image.setTag(essenceInfo.get(index).getPic());
			// One downloader is created lazily and reused for every row.
			if (mLoad == null) {
				mLoad = new ImageDownloader();
			}
			// The placeholder is set before the download starts, so a recycled view does not keep
			// the previous row's picture while it waits.
			holder.image.setImageResource(R.drawable.img_banner_big_image);
			Log.d("index", essenceInfo.get(index).getPic());

			if (mLoad != null) {
				mLoad.imageDownload(essenceInfo.get(index).getPic(),
						holder.image, "weejx/Cache/img", activity,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView img) {
								Log.d("bitmap2", c_url);
								ImageView imageView = (ImageView) listView
										.findViewWithTag(c_url);
								if (imageView != null) {
									Log.d("bitmap2", c_url);
									imageView.setImageBitmap(bitmap); // 设置Image控件位图
									// Clearing the tag stops later lookups for this URL from
									// matching the view once its bitmap is set.
									imageView.setTag(""); // 清空地址记录
								}

							}

						});
			}
			holder.title.setText(essenceInfo.get(index).getTitle());
			view = convertView;
			break;
		default:
			view=convertView;
			break;
		}		
		return view;
	}
	
	private class ViewHolder {
		ImageView image;
		TextView title;
	}

	void init(View convertView) {
		ViewGroup group = (ViewGroup) convertView.findViewById(R.id.viewGroup);
		title = (TextView) convertView.findViewById(R.id.title);
		// Makes one 25 by 25 dot per banner with 4-pixel side margins. Only the first starts
		// focused, matching the pager's starting position.
		tips = new ImageView[size];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(25, 25);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			group.addView(imageView, layoutParams);
		}
	}

	/**
	 * selectItems is a position already reduced modulo size. The title is blanked when that index
	 * has no bannerInfo entry, because size and the banner list length are passed in separately.
	 */
	public void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				if (i < bannerInfo.size()) {
					Log.d("list", bannerInfo.get(i).getTitle());
					title.setText(EncryptUtil.Summary(
							bannerInfo.get(i).getTitle(), 18));
				} else {
					title.setText("");
				}
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
}
