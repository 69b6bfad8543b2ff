/*
 * Shows a paged list of PoliticInfo entries for the id, type and name given in the starting
 * intent, fetched page by page through JxlifeAPI.tslist. onRefresh sets page back to 1, clears the
 * shared MyConfig.mWenZhengListInfo and requests page 1. onLoad requests the next page when the
 * list view asks for more. Both reply handlers parse into the nHomePageInfo buffer, append it to
 * the shared list that the adapter displays, and set loadfull once a reply is shorter than the
 * list view's page size. Tapping a row copies that item's fields into MyConfig and opens
 * DetailsActivity.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.WenZhengListAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.PoliticInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.MyVolley;
import com.melnefen.weejx.utils.Utils;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class WenZhengListActivity extends BasesActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * Scratch buffer that each reply refills; only the shared MyConfig list keeps rows across
	 * pages.
	 */
	private List<PoliticInfo> nHomePageInfo = new ArrayList<PoliticInfo>();
	private WenZhengListAdapter adapter;
	private AutoListView lstv;
	JxlifeAPI jx;
	LoadDialog loadDialog;
	String type = "";
	String id = "";
	String name = "";
	/**
	 * Sent to tslist and copied to MyConfig.type on click; it is "1" by default and "2" when the
	 * type extra is "4".
	 */
	String listType="1";
	/**
	 * Last page requested; onLoad raises it before sending and lowers it again on error.
	 */
	int page = 1;
	/**
	 * Set when a reply holds fewer rows than a page, which stops onLoad from sending until
	 * onRefresh clears it.
	 */
	boolean loadfull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenzhenglist);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		type = it.getStringExtra("type");
		name = it.getStringExtra("name");
		// The type extra must be present, because a missing one leaves type null and equals throws
		// here.
		if (type.equals("4")) {
			listType="2";
		}
		jx = new JxlifeAPI(this);
		loadDialog = new LoadDialog(this);
		// Cancelling the dialog also cancels pending MyVolley requests and returns the list's
		// refresh and load states to idle, so the list is not left waiting for a reply that will
		// not come.
		loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
			@Override
			public void onCancel() {
				loadDialog.dismiss();
				MyVolley.cancel();
				lstv.onLoadComplete();
				lstv.onRefreshComplete();
				lstv.stop();
				adapter.notifyDataSetChanged();
			}
		});
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button write = (Button) findViewById(R.id.write);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(WenZhengListActivity.this,
						SendtsActivity.class);
				startActivity(it);
			}
		});
		 TextView title = (TextView) this.findViewById(R.id.name);
		 WindowManager wm = this.getWindowManager(); 
		 int width = wm.getDefaultDisplay().getWidth();
		 // The title gets twice the gap between the screen's middle and the write button's width.
		 // For a 1080-pixel screen and a 200-pixel button that is (540 - 200) * 2 = 680.
		 measureTextWidth(title, name, (width / 2 -
				 getViewWidth(write)) * 2);
		lstv = (AutoListView) findViewById(R.id.lstv);
		ListClickListener l = new ListClickListener();
		lstv.setOnItemClickListener(l);
		lstv.setDividerHeight(0);
		// onRefresh runs before adapter is assigned below, yet its reply handlers call
		// adapter.notifyDataSetChanged. This order relies on the reply being delivered after
		// onCreate returns.
		onRefresh();
		adapter = new WenZhengListAdapter(WenZhengListActivity.this,
				MyConfig.mWenZhengListInfo);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setRefreshClose();
	}

	@Override
	public void onLoad() {
		if (!loadfull) {
			// Example: after page 1 the first load asks for page 2. If it fails, the error handler
			// sets page back to 1, so the next load asks for 2 again.
			page++;
			Log.e("tslist", "" + id);
			loadDialog.show();
			jx.tslist("" + page, id,listType,new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Log.e("debug", arg0);
					loadDialog.dismiss();
					// Clearing first makes nHomePageInfo.size() count only this reply, and the
					// page-size test below depends on that.
					nHomePageInfo.clear();
					PoliticInfo.importData(arg0, nHomePageInfo);
					MyConfig.mWenZhengListInfo.addAll(nHomePageInfo);
					lstv.onLoadComplete();
					Log.e("debug", "加载完成！");
					// With a page size of 10, a reply of 7 rows marks the end and stops further
					// loads, while a reply of 10 reports its size and keeps loading on.
					if (nHomePageInfo.size() < lstv.getPageSize()) {
						lstv.setLoadFull();
						loadfull = true;
						Log.e("debug", "加载完成！");
					} else {
						lstv.setResultSize(nHomePageInfo.size());
					}
					adapter.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					page--;
					loadDialog.dismiss();
					lstv.onLoadComplete();
					Toast.makeText(WenZhengListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	void refresh(int freshpage) {
		Log.e("test", id);
		Log.e("test", type);
		jx.tslist("" + freshpage, id, listType,new Response.Listener<String>() { // onResponse是successListener
			@Override
			public void onResponse(String arg0) {
				Log.e("test", arg0);
				loadDialog.dismiss();
				nHomePageInfo.clear();
				PoliticInfo.importData(arg0, nHomePageInfo);
				MyConfig.mWenZhengListInfo.addAll(nHomePageInfo);
				// page equals freshpage for the single page-1 request that onRefresh makes, so
				// this branch ends the pull-to-refresh state.
				if (page == freshpage) {
					Utils.Sleep();
					lstv.onRefreshComplete();
					Log.e("debug", "刷新完成！");
					loadDialog.dismiss();
				}
				if (nHomePageInfo.size() < lstv.getPageSize()) {
					lstv.setLoadFull();
					loadfull = true;
				} else {
					lstv.setResultSize(nHomePageInfo.size());
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				lstv.onRefreshComplete();
				Toast.makeText(WenZhengListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadfull = false;
		// Clearing here makes the page-1 reply replace the earlier pages rather than add to them.
		MyConfig.mWenZhengListInfo.clear();
		loadDialog.show();
		// The loop runs once, with i = 1.
		for (int i = 1; i < 2; i++) {
			refresh(i);
		}

	}

	class ListClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's id is used as an index into the shared list; ids below 0 or past its
			// end are ignored.
			if (id < MyConfig.mWenZhengListInfo.size() && id >= 0) {
				Intent it = new Intent(WenZhengListActivity.this,
						DetailsActivity.class);
				it.putExtra("tid", ""
						+ MyConfig.mWenZhengListInfo.get((int) id).getTid());
				// Besides the tid extra, the item's tid, title and dateline go into static
				// MyConfig fields. MyConfig.type takes listType, while the type extra is always
				// "2".
				MyConfig.tid = MyConfig.mWenZhengListInfo.get((int) id).getTid();
				MyConfig.title = MyConfig.mWenZhengListInfo.get((int) id).getTitle();
				MyConfig.dateline = MyConfig.mWenZhengListInfo.get((int) id).getDateline();
				MyConfig.type = listType;
				it.putExtra("type", "2");
				startActivity(it);
			}
		}
	}

}
