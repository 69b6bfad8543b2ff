/*
 * Shows an article page in a WebView, loading the url passed in the launching Intent, with a
 * loading dialog that closes once the page reports full progress. At the same time it asks the
 * detail API about the same tid. When that response holds at least one entry, it builds a
 * related-articles list and a row of section buttons, and after an 800 ms timer and a hop to the
 * main thread the handler appends them below the page. The favorite button toggles a saved record
 * for the tid with type "3" through SaveNetInfo. The share button opens a one-key share panel
 * whose callbacks post result codes to a second handler, which shows a toast.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.RelativeAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.RelativeInfo;
import com.melnefen.weejx.bean.SaveNetInfo;
import com.melnefen.weejx.bean.SavePraiseInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.MyScrollView;
import com.melnefen.weejx.view.MyWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class WeChatActivity extends BasesActivity{
	 private WebView weChat;
	 private Button back,praise,favorite,reply,gentie,share,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12;
	 /**
	  * These come from Intent extras in onCreate. tid keys both the detail request and the
	  * favorite record, and title and url feed sharing and saving.
	  */
	 private String url,author,title,tid;
	 JxlifeAPI jx;
	 private LinearLayout linear;
	 private MyWebView text;
	 /**
	  * Filled by RelativeInfo.importData from the detail response; only the first entry is read,
	  * and its relative string is parsed as a JSON array.
	  */
	 private List<RelativeInfo> info=new ArrayList<RelativeInfo>();
	 private View view1,view2,view3;
	 private TextView replies;
	 private LoadDialog dialog;
	 private MyScrollView scroll;
	 /**
	  * height holds the WebView content height read on the main thread when the timer fires, and
	  * it is only logged.
	  */
	 private int viewHeight,height;
	 SaveNetInfo net;
	 SavePraiseInfo pra;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_wechat);
	     // weChat must be found before init, because init reads its settings.
	     weChat=(WebView) findViewById(R.id.weChat);
	     // init creates dialog, jx and net and finds back, favorite and share, all of which the
	     // rest of onCreate uses, so it has to run here.
	     init();
	     WebSettings webSettings = weChat.getSettings();
	     //支持Js
	     webSettings.setJavaScriptEnabled(true);//设置JavaScrip可用
	     webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	     //图片显示
   	     weChat.getSettings().setLoadsImagesAutomatically(true);
	     //去除WebView控件上的竖直滚动条
	     weChat.setVerticalScrollBarEnabled(false);
	     webSettings.setLoadWithOverviewMode(true);
	     Intent intent=getIntent();
	     url=intent.getStringExtra("url");
	     title=intent.getStringExtra("title");
	     author=intent.getStringExtra("author");
	     tid=intent.getStringExtra("tid");
	     Log.d("url", url);
	     // The dialog stays up until the chrome client below sees progress 100.
	     dialog.show();
	     weChat.loadUrl(url);
	     weChat.setWebViewClient(new webViewClient());
	     // The detail request runs alongside the page load; the listener builds the related list
	     // and footer only when importData added at least one entry to info.
	     jx.detail(tid, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("response", response);
				RelativeInfo.importData(response, info);
				try {
					if(info.size()>0){
						// Kept final so the item click listener can read weburl, tid and title at
						// the clicked position.
						final JSONArray array=new JSONArray(info.get(0).getRelative());
						view1=LinearLayout.inflate(WeChatActivity.this,R.layout.activity_relative,null);
						view2=LinearLayout.inflate(WeChatActivity.this, R.layout.activity_comment, null);
						view3=LinearLayout.inflate(WeChatActivity.this, R.layout.detail_footer, null);
						// btn, fids and names are parallel arrays read with the same index, so
						// they must keep the same length and order; for example, index 0 pairs
						// R.id.btn1 with fid "74" and the first name.
						final int[] btn={R.id.btn1,R.id.btn2,R.id.btn3,R.id.btn4,R.id.btn5,R.id.btn6,R.id.btn7,R.id.btn8,R.id.btn9,R.id.btn10,R.id.btn11,R.id.btn12};

						
					    final Button[] btns=new Button[btn.length];
						String[] fids={"74","258","270","271","272","273","290","291","297","324","369","370"};
						final String[] names={"大江时评","城市·赣州","城市·宜春","城市·新余","城市·萍乡","城市·景德镇","城市·吉安","城市·南昌","城市·抚州","城市·九江","城市·上饶","城市·鹰潭"};

						// each footer button carries its section fid as id and its section name as tag
						for(int i=0;i<btn.length;i++){
							btns[i]=(Button) view3.findViewById(btn[i]);
							// The layout id is replaced by the parsed fid, so fid "258" becomes
							// view id 258 and onClick sends it back as the string "258"; after
							// this the button can no longer be found by its R.id.btnN id.
							btns[i].setId(Integer.parseInt(fids[i]));
							btns[i].setTag(names[i]);
							btns[i].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent=new Intent(WeChatActivity.this,SectionDetailActivity.class);
								    intent.putExtra("fid",v.getId()+"");
								    intent.putExtra("name", v.getTag()+"");
								    startActivity(intent);
								}
							});
						}
						ListView listView=(ListView) view1.findViewById(R.id.relative);
						RelativeAdapter relativeAdapter=new RelativeAdapter(WeChatActivity.this, info.get(0).getRelative(),"2");
						listView.setAdapter(relativeAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Each click stacks a new instance of this activity for the
								// related article; no author extra is set, so it arrives as null
								// there.
								Intent intent=new Intent(WeChatActivity.this,WeChatActivity.class);
								try {
									intent.putExtra("url", array.getJSONObject(position).getString("weburl"));
									intent.putExtra("tid", array.getJSONObject(position).getString("tid"));
									// If a JSONException is thrown, the extras not yet set stay
									// unset, but the activity is still started below.
									intent.putExtra("title", EncryptUtil.decryptBASE64(array.getJSONObject(position).getString("title")));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								startActivity(intent);
							}

							
						});
						
						
						// give the page time to lay out before adding the related list below it
						final Timer time=new Timer();
						// The TimerTask runs on the timer's own thread, so it ends the timer and
						// posts its work to the main thread, where handler adds view1.
						time.schedule(new TimerTask() {
							
							@Override
							public void run() {
								// The task runs once, so cancelling the timer here ends its thread
								// as soon as this task finishes.
								time.cancel();
								runOnUiThread(new Runnable() {
									public void run() {
										height=weChat.getContentHeight();
										Log.d("",height+"***");
										Log.d("viewHeight", viewHeight+"");
										// 288 is the code handler checks; sending it as a message
										// defers adding the views to a later turn of the main
										// loop.
										handler.sendEmptyMessage(288);
									}
								});
							}
						}, 800);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	     }, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// errors are ignored
			}
	    	 
	     });
	     
	     weChat.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is dismissed only at exactly 100, so a page that never reaches full
				// progress leaves it showing.
				if(newProgress==100){
					dialog.dismiss();
				}
			}
	    	 
	     });
	     back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// The slide animations run in the direction opposite to opening, to match going
				// back.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	     share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare(title, url);
			}
		});
	     // The icon starts in its saved look when a record for this tid with type "3" already
	     // exists.
	     if(net.hasTid(tid + "", "3")){
	    	 favorite.setBackgroundResource(R.drawable.e_08);
	    }
	    favorite.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Log.d("net.hasTid(MyConfig.tid, getType())", net.hasTid(MyConfig.tid + "", getType()) + "");
					net.hasTid(MyConfig.tid + "", "3");
					// For a saved tid the record is deleted only when the dialog button is
					// pressed; dismissing the dialog any other way leaves it saved.
					if(net.hasTid(tid + "", "3")){
						AlertDialog.Builder builder = new AlertDialog.Builder(WeChatActivity.this);
	    	 	        builder.setTitle("收藏");
	    	 	        builder.setMessage("已删除收藏！");
	    	 	        builder.setPositiveButton("返回", new DialogInterface.OnClickListener(){
	
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    						net.DeleteTid(tid);
	    						favorite.setBackgroundResource(R.drawable.e_03);
	    					}
	    	 		 	});
	    	 	        builder.show();
		 	        }else{
		
		 	        	
		 	        	int size=1;
		 	        	if(size>0){
		 	        		AlertDialog.Builder builder = new AlertDialog.Builder(WeChatActivity.this);
		 	        		builder.setTitle("提示");
		 	        		builder.setMessage("收藏成功");		
		 	        		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		 		        		    Log.d(tid, title + "" +url+author);
		 		        		 	// The record stores title, url and a fixed source label under
		 		        		 	// type "3"; author is logged but not stored.
		 		        		 	net.SaveTid(tid, "3", title, url, "大江网", "");
		    						favorite.setBackgroundResource(R.drawable.e_08);
		    					}
		    	 		 });
		 	        		builder.show();
		 	        }else{
			 	        	AlertDialog.Builder builder = new AlertDialog.Builder(WeChatActivity.this);
		    	 	        builder.setTitle("收藏");
		    	 	        builder.setMessage("收藏成功！");		
		    	 	        builder.setPositiveButton("返回", new DialogInterface.OnClickListener(){
		
		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		    					}
		    	 		 });
		    	 	        builder.show();
		    	        }
	 	        }
				}
		});
	 }
	 
	
	 
	 /**
	  * Loading the url itself and returning true keeps every followed link inside this WebView.
	  */
	 private class webViewClient extends WebViewClient{
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 weChat.loadUrl(url);
			 Log.d(url + "qqqqq", url);
			 return true;
		}
	 }
	 public void init(){
		 // Below KITKAT automatic image loading is turned off here, but onCreate sets it to true
		 // again right after init, so images end up loading on every version.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 weChat.getSettings().setLoadsImagesAutomatically(true);   
		 }else {
			 weChat.getSettings().setLoadsImagesAutomatically(false);   
		 }
		 back=(Button) findViewById(R.id.back);
		 favorite=(Button) findViewById(R.id.favorite);
		 share=(Button) findViewById(R.id.share);
		 jx=new JxlifeAPI(this);
		 dialog=new LoadDialog(this);
		 net = new SaveNetInfo(WeChatActivity.this);
	     pra = new SavePraiseInfo(WeChatActivity.this);
	     linear=(LinearLayout) findViewById(R.id.linear);
	     scroll=(MyScrollView) findViewById(R.id.scrollView);
	 }
	 String getType(){
    	 // Mode 0 gives "0", mode 1 gives MyConfig.type, and any other mode gives an empty string.
    	 return (MyConfig.mode == 0) ? "0" : ((MyConfig.mode == 1) ? MyConfig.type: ""); 
     }
	 /**
	  * Serves the timer's code 288; handlers below uses 288 for share success, and because they
	  * are separate Handler instances the two meanings never meet.
	  */
	 private Handler handler=new Handler(){
		 public void handleMessage(Message msg){
			 if(msg.what==288){
				  // view1 is added only when weiFlag is set, with a fixed top margin of 100 px and
				  // a height of 1200 px, and the section buttons (view3) below it. This runs once
				  // per detail response.
				  if(MyConfig.weiFlag){
					  LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					  params1.topMargin=100;
					  params1.height=1200;
					  // Unlike params1, view3 wraps its own height, so the footer takes only the
					  // space its buttons need.
					  LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					  params3.topMargin=100;
				  	  Log.d(height + "gggg", height + "");
				  	  Log.d("view1", view1.toString());
				  	  Log.d("params", params1.toString());
				      Log.d("linear", linear.toString());
					  // view1 and view3 are inflated fresh for each detail response, so here they
					  // have no parent yet and addView accepts them.
					  linear.addView(view1,params1);
					  linear.addView(view3,params3);
				  }
			 }
		 }
	 };
	 
	 private void showShare(String title,String url) {
			// The SDK is initialised on every share before the panel is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setCallback(new PlatformActionListener(){

				@Override
				public void onCancel(Platform platform, int action) {
					Log.d("onCancel", "onCancel");
					// Each callback posts through a new thread to handlers, which was created on
					// the main thread, so the toast is shown there.
					new Thread(){
						public void run(){
							handlers.sendEmptyMessage(320);
						}
					}.start();
				}

				@Override
				public void onComplete(final Platform platform, int action,
						HashMap<String, Object> result) {
					Log.d("onComplete", "onComplete");
					new Thread(){
						public void run(){
							// The platform name is stored in MyConfig before the success code is
							// sent.
							MyConfig.platform = platform.getName();
							handlers.sendEmptyMessage(288);
						}
					}.start();
				}

				@Override
				public void onError(Platform platform, int action, Throwable error) {
					Log.d("onerror", "onerror");
					new Thread(){
						public void run(){
							handlers.sendEmptyMessage(304);
						}
					}.start();

				}
				
			});
			oks.setTitle(getString(R.string.app_name));
			oks.setTitleUrl(url);
			// Text and comment both carry the title, a newline and then the url.
			oks.setText(title + "\n" + url);
			// An image is attached only when this cached file exists; otherwise the share carries
			// just text and links.
			File myCaptureFile = new File("/sdcard/weejx/Cache/img", "weejxshow.png");
			if(myCaptureFile.exists()){
			   oks.setImagePath("/sdcard/weejx/Cache/img/weejxshow.png");
			}
			oks.setUrl(url);
			oks.setComment(title + "\n" + url);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);
			// 启动分享GUI
			oks.show(this);
	 }
	 
	 /**
	  * Codes 288, 304 and 320 show success, failure and cancel toasts; any other code is ignored.
	  */
	 private Handler handlers=new Handler(){
			
			public void handleMessage(Message m){
				if(m.what==288){
					Toast.makeText(WeChatActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
				}
				if(m.what==304){
					Toast.makeText(WeChatActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
				}
				if(m.what==320){
					Toast.makeText(WeChatActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
}
