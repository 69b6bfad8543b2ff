/*
 * Shows a list of posts with a banner row, loaded through JxlifeAPI with the argument "3", with
 * pull-to-refresh and page-by-page load-more. On a new instance onCreate calls referch, which
 * sends a banner request and a page-1 post request at the same time. The banner response decodes
 * titles, then builds an EssenceAdapter over the shared lists or refreshes it, guarded by a static
 * MyConfig flag. onLoad appends later pages until a short page marks the list full. A tapped row
 * opens WeChatActivity with that post's fields.
 */
package com.melnefen.weejx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.WeChatActivity;
import com.melnefen.weejx.adapter.EssenceAdapter;
import com.melnefen.weejx.adapter.MyAdapter;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.EssenceInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精华帖子列表页面，带广告栏
 */
public class EssenceFragment extends Fragment implements AutoListView.OnRefreshListener, 
	    		AutoListView.OnLoadListener{
	private View titleView;
	/**
	 * 页面元素-----------------------------------
	 */
	public ViewPager viewPager; // 广告栏
	// 内容区
	private AutoListView listView;
	private View view;
	/**
	 * 基本变量-----------------------------------
	 */
	Activity activity;
	MyAdapter adapter;
	LoadDialog loadDialog;
	/**
	 * Static, so each new instance's onCreate replaces the one shared API object.
	 */
	static JxlifeAPI jx;
	private EssenceAdapter essenceAdapter;
	/**
	 * Each n list holds one parsed response and is cleared before parsing. The m lists accumulate
	 * rows and are the lists handed to EssenceAdapter, and they are only cleared and refilled in
	 * place.
	 */
	List<BannerInfo> nBannerInfo = new ArrayList<BannerInfo>();
	List<BannerInfo> mBannerInfo = new ArrayList<BannerInfo>();
	List<EssenceInfo> nEssenceInfo = new ArrayList<EssenceInfo>();
	List<EssenceInfo> mEssenceInfo = new ArrayList<EssenceInfo>();
	/**
	 * Page number sent to topiclist. referch() resets it to 1 and onLoad() raises it before each
	 * request, so the first load-more asks for page 2. A failed request gives its page back.
	 */
	int page = 1;
	/**
	 * Set once a page returns fewer rows than the list's page size. onLoad does nothing while it
	 * is true, and referch clears it.
	 */
	boolean loadfull=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity was stored by onAttach, which the fragment lifecycle runs before onCreate.
		loadDialog = new LoadDialog(activity);
		jx = new JxlifeAPI(activity);
		// Cancelling the dialog ends both list spinners, stops the list and redraws with whatever
		// rows are already present.
		loadDialog.setOnMyCancelListener(new LoadDialog.OnMyCancelListener() {
			@Override
			public void onCancel() {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				listView.stop();
				if (essenceAdapter != null) {
					essenceAdapter.notifyDataSetChanged();
				}
			}
		});
		// A new instance starts with both lists empty, so the else branch runs and starts the
		// first fetch.
		if(mEssenceInfo.size()!=0&&mBannerInfo.size()!=0){
		if(!MyConfig.essenceloadAdapter){
			Log.d("222", "222");
			MyConfig.societyloadAdapter=true;
			essenceAdapter=new EssenceAdapter(activity,mEssenceInfo,mBannerInfo,mBannerInfo.size(),activity,listView);
			listView.setAdapter(essenceAdapter);
		}
		}
        else {//没有数据时加载
			Log.d("111", "111");
			// A new fragment has no adapter yet, whatever flag an earlier instance left set.
			MyConfig.essenceloadAdapter=false;
			referch();
	} 
	}
