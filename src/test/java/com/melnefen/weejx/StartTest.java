/*
 * Robolectric tests of the app's start: each test shapes the server inherited from ServerTest
 * (clearAds, setVersion, fail), builds WelcomeActivity, then checks which activity is started
 * next, which dialog shows and what MyConfig ends up holding. Tests that assert nothing was
 * started pause first, past the start thread's delay and the ad time, so a late start would still
 * be seen.
 */
package com.melnefen.weejx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.melnefen.weejx.activity.AdActivity;
import com.melnefen.weejx.activity.MainActivity;
import com.melnefen.weejx.activity.WelcomeActivity;
import com.melnefen.weejx.bean.MyConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start through the version check, the ad screen and the monitoring login. */
public class StartTest extends ServerTest {
	@Before
	public void loggedOut() {
		// MyConfig keeps these in static fields, so without this reset a login or ad time set by
		// one test would carry into the next.
		MyConfig.name = "";
		MyConfig.password = "";
		MyConfig.userCode = "";
		MyConfig.orgCode = "";
		MyConfig.adTime = 0;
	}

	/**
	 * setup() takes the activity through create, start and resume, so its start logic begins;
	 * tests call this again to stand for a second launch.
	 */
	private static WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void adScreenCountsDownThenMain() {
		welcome();
		// With the server's ads in place the first start is AdActivity; the 3 asserted next was
		// written by the welcome screen, since loggedOut had set adTime to 0.
		AdActivity ad = launch(nextStarted());
		assertEquals(3, MyConfig.adTime);
		TextView time = (TextView) ad.findViewById(R.id.time);
		// Seeing 3 and then 2 shows the countdown text dropping before MainActivity is started.
		waitFor("3", () -> time.getText().toString().equals("3"));
		waitFor("2", () -> time.getText().toString().equals("2"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutAdGoesStraightToMain() {
		server.clearAds();
		welcome();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksOnceADay() {
		server.clearAds();
		// minVersion 1 makes the update optional, so the dialog has a No button;
		// belowMinVersionLeavesOnlyYes uses 5 to make it required.
		server.setVersion("v1.1", 1);
		welcome();
		AlertDialog update = dialog("检测到新版本，是否更新？");
		pause(2500); // as a person would; the start thread first waits 2 s
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A second launch must go straight to MainActivity, and the latest alert still being the
		// declined one shows no new dialog came up.
		welcome();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void belowMinVersionLeavesOnlyYes() throws Exception {
		server.clearAds();
		server.setVersion("v1.1", 5);
		welcome();
		AlertDialog update = dialog("是否更新！");
		assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// With only Yes offered nothing is started, even after the start thread's delay.
		pause(2500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void backDuringTheAdLeavesTheApp() {
		// Set directly because AdActivity is built without WelcomeActivity; the 4 s pause outlasts
		// this 3 s countdown, so the empty start list shows that back stopped it.
		MyConfig.adTime = 3;
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		ad.onBackPressed();
		pause(4000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void retryAsksForTheVersionAgain() {
		server.clearAds();
		server.fail("version_json");
		welcome();
		AlertDialog failed = dialog("网络连接异常");
		// Clearing the failure before Retry lets the second version request succeed and the start
		// go on.
		server.fail(null);
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedDownloadSaysSo() {
		server.clearAds();
		server.setVersion("v1.1", 5);
		server.fail("/download/");
		// Storage is reported mounted, and the dialog taken right after Yes is the progress
		// dialog, which must be closed once the failure toast appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		welcome();
		dialog("是否更新！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("网络连接失败", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineShowsConnectionFailure() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		welcome();
		AlertDialog failed = dialog("网络连接失败");
		assertEquals("退出应用", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void monitoringLoginFillsCodes() {
		server.clearAds();
		MyConfig.name = "jxyq";
		MyConfig.password = "yq2015";
		welcome();
		// The codes expected here are what the server answers for this name and password.
		waitFor("user code", () -> "JXYQ007".equals(MyConfig.userCode));
		assertEquals("360000", MyConfig.orgCode);
		nextStarted();
	}

	@Test
	public void monitoringLoginRefused() {
		server.clearAds();
		MyConfig.name = "jxyq";
		MyConfig.password = "wrong";
		welcome();
		dialog("登录失败");
		assertEquals("", MyConfig.userCode);
		nextStarted();
	}
}
