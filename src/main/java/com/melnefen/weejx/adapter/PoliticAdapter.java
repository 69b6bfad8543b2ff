/*
 * Feeds a ListView whose first row is a banner header and whose other rows each show one
 * PoliticInfo, so row n reads element n - 1 and getCount is the list size plus one. The header is
 * inflated once in getView. There, init builds one indicator dot per banner, and a ViewPager is
 * wired to a MyAdapter over the banner list. Its page-change listener maps each page to a banner
 * index with % size and calls setImageBackground to move the focused dot and update the title.
 * refresh and setImageBackground read viewPager, adapter, title and tips, which exist only after
 * row 0 has been built.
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
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.PoliticInfo;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class PoliticAdapter extends BaseAdapter {
    private Context context;
    private List<PoliticInfo> politicInfo=new ArrayList<PoliticInfo>();
    private List<BannerInfo>bannerInfo=new ArrayList<BannerInfo>();
    
    /**
     * Header view built on the first request for row 0 and returned for every later request, so
     * the ViewPager and its listener are set up only once.
     */
    private View titleView;
    int length=0;
    int page=0;
	/**
	 * Number of banner pages used for the dots and the modulo mapping; it is passed in apart from
	 * bannerInfo, so setImageBackground checks the index against bannerInfo.size() before reading
	 * a title.
	 */
	private int size;
	private Activity activity;
	
	private ViewHolder holder;
	private Bitmap bitmap;
	private ImageDownloader mLoad;
	private AutoListView  listView;
	
	 /**
	  * Two view types keep the header and the politic rows in separate recycle pools, so a
	  * convertView handed to the TYPE_2 branch carries a ViewHolder tag.
	  */
	 final int VIEW_TYPE = 2;
	 final int TYPE_1 = 0;
	 final int TYPE_2 = 1; 
	 
	 public PoliticAdapter(){
		 
	 }

	public PoliticAdapter(Context context, List<PoliticInfo> politicInfo,
			List<BannerInfo> bannerInfo,
			int size, Activity activity, AutoListView  listView) {
		
	this.context=context;
	this.politicInfo=politicInfo;
	this.bannerInfo=bannerInfo;
	this.size=size;
	this.activity=activity;
	this.listView=listView;
	}
	
	/**
	 * Only swaps the backing list reference; nothing here redraws the rows, but getCount and
	 * getView read the new list from then on.
	 */
	public void AdapterRefresh(List<PoliticInfo> politicInfo){
		this.politicInfo=politicInfo;
	}

	
    @Override
    public int getItemViewType(int position) {
	if (position ==0) {
	    return TYPE_1;
	} else {
	    return TYPE_2;
	}
    }

    @Override
    public int getViewTypeCount() {
	return VIEW_TYPE;
    }
    
    /**
     * Re-syncs the banner title with the pager's current page; it relies on row 0 having been
     * built, because viewPager, adapter and title are assigned there.
     */
    public void refresh() {

	adapter.refresh(viewPager.getCurrentItem());
	// Example: with size 4 and current item 402, bannerInfo element 2 is read; size 0 skips the
	// title and so avoids a modulo by zero.
	if(size>0){
		title.setText(EncryptUtil.Summary(bannerInfo.get(viewPager.getCurrentItem()%size).getTitle(), 12));

	}
    }

	private class ViewHolder{
		TextView title;
		TextView questionType;
		TextView officer;
		TextView dateline;
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0.
		return politicInfo.size()+1;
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
		    
		    switch (type) {
		    case TYPE_1:
		    	// The header is created lazily once; convertView is ignored for this type because
		    	// titleView itself is cached and reused.
		    	if(titleView==null){
					titleView = LayoutInflater.from(context).inflate(R.layout.list_hometitle_item, null);
					// init runs before the listener is attached, so tips and title exist when the
					// first page change arrives.
					init(titleView);
					
					viewPager = (ViewPager) titleView.findViewById(R.id.viewPager);
					Log.d("bannerInfo.size", bannerInfo.size()+"");
					adapter = new MyAdapter(context, bannerInfo, size,activity);
					
					  viewPager.setAdapter(adapter);
					  viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
					     {
					         @Override
					         public void onPageScrolled(int arg0, float arg1, int arg2) {
					         }
					         @Override
					         public void onPageSelected(int arg0)
					         {
					        	 Log.d("+++++++", "-------");
					               if(size>0){
					        	 // Maps the growing page index back to a banner slot; with size 4,
					        	 // page 401 focuses dot 1.
					        	 setImageBackground(arg0 % size);
					            
					         }
					         }
					         @Override
					         public void onPageScrollStateChanged(int arg0) {
					         }
					     });
					 
					  // A start page of size * 100 is a multiple of size, so it maps to banner 0
					  // and matches the dot that init focused; for example, size 5 gives page 500
					  // and 500 % 5 = 0.
					  viewPager.setCurrentItem(size *100); 
						
				}
		    	    return titleView;
		    	
		    case TYPE_2:
		    		
		    	    if(convertView==null){
		    	    	holder=new ViewHolder();
		    	    	convertView = LayoutInflater.from(context).inflate(R.layout.list_politic, null);
		    	    	holder.title=(TextView) convertView.findViewById(R.id.title);
		    	    	holder.questionType=(TextView) convertView.findViewById(R.id.questionType);
		    	    	holder.officer=(TextView) convertView.findViewById(R.id.officer);
		    	    	holder.dateline=(TextView) convertView.findViewById(R.id.dateline);
			    	    convertView.setTag(holder);
		    	    }else{
		    	    	holder=(ViewHolder) convertView.getTag();
		    	    }

		    	   // The position is shifted by one because row 0 is the header.
		    	   holder.title.setText(politicInfo.get(position-1).getTitle());
		    	   int qtype=politicInfo.get(position-1).getQuestionType();
		    	   // Valid question types are 1 to the array length and map to index qtype - 1;
		    	   // with 3 entries, qtype 3 reads index 2, while 0 or 4 leave the field blank.
		    	   if(qtype<MyConfig.questionType.length+1&&qtype>=1){
		    	   holder.questionType.setText(MyConfig.questionType[qtype-1]);
		    	   }else{
		    		   holder.questionType.setText("");
		    	   }
		    	   String officer=politicInfo.get(position-1).getOfficer();
		    	   // An empty officer string is replaced by a fixed placeholder label.
		    	   if(officer.equals("")){
		    		   holder.officer.setText("待办理");
		    	   }else{
		    		   holder.officer.setText(officer);
		    	   }
		    	   holder.dateline.setText(politicInfo.get(position-1).getDateline());
		    // TYPE_2 has no return of its own and falls through to here, so the filled convertView
		    // is returned.
		    default:
			return convertView;

		    }
	}
	
	
    private ImageView[] tips;                   // 定义一个ImageView数组
    MyAdapter adapter;
	public  ViewPager viewPager;
	TextView title; //顶部显示的tile
	void init(View view){
		ViewGroup group=(ViewGroup) view.findViewById(R.id.viewGroup);
		title = (TextView) view.findViewById(R.id.title);
	    // One dot per banner page; size 0 yields an empty array and no dots.
	    tips = new ImageView[size];//动态生成ImageView数组的长度
	    for (int i = 0; i < tips.length; i++) {
	        ImageView imageView = new ImageView(context);
	        ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(25,25);
	        imageView.setLayoutParams(p);
	        tips[i] = imageView;//得到一个长度为size的数组，用来存储imageview
	        
	        if (i == 0) {
	            tips[i].setBackgroundResource(R.drawable.page_indicator_focused);//默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
	        } else {
	            tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
	        }
	        
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParams.leftMargin = 4;
	        layoutParams.rightMargin = 4;
	        group.addView(imageView, layoutParams);
	    }	
	    
	}

    // ViewPager发生变化时，设置图片导航的情况，即原点
    public void setImageBackground(int selectItems) {
        // Visits every dot so only the selected one is focused; a selectItems outside 0 to size -
        // 1 leaves all dots unfocused and the title unchanged.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);//被选中
               
                  // size can exceed the banner list; a dot past the list's end clears the title.
                  if(i<bannerInfo.size()){
        	  Log.d("list", bannerInfo.get(i).getTitle());
            title.setText(EncryptUtil.Summary(bannerInfo.get(i).getTitle(), 12));
                }
                  else{
                	  title.setText("");
                  }
           
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);//没选中
            }
        }
    }
	}
