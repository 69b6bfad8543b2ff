/*
 * Loads a unit list from JxlifeAPI.getcityunit for the type and id passed in the intent and shows
 * it. Depending on the entrance extra, a tap either picks a unit or opens it in the next list. Two
 * parallel lists are kept: mLeaderInfo holds the parsed entries used on click, and mLeaderNameInfo
 * holds the names shown by the adapter. With entrance "baselist", a tap on a type 1 entry stores
 * its id and name in static MyConfig and finishes, handing the choice back through MyConfig.
 * Otherwise the tap opens WenZhengListActivity for that entry.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.LeaderAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.LeaderInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.ArrayList;
import java.util.List;

public class LeaderListActivity extends BasesActivity {
	private ListView lstv;
	private List<LeaderInfo> mLeaderInfo = new ArrayList<LeaderInfo>();
	private LeaderAdapter adapter;
	JxlifeAPI jx;
	LoadDialog loadDialog;
	/**
	 * Scratch list that importData fills for one response before it is appended to mLeaderInfo.
	 */
	private List<LeaderInfo> nLeaderInfo = new ArrayList<LeaderInfo>();
	private List<String> mLeaderNameInfo = new ArrayList<String>();
	/**
	 * All four come from intent extras; entrance is compared with equals on each click, so callers
	 * must pass it.
	 */
	String type = "",id="",name="",entrance="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderlist);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		type = it.getStringExtra("type");
		name = it.getStringExtra("name");
		entrance = it.getStringExtra("entrance");
		jx = new JxlifeAPI(LeaderListActivity.this);
		loadDialog = new LoadDialog(this);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LeaderListActivity.this.finish();
			}
		});

		// 设置标题名称
		TextView title = (TextView) findViewById(R.id.name);
		title.setText(name);

		lstv = (ListView) findViewById(R.id.lstv);
		ListClickListener l = new ListClickListener();
		lstv.setOnItemClickListener(l);
		lstv.setDivider(new ColorDrawable(MyConfig.listColor)); // 设置分割线颜色
		lstv.setDividerHeight(1); // 设置分割线的高度
		// The adapter shows only the name list, not the entries themselves.
		adapter = new LeaderAdapter(this, mLeaderNameInfo);
		lstv.setAdapter(adapter);
		// 加载单位列表
		refresh();
	}

	/**
	 * Only onCreate calls this, so the name list starts empty; mLeaderInfo is cleared before the
	 * request so a load starts from nothing.
	 */
	void refresh() {
		mLeaderInfo.clear();
		loadDialog.show();
		jx.getcityunit(type, id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				nLeaderInfo.clear();
				LeaderInfo.importData(response, nLeaderInfo);
				mLeaderInfo.addAll(nLeaderInfo);
				// The name list is built from mLeaderInfo, and clicks index mLeaderInfo by row id,
				// so the two lists must stay the same length and order.
				mLeaderNameInfo.addAll(LeaderInfo.FindName(mLeaderInfo));
				adapter.notifyDataSetChanged();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				Toast.makeText(LeaderListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In pick mode, entries of any type other than 1 are ignored and the screen stays
			// open.
			if(entrance.equals("baselist")){
				if(mLeaderInfo.get((int) id).getType()==1){
					MyConfig.leaderId=mLeaderInfo.get((int) id).getId();
					MyConfig.leaderName=mLeaderInfo.get((int) id).getName();
					finish();
				}
			}else{
				// The entry's id, type and name are passed as strings under the same extra keys
				// this screen reads from its own intent.
				Intent it = new Intent(LeaderListActivity.this,
						WenZhengListActivity.class);
				it.putExtra("id", mLeaderInfo.get((int) id).getId() + "");
				it.putExtra("type",
						mLeaderInfo.get((int) id).getType() + "");
				it.putExtra("name",
						mLeaderInfo.get((int) id).getName() + "");
				startActivity(it);
			}
			
		}
	}
}
