/*
 * Feeds a grid of ScorethingsInfo gifts, each cell showing a downloaded thumbnail, the name with
 * its count, the required score and an exchange button. Clicking the button compares the shared
 * MyConfig.totalScore with the item's score. A larger total opens a dialog asking for a real name
 * and contact number; anything else shows a not-enough-points dialog. When both fields are filled,
 * jx.Present submits the exchange. A positive status in its JSON reply shows a success toast and
 * starts jx.queryAllIntegral, whose reply overwrites MyConfig.totalScore.
 */
package com.melnefen.weejx.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.ScorethingsInfo;
import com.melnefen.weejx.impl.OnImageDownload;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.tools.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeAdapter extends BaseAdapter {
	/**
	 * Created only by the four-argument constructor; the one-argument constructor leaves it null.
	 */
	JxlifeAPI jx;

	private int[] imgs = { R.drawable.tupian1, R.drawable.tupian2,
			R.drawable.tupian3, R.drawable.tupian4, R.drawable.tupian5,
			R.drawable.tupian6, R.drawable.tupian7 };
	private String names[] = { "鞋子", "衣服", "裤子", "运动", "食物", "电脑", "手机" };
	private String[] prices = { "1000", "10000", "2000", "1244", "124", "12",
			"123" };

	/**
	 * The full constructor replaces this with the caller's list; the default empty list makes
	 * getCount return 0.
	 */
	private List<ScorethingsInfo> list = new ArrayList<ScorethingsInfo>();

	private Context context;
	/**
	 * Holds the holder of whichever cell getView last bound.
	 */
	private ViewHolder holder;

	private ImageDownloader mLoad;
	private GridView gridView;
	private Activity activity;

	/**
	 * Leaves list empty and gridView, activity and jx unset, so the grid builds no cells.
	 */
	public ExchangeAdapter(Context context) {
		this.context = context;
	}

	public ExchangeAdapter(Context context,
			List<ScorethingsInfo> list, GridView gridView ,Activity activity) {
		this.context = context;
		this.list = list;
		this.gridView = gridView;
		this.activity=activity;
		jx = new JxlifeAPI(context);
	}

	@Override
	public int getCount() {
		Log.d("list", list.size() + "");
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the ScorethingsInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,
					R.layout.list_exchange, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.submit = (Button) convertView.findViewById(R.id.submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail view is tagged with its URL so the download callback can find it in
		// gridView with findViewWithTag; a recycled cell retagged with another URL is not matched.
		holder.img.setTag(list.get(position).getMin_url());
	    if (mLoad == null) {
	    	mLoad = new ImageDownloader();	    
	    }
	    // The placeholder shows until the download callback replaces it, so a recycled cell does
	    // not keep the old picture.
	    holder.img.setImageResource(R.drawable.img_banner_big_image);	    
	    if (mLoad != null) {
	    	mLoad.imageDownload(list.get(position).getMin_url(), holder.img, "weejx/Cache/img",activity,
	                new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView img) {
							Log.d("bitmap2",c_url);
							// The tag is left in place after the bitmap is set, so a later
							// callback for the same URL finds this view again.
							ImageView imageView = (ImageView)gridView.findViewWithTag(c_url);
							if(imageView!=null){
								Log.d("bitmap2",c_url);
								imageView.setImageBitmap(bitmap);	    // 设置Image控件位图
							}	   	
						}							
	    	});	    					
	    }			
		
		// Example: a name of Cup with nums 5 reads Cup(5).
		holder.name.setText(list.get(position).getName() + "("
				+ list.get(position).getNums() + ")");
		holder.price.setText(list.get(position).getScore() + "积分");
		// The score string must parse as an int, or Integer.parseInt throws NumberFormatException
		// while the cell is bound. It is read once per bind and captured by the listener, which is
		// set anew on every bind, so a recycled button always acts on the row it now shows.
		final int score=Integer.parseInt( list.get(position).getScore());
		holder.submit.setOnClickListener(new View.OnClickListener() {
			// Reads MyConfig.totalScore at click time, so the value reflects the last total
			// stored. The comparison is strict: a total of 100 against a score of 100 goes to the
			// not-enough-points dialog.
			public void onClick(View v) {
				// 总积分大于商品所需积分才能兑换
				if (MyConfig.totalScore > score) {
					LinearLayout inputMessage;
					// 将exchange_score布局转成View对象，作为对话框内容
					inputMessage = (LinearLayout) LinearLayout.inflate(
							context, R.layout.exchange_score,
							null);

					// 获取到inputMessage里面的EditText控件对象
					final EditText realname = (EditText) inputMessage
							.findViewById(R.id.realname);
					final EditText number = (EditText) inputMessage
							.findViewById(R.id.number);

					// Built on context, so that context must be able to host a dialog, such as an
					// Activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("积分兑换");
					// 添加控件
					builder.setView(inputMessage);
					// 添加一个按钮
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								// The positive button dismisses the dialog whether or not the
								// checks pass, so after an empty-field toast the user has to tap
								// the exchange button again.
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Fields are checked in turn, name first, so the toast names
									// only the first empty field. Input made only of spaces counts
									// as filled.
									if (realname
											.getText()
											.toString()
											.equals("")
											|| realname.getText()
													.toString() == null) {
										Toast.makeText(context,
												"请输入真实姓名",
												Toast.LENGTH_LONG)
												.show();
									} else if (number
											.getText()
											.toString()
											.equals("")
											|| number
													.getText()
													.toString() == null) {
										Toast.makeText(context,
												"请输入联系方式",
												Toast.LENGTH_LONG)
												.show();
									} else if (realname
											.getText()
											.toString()
											.equals("")
											|| realname.getText()
													.toString() == null
											|| number
													.getText()
													.toString()
													.equals("")
											|| number
													.getText()
													.toString() == null) {
										Toast.makeText(context,
												"真实姓名和联系方法不能为空。",
												Toast.LENGTH_LONG)
												.show();
									} else {
										// Sends the username, the uid as a string, the item's
										// score string and the two entered values. The item is
										// looked up from list at click time.
										jx.Present(
												MyConfig.username,
												MyConfig.uid + "",
												list.get(
														position)
														.getScore(),
												realname.getText()
														.toString(),
												number.getText()
														.toString(),
												new Response.Listener<String>() {
													@Override
													public void onResponse(
															String response) {
														Log.d("response",
																response);
														try {
															// status arrives as a string and is parsed to an
															// int. Only values above 0 count as success, and any
															// other value shows nothing.
															String status = new JSONObject(
																	response)
																	.getString("status");
															int s = Integer
																	.parseInt(status);
															// Re-reading the total keeps the score check above
															// current for later exchanges. Until that reply
															// arrives, the old total is still compared.
															if (s > 0) {
																// 兑换成功后更新总积分
																jx.queryAllIntegral(
																		MyConfig.username,
																		MyConfig.uid
																				+ "",
																		new Response.Listener<String>() {
																			@Override
																			public void onResponse(
																					String response) {
																				Log.d("totalScore",
																						response);
																				try {
																					JSONObject object = new JSONObject(
																							response);
																					// Overwrites the shared total that every cell's
																					// button reads.
																					MyConfig.totalScore = object
																							.getInt("total");
																					Log.d("MyConfig.totalScore",
																							MyConfig.totalScore
																									+ "");
																				} catch (JSONException e) {
																					// A reply without an integer total leaves
																					// MyConfig.totalScore unchanged.
																					e.printStackTrace();
																				}
																			}
																		},
																		new Response.ErrorListener() {
																			// A failed total query is ignored, and the old total
																			// stays in place.
																			@Override
																			public void onErrorResponse(
																					VolleyError arg0) {
																			}
																		});
																// The success toast appears at once, without waiting
																// for the total query.
																Toast.makeText(
																		context,
																		"兑换成功，请及时到中国江西网领取礼品。",
																		Toast.LENGTH_LONG)
																		.show();
															}
														} catch (JSONException e) {
															// A reply that is not JSON or has no status is only
															// logged, and no toast is shown.
															e.printStackTrace();
														}
													}
												},
												new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														// Only the Present request's failure is reported to
														// the user.
														Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
													}
												});
									}
								}
							});

					// 添加另一个按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// Cancel adds no action: the dialog closes and nothing is sent.
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});

					// 显示对话框
					builder.show();
				} else {
					// Reached when the total is not greater than the item's score.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示");
					builder.setMessage("您的积分不足，无法兑换。");
					builder.setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a cell's four child views in its tag so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView price;
		private Button submit;
	}

}
