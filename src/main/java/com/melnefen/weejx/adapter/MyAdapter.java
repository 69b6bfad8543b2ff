/*
 * Drives a banner ViewPager that appears endless: it reports Integer.MAX_VALUE pages and recycles
 * a fixed pool of ImageViews. A pager position maps to a pool view by position % length and to
 * banner data by position % bannerLength. Each instantiated page loads its banner image through
 * MyVolley and gets a click listener. Depending on the banner's href and web URLs, the listener
 * opens WeChatActivity or DetailsActivity and also writes the chosen values into static MyConfig
 * fields.
 */
package com.melnefen.weejx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.WeChatActivity;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.utils.MyVolley;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool sizing: more than 3 banners keeps one view each, 2 or 3 banners double the pool, and 1
 * banner gets 4 views, e.g. 2 banners → 4 views. This keeps at least four views, so neighbouring
 * positions held by the pager never need the same ImageView.
 */
public class MyAdapter extends PagerAdapter {
	List<BannerInfo> mBannerInfo = new ArrayList<BannerInfo>();
	int length = 0;
	int bannerLength = 0;
	Context context;
	ImageView[] mImageViews;
	private Activity activity;

	public MyAdapter(Context context, List<BannerInfo> bannerInfo,
			int bannerLength, Activity activity) {
		this.context = context;
		mBannerInfo = bannerInfo;
		this.activity = activity;
		Log.d("bannerLength", bannerLength + "");
		this.bannerLength = bannerLength;
		if (bannerLength > 3) {
			length = bannerLength;
		} else if (bannerLength > 1) {
			length = bannerLength * 2;
		} else if (bannerLength == 1) {
			length = bannerLength * 4;
		}
		mImageViews = new ImageView[length];
		for (int i = 0; i < mImageViews.length; i++) {

			mImageViews[i] = new ImageView(context);
			mImageViews[i].setBackgroundResource(R.drawable.img_banner_big_image);
			mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Reloads images for the current page and one on each side. For example, with position 400, 3
	 * banners and 6 views: 399 → banner 0 into view 3, 400 → banner 1 into view 4, 401 → banner 2
	 * into view 5. Negative positions and pictures given as the text "null" are skipped.
	 */
	public void refresh(int position) {
		for (int i = position - 1; i <= position + 1; i++) {
			Log.d("bannerLength++++", bannerLength + "");
			Log.d("length", length + "");
			if (bannerLength != 0 && length != 0 && i >= 0 && i % bannerLength < mBannerInfo.size()
					&& i % length < mImageViews.length
					&& !mBannerInfo.get(i % bannerLength).getPic()
							.equals("null"))
				MyVolley.LoadBitmap(
						mBannerInfo.get(i % bannerLength).getPic(), mImageViews[i
								% length], R.drawable.img_banner_big_image,
						R.drawable.img_banner_big_image);
		}

	}

	@Override
	public int getCount() {
		// Huge count so the user can keep swiping either way; the modulus in the other methods
		// wraps it back onto real banners.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Log.e("destroy", position + "");
		if (length != 0) {
			((ViewPager) container).removeView(mImageViews[position % length]);
		}

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Both indices stay 0 when their divisor is 0, so an empty banner list never divides by
		// zero.
		int positon = 0;
		int bannerPositon = 0;
		if (length != 0) {
			positon = position % length;
		}

		if (bannerLength != 0) {
			bannerPositon = position % bannerLength;
		}
		Log.d(mBannerInfo.size() + "", "333" + bannerPositon);
		if (bannerPositon < mBannerInfo.size()) {
			Log.d("", mBannerInfo.get(bannerPositon).getPic());
			if (!mBannerInfo.get(bannerPositon).getPic().equals("null")) {
				MyVolley.LoadBitmap(
						mBannerInfo.get(bannerPositon).getPic(),
						mImageViews[positon], R.drawable.img_banner_big_image,
						R.drawable.img_banner_big_image);
			}
		}

		Log.e("instantiate", position + "");
		if (mImageViews.length > 0) {
			((ViewPager) container).addView(mImageViews[positon], 0);
		}
		if (mImageViews.length > 0) {

			// The banner index is captured now, because the pooled view is rebound to other
			// positions later and each bind replaces this listener.
			final int i = bannerPositon;
			mImageViews[positon].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (i < mBannerInfo.size()) {
						// An empty href means the web URL decides. A non-empty web URL opens
						// WeChatActivity with full details; otherwise DetailsActivity opens for
						// the thread id.
						if (mBannerInfo.get(i).getHrefUrl().equals("")) {
							if (!mBannerInfo.get(i).getWeburl().equals("")
									&& mBannerInfo.get(i) != null) {
								Log.d("1111", "1111111");
								Log.d(mBannerInfo.get(i).getWeburl(),
										mBannerInfo.get(i).getWeburl());
								Intent it = new Intent(context,
										WeChatActivity.class);
								MyConfig.adUrl = mBannerInfo.get(i).getWeburl();
								it.putExtra("authot", mBannerInfo.get(i)
										.getAuthor());
								it.putExtra("tid", mBannerInfo.get(i).getTid()
										+ "");
								Log.d(mBannerInfo.get(i).getTid() + "",
										mBannerInfo.get(i).getTid() + "");
								it.putExtra("url", mBannerInfo.get(i)
										.getWeburl());
								it.putExtra("type", "0");
								it.putExtra("title", mBannerInfo.get(i)
										.getTitle());
								Log.d(mBannerInfo.get(i).getWeburl(),
										mBannerInfo.get(i).getWeburl());
								context.startActivity(it);
								activity.overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							} else {
								Log.d("222", "22222");
								Intent it = new Intent(context,
										DetailsActivity.class);
								it.putExtra("tid", ""
										+ mBannerInfo.get(i).getTid());
								it.putExtra("type", mBannerInfo.get(i)
										.getType());
								MyConfig.tid = mBannerInfo.get(i).getTid();
								// An empty type is sent as "0", overwriting the type extra put
								// earlier.
								if (!mBannerInfo.get(i).getType().equals("")
										&& mBannerInfo.get(i).getType() != null) {
									Log.d("type", mBannerInfo.get(i).getType()
											+ "1111");
									it.putExtra("type", mBannerInfo.get(i)
											.getType());
								} else {
									Log.d("type", mBannerInfo.get(i).getType()
											+ "0000");
									it.putExtra("type", "0");
								}
								MyConfig.type = mBannerInfo.get(i).getType();
								Log.d(MyConfig.type, MyConfig.type);
								Log.d("mBannerInfo.get(bannerPositon).getType();",
										mBannerInfo.get(i).getType());
								MyConfig.title = mBannerInfo.get(i).getTitle();
								MyConfig.dateline = mBannerInfo.get(i)
										.getDateline();
								context.startActivity(it);
							}
						} else {
							Log.d("", "1111111");
							// A non-empty href still opens WeChatActivity, passing only the
							// banner's web URL as "url".
							Log.d(mBannerInfo.get(i).getWeburl(),
									mBannerInfo.get(i).getWeburl());
							Intent it = new Intent(context,
									WeChatActivity.class);
							MyConfig.adUrl = mBannerInfo.get(i).getWeburl();
							it.putExtra("url", mBannerInfo.get(i).getWeburl());
							Log.d(mBannerInfo.get(i).getWeburl(),
									mBannerInfo.get(i).getWeburl());
							context.startActivity(it);
						}
					}
				}
			});
		}
		return mImageViews.length > 0 ? mImageViews[positon] : null;
	}
}
