/*
 * Shows one post and its related posts in a WebView, and offers favorite, praise, share, comment
 * and reply actions on it. onCreate reads the intent extras and sets the shared MyConfig.mode,
 * which picks one of two paths: mode 0 fetches with jx.thread into mDetailInfo, and mode 1 fetches
 * with jx.viewts into mViewtsInfo. Each success callback builds an HTML page for the WebView and
 * inflates a related-posts list and a footer. After 500 ms a timer posts a message to handler,
 * which adds both views below the content. Every button handler checks MyConfig.mode again and
 * reads element 0 of the matching list, so the handlers do nothing useful until the response has
 * arrived.
 */
package com.melnefen.weejx.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.melnefen.weejx.bean.DetailInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;
import com.melnefen.weejx.bean.SavePraiseInfo;
import com.melnefen.weejx.bean.ViewtsInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class DetailsActivity extends BasesActivity {
	/**
	 * All these buttons are looked up in init(), which onCreate calls right after setContentView
	 * and before any listener is attached.
	 */
	private Button back, favorite, gentie, share, praise, reply;
	private WebView text;
	/**
	 * Replaced in onCreate by the intent extras, which are null when the caller does not set them.
	 * The favorite and praise records are keyed by this id.
	 */
	private String tid = "";
	private String type = "";
	private String title = "";
	private TextView replies;
	JxlifeAPI jx;
	private LoadDialog dialog;
	/**
	 * Only one of the two lists is filled for a given instance, depending on MyConfig.mode. Each
	 * is filled by the importData call in the matching response listener.
	 */
	List<DetailInfo> mDetailInfo = new ArrayList<DetailInfo>();
	List<ViewtsInfo> mViewtsInfo = new ArrayList<ViewtsInfo>();
	/**
	 * Local stores for favorites (net) and praises (pra). Both are created in init() with this
	 * activity as context.
	 */
	SaveNetInfo net;
	SavePraiseInfo pra;
	/**
	 * view holds the related-posts list and view3 holds the footer of section buttons. Both stay
	 * null until a successful response inflates them, and handler adds them to linear.
	 */
	private View view;
	private View view3;
	/**
	 * Both are static, so every instance of this activity shares them. They are written by the 500
	 * ms timer task and are only read for logging.
	 */
	private static int height = 0;
	private static int viewHeight = 0;
	private LinearLayout linear;

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread, which addView
	 * requires. It receives 272 from the mode 0 timer and 288 from the mode 1 timer.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The same layout runs for both message codes: the related list gets a fixed height of
			// 1200 px with a 100 px top margin, and the footer wraps its content. Each layout is
			// applied only if its MyConfig flag is set; otherwise the two views are never
			// attached.
			if (msg.what == 272 && MyConfig.forumFlag) {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.topMargin = 100;
				layoutParam.height = 1200;
				LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam3.topMargin = 100;
				linear.addView(view, layoutParam);
				linear.addView(view3, layoutParam3);

			}
			if (msg.what == 288 && MyConfig.polFlag) {
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.topMargin = 100;
				layoutParam.height = 1200;
				LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam3.topMargin = 100;
				linear.addView(view, layoutParam);
				linear.addView(view3, layoutParam3);
			}
		}
	};
	/**
	 * Turns the share callbacks into toasts on the UI thread: 288 for success, 304 for failure and
	 * 320 for cancel. These codes are separate from the ones handler uses, even though 288 appears
	 * in both.
	 */
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 288) {
				Toast.makeText(DetailsActivity.this, "分享成功！",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 304) {
				Toast.makeText(DetailsActivity.this, "分享失败！",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 320) {
				Toast.makeText(DetailsActivity.this, "取消分享！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Every listener is registered before the network request starts, and the loading dialog is
	 * shown last, just before the request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		init();
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		// A non-empty title overwrites the shared MyConfig.title. If no title is given, the
		// previous value stays, and mode 1 still uses it for the page heading, the reply screen
		// and sharing.
		if (title != null && !title.equals("")) {
			MyConfig.title = title;
		}
		// A missing, empty or literal "null" type leaves MyConfig.mode as it was. Otherwise, type
		// "3" gives mode 1 and "0" or "-1" gives mode 0. A non-numeric type throws
		// NumberFormatException from Integer.parseInt.
		if (type != null && !type.equals("null") && !type.equals("")) {
			if (Integer.parseInt(type) > 0) {
				MyConfig.mode = 1;
			} else {
				MyConfig.mode = 0;
			}
		}

		// JavaScript is turned on for the generated page, and the custom client keeps link clicks
		// inside this WebView.
		WebSettings settings = text.getSettings();
		text.setHorizontalScrollBarEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		text.setWebViewClient(new webViewClient());

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 0 shares the first detail's own title and web URL, while mode 1 shares
				// MyConfig.title with the viewts web URL. When the list is empty, for example
				// because the request failed, the click does nothing.
				if (MyConfig.mode == 0) {
					if (mDetailInfo.size() > 0) {
						showShare(mDetailInfo.get(0).getTitle(), mDetailInfo
								.get(0).getWeburl());
					}
				} else if (MyConfig.mode == 1) {
					if (mViewtsInfo.size() > 0) {
						showShare(MyConfig.title, mViewtsInfo.get(0)
								.getWeburl());
					}
				}
			}
		});
		gentie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only mode 0 requires a logged-in user (MyConfig.uid > 0) before it opens the
				// comment dialog. Otherwise it slides to LoginActivity. Mode 1 opens the dialog
				// without any check.
				if (MyConfig.mode == 0) {
					if (MyConfig.uid > 0) {
						GenTieDialog genTieDialog = new GenTieDialog(
								DetailsActivity.this);
						genTieDialog.show();
					} else {
						Intent it = new Intent(DetailsActivity.this,
								LoginActivity.class);
						startActivity(it);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else if (MyConfig.mode == 1) {
					GenTieDialog genTieDialog = new GenTieDialog(
							DetailsActivity.this);
					genTieDialog.show();
				}

			}
		});

		// 收藏
		if (net.hasTid("" + tid, getType())) {
			// Sets the starting icon from the favorite store, keyed by tid together with
			// getType(). For example, a mode 0 post with tid "12" is looked up as ("12", "0").
			favorite.setBackgroundResource(R.drawable.e_08);
		}
		// Clicking toggles the favorite. If the post is stored already, a dialog opens and its
		// button deletes the record. If it is not stored, the record is saved when the confirm
		// button is pressed, and only once data has loaded.
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("net.hasTid(MyConfig.tid, getType())",
						net.hasTid("" + MyConfig.tid, getType())
								+ "");
				net.hasTid("" + MyConfig.tid, getType());
				// This check uses the tid field, while the log line above queries the store with
				// MyConfig.tid.
				if (net.hasTid("" + tid, getType())) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							DetailsActivity.this);
					builder.setTitle("收藏");
					builder.setMessage("已删除收藏！");
					builder.setPositiveButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									favorite.setBackgroundResource(R.drawable.e_03);
									// The record is deleted by tid alone, although the lookup used
									// both tid and type.
									net.DeleteTid(tid);
								}
							});
					builder.show();
				} else {
					// size stays 0 for any mode other than 0 or 1. That sends the click to the
					// last branch, whose dialog button stores nothing.
					int size = 0;
					if (MyConfig.mode == 0) {
						size = mDetailInfo.size();
					} else if (MyConfig.mode == 1) {
						size = mViewtsInfo.size();
					}
					if (size > 0) {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
								DetailsActivity.this);
						builder.setTitle("提示");
						builder.setMessage("收藏成功");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Mode 0 saves type "0" and takes title, text, author and
										// creation time from the first detail. Mode 1 saves
										// MyConfig.type, MyConfig.title and MyConfig.dateline with
										// the viewts text and author.
										if (MyConfig.mode == 0) {
											Log.d(MyConfig.mode + "你好", MyConfig.mode
													+ "");
											Log.d(mDetailInfo.get(0).getTitle()
													+ "你好", mDetailInfo.get(0)
													.getTitle()
													+ "");
											Log.d(MyConfig.dateline,
													MyConfig.dateline);
											Log.d(tid, tid);
											Log.d(MyConfig.type + "0000",
													"0000" + MyConfig.type);
											Log.d(mDetailInfo.get(0).getAuthor(),
													mDetailInfo.get(0)
															.getAuthor());
											favorite.setBackgroundResource(R.drawable.e_08);
											net.SaveTid(tid, "0",
													mDetailInfo.get(0)
															.getTitle(),
													mDetailInfo.get(0)
															.getText(),
													mDetailInfo.get(0)
															.getAuthor(),
													mDetailInfo.get(0)
															.getCreatedAt());
										} else if (MyConfig.mode == 1) {
											Log.d(MyConfig.mode + "你好", MyConfig.mode
													+ "");
											favorite.setBackgroundResource(R.drawable.e_08);
											net.SaveTid(tid, MyConfig.type,
													MyConfig.title, mViewtsInfo
															.get(0).getText(),
													mViewtsInfo.get(0)
															.getAuthor(),
													MyConfig.dateline);
										}
									}
								});
						builder.show();
					} else {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
								DetailsActivity.this);
						builder.setTitle("收藏");
						builder.setMessage("收藏成功！");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						builder.show();
					}
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before ReplyActivity starts, MyConfig.subject is set to the title passed to it.
				// Every extra is converted to a string, so a null field arrives as "null".
				if (MyConfig.mode == 0) {
					if (mDetailInfo.size() > 0) {
						Intent it = new Intent(DetailsActivity.this,
								ReplyActivity.class);
						it.putExtra("title", mDetailInfo.get(0).getTitle()
								+ "");
						MyConfig.subject = mDetailInfo.get(0).getTitle();
						it.putExtra("author", mDetailInfo.get(0).getAuthor()
								+ "");
						it.putExtra("replies", mDetailInfo.get(0).getReplies()
								+ "");
						it.putExtra("createdAt", mDetailInfo.get(0)
								.getCreatedAt() + "");
						startActivity(it);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else if (MyConfig.mode == 1) {
					if (mViewtsInfo.size() > 0) {
						Intent it = new Intent(DetailsActivity.this,
								ReplyActivity.class);
						it.putExtra("title", MyConfig.title + "");
						// Mode 1 passes an empty replies count and uses the shared
						// MyConfig.dateline as the creation time.
						MyConfig.subject = MyConfig.title;
						it.putExtra("author", mViewtsInfo.get(0).getAuthor()
								+ "");
						it.putExtra("replies", "");
						it.putExtra("createdAt", MyConfig.dateline + "");
						startActivity(it);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}
			}
		});

		// 点赞
		if (pra.hasPraise(tid)) {
			// The praise works the same way as the favorite but is keyed by tid alone. Each click
			// flips the stored state, the icon and the toast together.
			praise.setBackgroundResource(R.drawable.icon_praise_yet);
		}
		Log.d("tid", "tid=" + tid);
		praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pra.hasPraise(tid)) {
					pra.DeletePraise(tid);
					praise.setBackgroundResource(R.drawable.icon_praise);
					Toast.makeText(DetailsActivity.this, "您已取消点赞！",
							Toast.LENGTH_SHORT).show();
				} else {
					pra.SavePraise(tid);
					Toast.makeText(DetailsActivity.this, "您已点赞！",
							Toast.LENGTH_SHORT).show();
					praise.setBackgroundResource(R.drawable.icon_praise_yet);
				}

			}
		});

		// The dialog is dismissed on success and on error, so it never stays on screen once a
		// response arrives.
		dialog.show();
		Log.d("mode", MyConfig.mode + "");
		if (MyConfig.mode == 0) {
			// Volley calls the listeners on the main thread, so the WebView and the other views
			// can be changed directly inside them.
			jx.thread(tid, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d("mode", MyConfig.mode + "111");
					Log.d("responsedet", response);
					// Fills mDetailInfo from the response. Everything below checks the size first,
					// because an empty or unparseable response leaves the list empty.
					DetailInfo.importData(response, mDetailInfo);
					try {
						if (mDetailInfo.size() > 0) {
							// getRelative() holds a JSON array string. The same string is parsed
							// here for the click handler and given to RelativeAdapter, so a list
							// position is also an index into this array. If parsing fails, the
							// related views are not built, but the page is still rendered below.
							final JSONArray array = new JSONArray(mDetailInfo
									.get(0).getRelative());
							view = LinearLayout.inflate(DetailsActivity.this,
									R.layout.activity_relative, null);
							view3 = LinearLayout.inflate(DetailsActivity.this,
									R.layout.detail_footer, null);
							// The three arrays are parallel by index. Each footer button takes the
							// matching btnID, parsed to an int, as its view id, and the matching
							// btnName as its tag. The click handler sends these on as the "fid"
							// and "name" extras.
							int btn[] = { R.id.btn1, R.id.btn2, R.id.btn3,
									R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
									R.id.btn8, R.id.btn9, R.id.btn10,
									R.id.btn11, R.id.btn12, };
							Button btns[] = new Button[btn.length];
							String btnID[] = { "74", "258", "270", "271",
									"272", "273", "290", "291", "297", "324",
									"369", "370", };
							String btnName[] = { "大江时评", "城市·赣州", "城市·宜春",
									"城市·新余", "城市·萍乡", "城市·景德镇", "城市·吉安",
									"城市·南昌", "城市·抚州", "城市·九江", "城市·上饶",
									"城市·鹰潭", };
							for (int i = 0; i < btn.length; i++) {
								btns[i] = (Button) view3.findViewById(btn[i]);
								btns[i].setId(Integer.parseInt(btnID[i]));
								btns[i].setTag(btnName[i]);
								btns[i].setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												DetailsActivity.this,
												SectionDetailActivity.class);
										intent.putExtra("fid", v.getId() + "");
										intent.putExtra("name", v.getTag() + "");
										startActivity(intent);
									}
								});
							}
							ListView listView = (ListView) view
									.findViewById(R.id.relative);
							RelativeAdapter relativeAdapter = new RelativeAdapter(
									DetailsActivity.this, mDetailInfo.get(0)
											.getRelative(), "0");
							listView.setAdapter(relativeAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											DetailsActivity.this,
											DetailsActivity.class);
									try {
										// A nested DetailsActivity gets the tid as a string extra,
										// and MyConfig.tid is set to the same value as an int.
										// Because no "type" extra is passed, the new instance
										// keeps the current MyConfig.mode.
										intent.putExtra("tid", array
												.getJSONObject(position).getString(
														"tid"));
										MyConfig.tid = array.getJSONObject(position).getInt("tid");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(intent);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					dialog.dismiss();
					// the first entry is the thread: one pass shows it and adds the related list once
					for (int i = 0; i < mDetailInfo.size() && i < 1; i++) {
						String html;
						if (mDetailInfo.size() == 0) {
							html = "<html><body>" + "<font size='5'><b>"
									+ htmlText(MyConfig.title) + "</b></font>"
									+ "<br>"
									+ "<font size='2'>"
									+ htmlText(MyConfig.author)
									+ "<font/>"
									+ "<font>"
									+ "             "
									+ "<font/>"
									+ "<font size='2'><div style='float:right;'>"
									+ Utils.CST2GMT(MyConfig.dateline,
											"yyyy-MM-dd HH:mm:ss") + "</div>"
									+ "</font>" + "</body></html>";
							text.loadDataWithBaseURL("", html, "text/html",
									"utf-8", null);
							replies.setText(0 + "跟帖");
						} else {
							// Images "0" renders only the escaped title, author, converted
							// creation time and text. Any other value builds the same page and
							// then passes it through EncryptUtil.AddImage together with the images
							// value.
							if (mDetailInfo.get(i).getImages().equals("0")) {

								Log.d("text", mDetailInfo.get(0).getText());
								html = "<html><body>" + "<font size='5'><b>"
										+ htmlText(mDetailInfo.get(0).getTitle())
										+ "</b></font>" + "<br>" + "<font size='2'>"
										+ htmlText(mDetailInfo.get(0).getAuthor())
										+ "<font/>"
										+ "<font>        "
										+ "<font/>"
										+ "<font size='2'><div style='float:right;'>"
										+ Utils.CST2GMT(mDetailInfo.get(0)
												.getCreatedAt(),
												"yyyy-MM-dd HH:mm:ss") + "</div><br>"
										+ "</font>" + "<br><span><font size='4'>"
										+ EncryptUtil.Text2Html(mDetailInfo.get(i).getText()) + "</font></span>"
										+ "</body></html>";
								
								
							} else {

								Log.d("images", mDetailInfo.get(i).getImages());
								Log.d("text" + i, mDetailInfo.get(i).getText());
									html = "<html><body>"
										+ "<font size='5'><b>"
										+ htmlText(mDetailInfo.get(0).getTitle())
										+ "</b></font>"
										+ "<br>"
										+ "<font size='2'>"
										+ htmlText(mDetailInfo.get(0).getAuthor())
										+ "<font/>"
										+ "<font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
										+ "<font/>"
										+ "<font size='2'><div style='float:right;'>"
										+ Utils.CST2GMT(mDetailInfo.get(0).getCreatedAt(),
												"yyyy-MM-dd HH:mm:ss")
										+ "</div><br>"
										+ "</font>"
										+ "<br><span><font size='4'>"
										+ EncryptUtil.Text2Html(mDetailInfo.get(0).getText()) 
										+ "</font></span>"
										+ "</body></html>";
									html = EncryptUtil.AddImage(html, (mDetailInfo.get(0)
											.getImages()));

							}

							// The base URL is empty and the content is inline HTML. Links in the
							// page are handled by webViewClient.
							text.loadDataWithBaseURL("", html, "text/html",
									"utf-8", null);
						}

						text.setWebChromeClient(new WebChromeClient() {
							public void onProgressChanged(WebView view,
									int newProgress) {
								if (newProgress == 100) {
									Log.d("", height + "&&&&&");
								}
							}

						});

						// The 500 ms delay lets the page lay out before its content height is
						// read. Timer runs the task on its own thread, so the measurement and the
						// message are moved onto the UI thread.
						Timer time = new Timer();
						time.schedule(new TimerTask() {

							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										height = text.getContentHeight() + 0;
										Log.d("", height + "***");
										viewHeight = view.getHeight();
										Log.d("viewHeight", viewHeight + "");
										// view is not null at this point, because this loop only
										// runs when mDetailInfo is non-empty, and that is the same
										// condition under which view was inflated.
										handler.sendEmptyMessage(272);
									}
								});
							}
						}, 500);

						Log.d(text.getContentHeight() + "999"
								+ text.getHeight() + text.getScrollY() + "222",
								text.getContentHeight() + "999"
										+ text.getHeight() + "");
						// Shows the reply count from the first detail followed by the "跟帖" label.
						replies.setText(mDetailInfo.get(0).getReplies() + "跟帖");
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error leaves both lists empty. After it, the share, favorite and
					// reply buttons do nothing useful.
					dialog.dismiss();
					Toast.makeText(DetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (MyConfig.mode == 1) {
			Log.d("MyConfig.type", MyConfig.type);
			Log.d(tid, tid);
			// The viewts request depends on MyConfig.type as well as tid, so the type set earlier
			// (for example by the caller) must be correct before this runs.
			jx.viewts(tid, MyConfig.type, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("viewts", response);
					ViewtsInfo.importData(response, mViewtsInfo);
					Utils.Sleep();
					dialog.dismiss();
					try {
						// Builds the same related list and footer as mode 0, except that
						// RelativeAdapter receives "1".
						if (mViewtsInfo.size() > 0) {
							final JSONArray array = new JSONArray(mViewtsInfo
									.get(0).getRelative());
							view = LinearLayout.inflate(DetailsActivity.this,
									R.layout.activity_relative, null);
							view3 = LinearLayout.inflate(DetailsActivity.this,
									R.layout.detail_footer, null);
							int btn[] = { R.id.btn1, R.id.btn2, R.id.btn3,
									R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
									R.id.btn8, R.id.btn9, R.id.btn10,
									R.id.btn11, R.id.btn12, };
							Button btns[] = new Button[btn.length];
							String btnID[] = { "74", "258", "270", "271",
									"272", "273", "290", "291", "297", "324",
									"369", "370", };
							String btnName[] = { "大江时评", "城市·赣州", "城市·宜春",
									"城市·新余", "城市·萍乡", "城市·景德镇", "城市·吉安",
									"城市·南昌", "城市·抚州", "城市·九江", "城市·上饶",
									"城市·鹰潭", };
							for (int i = 0; i < btn.length; i++) {
								btns[i] = (Button) view3.findViewById(btn[i]);
								btns[i].setId(Integer.parseInt(btnID[i]));
								btns[i].setTag(btnName[i]);
								btns[i].setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												DetailsActivity.this,
												SectionDetailActivity.class);
										intent.putExtra("fid", v.getId() + "");
										intent.putExtra("name", v.getTag() + "");
										startActivity(intent);
									}
								});
							}
							ListView listView = (ListView) view
									.findViewById(R.id.relative);
							RelativeAdapter relativeAdapter = new RelativeAdapter(
									DetailsActivity.this, mViewtsInfo.get(0)
											.getRelative(), "1");
							listView.setAdapter(relativeAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											DetailsActivity.this,
											DetailsActivity.class);
									try {
										Log.d(array.getJSONObject(position)
												.getString("tid"), "tid");
										intent.putExtra("tid", array
												.getJSONObject(position).getString(
														"tid"));
										// The related item's title is Base64-decoded and passed
										// on. The new instance then stores it in MyConfig.title,
										// which mode 1 uses for its heading.
										intent.putExtra("title", EncryptUtil.decryptBASE64(array
												.getJSONObject(position).getString(
														"title")));
										// Parses the tid string from the same JSON object. A
										// non-numeric tid throws NumberFormatException, which the
										// JSONException catch does not handle.
										MyConfig.tid = Integer.parseInt(array
												.getJSONObject(position).getString("tid"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(intent);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// answer stays empty unless the first item has answers. With one answer, it
					// holds a grey banner, the department, the date and the text passed through
					// changeImage. With two or more answers it is rebuilt to show the first two;
					// any further answers are not shown.
					String answer = "";
					if (mViewtsInfo.size() > 0) {
						if (mViewtsInfo.get(0).answer.size() > 0) {
							Log.d("size",
									mViewtsInfo.get(0).answer.size() + "");
							if (mViewtsInfo.get(0).getText().equals("img")) {

							}
							answer = "<br>" + "<div style='background-color:#E6E6E6'"
									+ "align='center'>" + "<font size='4' color=\"#F00\">"
									+ "官方回复" + "</font>" + "</div>" + "<br>"
									+ "办理部门：" + htmlText(mViewtsInfo.get(0).answer.get(0).getOfficer())
									+ "<br>" + "回复日期："
									+ htmlText(mViewtsInfo.get(0).answer.get(0).getDateline()) + 
									"<br>" + EncryptUtil.changeImage(mViewtsInfo.get(0).answer.get(0).getText());
							if (mViewtsInfo.get(0).answer.size() > 1) {
								answer = "<br>" + "<div style='background-color:#E6E6E6'"
										+ "align='center'>"
										+ "<font size='4' color=\"#F00\">"
										+ "官方回复" + "</font>" + "</div>" + "<br>"
										+ "办理部门：" + htmlText(mViewtsInfo.get(0).answer.get(0).getOfficer())
										+ "<br>" + "回复日期："
										+ htmlText(mViewtsInfo.get(0).answer.get(0).getDateline()) + "<br>" +
										mViewtsInfo.get(0).answer.get(0).getText()+
										"办理部门："+htmlText(mViewtsInfo.get(0).answer.get(1).getOfficer())+"<br>" +
										"回复日期："+htmlText(mViewtsInfo.get(0).answer.get(1).getDateline())+
										"<br>" + EncryptUtil.changeImage(mViewtsInfo.get(0).answer.get(1).getText());
							}
							Log.e("answer", mViewtsInfo.get(0).answer.get(0)
									.getText());
						}
					}
					// An empty response returns here, after the dialog has been dismissed, so the
					// WebView stays blank and the reply count is not updated.
					if (mViewtsInfo.size() == 0) {
						return;
					}
					// The heading uses MyConfig.title and MyConfig.dateline, not values from the
					// response. The viewport meta tag fits the page to the device width and turns
					// off zoom.
					String html = "<html><head>"
							+ "<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;' name='viewport' />"
							+ "</head><body>" + "<font size='5'><b>"
							+ htmlText(MyConfig.title) + "</b></font>" + "<br>"
							+ "<font size='2'>"
							+ htmlText(mViewtsInfo.get(0).getAuthor()) + "<font/>"
							+ "<font>           " + "<font/>"
							+ "<font size='2'><div style='float:right;'>"
							+ Utils.CST2GMT(MyConfig.dateline, "yyyy-MM-dd HH:mm:ss")
							+ "</div>" + "</font>" + "<br><span><font size='4'>"
							+ EncryptUtil.changeImage(mViewtsInfo.get(0).getText()) + answer + "</font></span>"
							+ "</body></html>";

					Log.d("text", mViewtsInfo.get(0).getText());
					text.loadDataWithBaseURL("", html, "text/html", "utf-8",
							null);
					text.setWebChromeClient(new WebChromeClient() {
						public void onProgressChanged(WebView view,
								int newProgress) {
							if (newProgress == 100) {
								Log.d("", height + "&&&&&");
							}
						}
					});
					Timer time = new Timer();
					time.schedule(new TimerTask() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									height = text.getContentHeight() + 0;
									Log.d("", height + "***");
									// view is null when the related JSON could not be parsed. In
									// that case no 288 message is sent and nothing is attached
									// below the page.
									if (view != null) {
										viewHeight = view.getHeight();
										Log.d("viewHeight", viewHeight + "");
										handler.sendEmptyMessage(288);
									}
								}
							});
						}
					}, 500);
					replies.setText(mViewtsInfo.get(0).getReplies() + "跟帖");
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast.makeText(DetailsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the layout already
	 * being set. It also creates the API client, the loading dialog and both stores used by the
	 * listeners.
	 */
	public void init() {
		back = (Button) findViewById(R.id.back);
		favorite = (Button) findViewById(R.id.favorite);
		gentie = (Button) findViewById(R.id.gentie);
		share = (Button) findViewById(R.id.share);
		reply = (Button) findViewById(R.id.reply);
		praise = (Button) findViewById(R.id.praise);
		text = (WebView) findViewById(R.id.text);
		replies = (TextView) findViewById(R.id.replies);
		jx = new JxlifeAPI(DetailsActivity.this);
		dialog = new LoadDialog(this);
		net = new SaveNetInfo(this);
		pra = new SavePraiseInfo(this);
		linear = (LinearLayout) findViewById(R.id.linear);
	}

	/**
	 * Gives the type part of a favorite key: "0" for mode 0, MyConfig.type for mode 1, and an
	 * empty string for any other mode.
	 */
	String getType() {
		if (MyConfig.mode == 0) {
			return "0";
		} else if (MyConfig.mode == 1) {
			return MyConfig.type;
		}
		return "";
	}

	/**
	 * Escapes HTML special characters after String.valueOf, so "a<b" becomes "a&lt;b" and a null
	 * value is shown as the text "null".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Loads every clicked URL in the same WebView and returns true, so the link never leaves the
	 * app.
	 */
	private class webViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * Builds a one-key share of title and url and shows the platform picker. The result comes back
	 * through the callback below.
	 */
	private void showShare(String title, final String url) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享监听
		oks.setCallback(new PlatformActionListener() {
			// Each callback starts a new thread that only sends a message code to handlers.
			// handlers was created on the main thread, so its toasts are shown there.
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.d("onerror", "onerror");
				new Thread() {
					@Override
					public void run() {
						// 分享失败
						handlers.sendEmptyMessage(304);
					}
				}.start();

			}

			@Override
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> result) {
				Log.d("onComplete", "onComplete");

				// On success, the name of the platform that was used is stored in
				// MyConfig.platform before the success message is sent.
				new Thread() {
					@Override
					public void run() {
						MyConfig.platform = platform.getName();

						Log.d(MyConfig.platform, MyConfig.platform);
						// 分享成功
						handlers.sendEmptyMessage(288);

					}
				}.start();

			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.d("onCancel", "onCancel");
				new Thread() {
					@Override
					public void run() {
						// 取消分享
						handlers.sendEmptyMessage(320);

					}
				}.start();
			}
		});
		// 分享标题
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(title + "\n" + url);

		// 分享图片地址
		File captureFile = new File("/sdcard/weejx/Cache/img",
				"weejxshow.png");
		// The image path is set only when the cached file exists, so sharing still works without
		// an image.
		if (captureFile.exists()) {
			oks.setImagePath("/sdcard/weejx/Cache/img/weejxshow.png");
		}

		// The same url is used as the title link, the content link and the site link. The site
		// name is the app name from resources.
		oks.setUrl(url);
		// 分享评论
		oks.setComment(title + "\n" + url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

}
