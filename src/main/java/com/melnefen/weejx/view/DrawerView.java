/*
 * Builds a left-side sliding menu over the host activity's content and wires its rows to actions.
 * initSlidingMenu must run first: it creates and configures the menu, inflates activity_set into
 * it, has init look up the row views, and then gives each row's icon and label one shared click
 * listener. Most listeners start another activity with a slide animation; one clears a cache, and
 * the login row either logs out or opens the login screen. Login state is read from the static
 * fields of MyConfig, and the login label sits in a static field so that setLogin can update it
 * without an instance.
 */
package com.melnefen.weejx.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melnefen.weejx.R;
import com.melnefen.weejx.activity.AboutActivity;
import com.melnefen.weejx.activity.FavoriteActivity;
import com.melnefen.weejx.activity.FeedbackActivity;
import com.melnefen.weejx.activity.LoginActivity;
import com.melnefen.weejx.activity.OneselfActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.utils.MyVolley;

public class DrawerView{
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private About about;
	private Login logins;
	private Post post;
	private Favorite favorite;
	private Clear clear;
	/**
	 * Being static, this holds the label of whichever menu was built last. It stays null until
	 * initSlidingMenu has run, so setLogin needs that call first.
	 */
	private static TextView login;
	SlidingMenu localSlidingMenu;
	private FeedBack feedBack;
	private ImageView port;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	/**
	 * The menu attaches to this activity, and every listener uses it to start screens or to show
	 * dialogs and toasts.
	 */
	private final Activity activity;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		Log.d("222","222");
		localSlidingMenu = new SlidingMenu(activity);
		Log.d("2222","222");
		
		localSlidingMenu
				.setMode(SlidingMenu.LEFT);
		localSlidingMenu
				.setTouchModeAbove(0);
		localSlidingMenu
				.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu
				.setShadowDrawable(R.drawable.shadow);

		localSlidingMenu
				.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35f);

		localSlidingMenu.attachToActivity(activity,
				SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(R.layout.activity_set);
		localSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					public void onOpened() {

					}
				});
		localSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					public void onClosed() {
						
					}
				});
		// init must follow setMenu, because it finds the row views inside the inflated
		// activity_set layout. Before that, the lookups give null and the setOnClickListener calls
		// below would throw.
		init();
		// One listener instance serves both the icon and the label of a row, so tapping either
		// does the same thing.
		logins = new Login();
		port.setOnClickListener(logins);
		login.setOnClickListener(logins);
		favorite = new Favorite();
		imageView2.setOnClickListener(favorite);
		textView2.setOnClickListener(favorite);
		post = new Post();
		imageView1.setOnClickListener(post);
		textView1.setOnClickListener(post);
		clear = new Clear();
		imageView3.setOnClickListener(clear);
		textView3.setOnClickListener(clear);
		feedBack = new FeedBack();
		imageView4.setOnClickListener(feedBack);
		textView4.setOnClickListener(feedBack);
		about = new About();
		imageView5.setOnClickListener(about);
		textView5.setOnClickListener(about);
		return localSlidingMenu;
	}

	private void init() {
		port=(ImageView) localSlidingMenu
				.findViewById(R.id.port);
		imageView1 = (ImageView) localSlidingMenu
				.findViewById(R.id.imageView1);
		imageView2 = (ImageView) localSlidingMenu
				.findViewById(R.id.imageView2);
		imageView3 = (ImageView) localSlidingMenu
				.findViewById(R.id.imageView3);
		imageView4 = (ImageView) localSlidingMenu
				.findViewById(R.id.imageView4);
		imageView5 = (ImageView) localSlidingMenu
				.findViewById(R.id.imageView5);
		login = (TextView)localSlidingMenu
				.findViewById(R.id.login);
		textView1 = (TextView) localSlidingMenu
				.findViewById(R.id.textView1);
		textView2 = (TextView) localSlidingMenu
				.findViewById(R.id.textView2);
		textView3 = (TextView) localSlidingMenu
				.findViewById(R.id.textView3);
		textView4 = (TextView) localSlidingMenu
				.findViewById(R.id.textView4);
		textView5 = (TextView) localSlidingMenu
				.findViewById(R.id.textView5);
	}

	/**
	 * Changes the label only when a user id is set. With uid 0 the label keeps its current text,
	 * which the logout dialog resets to the login prompt.
	 */
	public static void setLogin() {
		if (MyConfig.uid > 0) {
			Log.d("", "000000000000000000");
			login.setText(MyConfig.username);
		}
	}
	private class Login implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// A positive uid means a user is logged in. The tap logs out by clearing the static
			// uid and username right away, before the dialog appears; with uid 0 the tap opens the
			// login screen instead.
			if (MyConfig.uid > 0) {
				MyConfig.uid = 0;
				MyConfig.username = "";
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);
					alertDialogBuilder.setTitle("提示");
				if (MyConfig.uid == 0)
					alertDialogBuilder.setMessage("成功退出");
				
				alertDialogBuilder.setPositiveButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The label changes only when this button is pressed. If the
								// dialog is dismissed another way, the old username stays shown
								// although MyConfig is already cleared.
								login.setText("点击登录");
							}
						});
				// 创建对话框
				alertDialogBuilder.show();
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				// Every navigation listener applies the same enter-from-right, exit-to-left
				// animation pair right after startActivity.
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}

		}
	}


	private class Post implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, OneselfActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}


	private class Favorite implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, FavoriteActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private class Clear implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The Runnable is handed to MyVolley.clean and shows the success toast when it runs.
			MyVolley.clean(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "清除缓存成功", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private class FeedBack implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, FeedbackActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private class About implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, AboutActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}
}
