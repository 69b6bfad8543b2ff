/*
 * Follows the app's start screens under Robolectric: WelcomeActivity is built, and each intent it
 * or its successors start is launched until one is a MainActivity. Then the main screen's tab
 * labels, the pager's page count, the drawer's login and entry texts, and the first rows of the
 * first page are printed. Every wait goes through ServerTest, so a start chain that never reaches
 * MainActivity fails after 30 seconds at nextStarted.
 */
package com.melnefen.weejx;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnefen.weejx.activity.MainActivity;
import com.melnefen.weejx.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): WelcomeActivity runs on against the replacement server until MainActivity
 * shows, then prints its tabs and the drawer's entries. Run with: mvn -B test -Dtest=Start
 */
public class Start extends ServerTest {
	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("started " + activity.getClass().getSimpleName());
		// Each pass claims one started intent and builds it, so screens that start several
		// activities are followed in the order they started them.
		while (!(activity instanceof MainActivity)) {
			Intent next = nextStarted();
			activity = launch(next);
			System.out.println("then " + activity.getClass().getSimpleName());
		}
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.mRadioGroup_content);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println("MainActivity tabs:" + names + " (pages: "
				+ ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount() + ")");
		StringBuilder drawer = new StringBuilder(((TextView) activity.findViewById(R.id.login)).getText());
		int[] entries = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 };
		for (int id : entries) {
			drawer.append(", ").append(((TextView) activity.findViewById(id)).getText());
		}
		System.out.println("drawer: " + drawer);
		ListView top = (ListView) ((MainActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView().findViewById(R.id.listView);
		waitFor("the Top tab's rows", () -> top.getAdapter() != null && top.getAdapter().getCount() > 4);
		// Rows 1 to 4 are printed; row 1 is the banner and row 0 is skipped.
		for (int row = 1; row < 5; row++) {
			View view = top.getAdapter().getView(row, null, top);
			System.out.println((row == 1 ? "头条 banner: " : "头条 row: ") + ((TextView) view.findViewById(R.id.title)).getText());
		}
	}
}
