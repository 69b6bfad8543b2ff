/*
 * Shows one photo in a mode set by MyConfig.viewMode: mode 0 shows MyConfig.photoBitmap at photoId
 * with a delete button, and mode 1 shows MyConfig.ViewBitmap with delete hidden. Back closes the
 * screen with a slide animation.
 */
package com.melnefen.weejx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;

public class ViewActivity extends BasesActivity{

	//显示view
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		
		ImageView view = (ImageView) findViewById(R.id.view);
		Button delete = (Button) findViewById(R.id.delete);
		
		if(MyConfig.viewMode==0){ //删除模式
			delete.setVisibility(View.VISIBLE);
			view.setImageBitmap(MyConfig.photoBitmap.get(MyConfig.photoId));
			delete.setOnClickListener(new OnClickListener() {
			
				public void onClick(View arg0) {
					//删除照片并销毁activity
					MyConfig.photoBitmap.remove(MyConfig.photoId);
					ViewActivity.this.finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}
			});
		}else if(MyConfig.viewMode==1){//关于只显示的模式
			delete.setVisibility(View.INVISIBLE);
			view.setImageBitmap(MyConfig.ViewBitmap);
		}
		
		
		
		//返回功能
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				ViewActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		
		
	}
}
