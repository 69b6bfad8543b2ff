/*
 * Robolectric tests walk through each account screen reached from MainActivity: login with
 * remembered credentials, registration, logout, the user's own paged posts, favorites by type,
 * feedback, cache clearing, about, and the point exchange. MyConfig keeps login state and loaded
 * flags in static fields, so every test resets them before it builds a fresh MainActivity. Most
 * steps click a view, check which activity the click started, launch that intent and wait for its
 * result. Server failures are switched on with a request fragment and off with null, and each one
 * is expected to end in a failure toast with no load dialog left showing.
 */
package com.melnefen.weejx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnefen.weejx.activity.AboutActivity;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.ExchangeActivity;
import com.melnefen.weejx.activity.FavoriteActivity;
import com.melnefen.weejx.activity.FeedbackActivity;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.LoginActivity;
import com.melnefen.weejx.activity.MainActivity;
import com.melnefen.weejx.activity.MyScoreActivity;
import com.melnefen.weejx.activity.OneselfActivity;
import com.melnefen.weejx.activity.WeChatActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;
import com.melnefen.weejx.view.AutoListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens and the favorites list, each started from MainActivity's drawer (MyScoreActivity by its intent). */
public class AccountTest extends ServerTest {
	/**
	 * The drawer that most tests click through.
	 */
	Activity main;

