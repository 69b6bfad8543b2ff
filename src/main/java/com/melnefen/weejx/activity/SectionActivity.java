/*
 * Lists forum sections and their child sections from MyConfig.mSectionInfo, which is fetched with
 * allfid only when that shared list is empty and otherwise reused. init builds a coloured header
 * per section followed by rows of two child entries, each with an icon requested from the Volley
 * ImageLoader and a view id set to the child's fid; tapping one opens SectionDetailActivity for
 * that fid. init records each icon view in img and counts them in sectionNum, and refresh walks
 * the children in the same order to request the icons again, driven by a Timer through a
 * main-thread Handler.
 */
package com.melnefen.weejx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SectionInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.MyVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SectionActivity extends BasesActivity {
	private Button back;
	JxlifeAPI jx;
	/**
	 * Header background colours, indexed by section position in init; the ten entries cover
	 * positions 0 to 9.
	 */
	int sectionColor[];
	ImageLoader imageLoader;
	/**
	 * Icon views in the order init creates them; sectionNum is their count, and refresh pairs them
	 * back with children by that order.
	 */
	List<ImageView> img = new ArrayList<ImageView>();
	int sectionNum = 0;
	/**
	 * Number of timer-driven refreshes sent so far, capped at 3.
	 */
	int times = 0;
	Timer timer;
	
	LoadDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);

		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SectionActivity.this.finish();
				// 执行界面间的切换─
				SectionActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		sectionColor = new int[10];

		sectionColor[0] = Color.argb(0xff, 0xe1, 0xf0, 0xee);
		sectionColor[1] = Color.argb(0xff, 0xeb, 0xf0, 0xd7);
		sectionColor[2] = Color.argb(0xff, 0xdc, 0xf0, 0xf5);
		sectionColor[3] = Color.argb(0xff, 0xf5, 0xe6, 0xe6);
		sectionColor[4] = Color.argb(0xff, 0xeb, 0xf0, 0xd7);
		sectionColor[5] = Color.argb(0xff, 0xdc, 0xf0, 0xf5);
		sectionColor[6] = Color.argb(0xff, 0xe1, 0xf0, 0xee);
		sectionColor[7] = Color.argb(0xff, 0xeb, 0xf0, 0xd7);
		sectionColor[8] = Color.argb(0xff, 0xdc, 0xf0, 0xf5);
		sectionColor[9] = Color.argb(0xff, 0xe1, 0xf0, 0xee);

		jx = new JxlifeAPI(this);
		imageLoader = MyVolley.getImageLoader();
		
		loadDialog = new LoadDialog(this);

		// The section list lives in MyConfig, so a later visit builds the layout from it without a
		// request.
		if (MyConfig.mSectionInfo.size() == 0) {
			
			loadDialog.show();
			jx.allfid(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("responseallfid", response);
					
					loadDialog.dismiss();
					
					MyConfig.mSectionInfo.clear();
					SectionInfo.importData(response, MyConfig.mSectionInfo);

					init();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadDialog.dismiss();
					Toast.makeText(SectionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					return;
				}
			});
		} else {
			init();
		}

		// Created on the main thread, so handleMessage runs there; the TimerTask runs on the
		// Timer's own thread and posts message 0x123 instead of touching views itself.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {// 判断标志位
				case 0x123:
					refresh();
					break;
				}
			}
		};
		// 前三次每隔3秒重新加载一次图片
		timer = new Timer();
		// Fires at 0, 3000 and 6000 ms. After times reaches 3 the task still runs but sends
		// nothing, until onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			public void run() {
				if (times < 3) {
					handler.sendEmptyMessage(0x123);
					times += 1;
				}
			}
		}, 0, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further timer runs from posting to the handler once the activity is
		// gone.
		timer.cancel();
	}

	void init() {

		LinearLayout section = (LinearLayout) findViewById(R.id.section);

		for (int i = 0; i < MyConfig.mSectionInfo.size(); ++i) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View sectionNameview = inflater.inflate(R.layout.section_name_item,
					null);

			sectionNameview.setBackgroundColor(sectionColor[i]);

			TextView name = (TextView) sectionNameview.findViewById(R.id.name);
			name.setText(MyConfig.mSectionInfo.get(i).getName());
			TextPaint tp = name.getPaint();
			tp.setFakeBoldText(true);

			section.addView(sectionNameview);

			// 每行放两个子版块
			for (int j = 0; j < MyConfig.mSectionInfo.get(i).childSectionInfo
					.size() / 2 + 1; ++j) {
				// size / 2 + 1 rows are built: with 5 children j runs 0 to 2, giving pairs (0,1),
				// (2,3) and a last row holding child 4 alone.
				LinearLayout ll = new LinearLayout(SectionActivity.this);
				for (int k = 0; k < 2; ++k) {
					if (j * 2 + k < MyConfig.mSectionInfo.get(i).childSectionInfo
							.size()) {
						View sectionItemView = inflater.inflate(
								R.layout.section_child_item, null);
						ll.setOrientation(LinearLayout.HORIZONTAL);

						TextView name_child = (TextView) sectionItemView
								.findViewById(R.id.name);
						name_child
								.setText(MyConfig.mSectionInfo.get(i).childSectionInfo
										.get(j * 2 + k).getName());

						TextView threads = (TextView) sectionItemView
								.findViewById(R.id.threads);
						threads.setText("主题："
								+ MyConfig.mSectionInfo.get(i).childSectionInfo
										.get(j * 2 + k).getThreads());

						TextView posts = (TextView) sectionItemView
								.findViewById(R.id.posts);
						posts.setText("回帖："
								+ MyConfig.mSectionInfo.get(i).childSectionInfo
										.get(j * 2 + k).getPosts());

						LinearLayout sectionInfo = (LinearLayout) sectionItemView
								.findViewById(R.id.sectionInfo);
						sectionInfo.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1));

						img.add((ImageView) sectionItemView
								.findViewById(R.id.img));

						// img and sectionNum grow by one per child, so img.get(sectionNum) is the
						// view just added; refresh relies on the same order.
						imageLoader.get(MyConfig.mSectionInfo.get(i).childSectionInfo
								.get(j * 2 + k).getImg(), ImageLoader
								.getImageListener(img.get(sectionNum), 0,
										0));
						sectionNum += 1;

						sectionItemView.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, 1));
						// The view id stores the child's fid, which the click handler reads back
						// with getId().
						sectionItemView.setId(MyConfig.mSectionInfo.get(i).childSectionInfo
								.get(j * 2 + k).getFid());
						sectionItemView
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent it = new Intent(
												SectionActivity.this,
												SectionDetailActivity.class);
										it.putExtra("fid", "" + v.getId());
										MyConfig.fid = v.getId();
										Log.d("" + MyConfig.fid, "" + v.getId());
										// The name extra is looked up again by that fid in
										// MyConfig.mSectionInfo.
										it.putExtra("name",
												SectionInfo.FindData(v.getId(),
														MyConfig.mSectionInfo)
														.getName());
										Log.d("name",
												SectionInfo.FindData(v.getId(),
														MyConfig.mSectionInfo)
														.getName());
										SectionActivity.this
												.startActivity(it);
									}
								});
						ll.addView(sectionItemView);

						// 最后一行只有一个子版块时只占半屏宽度
						if ((j * 2 + k) == MyConfig.mSectionInfo.get(i).childSectionInfo
								.size() - 1 && k == 0) {
							// Reached when the last child sits alone in slot 0 of its row; the row
							// is then half the screen wide, 540 px on a 1080-wide display, instead
							// of full width.
							int halfWidth = getWindowManager().getDefaultDisplay()
									.getWidth() / 2;
							ll.setLayoutParams(new LayoutParams(halfWidth,
									LayoutParams.WRAP_CONTENT, 1));
						} else
							ll.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT, 1));
					}
				}

				section.addView(ll);

				// A 1 px divider in the list colour follows every row.
				LinearLayout line = new LinearLayout(SectionActivity.this);
				line.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, 1, 1));
				line.setBackgroundColor(MyConfig.listColor);
				section.addView(line);
			}
		}
	}

	/**
	 * Re-requests every icon in init's order, with s counting children across all sections, so
	 * sections of 3 and 2 children give s from 0 to 4. The s < sectionNum check makes it do
	 * nothing when the timer fires before init has built any views, as while allfid is still
	 * pending.
	 */
	void refresh() {
		int s = 0;

		for (int i = 0; i < MyConfig.mSectionInfo.size(); ++i) {
			for (int j = 0; j < MyConfig.mSectionInfo.get(i).childSectionInfo
					.size(); ++j) {
				if (s < sectionNum) {
					imageLoader
							.get(MyConfig.mSectionInfo.get(i).childSectionInfo
									.get(j).getImg(), ImageLoader
									.getImageListener(img.get(s), 0, 0));
					s += 1;
				}
			}
		}
	}
}
