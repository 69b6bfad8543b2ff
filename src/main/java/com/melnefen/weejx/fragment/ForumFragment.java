/*
 * Shows forum posts with a banner row in a ForumAdapter, plus buttons for sections and new posts.
 * referch sends a banner request and a post request together, and the post endpoint returns the
 * whole list in one response. Because of that, every successful post response marks the list full,
 * and onLoad only fetches while no success has arrived since the last refresh began. The banner
 * response swaps in a new adapter once per instance, guarded by a static MyConfig flag, and later
 * ones only refresh it. A tapped row copies that post's fields into static MyConfig fields and
 * opens DetailsActivity.
 */
package com.melnefen.weejx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.FaTieActivity;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.LoginActivity;
import com.melnefen.weejx.activity.SectionActivity;
import com.melnefen.weejx.adapter.ForumAdapter;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.ForumInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛页面，显示帖子列表，可进入版块或发帖
 */
public class ForumFragment extends Fragment implements AutoListView.OnRefreshListener, 
	    AutoListView.OnLoadListener{
	/**
	 * 页面元素-----------------------------------
	 */
	// 内容区
	private AutoListView listView;
  //发帖 和 板块
	private TextView plate;
	private TextView post;
	private View view;
	private ForumAdapter forumAdapter;
	/**
	 * 基本变量-----------------------------------
	 */
	Activity activity;
	LoadDialog loadDialog;
	JxlifeAPI jx;
	/**
	 * The n lists hold one parsed response each. The m lists accumulate rows and back every
	 * ForumAdapter built here, and they are only cleared and refilled in place.
	 */
	List<ForumInfo> nForumInfo=new ArrayList<ForumInfo>();
	List<ForumInfo> mForumInfo=new ArrayList<ForumInfo>();
	List<BannerInfo> nForumBannerInfo=new ArrayList<BannerInfo>();
	List<BannerInfo> mForumBannerInfo=new ArrayList<BannerInfo>();
	/**
	 * True after any successful post response, because that response is the whole list; onLoad
	 * fetches only while it is false.
	 */
	boolean loadfull=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("onCreate论坛", "我执行了onCreate方法论坛");
		jx=new JxlifeAPI(activity);
		loadDialog = new LoadDialog(activity);	
		//初始化ForumAdapter，为listView加载内容
		forumAdapter=new ForumAdapter(activity,mForumInfo,mForumBannerInfo,mForumBannerInfo.size(),activity,listView);
		forumAdapter.notifyDataSetChanged();
		// Cancelling the dialog ends both spinners, stops the list and redraws with whatever rows
		// are present.
		loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
			@Override
			public void onCancel() {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				listView.stop();
				if (forumAdapter != null) {
					forumAdapter.notifyDataSetChanged();
				}
			}
		});
		// A new instance starts with both lists empty, so the else branch runs and starts the
		// first fetch.
		if(mForumInfo.size()!=0&&mForumBannerInfo.size()!=0){
		if(!MyConfig.forumloadAdapter){
			Log.d("222", "222");
			MyConfig.forumloadAdapter=true;
			forumAdapter=new ForumAdapter(activity,mForumInfo,mForumBannerInfo,mForumBannerInfo.size(),activity,listView);
			listView.setAdapter(forumAdapter);
		}
		}
        else {//没有数据时加载
			Log.d("111", "111");
			// A new fragment has no adapter of its banners yet, whatever flag an earlier instance
			// left set.
			MyConfig.forumloadAdapter=false;
			referch();
	} 
	}

    //实现数据的更新
    void referch(){
	//获取论坛帖子的中广告的接口
    mForumBannerInfo.clear();
	// The banner callback runs later, after the post request below is also sent, so the two
	// responses can come back in either order.
	jx.home_text_json_img(new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Log.d("home_text_json_img", response);
			nForumBannerInfo.clear();
			// Unlike post titles elsewhere, these banner entries are used as parsed, with no
			// decoding step.
			BannerInfo.importData(response, nForumBannerInfo);
			Log.d("nForumBannerInfo.size()", nForumBannerInfo.size()+"");
			for(int i=0;i<nForumBannerInfo.size();i++){
				Log.d("", "--------------");
			}
			mForumBannerInfo.addAll(nForumBannerInfo);
		// MyConfig.forumloadAdapter is static and cleared in onCreate: the first banner response of
		// this fragment replaces the adapter and sets it on the list, and later ones only refresh it.
		if(!MyConfig.forumloadAdapter){
			Log.d("mForumBannerInfo.size()", mForumBannerInfo.size()+"");
			MyConfig.forumloadAdapter=true;
			//初始化ForumAdapter，为listView加载内容
			forumAdapter=new ForumAdapter(activity,mForumInfo,mForumBannerInfo,mForumBannerInfo.size(),activity,listView);
			listView.setAdapter(forumAdapter);
		}else {
			forumAdapter.refresh();
		}
	}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		});   
	// Re-enables load-more until a post response succeeds, and empties and redraws the rows before
	// sending.
	loadfull = false;	
	loadDialog.show();
	mForumInfo.clear();
	forumAdapter.notifyDataSetChanged();
		// Takes no page argument: each call returns the full post list.
		jx.home_text_json_text(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("response", response);
				Log.d("refresh", "refresh");
				nForumInfo.clear();
				ForumInfo.importData(response, nForumInfo);
				mForumInfo.addAll(nForumInfo);
				listView.onRefreshComplete();
				loadDialog.dismiss();
				// The full list has arrived, so the footer is set to full right away.
				listView.setLoadFull();
				loadfull = true;
				// The adapter attached in onCreateView is notified too, before the banner response
				// replaces it.
				if(forumAdapter!=null){
					Log.d("nihao", "top");
					forumAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure loadfull stays false, so a later load-more repeats the same request
				// and appends its posts to the now empty list.
				loadDialog.dismiss();
				listView.onRefreshComplete();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onRefresh() {
		referch();
	}

	@Override
	public void onLoad() {
		Log.d("aaa", "222");
		// loadfull is false only while a refresh is in flight or after one failed; a success here
		// appends the posts and also ends loading.
		if(!loadfull){
		loadDialog.show();
		jx.home_text_json_text(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("response", response);
				loadDialog.dismiss();
				Log.d("load", "load");
				nForumInfo.clear();
				ForumInfo.importData(response, nForumInfo);
				mForumInfo.addAll(nForumInfo);
				listView.onLoadComplete();
				listView.setLoadFull();
				loadfull = true;
				forumAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				listView.onLoadComplete();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});}
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d("onCreateView论坛", "我执行了onCreateView方法论坛");
		 view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum, null);
		
		 listView=(AutoListView)view.findViewById(R.id.forum);//将页面关联
		    
		 plate=(TextView)view.findViewById(R.id.plate);
		 post=(TextView)view.findViewById(R.id.post);
		 listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);//加载更多
			// Replaces the onCreate adapter with one built against the list view that now exists,
			// over the same shared lists.
			forumAdapter=new ForumAdapter(activity,mForumInfo,mForumBannerInfo,mForumBannerInfo.size(),activity,listView);
			listView.setAdapter(forumAdapter);//设置适配器版块适配器
			listView.setDividerHeight(1);
			listClickListener l1=new listClickListener();//listView的点击监听
			listView.setOnItemClickListener(l1);
			plate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SectionActivity.class);
					startActivity(intent);
				}
			});
			post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A uid above 0 opens FaTieActivity directly; 0 or below sends the user to
					// LoginActivity instead.
					if(MyConfig.uid>0){
						Intent intent = new Intent(activity, FaTieActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(activity, LoginActivity.class);
						startActivity(intent);
					}

				}
			});
			return view;
	     
	}
	@Override
	public void onDestroyView() {
		Log.d("onDestroyView", "我执行了onDestroyView方法");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.d("onDestroy", "我执行了onDestroy方法");
		super.onDestroy();
	}


	private class listClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row ids are one ahead of mForumInfo: id 1 maps to get(0). Id 0 and any id
					// past the end of the list are ignored.
					if (id > 0&&id<=mForumInfo.size()) {
						Intent intent = new Intent(getActivity(),
								DetailsActivity.class);
						intent.putExtra("tid", mForumInfo.get(
								(int) id - 1).getTid());
						// The post's dateline, tid, title and author are also kept in static
						// MyConfig fields, which outlive this fragment. A tid that is not numeric
						// makes parseInt throw before startActivity is reached.
						MyConfig.dateline = mForumInfo.get(
								(int) id - 1).getDateline();
						MyConfig.tid = Integer.parseInt(mForumInfo.get(
								(int) id - 1)
								.getTid());
						MyConfig.title = mForumInfo.get(
								(int) id - 1).getTitle();
						MyConfig.author = mForumInfo
								.get((int) id - 1).getAuthor();
						// Type "0" is set both in MyConfig and as an intent extra, so either
						// source gives the same value.
						MyConfig.type="0";
						intent.putExtra("type", "0");
						startActivity(intent);
                        // Called right after startActivity so the slide pair applies to this
                        // transition.
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
			
		}
	}
	

}
