/*
 * Shows the replies of one thread, or a message list in mode 1, in an AutoListView, fetching them
 * page by page through JxlifeAPI. Pull-to-refresh clears the list and fetches page 1, and reaching
 * the end fetches the next page until a short page marks the list full. Every response is parsed
 * into nReplyInfo and appended to mReplyInfo, the list the adapter displays, so both paths share
 * page, loadfull and that list. Tapping a reply opens a positioned CopyDialog and stores a quoted
 * copy of that reply in MyConfig for the reply dialog.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.ReplyAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.ReplyInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.Utils;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BasesActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ReplyAdapter adapter;
	/**
	 * Every reply loaded so far; the same list is handed to ReplyAdapter, so changes show after
	 * notifyDataSetChanged.
	 */
	private List<ReplyInfo> mReplyInfo = new ArrayList<ReplyInfo>();
	/**
	 * Scratch list holding only the most recently parsed page; its size decides whether the list
	 * is full.
	 */
	private List<ReplyInfo> nReplyInfo = new ArrayList<ReplyInfo>();
	private AutoListView lstv;
	
	LoadDialog loadDialog;

	/**
	 * Last page requested; onLoad raises it before the request and lowers it again on failure.
	 */
	int page = 1;
	/**
	 * Set once a page returns fewer items than the list's page size; onLoad does nothing while it
	 * is true, and a refresh clears it.
	 */
	boolean loadfull = false;
	JxlifeAPI jx;

	/**
	 * Places a CopyDialog by the tapped view in content-area coordinates; with fixedtop 1 it goes
	 * below the view but no lower than ibottom, otherwise its top sits at the view's top.
	 */
	public void CreatDialog(View v, int fixedtop) {

		CopyDialog dlg = new CopyDialog(this, fixedtop);
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.TOP);

		// 获取位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// 获取屏幕宽高和内容区顶部位置
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int y_top = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// 实际高度是设定值减去顶上的状态栏高度

		lp.x = width / 2 - 120; // 新位置X坐标
		// Screen y minus the content top gives a content-relative y, so a view at screen y 600
		// with content top 75 gives 525; horizontally the dialog starts 120 px left of centre, 420
		// on a 1080-wide screen.
		lp.y = location[1] - y_top;

		if (fixedtop == 1) {
			lp.y += v.getHeight();

			// 固定到最底部
			View bottomSection = (View) findViewById(R.id.bottomSection);
			Log.e("bottomSection", "" + bottomSection.getHeight());
			// Lowest allowed y: with height 1920, a 100 px bottom section and content top 75,
			// ibottom is 1920 - 100 - 75 - 75 = 1670, and any larger lp.y is clamped to it.
			int ibottom = height - bottomSection.getHeight() - 75 - y_top;

			if (lp.y > ibottom) {
				lp.y = ibottom;
			}
		}

		window.setAttributes(lp);

		dlg.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);

		loadDialog = new LoadDialog(this);
		
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String author = it.getStringExtra("author");
		String replies = it.getStringExtra("replies");
		String createdAt = it.getStringExtra("createdAt");

		jx = new JxlifeAPI(this);

		Button back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ReplyActivity.this.finish();
				// 执行界面间的切换—
				ReplyActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		Button reply = (Button) findViewById(R.id.reply);
		reply.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// In mode 0 replying needs a logged-in user (uid above 0), otherwise the login
				// screen opens; mode 1 opens the reply dialog with no such check.
				if (MyConfig.mode == 0) {
					if (MyConfig.uid > 0) {// 说明他出于登陆状态，而且按回复，所以弹出框框，但是不加载引用内容
						GenTieDialog genTieDialog = new GenTieDialog(
								ReplyActivity.this);
						genTieDialog.show();
						MyConfig.twiceReplyInfo = "";
					} else {// 说明未登陆，先登陆在回复帖子
						Intent it = new Intent(ReplyActivity.this,
								LoginActivity.class);
						ReplyActivity.this.startActivity(it);
					}
				} else if (MyConfig.mode == 1) {
					GenTieDialog genTieDialog = new GenTieDialog(
							ReplyActivity.this);
					genTieDialog.show();
					MyConfig.twiceReplyInfo = "";
				}
			}
		});

		lstv = (AutoListView) this.findViewById(R.id.lstv);

		lstv.setDivider(new ColorDrawable(MyConfig.listColor));
		lstv.setDividerHeight(1);

		ListClickListener l = new ListClickListener();
		lstv.setOnItemClickListener(l);

		adapter = new ReplyAdapter(ReplyActivity.this, mReplyInfo, title,
				author, replies, createdAt);
		lstv.setAdapter(adapter);

		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		lstv.setRefreshClose();

		initData();
	}

	private void initData() {
		// Resets paging before the first fetch; onRefresh repeats the same reset.
		page = 1;
		loadfull = false;
		onRefresh();
	}

	@Override
	public void onLoad() {
		if (loadfull == false) {
			// The page number is advanced before the request, and the error handler lowers it
			// back, so a later load asks for the same page again.
			page += 1;
			Log.e("page", "" + page);

			loadDialog.show();
			if (MyConfig.mode == 0) {
				jx.allpid("" + MyConfig.tid, "" + page,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("debug", response);

								loadDialog.dismiss();
								
								nReplyInfo.clear();
								// nReplyInfo is cleared first so it holds only this page; a page
								// of 20 appended to 40 earlier replies leaves mReplyInfo with 60
								// entries.
								ReplyInfo.importData(response, nReplyInfo);
								mReplyInfo.addAll(nReplyInfo);

								lstv.onLoadComplete();
								Log.e("debug", "加载完成！");
								// With page size 20, a page of 7 sets loadfull and stops further
								// loads, while a full page of 20 only reports its size.
								if (nReplyInfo.size() < lstv.getPageSize()) {
									lstv.setLoadFull();
									loadfull = true;
									Log.e("debug", "加载完成！");
								} else {
									lstv.setResultSize(nReplyInfo.size());
								}
								adapter.notifyDataSetChanged();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								page -= 1;
								loadDialog.dismiss();
								lstv.onLoadComplete();
								Toast.makeText(ReplyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
								return;
							}
						});
			} else if (MyConfig.mode == 1) {
				// Mode 1 pages through messagelist with MyConfig.type instead of allpid; the
				// handling that follows matches mode 0.
				jx.messagelist("" + MyConfig.tid, "" + page, MyConfig.type,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("debug", response);

								loadDialog.dismiss();
								
								nReplyInfo.clear();
								ReplyInfo.importData(response, nReplyInfo);
								mReplyInfo.addAll(nReplyInfo);

								lstv.onLoadComplete();
								Log.e("debug", "加载完成！");
								if (nReplyInfo.size() < lstv.getPageSize()) {
									lstv.setLoadFull();
									loadfull = true;
									Log.e("debug", "加载完成！");
								} else {
									lstv.setResultSize(nReplyInfo.size());
								}
								adapter.notifyDataSetChanged();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								page -= 1;
								loadDialog.dismiss();
								lstv.onLoadComplete();
								Toast.makeText(ReplyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
								return;
							}
						});

			}
		}
	}

	/**
	 * Appends page freshpage to mReplyInfo. Only when it matches the current page are the refresh
	 * header and load dialog closed; a failed request closes them and says so.
	 */
	void refresh(final int freshpage) {
		if (MyConfig.mode == 0) {

			jx.allpid("" + MyConfig.tid, "" + freshpage,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("debug", response);

							nReplyInfo.clear();
							ReplyInfo.importData(response, nReplyInfo);
							mReplyInfo.addAll(nReplyInfo);

							if (page == freshpage) {

								Utils.Sleep();

								lstv.onRefreshComplete();
								Log.e("debug", "刷新完成！");
								
								loadDialog.dismiss();
							}

							// Unlike onLoad, this sets loadfull from whichever page arrives, so a
							// short first page stops paging at once.
							if (nReplyInfo.size() < lstv.getPageSize()) {
								lstv.setLoadFull();
								loadfull = true;
							} else {
								lstv.setResultSize(nReplyInfo.size());
							}
							adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadDialog.dismiss();
							lstv.onRefreshComplete();
							Toast.makeText(ReplyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							return;
						}
					});
		} else if (MyConfig.mode == 1) {

			jx.messagelist("" + MyConfig.tid, "" + freshpage, MyConfig.type,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("debug", response);

							nReplyInfo.clear();
							ReplyInfo.importData(response, nReplyInfo);
							mReplyInfo.addAll(nReplyInfo);

							if (page == freshpage) {

								Utils.Sleep();

								lstv.onRefreshComplete();
								Log.e("debug", "刷新完成！");
								
								loadDialog.dismiss();
							}

							if (nReplyInfo.size() < lstv.getPageSize()) {
								lstv.setLoadFull();
								loadfull = true;
							} else {
								lstv.setResultSize(nReplyInfo.size());
							}
							adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadDialog.dismiss();
							lstv.onRefreshComplete();
							Toast.makeText(ReplyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							return;
						}
					});
		}
	}

	@Override
	public void onRefresh() {

		// Resets paging, clears the shown list and refreshes the adapter right away so old replies
		// vanish before the new page arrives.
		page = 1;
		loadfull = false;

		loadDialog.show();
		
		mReplyInfo.clear();
		adapter.notifyDataSetChanged();
		// The loop runs once, with i equal to 1, so only page 1 is requested.
		for (int i = 1; i < 1 + 1; ++i) {
			refresh(i);
		}
	}

	/**
	 * Maps a tapped row to its reply: ids 1 to mReplyInfo.size() select mReplyInfo.get(id - 1), so
	 * id 3 gives index 2, and every other id is ignored.
	 */
	class ListClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 判断是否为最顶的按钮
			if (id >= 1 && id < mReplyInfo.size() + 1) {
				// A row id below the first visible position puts the dialog below the view,
				// clamped near the bottom; otherwise it opens at the view's top.
				if (id < lstv.getFirstVisiblePosition())
					CreatDialog(view, 1);
				else
					CreatDialog(view, 0);

				String text = mReplyInfo.get((int) id - 1).getText();
				// The text returned by GetTwiceReply, wrapped in quote tags, is removed from the
				// reply so the new quote does not carry the old one inside it.
				String _twice = EncryptUtil.GetTwiceReply(text);
				String _text = text.replace("[quote]" + _twice + "[/quote]", "");
				// The quote holds author and creation time on its first line and the stripped text
				// after it.
				MyConfig.twiceReplyInfo = "[quote]" //这个会在BBcode中解释为回复功能，可以直接发帖
						+ mReplyInfo.get((int) id - 1).getAuthor() + " 发表于 "
						+ mReplyInfo.get((int) id - 1).getCreatedAt() + "\n"
						+ _text + "[/quote]";
				// The stripped text, without the quote header, is stored separately in
				// MyConfig.copy.
				MyConfig.copy = _text;

			}
		}

	}

}
