/*
 * Builds the main window: a tab strip of TextViews made in code, a ViewPager of six fragments and
 * a sliding drawer. A tap on tab i moves the pager to page i. Every page change calls selectTab,
 * which recolours the strip, so taps and swipes stay in step. The drawer is created after the
 * content view and opened or closed by the title bar's left button.
 */
package com.melnefen.weejx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melnefen.weejx.R;
import com.melnefen.weejx.fragment.EssenceFragment;
import com.melnefen.weejx.fragment.ForumFragment;
import com.melnefen.weejx.fragment.HotFragment;
import com.melnefen.weejx.fragment.PoliticFragment;
import com.melnefen.weejx.fragment.SocietyFragment;
import com.melnefen.weejx.fragment.TopFragment;
import com.melnefen.weejx.view.DrawerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main window: the six tab pages in a ViewPager under a tab strip, and the left drawer opened
 * from the title bar. A support FragmentActivity, because the tab pages are support Fragments.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * The order of these labels must match the fragments added in onCreate, since tab i selects
	 * page i.
	 */
	private String[] tabNames = { "头条", "热点", "论坛", "问政", "社会", "精华" };
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView[] tabs = new TextView[tabNames.length];
	private ViewPager mViewPager;
	private SlidingMenu side_drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The pages are created once and kept in this list, and the adapter hands out these same
		// instances.
		fragments.add(new TopFragment());
		fragments.add(new HotFragment());
		fragments.add(new ForumFragment());
		fragments.add(new PoliticFragment());
		fragments.add(new SocietyFragment());
		fragments.add(new EssenceFragment());

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		LinearLayout tabStrip = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		for (int i = 0; i < tabNames.length; i++) {
			final int position = i;
			tabs[i] = new TextView(this);
			tabs[i].setText(tabNames[i]);
			tabs[i].setTextSize(16);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each of the six tabs an equal share of the strip.
			tabStrip.addView(tabs[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Keeps every page's view: a rebuilt list would forget the page its fragment has reached.
		mViewPager.setOffscreenPageLimit(fragments.size() - 1);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener fires only on a change, so the first tab is coloured here by hand.
		selectTab(0);

		// The drawer wraps the content set above, so it is built after setContentView.
		side_drawer = new DrawerView(this).initSlidingMenu();
		// Shows the user's name on the drawer when already logged in.
		DrawerView.setLogin();
		Button left = (Button) findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				side_drawer.toggle();
			}
		});
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is red and the rest dark grey, e.g. position 2 turns only 论坛 red.
			tabs[i].setTextColor(i == position ? Color.RED : Color.rgb(51, 51, 51));
		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns a prebuilt fragment instead of creating one, so positions must lie within
			// the list's size.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
