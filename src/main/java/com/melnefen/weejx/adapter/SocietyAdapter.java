/*
 * Feeds a ListView whose first row is a banner header and whose other rows show one SocietyInfo
 * each, a picture and a title, with row n reading element n - 1. The header is built once: init
 * creates one dot per banner, a ViewPager gets a MyAdapter, and page changes call
 * setImageBackground with page % size. Item rows show a placeholder image and start a download
 * through a shared ImageDownloader. The callback finds the target view by its URL tag in listView,
 * so a recycled row never receives another item's bitmap. refresh and setImageBackground rely on
 * row 0 having been built first.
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
import com.melnefen.weejx.bean.SocietyInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.tools.ImageDownloader;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class SocietyAdapter extends BaseAdapter {
    private Context context;
    private List<SocietyInfo> societyInfo=new ArrayList<SocietyInfo>();
    private List<BannerInfo>bannerInfo=new ArrayList<BannerInfo>();
    
    /**
     * Header view created on the first request for row 0 and returned on every later request, so
     * the pager is configured once.
     */
    private View titleView;
    int length=0;
    int page=0;
	/**
	 * Banner page count used for the dots and for page % size; it is separate from bannerInfo,
	 * whose size is checked before a title is read.
	 */
	private int size;
	private Activity activity;
	
	private ViewHolder holder;
	private Bitmap bitmap;
	/**
	 * Created lazily on the first item row and then shared by all rows.
	 */
	private ImageDownloader mLoad;
	private AutoListView  listView;
	
	 /**
	  * Separate view types give header and item rows their own recycle pools, so an item
	  * convertView always carries a ViewHolder tag.
	  */
	 final int VIEW_TYPE = 2;
	 final int TYPE_1 = 0;
	 final int TYPE_2 = 1; 
	 
	 public SocietyAdapter(){
		 
	 }

	public SocietyAdapter(Context context, List<SocietyInfo> societyInfo,
			List<BannerInfo> bannerInfo,
			int size, Activity activity, AutoListView  listView) {
		
	this.context=context;
	this.societyInfo=societyInfo;
	this.bannerInfo=bannerInfo;
	this.size=size;
	this.activity=activity;
	this.listView=listView;
	}
	
	/**
	 * Only swaps the backing list; nothing here redraws the rows.
	 */
	public void AdapterRefresh(List<SocietyInfo> societyInfo){
		this.societyInfo=societyInfo;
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
     * Needs row 0 to have been built, since viewPager, adapter and title are assigned in getView
     * and init.
     */
    public void refresh() {

	adapter.refresh(viewPager.getCurrentItem());
	// Example: size 3 and current item 301 read banner 1; size 0 skips the title and avoids a
	// modulo by zero.
	if(size>0){
		title.setText(EncryptUtil.Summary(bannerInfo.get(viewPager.getCurrentItem()%size).getTitle(), 12));

	}
    }

	private class ViewHolder{
		ImageView image;
		TextView title;
	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0.
		return societyInfo.size()+1;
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
		    	// convertView is ignored for the header because titleView itself is cached.
		    	if(titleView==null){
					titleView = LayoutInflater.from(context).inflate(R.layout.list_hometitle_item, null);
					// init runs before the listener is attached, so tips and title are ready for
					// the first page change.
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
					        	 // Maps the page index back to a banner; size 3, page 302 focuses
					        	 // dot 2.
					        	 setImageBackground(arg0 % size);
					            
					         }
					         }
					         @Override
					         public void onPageScrollStateChanged(int arg0) {
					         }
					     });
					 
					  // size * 100 is a multiple of size, so the start page maps to banner 0, the
					  // dot init already focused; size 3 gives page 300.
					  viewPager.setCurrentItem(size *100); 
						
				}
		    	    return titleView;
		    	
		    case TYPE_2:
		    		
		    	    if(convertView==null){
		    	    	holder=new ViewHolder();
		    	    	convertView = LayoutInflater.from(context).inflate(R.layout.list_society, null);
		    	    	holder.image=(ImageView) convertView.findViewById(R.id.image);
		    	    	holder.title=(TextView) convertView.findViewById(R.id.title);
			    	    convertView.setTag(holder);
		    	    }else{
		    	    	holder=(ViewHolder) convertView.getTag();
		    	    }
 // Index into societyInfo, skipping the header row.
 final int index=position-1;
 Log.d("", "%%%%%%"+index);
	// the image URL is used as tag so the download callback can find the matching view
	holder.image.setTag(societyInfo.get(index).getPic());
	if(mLoad==null){
		mLoad=new ImageDownloader();
	}
	// The placeholder is set before the download starts, so a recycled row does not keep showing
	// the previous item's picture while it waits.
	holder.image.setImageResource(R.drawable.img_banner_big_image);
  	Log.d("index", societyInfo.get(index).getPic());
	 
	 if(mLoad!=null){
			mLoad.imageDownload(societyInfo.get(index).getPic(),
					holder.image,
					"weejx/Cache/img", activity,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url, ImageView img) {
							Log.d("bitmap2", c_url);

					    	// The view is looked up by URL rather than through img, because the
					    	// row may have been recycled for another item; if no view still
					    	// carries c_url, the bitmap is dropped.
					    	ImageView imageView = (ImageView) listView.findViewWithTag(c_url);
							if(imageView!=null){
								Log.d("bitmap2", c_url);

						    	imageView.setImageBitmap(bitmap);
						    	// Clearing the tag after the bitmap is applied stops a later
						    	// lookup for the same URL from matching this view.
						    	imageView.setTag("");
					    }
						}

					});
			
	    }
	    	   // The title is set right away, independent of when the image arrives.
	    	   holder.title.setText(societyInfo.get(index).getTitle());
	
		    // TYPE_2 falls through to here, returning the filled row.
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
	    // One dot per banner page; size 0 produces no dots.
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
        // Visits every dot so only the selected one is focused; an index outside 0 to size - 1
        // leaves all unfocused and the title unchanged.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);//被选中
               
                  if(i<bannerInfo.size()){
        	  Log.d("list", bannerInfo.get(i).getTitle());
            // Passes 18 here while refresh passes 12, so the title text can differ between a page
            // change and a refresh call.
            title.setText(EncryptUtil.Summary(bannerInfo.get(i).getTitle(), 18));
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