@Override
public void onAttach(Activity activity) {
	this.activity=activity;
	super.onAttach(activity);
}
	/**
	 * The banner and post requests are both in flight at once and may answer in either order. Each
	 * response dismisses the one shared dialog and notifies whichever adapter is current.
	 */
	void referch(){
		//获取banner接口
		mBannerInfo.clear();
		loadDialog.show();
		jx.banner("3", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				Log.d("__________", response);
				nBannerInfo.clear();
				BannerInfo.importData(response, nBannerInfo);
				for(int i=0;i<nBannerInfo.size();i++){
					Log.d("", "--------------");
					// Banner titles arrive Base64-encoded and are decoded in place before they are
					// copied into mBannerInfo.
					String str=EncryptUtil.decryptBASE64(nBannerInfo.get(i).getTitle());
						nBannerInfo.get(i).setTitle(str);
				}
				mBannerInfo.addAll(nBannerInfo);
			// MyConfig.essenceloadAdapter is static and cleared in onCreate, so the first banner
			// response of this fragment builds the adapter and later ones only refresh it.
			if(!MyConfig.essenceloadAdapter){
				MyConfig.essenceloadAdapter=true;
				Log.d("mBannerInfo.size()", mBannerInfo.size()+"%%%%%");
				//初始化EssenceAdapter，为listView加载内容
				 essenceAdapter=new EssenceAdapter(activity,mEssenceInfo,mBannerInfo,mBannerInfo.size(),activity,listView);
				
				listView.setAdapter(essenceAdapter);
			}else {
				essenceAdapter.refresh();
			}
		}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
		//获取精华帖列表
		page=1;
		loadfull=false;
		loadDialog.show();
		mEssenceInfo.clear();
		if (essenceAdapter != null) {
			essenceAdapter.notifyDataSetChanged();
		}
		jx.topiclist("3", page+"", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				nEssenceInfo.clear();
				EssenceInfo.importData(response, nEssenceInfo);
				mEssenceInfo.addAll(nEssenceInfo);
				listView.onRefreshComplete();
				// A short page is the last one. For example, if getPageSize() returns 20 and 12
				// rows come back, the footer shows full and onLoad stops fetching.
				if (nEssenceInfo.size() < listView.getPageSize()) {
					Log.d("+++++++++++", nEssenceInfo.size()+"");
					listView.setLoadFull();
					loadfull = true;
				} else {
					listView.setResultSize(nEssenceInfo.size());
				}
				// The adapter attached in onCreateView is notified too, before the banner response
				// replaces it.
				if(essenceAdapter!=null){
					Log.d("nihao", "top");
					essenceAdapter.notifyDataSetChanged();
				}
			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// After a failed refresh, page drops from 1 to 0, so the next load-more asks for
				// page 1 again.
				page-=1;
				loadDialog.dismiss();
				listView.onRefreshComplete();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});		
	}

	private void initData() {
		page = 1;
		loadfull=false;
		onRefresh();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		view= LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_essence, null);

		listView = (AutoListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(1);
		// Rows show before the banner response, or without it; that response sets an adapter with
		// the banners.
		essenceAdapter=new EssenceAdapter(activity,mEssenceInfo,mBannerInfo,mBannerInfo.size(),activity,listView);
		listView.setAdapter(essenceAdapter);//初始化页面，加载内容
		 /**
         * 设置下拉刷新的listener
         */
        listView.setOnRefreshListener(this);
        /**
         * 设置加载更多的listener
         */
        listView.setOnLoadListener(this);
	// Row taps go to listClickListener, which maps the row id to a post.
	listClickListener l=new listClickListener();
	listView.setOnItemClickListener(l);
	return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	 
	@Override
	public void onLoad() {
		// Skipped once loadfull is set, so a short page ends paging until the next refresh.
		if(!loadfull){
		page++;
		loadDialog.show();
		jx.topiclist("3", page+"", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("response", response);
				loadDialog.dismiss();
				nEssenceInfo.clear();
				EssenceInfo.importData(response, nEssenceInfo);
				// New rows are appended after the ones already shown, not swapped in.
				mEssenceInfo.addAll(nEssenceInfo);
				listView.onLoadComplete();
				if (nEssenceInfo.size() < listView.getPageSize()) {
					listView.setLoadFull();
					loadfull = true;
				} else {
					Log.d("lll", "lll");
					listView.setResultSize(nEssenceInfo.size());
					Log.d("sizee",""+nEssenceInfo.size());
				}
				essenceAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				page-=1;
				loadDialog.dismiss();
				listView.onLoadComplete();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});}
	}
	
	@Override
	public void onRefresh() {
		referch();
	}
	private class listClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row ids are one ahead of mEssenceInfo: id 1 opens get(0) and id 3 opens get(2). Id 0
			// and any id past the end of the list are ignored.
			if (id > 0&&id<=mEssenceInfo.size()) {
			
				Intent intent = new Intent(activity,
						WeChatActivity.class);
				intent.putExtra("url", mEssenceInfo.get((int) id-1)
						.getWebur());
				intent.putExtra("title", mEssenceInfo.get((int) id-1)
						.getTitle());
				intent.putExtra("author", mEssenceInfo.get((int) id-1)
						.getAuthor());
				intent.putExtra("tid", mEssenceInfo.get((int) id-1)
						.getTid());
				startActivity(intent);
				// Called right after startActivity so the slide pair applies to this transition.
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
		}
	}
}
