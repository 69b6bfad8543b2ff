/*
 * Shows a scrolling forum list whose first row is a banner header and whose remaining rows are
 * forum posts. Position 0 gets a banner ViewPager with a row of dot indicators and a title line;
 * the header is inflated once and cached in titleView, so every later call returns the same view.
 * Every other position maps to post position-1 and loads its image asynchronously. The view lookup
 * uses the URL as a tag. refresh() uses adapter, viewPager and title, so getView must have built
 * the header first.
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
import com.melnefen.weejx.bean.ForumInfo;
import com.melnefen.weejx.bean.TopicListInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.Utils;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends BaseAdapter {
	private List<ForumInfo> forumInfo = new ArrayList<ForumInfo>();
	private List<BannerInfo> bannerInfo = new ArrayList<BannerInfo>();
	private ImageDownloader mLoad;
	private Bitmap bitmap;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private Context context;
	private ViewHolder holder;
	private Activity activity;
	private AutoListView listView;
	int length = 0;
	int page = 0;

	/**
	 * Two row layouts, header and post, so the ListView recycles each kind only into rows of the
	 * same kind.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	MyAdapter adapter;
	/**
	 * Banner count: it sets how many dots init creates and is the modulus that turns a pager
	 * position into a banner index.
	 */
	private int size;// ViewPage的数量
	/**
	 * One indicator dot per banner, created in init and recoloured by setImageBackground.
	 */
	private ImageView[] tips;
	/**
	 * Header row, built on the first getView for position 0 and reused afterwards regardless of
	 * convertView.
	 */
	private View titleView;
	public ViewPager viewPager;

	TextView title;

	public ForumAdapter() {

	}

	public ForumAdapter(Context context, 
			List<ForumInfo> forumInfo,
			List<BannerInfo> bannerInfo, 
			int size,
			Activity activity,
			AutoListView listView) {
		this.context = context;
		this.forumInfo = forumInfo;
		this.bannerInfo = bannerInfo;
		this.size = size;
		this.activity = activity;
		this.listView = listView;
	}

	public void AdapterRefresh(List<TopicListInfo> topInfo) {
		forumInfo = forumInfo;
	};

	public int getCount() {
		// One extra row for the header, e.g. 10 posts give 11 rows.
		return forumInfo.size() + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Reloads the pager images around the current page and re-titles it. For example, with size 3
	 * and current item 300, the title comes from banner 300 % 3 = 0.
	 */
	public void refresh() {
		adapter.refresh(viewPager.getCurrentItem());
		if (size > 0) {
			title.setText(EncryptUtil.Summary(bannerInfo.get(viewPager
					.getCurrentItem() % size).getTitle(), 12));
		}

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Log.d("size+++", "++" + bannerInfo.size());
		switch (type) {
		case TYPE_1:
			// Once the header exists, this case just falls through to return the cached view.
			if (titleView == null) {
				titleView = LayoutInflater.from(context).inflate(
						R.layout.list_hometitle_item, null);
				init(titleView);
				viewPager = (ViewPager) titleView.findViewById(R.id.viewPager);
				Log.d("bannerInfo.size", bannerInfo.size() + "");
				// The pager adapter gets size as its banner count, so its modulus matches the dot
				// indices here.
				adapter = new MyAdapter(context, bannerInfo, size, activity);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageSelected(int position) {
						Log.d("+++++++", "----------------" + position);
						if (size > 0) {
							// Pager positions run far past size, so they are reduced to a dot
							// index, e.g. 401 with size 4 gives dot 1.
							setImageBackground(position % size);
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int arg0) {
					}
				});
				// Starting at a multiple of size lands on banner 0 with room to swipe backwards,
				// e.g. size 4 starts at 400. With size 0 it stays at 0.
				viewPager.setCurrentItem(size * 100);
				break;
			} else {
				break;
			}
		case TYPE_2:
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.list_item_forum, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The URL tag lets the download callback find this ImageView later. The offset of one
			// skips the header row.
			holder.img.setTag(forumInfo.get(position-1).getPic());

			if (mLoad == null) {
				mLoad = new ImageDownloader();
			}
			// Placeholder first, so a recycled row does not keep showing the previous post's
			// picture while the new one loads.
			holder.img.setImageResource(R.drawable.img_banner_big_image);
			if (mLoad != null) {

				mLoad.imageDownload(forumInfo.get(position-1).getPic(), holder.img,
						"weejx/Cache/img", activity, new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView img) {

								// The view is looked up by URL instead of using the captured
								// holder, because the row may have been recycled for another post
								// by then. Clearing the tag afterwards stops a later callback with
								// the same URL from matching it.
								ImageView iv = (ImageView) listView.findViewWithTag(c_url);

								if (iv != null) {
									Log.d("bitmap2", c_url);
									iv.setImageBitmap(bitmap);
									iv.setTag("");
								}
							}
						});
			}
			holder.title.setText(forumInfo.get(position-1).getTitle());
			holder.author.setText(forumInfo.get(position-1).getAuthor());
			holder.date.setText(Utils.getDateCurrentTine(forumInfo.get(position-1).getDateline()));

			break;
		}
		return type == TYPE_1 ? titleView : convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView author;
		TextView date;
	}

	/**
	 * Adds one 25x25 dot per banner, with 4-pixel side margins, to the header's viewGroup, marking
	 * dot 0 as focused. It also binds the title field that refresh and setImageBackground write
	 * to.
	 */
	void init(View v) {
		ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);
		title = (TextView) v.findViewById(R.id.title);
		// 创建imageview数组
		tips = new ImageView[size];
		// 初始化imageview数组
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(25, 25);
			imageView.setLayoutParams(params);
			// 赋值给当前集合
			tips[i] = imageView;
			// 默认选中第0个
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// 创建父容器的布局管理者
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置边距
			lp.leftMargin = 4;
			lp.rightMargin = 4;
			// 将imageView加入到布局管理器中
			group.addView(imageView, lp);
		}
	}

	/**
	 * 根据点击位置调整imageView的背景
	 */
	public void setImageBackground(int selectItems) {
		// Expects selectItems in 0..size-1. Only that dot is focused, and the title shows that
		// banner's shortened title, or is cleared when there is no banner at that index.
		for (int i = 0; i < tips.length; i++) {
			if (i < bannerInfo.size()) {
				Log.d("list", bannerInfo.get(i).getAuthor());
			}
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				if (i < bannerInfo.size()) {
					Log.d("list", bannerInfo.get(i).getTitle());
					title.setText(EncryptUtil.Summary(
							bannerInfo.get(i).getTitle(), 12));
				} else {
					title.setText("");
				}
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
}
