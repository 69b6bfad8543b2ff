/*
 * Drives MainActivity's six home tabs and the WeChatActivity article screen under Robolectric,
 * against the test server that ServerTest supplies as server. Each test opens a fresh, logged-out
 * MainActivity, then uses the helpers to pick a tab, wait for its AutoListView to fill, scroll,
 * pull or click rows, and inspect the started Intent. Tests that force failures first call
 * server.fail with a request fragment, then clear it with server.fail(null) before the next
 * request that must succeed. Toast counts from ShadowToast add up until ShadowToast.reset, so
 * several tests reset it before expecting an exact count.
 */
package com.melnefen.weejx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.FaTieActivity;
import com.melnefen.weejx.activity.LeaderWenZhengActivity;
import com.melnefen.weejx.activity.LoginActivity;
import com.melnefen.weejx.activity.MainActivity;
import com.melnefen.weejx.activity.MyExpandableListActivity;
import com.melnefen.weejx.activity.SectionActivity;
import com.melnefen.weejx.activity.SectionDetailActivity;
import com.melnefen.weejx.activity.SendtsActivity;
import com.melnefen.weejx.activity.WeChatActivity;
import com.melnefen.weejx.bean.DetailInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;
import com.melnefen.weejx.utils.MyVolley;
import com.melnefen.weejx.view.AutoListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The six home tabs of MainActivity on the replacement server's data, and WeChatActivity. */
public class HomeTabsTest extends ServerTest {
	/**
	 * Kept so tests can rotate or rebuild the activity through the same controller; main must be
	 * read again from it after a rebuild.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** MainActivity as WelcomeActivity leaves the process: the adapter flags cleared, logged out. */
	@Before
	public void openMain() {
		// Every load flag is cleared so each tab builds its adapter from a fresh request and not
		// from state a previous test left in the static MyConfig.
		MyConfig.loadAdapter = false;
		MyConfig.hotloadAdapter = false;
		MyConfig.forumloadAdapter = false;
		MyConfig.societyloadAdapter = false;
		MyConfig.politicloadAdapter = false;
		MyConfig.essenceloadAdapter = false;
		// uid 0 is the logged-out state that makes the forum post button open LoginActivity.
		MyConfig.uid = 0;
		MyConfig.mode = 0;
		// setup() runs the activity through create, start and resume, so the tab strip and pager
		// exist when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** Lets time pass on the main looper (Volley's ImageLoader hands out bitmaps after 100 ms). */
	private static void frames() {
		// 200 ms is twice the ImageLoader delay, so one call lets a pending bitmap reach its
		// ImageView.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps a tab's name in the strip; waits until its list view is told of the header, banner and rows. */
	private AutoListView tab(int position, int listId, int rows) {
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		// Clicking the strip child must move the pager, which the next line checks, before the
		// fragment for that page can be looked up.
		strip.getChildAt(position).performClick();
		assertEquals(position, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
		// how a tab's fragment is found without holding its adapter.
		View page = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position).getView();
		final AutoListView list = (AutoListView) page.findViewById(listId);
		// The count is rows plus 2, for the pull header at position 0 and the footer at the end;
		// Top's 21 rows (banner plus 20 articles) give 23.
		waitFor(rows + " rows", () -> list.getAdapter() != null && list.getCount() == rows + 2);
		// Lets images requested for the newly bound rows arrive before the caller inspects them.
		frames();
		return list;
	}

	/** The view of a list position, scrolled into sight. */
	private static View row(ListView list, int position) {
		// A one-element array lets the lambda hand the found view back out.
		View[] row = new View[1];
		waitFor("row " + position, () -> {
			// Selection is set again on every check, since layout may not have placed the row the
			// first time.
			list.setSelection(position);
			frames();
			// A list only has child views for visible positions, so the child index is the
			// position minus the first visible one; null means it is not laid out yet.
			return (row[0] = list.getChildAt(position - list.getFirstVisiblePosition())) != null;
		});
		return row[0];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A bitmap from the server (its placeholders are 240x160), not the built-in picture. */
	private static void assertServerImage(ImageView image) {
		// Width 240 tells a server bitmap apart from the placeholder drawable, which would also
		// pass the instanceof check.
		waitFor("an image", () -> {
			frames();
			return image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 240;
		});
	}

	private static Intent clickRow(ListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return nextStarted();
	}

	/** Scrolls down until the footer (the list's last row) shows, and returns it. */
	private static View footer(AutoListView list) {
		// Bringing the last data row (count - 2) into sight also brings the footer at count - 1 on
		// screen, which the assertion checks before the last child is taken.
		row(list, list.getCount() - 2);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		return list.getChildAt(list.getChildCount() - 1);
	}

	/** Scrolls to the footer and stops there, which asks for the next page. */
	private static void scrollToEnd(AutoListView list) {
		footer(list);
		// The idle scroll state is sent directly, as a real fling would end, because that is the
		// event AutoListView reacts to with a next-page request.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls back to the first row, then drags the list down past its header. */
	private static void pullDown(AutoListView list) {
		row(list, 1);
		// All events share one down time, so the list treats them as a single gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Thirty moves of 20 px take the finger from y=10 to y=610, a 600 px drag, enough to pass
		// the header's refresh threshold.
		for (int y = 30; y <= 610; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/** The banner pager on a list's first row: its current picture, dots and title (cut to 12 or 18). */
	private static ImageView banner(ListView list, int dots, String title) {
		// The dots container gets one child per banner, so waiting for its count waits for the
		// banner answer to be bound.
		waitFor(dots + " banners", () -> ((ViewGroup) row(list, 1).findViewById(R.id.viewGroup)).getChildCount() == dots);
		View header = row(list, 1);
		ViewPager pager = (ViewPager) header.findViewById(R.id.viewPager);
		// The title is cut and given "..." when long; after removing the dots, at least 12
		// characters must remain and they must be the start of the full title.
		String shown = text(header, R.id.title).replace("...", "");
		assertTrue(shown, shown.length() >= 12 && title.startsWith(shown));
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no current banner");
	}

	/** Top, Society, Essence: page 1, reloaded by a pull; load-more appends page 2 and then stops. */
	private AutoListView pagedTab(int position, int all, String first, String last) {
		// 21 rows are the banner row plus the 20 articles of page 1.
		AutoListView list = tab(position, R.id.listView, 21);
		assertEquals(first, text(row(list, 2), R.id.title));
		assertServerImage((ImageView) row(list, 2).findViewById(R.id.image));
		pullDown(list);
		// Right after the pull only header, banner and footer remain (3), showing the rows were
		// cleared before the reload.
		assertEquals(3, list.getAdapter().getCount());
		// Page 1 back: 3 plus 20 articles gives 23.
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 23);
		assertEquals(first, text(row(list, 2), R.id.title));
		scrollToEnd(list);
		// With all=25 (Top), the count becomes 25 + 3 = 28, and the last article sits at position
		// all + 1 = 26.
		waitFor("page 2", () -> list.getAdapter().getCount() == all + 3);
		assertEquals(last, text(row(list, all + 1), R.id.title));
		// loadFull shows in the footer once there is no further page.
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.loadFull).getVisibility());
		// A second scroll to the end after the last page must not add rows, which the count check
		// below proves.
		scrollToEnd(list);
		frames();
		assertEquals(all + 3, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void topTabPagesAndOpensArticles() {
		// Top has 25 articles over two pages: 20 on page 1, 5 on page 2.
		AutoListView list = pagedTab(0, 25, "江西今年将新建改建农村公路一万公里", "江西要闻第22条");
		ImageView banner = banner(list, 3, "江西今年将新建改建农村公路一万公里");
		assertServerImage(banner);
		banner.performClick();
		Intent it = nextStarted();
		assertEquals(WeChatActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(server.base() + "/page/article-5001", it.getStringExtra("url"));
		assertEquals("5001", it.getStringExtra("tid"));
		assertEquals("江西今年将新建改建农村公路一万公里", it.getStringExtra("title"));
		// The last row opens too (id 25 is topic 25).
		it = clickRow(list, 26);
		assertEquals(WeChatActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("江西要闻第22条", it.getStringExtra("title"));
		assertEquals("大江网", it.getStringExtra("author"));
		assertEquals(server.base() + "/page/article-" + it.getStringExtra("tid"), it.getStringExtra("url"));
	}

	/** Top paged to its end, swiped over to Politic and back: its end shows, and it pages again after a pull. */
	@Test
	public void topTabPagesAfterSwitchingAwayAndBack() {
		AutoListView list = tab(0, R.id.listView, 21);
		scrollToEnd(list);
		// 28 = header + banner + 25 articles + footer, the whole of Top after page 2.
		waitFor("page 2", () -> list.getAdapter().getCount() == 28);
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(3, false); // swiped over
		// Back on Top, 26 rows (banner plus 25 articles) give the same 28, so the paged rows
		// survive the switch.
		AutoListView back = tab(0, R.id.listView, 26);
		scrollToEnd(back);
		frames();
		// The end state survives the switch too: no further page is asked for and loadFull shows.
		assertEquals(View.VISIBLE, footer(back).findViewById(R.id.loadFull).getVisibility());
		pullDown(back);
		waitFor("page 1 again", () -> back.getAdapter().getCount() == 23);
		scrollToEnd(back);
		waitFor("page 2 again", () -> back.getAdapter().getCount() == 28);
	}

	@Test
	public void turnedKeepsTheTabsAndTopRows() {
		AutoListView list = tab(0, R.id.listView, 21);
		// Switching to landscape qualifiers makes configurationChange deliver a real orientation
		// change.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		frames();
		// The same activity instance after the change means MainActivity handles the rotation
		// itself rather than being rebuilt.
		assertSame(main, controller.get());
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildCount());
		// The same list view object is returned, so the tab's page was kept as well as its rows.
		assertSame(list, tab(0, R.id.listView, 21));
		assertEquals("江西今年将新建改建农村公路一万公里", text(row(list, 2), R.id.title));
	}

	/** MainActivity rebuilt by the system (a change it does not handle), once its requests are answered. */
	private void recreate() {
		int[] pending = new int[1];
		// The check repeats until no request is left in the Volley queue.
		waitFor("the answers", () -> {
			pending[0] = 0;
			// The filter only counts: ++pending[0] < 0 is false for every request, so nothing is
			// cancelled, and pending[0] ends as the queue's size.
			MyVolley.getRequestQueue().cancelAll(r -> ++pending[0] < 0);
			return pending[0] == 0;
		});
		// recreate rebuilds the activity while MyConfig keeps its load flags set, unlike
		// openMain's fresh start.
		controller.recreate();
		main = controller.get();
	}

	/** Counts the changes the list view is told of. */
	private static int[] told(ListView list) {
		int[] told = new int[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// onChanged fires on each notifyDataSetChanged, so the counter shows how often the
				// adapter told the list of new data.
				told[0]++;
			}
		});
		return told;
	}

	private static void toasts(int count) {
		// Both the exact count and the latest text are checked, so an extra toast of another kind
		// fails the wait.
		waitFor(count + " × 网络连接失败", () -> ShadowToast.shownToastCount() == count
				&& "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Rebuilt, with the adapter flags left set: every tab shows its rows and banners again. */
	@Test
	public void recreatedLoadsEveryTab() {
		recreate();
		banner(tab(0, R.id.listView, 21), 3, "江西今年将新建改建农村公路一万公里");
		assertEquals("南昌地铁开通一周年，你的出行变了吗？", text(row(tab(1, R.id.listView, 10), 1), R.id.title));
		banner(tab(2, R.id.forum, 21), 3, "南昌地铁开通一周年，你的出行变了吗？");
		banner(tab(3, R.id.listView, 21), 3, "地铁2号线早高峰列车间隔太长");
		banner(tab(4, R.id.listView, 21), 2, "热心市民拾金不昧，钱包物归原主");
		banner(tab(5, R.id.listView, 21), 2, "婺源篁岭晒秋，一年中最美的时节");
	}

	/** Banners down while the tabs load and reload: each failure is told, and the rows show without them. */
	@Test
	public void rowsShowWhileBannersAreDown() {
		// Each entry names a banner request that fails; the same index in tabs lists the tab
		// positions whose banners use it.
		String[] down = { "action=banner", "type=img", "action=picts" };
		// Top, Society and Essence share the first request, Forum uses type=img and Politic uses
		// action=picts.
		int[][] tabs = { { 0, 4, 5 }, { 2 }, { 3 } };
		for (int i = 0; i < down.length; i++) {
			server.fail(down[i]);
			ShadowToast.reset();
			recreate();
			// Rebuilding loads every tab's banners once, so one toast per affected tab.
			toasts(tabs[i].length);
			for (int position : tabs[i]) {
				AutoListView list = tab(position, position == 2 ? R.id.forum : R.id.listView, 21);
				int[] told = told(list);
				pullDown(list); // the others clear their rows first, Politic when they come
				// Two changes (clear, then fill) for most tabs, one for Politic; 23 means the 20
				// rows are back with the banner row present.
				waitFor("the rows again", () -> told[0] >= (position == 3 ? 1 : 2) && list.getAdapter().getCount() == 23);
			}
			// The toasts add up over the loop because ShadowToast is only reset per request kind.
			toasts(2 * tabs[i].length); // each pull-down's banners fail again
		}
	}

	/** Top, Society, Essence: a failed refresh or next page is told, closes its dialog, and is asked again. */
	@Test
	public void failedPagesAreToldAndAskedAgain() {
		// Each entry is tab position, topiclist type and the count after page 2: Top has 25
		// articles (28), Society and Essence 24 (27).
		int[][] tabs = { { 0, 1, 28 }, { 4, 2, 27 }, { 5, 3, 27 } };
		for (int[] t : tabs) {
			AutoListView list = tab(t[0], R.id.listView, 21);
			server.fail("action=topiclist&type=" + t[1]);
			pullDown(list);
			// The failed refresh leaves header, banner and footer only.
			assertEquals(3, list.getCount());
			toasts(1);
			server.fail(null);
			// With no rows after the failure, reaching the end asks for page 1 again, and this
			// time it succeeds.
			scrollToEnd(list);
			waitFor("page 1", () -> list.getAdapter().getCount() == 23);
			// The fragment is narrowed to page 2, so only the next-page request fails.
			server.fail("action=topiclist&type=" + t[1] + "&page=2");
			scrollToEnd(list);
			toasts(2);
			// The loading dialog must be closed after the failure, not left on screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			server.fail(null);
			scrollToEnd(list);
			waitFor("page 2", () -> list.getAdapter().getCount() == t[2]);
			// Counts start from zero for the next tab.
			ShadowToast.reset();
		}
	}

	@Test
	public void societyTabPagesAndOpensArticles() {
		AutoListView list = pagedTab(4, 24, "热心市民拾金不昧，钱包物归原主", "社会新闻第22条");
		assertServerImage(banner(list, 2, "热心市民拾金不昧，钱包物归原主"));
		Intent it = clickRow(list, 25);
		assertEquals(WeChatActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("社会新闻第22条", it.getStringExtra("title"));
		assertEquals("大江网社会", it.getStringExtra("author"));
	}

	@Test
	public void essenceTabPagesAndFollowsThePager() {
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(5);
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		// The pager change alone recolours the strip: the selected tab text goes red and the
		// others do not.
		assertEquals(Color.RED, ((TextView) strip.getChildAt(5)).getCurrentTextColor());
		assertFalse(((TextView) strip.getChildAt(0)).getCurrentTextColor() == Color.RED);
		AutoListView list = pagedTab(5, 24, "婺源篁岭晒秋，一年中最美的时节", "精华文章第22篇");
		assertServerImage(banner(list, 2, "婺源篁岭晒秋，一年中最美的时节"));
		Intent it = clickRow(list, 25);
		assertEquals("精华文章第22篇", it.getStringExtra("title"));
		assertEquals("大江网精华", it.getStringExtra("author"));
	}

	@Test
	public void hotTabOpensThreads() {
		// The Hot tab has no banner row, so its 10 rows start at position 1 and the count is 12.
		AutoListView list = tab(1, R.id.listView, 10);
		View first = row(list, 1);
		assertEquals("南昌地铁开通一周年，你的出行变了吗？", text(first, R.id.title));
		assertEquals("jxadmin", text(first, R.id.author));
		assertServerImage((ImageView) first.findViewById(R.id.img));
		// With all 10 rows on one page the footer already shows loadFull.
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.loadFull).getVisibility());
		// mode is set to 1 to show the row still opens with type "0" whatever was opened before.
		MyConfig.mode = 1; // a question was opened before
		Intent it = clickRow(list, 10);
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		// The click stores the row's tid in MyConfig.tid and passes it as a string.
		assertEquals("" + MyConfig.tid, it.getStringExtra("tid"));
		assertEquals("0", it.getStringExtra("type"));
		server.fail("readhottid");
		pullDown(list);
		// After the failed refresh only header and footer remain (2).
		assertEquals(2, list.getCount());
		waitFor("网络连接失败", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		server.fail(null);
		int[] told = told(list);
		pullDown(list);
		// The pull clears the rows at once, before the answer arrives.
		assertEquals(2, list.getAdapter().getCount());
		// Two changes are the clear and the refill, and 12 is the 10 rows back with header and
		// footer.
		waitFor("the list again", () -> told[0] == 2 && list.getCount() == 12);
	}

	@Test
	public void forumTabOpensThreadsSectionsAndPosting() {
		AutoListView list = tab(2, R.id.forum, 21);
		ImageView banner = banner(list, 3, "南昌地铁开通一周年，你的出行变了吗？");
		assertServerImage(banner);
		banner.performClick(); // a banner without weburl opens the thread
		Intent it = nextStarted();
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		// The first forum banner opens thread 1 as type "0".
		assertEquals("1", it.getStringExtra("tid"));
		assertEquals("0", it.getStringExtra("type"));
		View first = row(list, 2);
		assertEquals("南昌拌粉哪家强？", text(first, R.id.title));
		assertServerImage((ImageView) first.findViewById(R.id.img));
		it = clickRow(list, 21);
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("0", it.getStringExtra("type"));
		// Opening a row also leaves its title in MyConfig.title.
		assertEquals(text(row(list, 21), R.id.title), MyConfig.title);
		View page = (View) list.getParent();
		page.findViewById(R.id.plate).performClick();
		assertEquals(SectionActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.post).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A non-zero uid counts as logged in, so post now opens FaTieActivity instead of
		// LoginActivity.
		MyConfig.uid = 1;
		page.findViewById(R.id.post).performClick();
		assertEquals(FaTieActivity.class.getName(), nextStarted().getComponent().getClassName());
		ShadowToast.reset();
		// Only the forum's text-list request fails, so the banner still loads while the refresh
		// reports its failure.
		server.fail("type=text");
		pullDown(list);
		toasts(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void politicTabOpensQuestionsAndItsThreeScreens() {
		AutoListView list = tab(3, R.id.listView, 21);
		assertServerImage(banner(list, 3, "地铁2号线早高峰列车间隔太长"));
		String title = text(row(list, 2), R.id.title);
		// A Politic row opens DetailsActivity with type "2", where Top's rows open WeChatActivity.
		Intent it = clickRow(list, 2);
		assertEquals(DetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("type"));
		assertEquals(title, MyConfig.title);
		assertEquals("" + MyConfig.tid, it.getStringExtra("tid"));
		View page = (View) list.getParent();
		// The three buttons above the Politic list each start a different activity.
		page.findViewById(R.id.option).performClick();
		assertEquals(MyExpandableListActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.leader).performClick();
		assertEquals(LeaderWenZhengActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.write).performClick();
		assertEquals(SendtsActivity.class.getName(), nextStarted().getComponent().getClassName());
		ShadowToast.reset();
		// Politic's refresh uses the homepage request, so failing it makes the pull report one
		// failure.
		server.fail("action=homepage");
		pullDown(list);
		toasts(1);
	}

	/** The first Top article, opened by its row. */
	private WeChatActivity article() {
		// Position 2 is the first article, below the pull header and the banner row.
		return launch(clickRow(tab(0, R.id.listView, 21), 2));
	}

	@Test
	public void articleShowsRelatedListAndSections() {
		WeChatActivity a = article();
		assertEquals(server.base() + "/page/article-5001",
				shadowOf((WebView) a.findViewById(R.id.weChat)).getLastLoadedUrl());
		ViewGroup linear = (ViewGroup) a.findViewById(R.id.linear);
		// The related list and the section buttons are added to linear after their answers arrive;
		// three children means both are in.
		waitFor("the related list and sections", () -> linear.getChildCount() == 3);
		ListView related = (ListView) a.findViewById(R.id.relative);
		// The related list holds 5 articles.
		assertEquals(5, related.getAdapter().getCount());
		frames();
		assertEquals("昌九高速改扩建工程全面完工", text(related.getChildAt(0), R.id.title));
		related.performItemClick(related.getChildAt(0), 0, 0);
		Intent it = nextStarted();
		assertEquals(WeChatActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("5002", it.getStringExtra("tid"));
		assertEquals("昌九高速改扩建工程全面完工", it.getStringExtra("title"));
		assertEquals(server.base() + "/page/article-5002", it.getStringExtra("url"));
		String[] fids = { "74", "258", "270", "271", "272", "273", "290", "291", "297", "324", "369", "370" };
		for (String fid : fids) {
			// Each section button's view id is its fid number, which is how the loop finds it.
			Button b = (Button) linear.getChildAt(2).findViewById(Integer.parseInt(fid));
			b.performClick();
			it = nextStarted();
			assertEquals(SectionDetailActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(fid, it.getStringExtra("fid"));
			assertEquals(b.getText().toString(), it.getStringExtra("name"));
		}
	}

	private static void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is checked before a button is pressed, so the wrong dialog fails
		// the test.
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		frames();
	}

	@Test
	public void articleFavoriteRoundTripAndShare() {
		WeChatActivity a = article();
		Button favorite = (Button) a.findViewById(R.id.favorite);
		SaveNetInfo saved = new SaveNetInfo(a);
		favorite.performClick();
		answer("收藏成功", AlertDialog.BUTTON_POSITIVE);
		// The stored favourite is looked up by tid "5001" with type "3".
		assertTrue(saved.hasTid("5001", "3"));
		List<DetailInfo> list = saved.GetTid();
		assertEquals(1, list.size());
		assertEquals("江西今年将新建改建农村公路一万公里", list.get(0).getTitle());
		assertEquals(server.base() + "/page/article-5001", list.get(0).getText());
		// The button's background switches to e_08 once the article is saved and back to e_03
		// after it is removed.
		assertEquals(R.drawable.e_08, shadowOf(favorite.getBackground()).getCreatedFromResId());
		favorite.performClick();
		answer("已删除收藏！", AlertDialog.BUTTON_POSITIVE);
		assertFalse(saved.hasTid("5001", "3"));
		assertEquals(R.drawable.e_03, shadowOf(favorite.getBackground()).getCreatedFromResId());

		a.findViewById(R.id.share).performClick();
		answer("江西今年将新建改建农村公路一万公里\n" + server.base() + "/page/article-5001", AlertDialog.BUTTON_POSITIVE);
		// The positive button confirms the share and the negative one cancels it, each with its
		// own toast.
		waitFor("分享成功！", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.share).performClick();
		answer("江西今年将新建改建农村公路一万公里\n" + server.base() + "/page/article-5001", AlertDialog.BUTTON_NEGATIVE);
		waitFor("取消分享！", () -> "取消分享！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
