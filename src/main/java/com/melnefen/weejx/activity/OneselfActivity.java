/*
 * Lists the logged-in user's items from JxlifeAPI.oneself in a paged AutoListView with
 * pull-to-refresh and load-more; while MyConfig.uid is not positive, a login button is shown
 * instead. onResume reloads whenever MyConfig.uid differs from the uid last loaded. onRefresh
 * resets paging, clears the shown list and fetches page 1 through refresh; onLoad fetches the next
 * page. Each response is parsed into the scratch list nOneselfListInfo and appended to
 * mOneselfListInfo, the adapter's list. A page shorter than lstv.getPageSize() sets loadfull,
 * which makes later onLoad calls stop sending requests.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.OneselfAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.OneselfListInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.Utils;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class OneselfActivity extends BasesActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	Button login;
	private List<OneselfListInfo> mOneselfListInfo = new ArrayList<OneselfListInfo>();
	/**
	 * Holds only the latest page, so its size can be compared with the page size.
	 */
	private List<OneselfListInfo> nOneselfListInfo = new ArrayList<OneselfListInfo>();
	private AutoListView lstv;
	private OneselfAdapter adapter;
	LoadDialog loadDialog;
	JxlifeAPI jx;
	/**
	 * User id the list was last loaded for; 0 means none, so the first resume after login triggers
	 * a load.
	 */
	int uid = 0;
	/**
	 * Number of the last page requested; onRefresh resets it to 1.
	 */
	int page = 1;
	boolean loadfull = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneself);
		loadDialog = new LoadDialog(this);
		// On cancel, ends the list's load-more and refresh states so its indicators do not keep
		// spinning.
		loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
			@Override
			public void onCancel() {
				lstv.onLoadComplete();
				lstv.onRefreshComplete();
				lstv.stop();
				adapter.notifyDataSetChanged();

			}
		});
		jx = new JxlifeAPI(this);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OneselfActivity.this.finish();
				OneselfActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(OneselfActivity.this, LoginActivity.class);
				startActivity(it);
			}
		});


		lstv = (AutoListView) findViewById(R.id.lstv);
		ListClickListener l = new ListClickListener();
		lstv.setOnItemClickListener(l);
		lstv.setDivider(new ColorDrawable(MyConfig.listColor));
		lstv.setDividerHeight(1);
		adapter = new OneselfAdapter(this, mOneselfListInfo);

		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);


	}

	private void initData() {
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyConfig.uid > 0) {
			login.setVisibility(View.INVISIBLE);
			lstv.setVisibility(View.VISIBLE);

			// Example: uid is 0 and MyConfig.uid is 7, so onRefresh runs and uid becomes 7; a
			// later resume with 7 does not reload.
			if (uid != MyConfig.uid) {
				onRefresh();
				uid = MyConfig.uid;
			}
		} else {
			login.setVisibility(View.VISIBLE);
			lstv.setVisibility(View.INVISIBLE);
		}
	}

	class ListClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id must index mOneselfListInfo, so out-of-range ids are ignored.
			if (id >= 0 && id < mOneselfListInfo.size()) {
				Intent it = new Intent(OneselfActivity.this,
						DetailsActivity.class);
				it.putExtra("tid", ""
						+ mOneselfListInfo.get((int) id).getId());
				it.putExtra("type", "0");
				MyConfig.tid = Integer.parseInt(mOneselfListInfo.get((int) id)
						.getId());
				startActivity(it);
			}
		}
	}

	@Override
	public void onLoad() {
		if (!loadfull) {
			Log.e("请求", "请求");
			// The page is advanced before the request and stepped back on error, so after a failed
			// page 2 the next onLoad asks for page 2 again.
			page++;
			loadDialog.show();
			jx.oneself("" + MyConfig.uid, "" + page, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("Oneselfdebug", response);
					loadDialog.dismiss();
					nOneselfListInfo.clear();
					OneselfListInfo.importData(response, nOneselfListInfo);
					mOneselfListInfo.addAll(nOneselfListInfo);
					lstv.onLoadComplete();
					Log.e("debug", "加载完成！");
					// Example: with a page size of 10, a page of 4 items marks the list full; a
					// page of exactly 10 leaves more loading possible.
					if (nOneselfListInfo.size() < lstv.getPageSize()) {
						lstv.setLoadFull();
						loadfull = true;
					} else {
						lstv.setResultSize(nOneselfListInfo.size());
					}
					adapter.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					page--;
					loadDialog.dismiss();
					lstv.onLoadComplete();
					Toast.makeText(OneselfActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Already full: the load state ends without a request.
			lstv.onLoadComplete();
			lstv.setLoadFull();
			Log.e("debug", "加载完成！");
		}
	}

	/**
	 * Appends without clearing and does not show the dialog; onRefresh clears the list and shows
	 * the dialog before calling it.
	 */
	void refresh(final int freshpage) {

		jx.oneself("" + MyConfig.uid, "" + freshpage, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("debug", response);
				nOneselfListInfo.clear();
				OneselfListInfo.importData(response, nOneselfListInfo);
				mOneselfListInfo.addAll(nOneselfListInfo);
				Utils.Sleep();
				lstv.onRefreshComplete();
				Log.e("debug", "刷新完成！");
				loadDialog.dismiss();
				if (nOneselfListInfo.size() < lstv.getPageSize()) {
					lstv.setLoadFull();
					loadfull = true;
				} else {
					lstv.setResultSize(nOneselfListInfo.size());
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				lstv.onRefreshComplete();
				Toast.makeText(OneselfActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadfull = false;
		loadDialog.show();
		// Cleared before the request, so the list is empty while page 1 loads.
		mOneselfListInfo.clear();
		adapter.notifyDataSetChanged();
		// The loop runs exactly once, with i = 1.
		for (int i = 1; i < 2; i++) {
			refresh(i);
		}
	}
}
