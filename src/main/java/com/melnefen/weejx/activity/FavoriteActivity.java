/*
 * Shows the saved favorites read from SaveNetInfo and opens each entry on the screen that matches
 * its type. The list is loaded in onCreate and refilled in place on every onResume, so the adapter
 * keeps the same list object and only needs notifyDataSetChanged. A tap on an entry of type "3"
 * opens WeChatActivity with the entry's text as the url. Any other tap writes the entry's tid,
 * mode and fields into static MyConfig, which GenTieDialog later reads, before opening
 * DetailsActivity.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.FavoriteAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.DetailInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BasesActivity{
	private ListView lstv;
	SaveNetInfo net;
	/**
	 * Backing list shared with the adapter; after onCreate it must be changed in place, not
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<DetailInfo> mDetailInfo = new ArrayList<DetailInfo>();
	private FavoriteAdapter adapter;
	List<String> tids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		Button back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FavoriteActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		lstv=(ListView)findViewById(R.id.lstv);
		ListClickListener l = new ListClickListener(); 
		lstv.setOnItemClickListener(l); 
		lstv.setDivider(new ColorDrawable(MyConfig.listColor)); //设置分割线颜色
		lstv.setDividerHeight(1); //设置分割线的高度
		net=new SaveNetInfo(this);
		mDetailInfo.clear();
		mDetailInfo=net.GetTid();
		// The adapter is built on this exact list object, which onResume later clears and refills.
		adapter=new FavoriteAdapter(this, mDetailInfo);
		lstv.setAdapter(adapter);
	}
	class ListClickListener implements AdapterView.OnItemClickListener { 
		@Override
		public void onItemClick(
				AdapterView<?> parent,
				View view, 
				int position, 
				long id) {
			
			// The row id is used as the list index, so it has to equal the row position; type "3"
			// entries carry a link in their text field.
			if(mDetailInfo.get((int) id).getType().equals("3")){
				Intent intent = new Intent(FavoriteActivity.this,
						WeChatActivity.class);
				intent.putExtra("url", mDetailInfo.get((int) id).getText());
				intent.putExtra("tid", mDetailInfo.get((int) id).getTid());
				FavoriteActivity.this.startActivity(intent);
			}else{
				
				Intent it = new Intent(FavoriteActivity.this, DetailsActivity.class); 
				it.putExtra("tid", ""+mDetailInfo.get((int) id).getTid()); 
				// parseInt throws NumberFormatException if the tid is not a plain integer.
				MyConfig.tid=Integer.parseInt(mDetailInfo.get((int) id).getTid());
				// Type "0" selects mode 0; any other type selects mode 1 and also stores the type,
				// title and creation time, and GenTieDialog's mode 1 path sends MyConfig.type with
				// its request.
				if(mDetailInfo.get((int) id).getType().equals("0")){
					MyConfig.mode=0;
				}else{
					MyConfig.mode=1;
					MyConfig.type=mDetailInfo.get((int) id).getType();
					MyConfig.title=mDetailInfo.get((int) id).getTitle();
					MyConfig.dateline=mDetailInfo.get((int) id).getCreatedAt();
				}
				FavoriteActivity.this.startActivity(it); 
			}
			
		} 
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is read twice on first start;
		// refilling in place keeps the adapter's reference valid after returning from a detail
		// screen.
		mDetailInfo.clear();
		mDetailInfo.addAll(net.GetTid());
		adapter.notifyDataSetChanged();

	}
}