	@Before
	public void loggedOut() {
		// These static fields outlive each test, so a login from an earlier test would carry over.
		// They are reset before MainActivity is built so that it starts from the logged-out
		// values.
		MyConfig.uid = 0;
		MyConfig.username = "";
		MyConfig.totalScore = 0;
		// A chained assignment sets every loaded-adapter flag to false.
		MyConfig.loadAdapter = MyConfig.hotloadAdapter = MyConfig.forumloadAdapter = false;
		MyConfig.societyloadAdapter = MyConfig.politicloadAdapter = MyConfig.essenceloadAdapter = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks a view of the drawer (or of any activity) and shows the activity it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
		Intent next = nextOf(from, id);
		// Comparing class names makes the test stop here if the click opened a different screen.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launch(next);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the dialog's positive button (返回, 确定). */
	static void close(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button listener runs through the main looper, so the looper is idled before
		// the test continues.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void toast(String text) {
		// Only the latest toast is compared, so an older toast with the same text won't satisfy a
		// later check once ShadowToast is reset.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A request that failed: its screen says so and keeps no load dialog up. */
	static void failed() {
		toast("网络连接失败");
		// Resetting here keeps this toast from satisfying a later failure check.
		ShadowToast.reset();
		// A LoadDialog still showing would mean the screen never dismissed its progress dialog
		// after the failed request.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadDialog && d.isShowing()));
	}

	/** Logs in through the drawer's login row. */
	LoginActivity login(String name, String password) {
		// Returns as soon as the button is clicked; callers wait on isFinishing themselves.
		LoginActivity login = open(main, R.id.login, LoginActivity.class);
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void loginRefusedThenAcceptedAndRemembered() {
		LoginActivity login = open(main, R.id.login, LoginActivity.class);
		// Empty fields are refused before any request is made.
		login.findViewById(R.id.login).performClick();
		close(dialog("请输入用户名和密码！"));
		type(login, R.id.username, "tester");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		close(dialog("用户名或密码错误"));
		// A wrong password leaves the user logged out, with uid still 0.
		assertEquals(0, MyConfig.uid);

		// Ticking savepassword here is what makes the next LoginActivity fill in the form.
		type(login, R.id.password, "123456");
		((CheckBox) login.findViewById(R.id.savepassword)).setChecked(true);
		login.findViewById(R.id.login).performClick();
		waitFor("login to close", login::isFinishing);
		assertEquals(1, MyConfig.uid);
		assertEquals("tester", MyConfig.username);
		assertEquals("tester", ((TextView) main.findViewById(R.id.login)).getText().toString());
		// The total score comes in after the login and is waited for separately.
		waitFor("the total score", () -> MyConfig.totalScore == 500);

		// The remembered credentials fill the form next time; unticked, they are forgotten.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tester", ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
		((CheckBox) again.findViewById(R.id.savepassword)).setChecked(false);
		// This login runs with the box unticked, so the saved values are dropped, and the third
		// instance opens with an empty username.
		again.findViewById(R.id.login).performClick();
		waitFor("login to close", again::isFinishing);
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void registerThenLoginAsTheNewUser() {
		LoginActivity login = open(main, R.id.login, LoginActivity.class);
		// The register button switches the form so it also takes a confirmed password and an
		// email.
		login.findViewById(R.id.register).performClick();
		type(login, R.id.username, "赣鄱新人");
		type(login, R.id.password, "pw2015");
		login.findViewById(R.id.submit).performClick();
		// The checks come in this order: all fields filled, the two passwords matching, then the
		// server refusing a name that already exists.
		close(dialog("请填写完整的注册信息！"));
		type(login, R.id.confirmPassword, "pw2016");
		type(login, R.id.email, "xinren@example.com");
		login.findViewById(R.id.submit).performClick();
		close(dialog("两次输入的密码不一致！"));
		type(login, R.id.username, "tester");
		type(login, R.id.confirmPassword, "pw2015");
		login.findViewById(R.id.submit).performClick();
		close(dialog("注册失败！用户名已存在"));

		type(login, R.id.username, "赣鄱新人");
		login.findViewById(R.id.submit).performClick();
		close(dialog("注册成功，请登录！"));
		// A successful registration keeps the new name in the form, ready for the login below.
		assertEquals("赣鄱新人", ((EditText) login.findViewById(R.id.username)).getText().toString());
		type(login, R.id.password, "pw2015");
		login.findViewById(R.id.login).performClick();
		waitFor("login to close", login::isFinishing);
		// The server gave the new account uid 5.
		assertEquals(5, MyConfig.uid);
		assertEquals("赣鄱新人", ((TextView) main.findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void logoutFromTheDrawer() {
		// The method reference evaluates login(...) once, when the reference is created, so the
		// login runs before waitFor starts polling isFinishing.
		waitFor("login", login("小明", "xm2015")::isFinishing);
		TextView label = (TextView) main.findViewById(R.id.login);
		assertEquals("小明", label.getText().toString());
		// While logged in, the drawer label logs out when clicked, and it clears uid and username
		// before the dialog is dismissed.
		label.performClick();
		AlertDialog bye = dialog("成功退出");
		assertEquals(0, MyConfig.uid);
		assertEquals("", MyConfig.username);
		close(bye);
		assertEquals("点击登录", label.getText().toString());
		open(main, R.id.login, LoginActivity.class);
	}

	@Test
	public void myPostsAfterLoginPagedByTwenty() {
		// The controller is kept so the test can pause and resume the screen as if returning from
		// login.
		ActivityController<OneselfActivity> c = Robolectric.buildActivity(OneselfActivity.class,
				nextOf(main, R.id.textView1)).setup();
		OneselfActivity posts = c.get();
		AutoListView lstv = (AutoListView) posts.findViewById(R.id.lstv);
		// Logged out, the screen shows its login row and keeps the list INVISIBLE.
		assertEquals(View.VISIBLE, posts.findViewById(R.id.login).getVisibility());
		assertEquals(View.INVISIBLE, lstv.getVisibility());

		LoginActivity login = open(posts, R.id.login, LoginActivity.class);
		type(login, R.id.username, "tester");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		waitFor("login", login::isFinishing);
		// The failure is switched on before the resume, so the reload that follows the return from
		// login is the request that fails.
		server.fail("fun=oneself");
		c.pause().resume(); // back from the login screen
		assertEquals(View.INVISIBLE, posts.findViewById(R.id.login).getVisibility());
		failed();
		server.fail(null);
		posts.onRefresh(); // pulled down
		// 20 rows plus the header and footer of AutoListView make 22.
		waitFor("page 1", () -> lstv.getAdapter().getCount() == 20 + 2);
		// Scrolled to the last row (the footer can't be selected), the list asks for page 2:
		// 26 threads in all, then no more. Failed, it is asked for again.
		server.fail("fun=oneself");
		// The first attempt fails. The second scroll still loads, which shows that the failure
		// left the list able to ask again.
		scrollToEnd(lstv);
		failed();
		server.fail(null);
		scrollToEnd(lstv);
		// Page 2 brings 6 rows, fewer than the page size of 20, so the footer switches to its
		// load-full text.
		waitFor("page 2", () -> lstv.getAdapter().getCount() == 26 + 2);
		assertEquals(View.VISIBLE, lstv.findViewById(R.id.loadFull).getVisibility());

		// Position 1 is the first row after the header. Idling lets the list lay out, and the
		// child index is the position minus the first visible position.
		lstv.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = lstv.getChildAt(1 - lstv.getFirstVisiblePosition());
		assertEquals("tester", ((TextView) row.findViewById(R.id.author)).getText().toString());
		String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
		assertTrue(title, title.startsWith("南昌拌粉哪家强"));
		// mode is set to 1 before the click and is checked to be 0 once the thread opens.
		MyConfig.mode = 1; // a question was read before: the thread still opens as a thread
		lstv.performItemClick(row, 1, lstv.getItemIdAtPosition(1));
		Intent detail = nextStarted();
		assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8", detail.getStringExtra("tid"));
		DetailsActivity thread = launch(detail);
		waitFor("the thread", () -> ((TextView) thread.findViewById(R.id.replies)).getText().toString().endsWith("跟帖"));
		assertEquals(0, MyConfig.mode);
	}

	static void scrollToEnd(AutoListView lstv) {
		// Position count minus 2 is the last data row, because the footer is last and can't be
		// selected. The idle callback is then called directly, as a finished scroll would call it.
		lstv.setSelection(lstv.getCount() - 2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lstv.onScrollStateChanged(lstv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The intent that clicking a view starts. */
	static Intent nextOf(Activity from, int id) {
		from.findViewById(id).performClick();
		return nextStarted();
	}

	@Test
	public void favoritesListOpensEachByType() {
		// A favorite's type decides where it opens. Type 3 opens WeChatActivity with its fourth
		// value as the url. Type 0 opens a thread by tid with mode 0. Type 1 opens DetailsActivity
		// with mode 1 and the title copied into MyConfig.
		SaveNetInfo net = new SaveNetInfo(main);
		net.SaveTid("5201", "3", "婺源篁岭晒秋", server.base() + "/page/article-5201", "大江网精华", "2015-10-01");
		net.SaveTid("4", "0", "庐山云海，随手一拍", "周末上庐山", "tester", "2015-10-02");
		net.SaveTid("12", "1", "路灯不亮", "问政", "小明", "2015-10-03");
		FavoriteActivity fav = open(main, R.id.textView2, FavoriteActivity.class);
		ListView lstv = (ListView) fav.findViewById(R.id.lstv);
		assertEquals(3, lstv.getCount());
		assertEquals("婺源篁岭晒秋", ((TextView) lstv.getChildAt(0).findViewById(R.id.title)).getText().toString());

		// This plain ListView has no header, so position and id are the same row index.
		lstv.performItemClick(lstv.getChildAt(0), 0, 0);
		Intent article = nextStarted();
		assertEquals(WeChatActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(server.base() + "/page/article-5201", article.getStringExtra("url"));
		lstv.performItemClick(lstv.getChildAt(1), 1, 1);
		assertEquals("4", nextStarted().getStringExtra("tid"));
		assertEquals(0, MyConfig.mode);
		lstv.performItemClick(lstv.getChildAt(2), 2, 2);
		assertEquals(DetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, MyConfig.mode);
		assertEquals("路灯不亮", MyConfig.title);
	}

	@Test
	public void feedbackEmptyThenSent() {
		FeedbackActivity fb = open(main, R.id.textView4, FeedbackActivity.class);
		fb.findViewById(R.id.fatie).performClick();
		close(dialog("请输入意见"));
		// The empty message is refused without reaching the server.
		assertTrue(server.feedback().isEmpty());
		type(fb, R.id.message, "希望增加夜间模式");
		type(fb, R.id.email, "reader@example.com");
		fb.findViewById(R.id.fatie).performClick();
		close(dialog("提交成功，请等待审核！"));
		assertTrue(fb.isFinishing());
		// The server recorded both the message and the email fields.
		assertEquals("希望增加夜间模式", server.feedback().get(0).optString("message"));
		assertEquals("reader@example.com", server.feedback().get(0).optString("email"));
	}

	@Test
	public void clearCacheAndAbout() {
		main.findViewById(R.id.textView3).performClick();
		toast("清除缓存成功");
		AboutActivity about = open(main, R.id.textView5, AboutActivity.class);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.name)).getText().toString());
	}

	/** MyScoreActivity (by its intent) → 积分兑换 (its android:onClick) → the grid, with its rows laid out. */
	GridView exchange() {
		MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		assertEquals("" + MyConfig.totalScore, ((TextView) score.findViewById(R.id.score)).getText().toString());
		ArrayList<View> button = new ArrayList<View>();
		// The button is found by its text because its click comes from android:onClick rather than
		// an id used here.
		score.getWindow().getDecorView().findViewsWithText(button, "积分兑换", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		ExchangeActivity ex = launch(nextStarted());
		GridView grid = (GridView) ex.findViewById(R.id.gridView);
		// The rows must be laid out as well as counted, because getChildAt(0) is read next.
		waitFor("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.getChildCount() > 0);
		assertEquals("大江网雨伞(50)", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("100积分", ((TextView) grid.getChildAt(0).findViewById(R.id.price)).getText().toString());
		return grid;
	}

	@Test
	public void exchangeLowersTheTotal() {
		waitFor("login", login("tester", "123456")::isFinishing);
		waitFor("the total score", () -> MyConfig.totalScore == 500);
		GridView grid = exchange();
		View submit = grid.getChildAt(0).findViewById(R.id.submit);
		submit.performClick();
		// The first dialog is confirmed empty and gets the name toast; name only gets the contact
		// toast; name and number together succeed.
		close(ShadowAlertDialog.getLatestAlertDialog());
		toast("请输入真实姓名");
		submit.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.realname)).setText("张三");
		close(ask);
		toast("请输入联系方式");
		submit.performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.realname)).setText("张三&李四");
		((EditText) ask.findViewById(R.id.number)).setText("13800000000");
		close(ask);
		toast("兑换成功，请及时到中国江西网领取礼品。");
		// The first gift costs 100, so the total drops from 500 to 400.
		waitFor("the new total", () -> MyConfig.totalScore == 400);
		// A name containing & reaches the server exactly as typed.
		assertEquals("张三&李四", server.presents().get(0).optString("realname"));
	}

	/** 积分兑换's dialog, filled in and confirmed. */
	static void present(View submit) {
		submit.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.realname)).setText("张三");
		((EditText) ask.findViewById(R.id.number)).setText("13800000000");
		close(ask);
	}

	/** The total not read again after an exchange: the next one, which the server refuses, is not told as done. */
	@Test
	public void exchangeRefusedByTheServerIsNotToldAsDone() {
		waitFor("login", login("tester", "123456")::isFinishing);
		waitFor("the total score", () -> MyConfig.totalScore == 500);
		// With the total query failing, the screen keeps showing 500 after the first exchange.
		server.fail("action=queryAllIntegral");
		View cup = exchange().getChildAt(2).findViewById(R.id.submit); // 400 points
		present(cup);
		toast("兑换成功，请及时到中国江西网领取礼品。");
		ShadowToast.reset();
		// The second 400-point exchange leaves only 100 on the server, which refuses it.
		present(cup); // 500 still shown, 100 left
		// The pause gives any answer time to arrive; none may show as a toast.
		pause(1000);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void exchangeRefusedForTooFewPoints() {
		waitFor("login", login("小明", "xm2015")::isFinishing);
		waitFor("the total score", () -> MyConfig.totalScore == 50);
		// 50 points is below the first gift's price of 100.
		exchange().getChildAt(0).findViewById(R.id.submit).performClick();
		close(dialog("您的积分不足，无法兑换。"));
	}
}
