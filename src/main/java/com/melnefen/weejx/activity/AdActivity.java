/*
 * Shows a full-screen ad image that fades in, with a visible countdown, while it starts two
 * network loads whose results fill shared lists in MyConfig and set static flags. A Timer sends
 * one message per second to a main-thread Handler, which shows the counter i and lowers it unless
 * the ad was clicked. A background thread waits for i to reach 0 and then opens MainActivity. If
 * any of the four flags is still false at that moment, pending Volley requests are cancelled
 * first.
 */
package com.melnefen.weejx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.BannerInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SectionInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.MyVolley;

import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends BasesActivity{
	/**
	 * Static, so their values outlive this activity; the countdown thread reads all four once,
	 * when the wait ends.
	 */
	public static boolean homelistResponse1=false;
	public static boolean homelistResponse2=false;
	public static boolean BannerResponse=false;
	public static boolean sectionResponse=false;
	int i=5;
	TextView time;
	private View view;
	/**
	 * Set when the ad is tapped, so the count stops while the web page is open; onResume clears
	 * it, so the count resumes on return.
	 */
	boolean clickAd=false;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		view = findViewById(R.id.ad);  
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ad_alpha);  
        view.startAnimation(animation);
        if(MyConfig.adTime>0)
        {
        	i=MyConfig.adTime;
        }
        time = (TextView)findViewById(R.id.time);
        ImageView ad = (ImageView) findViewById(R.id.ad);
		ad.setImageBitmap(MyConfig.ad);
		// The ad is only tappable when the stored URL contains "http"; otherwise it is just an
		// image.
		if(MyConfig.adUrl.contains("http"))
		{
			ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clickAd=true;
					Intent it=new Intent(AdActivity.this,WebViewActivity.class);
					startActivity(it);
				}
			});
		}
		final JxlifeAPI jx=new JxlifeAPI(this);
		jx.banner("1", new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Log.d("banner",response);
				BannerInfo.importData(response, MyConfig.mBannerInfo);
				Log.d(MyConfig.mBannerInfo.size()+"111", "++");
				for (int i = 0; i < MyConfig.mBannerInfo.size(); i++) {
					// Only real picture addresses are preloaded: null, empty and the literal text
					// "null" are skipped.
					if(MyConfig.mBannerInfo.get(i).getPic()!=null&&!MyConfig.mBannerInfo.get(i).getPic().equals("")&&!MyConfig.mBannerInfo.get(i).getPic().equals("null"))
					{
						MyVolley.PreLoadBitmap(MyConfig.mBannerInfo.get(i).getPic());
					}
				}
				BannerResponse=true;
			}
			
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		jx.allfid(new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Log.i("response", response);
				// Cleared first, so a repeated load replaces the section list instead of appending
				// duplicates.
				MyConfig.mSectionInfo.clear();
				SectionInfo.importData(response, MyConfig.mSectionInfo);
				sectionResponse=true;
			}
			
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		final Handler handler=new Handler(){
			   public void handleMessage(Message msg) {	
				   // 291 tags the timer's tick messages; any other message is ignored.
				   if(msg.what==291){

					   time.setText(i+ "");
					   // The label shows the current value before it is decremented. While clickAd
					   // is true, i stays fixed, so the label repeats the same number.
					   if(i>0&&!clickAd)
					   i--;
				   }
				}
			};
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {     
					public void run() {     
				Message m =handler.obtainMessage();
				m.what=291;
				handler.sendMessage(m);
				 
				}     
				};

				// The first tick fires at once, then one per second. With i=5 the label shows 5,
				// 4, 3, 2, 1, so the wait lasts about 5 seconds; the timer ends with it.
				timer.schedule(task, 0, 1000);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Polls every 100 ms until the countdown reaches 0, or back leaves the screen.
					while (i>0&&!isFinishing()){
						Thread.sleep(100);
					}
					timer.cancel();
					// When back was pressed during the wait, the main screen is not opened.
					if(isFinishing())
					{
						return;
					}

					// Reaching here with any load unfinished cancels all pending requests before
					// moving on.
					if(!homelistResponse1||!homelistResponse2||!BannerResponse||!sectionResponse)
					{		
						MyVolley.cancel();
						Log.e("load","未加载完成");
					}
					Intent it=new Intent(AdActivity.this,MainActivity.class);
					startActivity(it);
					AdActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	protected void onResume() {
		super.onResume();
		clickAd=false;
	};

}
