/*
 * Robolectric tests cover the forum screens: thread details, favorites, praise and share, reply
 * lists with quoting and copying, sections with their tabbed and paged thread lists, and new
 * threads with photos. The activities share MyConfig's static fields (login, mode, section id,
 * quoted reply, cached sections, chosen photos), so each test clears them first. The helpers
 * answer alerts, tap adapter rows offset past the pull header, scroll an AutoListView onto its
 * footer so it asks for the next page, and drag a finger down a list. Server failures are switched
 * on by request fragment and off with null, and each one must end in a failure toast with no load
 * dialog left showing.
 */
package com.melnefen.weejx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnefen.weejx.activity.CopyDialog;
import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.FaTieActivity;
import com.melnefen.weejx.activity.GenTieDialog;
import com.melnefen.weejx.activity.LoadDialog;
import com.melnefen.weejx.activity.LoginActivity;
import com.melnefen.weejx.activity.ReplyActivity;
import com.melnefen.weejx.activity.SectionActivity;
import com.melnefen.weejx.activity.SectionDetailActivity;
import com.melnefen.weejx.activity.ViewActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;
import com.melnefen.weejx.bean.SavePraiseInfo;
import com.melnefen.weejx.view.AutoListView;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum screens: thread, favorites, praise, share, replies, sections, new threads. */
public class ForumTest extends ServerTest {
	@Before
	public void loggedOut() {
		MyConfig.uid = 0;
		MyConfig.username = "";
		MyConfig.mode = 0;
		MyConfig.fid = 0;
		MyConfig.twiceReplyInfo = "";
		// With the cached sections cleared, SectionActivity loads them from the server instead of
		// memory.
		MyConfig.mSectionInfo.clear();
		// The new-thread test counts this list, so leftover photos would throw it off.
		MyConfig.photoBitmap.clear();
	}

	private static void login() {
		// Sets login state directly without any request; uid 1 is the account the server knows.
		MyConfig.uid = 1;
		MyConfig.username = "tester";
	}

	/** A thread opened as the Forum tab opens it, shown once its reply count has arrived. */
	private static DetailsActivity thread(int tid) {
		// The tid and type are set in MyConfig and also passed as extras, the way the Forum tab
		// sets them.
		MyConfig.tid = tid;
		MyConfig.type = "0";
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
				.putExtra("tid", "" + tid).putExtra("type", "0");
		DetailsActivity a = launch(it);
		waitFor("the thread", () -> text(a, R.id.replies).endsWith("跟帖"));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for an alert with this message and answers it with its positive button. */
	private static void answer(String message) {
		// String.valueOf turns a missing message into the text "null", which never matches.
		waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	/** Presses a button of an alert; its listener runs from the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean loading() {
		// True while any LoadDialog is still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadDialog && d.isShowing());
	}

	/** A request that failed: its screen says so and keeps no load dialog up. */
	private static void failed() {
		toast("网络连接失败");
		ShadowToast.reset();
		assertTrue(!loading());
	}

	private static Intent details(String tid, String type) {
		return new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("tid", tid).putExtra("type", type);
	}

	/** Taps list row `row` of the adapter (row 0 is the first after the pull header). */
	private static void tap(ListView list, int row) {
		// Adding the header count makes row 0 the first adapter item. A fresh view from getView
		// allows tapping rows that aren't on screen.
		int pos = list.getHeaderViewsCount() + row;
		View v = list.getAdapter().getView(pos, null, list);
		list.performItemClick(v, pos, list.getAdapter().getItemId(pos));
	}

	/** Scrolls to the last row, then stops, which makes the list ask for its next page. */
	private static void scrollToEnd(AutoListView list) {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The footer being last on screen is the condition onScrollStateChanged checks before
		// asking for a page.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drawn down the list. */
	private static void drag(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		// The finger goes down at y 100, moves to 400, and lifts. At the top of an AutoListView
		// that is (400-100)/2 = 150 of pull, but a single move only reaches PULL, so lifting
		// collapses the header without a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static String rowTitle(AutoListView list, int row) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.title)).getText().toString();
	}

	private static Dialog latestDialog(Class<? extends Dialog> type) {
		// A Supplier reads the latest dialog again on every poll and on return.
		Supplier<Dialog> d = ShadowDialog::getLatestDialog;
		waitFor(type.getSimpleName(), () -> type.isInstance(d.get()) && d.get().isShowing());
		return d.get();
	}

	@Test
	public void threadShowsTextImagesRepliesRelatedAndSections() {
		DetailsActivity a = thread(1);
		assertEquals("26跟帖", text(a, R.id.replies));
		// The thread HTML must contain the body and an image tag pointing at the server, with no
		// attachment tag left over.
		String html = shadowOf((android.webkit.WebView) a.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("南昌地铁开通一周年") && html.contains("jxadmin") && html.contains("欢迎来聊聊")
				&& html.contains("src=" + server.imageUrl("metro-1.png")) && !html.contains("[attach]"));
		// the related list and the section buttons come under the text
		waitFor("related list and sections", () -> a.findViewById(74) != null);
		// Section buttons use their fid as the view id, which is why 74 and 291 are found with
		// findViewById.
		ListView related = (ListView) a.findViewById(R.id.relative);
		assertEquals(5, related.getAdapter().getCount());
		related.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		// Opening a related thread also writes its tid to MyConfig.tid.
		assertEquals(next.getStringExtra("tid"), "" + MyConfig.tid);
		a.findViewById(291).performClick();
		Intent section = nextStarted();
		assertEquals(SectionDetailActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("291", section.getStringExtra("fid"));
		assertEquals("城市·南昌", section.getStringExtra("name"));
		// logged out, 跟帖 asks for a login
		click(a, R.id.gentie);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void threadsAndQuestionsThatFailOrAreGoneSaySo() {
		// Each step fails a different request: the thread, the question (type 2), its reply list,
		// and sending a reply.
		server.fail("fun=thread");
		launch(details("1", "0"));
		failed();
		// a question, its replies and a reply to it
		MyConfig.type = "2";
		MyConfig.tid = 1;
		server.fail("viewts");
		DetailsActivity q = launch(details("1", "2"));
		failed();
		server.fail("messagelist");
		launch(new Intent(q, ReplyActivity.class));
		failed();
		server.fail("sendmessage");
		click(q, R.id.gentie);
		Dialog gentie = latestDialog(GenTieDialog.class);
		((EditText) gentie.findViewById(R.id.message)).setText("同问");
		((EditText) gentie.findViewById(R.id.nickname)).setText("老表");
		gentie.findViewById(R.id.ok).performClick();
		answer("跟帖失败！");
		assertTrue(!loading());
		// a question that is gone leaves the screen empty
		server.fail(null);
		// A missing question only has to leave the load dialog closed; no toast is checked.
		launch(details("999", "2"));
		waitFor("no question", () -> !loading());
	}

	@Test
	public void favoritePraiseAndShareToggle() {
		DetailsActivity a = thread(3);
		// Favorites are keyed by tid and type, and the button's background switches between e_08
		// and e_03.
		SaveNetInfo favorites = new SaveNetInfo(a);
		SavePraiseInfo praises = new SavePraiseInfo(a);
		click(a, R.id.favorite);
		answer("收藏成功");
		assertTrue(favorites.hasTid("3", "0"));
		assertEquals(R.drawable.e_08, shadowOf(a.findViewById(R.id.favorite).getBackground()).getCreatedFromResId());
		// A second copy of the thread reads the saved favorite when it opens.
		DetailsActivity again = thread(3);
		assertEquals(R.drawable.e_08, shadowOf(again.findViewById(R.id.favorite).getBackground()).getCreatedFromResId());
		click(again, R.id.favorite);
		answer("已删除收藏！");
		assertTrue(!favorites.hasTid("3", "0"));
		assertEquals(R.drawable.e_03, shadowOf(again.findViewById(R.id.favorite).getBackground()).getCreatedFromResId());

		// Each praise click flips the stored state and shows a toast.
		click(a, R.id.praise);
		toast("您已点赞！");
		assertTrue(praises.hasPraise("3"));
		assertEquals(R.drawable.icon_praise_yet, shadowOf(a.findViewById(R.id.praise).getBackground()).getCreatedFromResId());
		click(a, R.id.praise);
		toast("您已取消点赞！");
		assertTrue(!praises.hasPraise("3"));

		click(a, R.id.share);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// The share text starts with the thread title followed by its page URL.
		assertTrue(String.valueOf(shadowOf(share).getMessage()).startsWith("老小区加装电梯，邻居意见不一怎么办\n" + server.base() + "/page/thread-3"));
		press(share, AlertDialog.BUTTON_POSITIVE);
		toast("分享成功！");
		click(a, R.id.share);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		toast("取消分享！");
	}

	@Test
	public void repliesAreSentQuotedListedAndCopied() {
		login();
		DetailsActivity d = thread(2);
		click(d, R.id.gentie);
		send("我也遇到过");
		click(d, R.id.reply);
		ReplyActivity a = launch(nextStarted());
		AutoListView list = (AutoListView) a.findViewById(R.id.lstv);
		// The first adapter row is the thread itself, so 3 rows means the thread plus two replies.
		waitFor("the replies", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
		assertEquals("小区门口的占道经营该找哪个部门？", rowTitle(list, 0));
		assertEquals("我也遇到过", rowText(list, 2, R.id.text));
		// 回复 on jxadmin's reply quotes it in the reply sent
		tap(list, 1);
		// Choosing reply in the CopyDialog stores a quote of the tapped reply in
		// MyConfig.twiceReplyInfo, which is cleared once the reply is sent.
		latestDialog(CopyDialog.class).findViewById(R.id.reply).performClick();
		send("打过了，还没人管");
		waitFor("the new reply", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 4 + list.getFooterViewsCount());
		assertEquals("tester", rowText(list, 3, R.id.author));
		assertEquals("打过了，还没人管", rowText(list, 3, R.id.text));
		// The quote is the quoted author, "发表于", a timestamp, a newline, then the quoted text.
		assertTrue(rowText(list, 3, R.id.twiceReply).matches("jxadmin 发表于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n可以打12345市长热线，也可以在问政频道投诉。"));
		assertEquals("", MyConfig.twiceReplyInfo);
		// Reopening the thread shows the new count of 3.
		assertEquals("3跟帖", text(thread(2), R.id.replies));
		// 复制 puts the reply without its own quote on the clipboard
		tap(list, 3);
		latestDialog(CopyDialog.class).findViewById(R.id.copy).performClick();
		answer("复制成功");
		// The clipboard gets only the reply's own text, without its quote.
		assertEquals("打过了，还没人管", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	private static void send(String message) {
		Dialog gentie = latestDialog(GenTieDialog.class);
		((EditText) gentie.findViewById(R.id.message)).setText(message);
		gentie.findViewById(R.id.ok).performClick();
		answer("跟帖成功,请等待审核！");
	}

	/** Volley's image loader hands answers on after 100 ms of the (paused) main looper's clock. */
	private static void waitForImage(ImageView view) {
		waitFor("an image", () -> {
			// Each poll advances the paused main looper by 100 ms, so the loader gets the chance
			// to deliver.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return view.getDrawable() != null;
		});
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void repliesPageShowImagesAndRefuseEmptyOrLoggedOut() {
		DetailsActivity d = thread(1);
		click(d, R.id.reply);
		ReplyActivity a = launch(nextStarted());
		AutoListView list = (AutoListView) a.findViewById(R.id.lstv);
		// The thread row, 20 replies, the header and the footer make 23.
		waitFor("page 1", () -> list.getAdapter().getCount() == 1 + 20 + 2);
		// page 2 fails, then comes when asked again
		server.fail("fun=allpid");
		scrollToEnd(list);
		failed();
		server.fail(null);
		scrollToEnd(list);
		waitFor("page 2", () -> list.getAdapter().getCount() == 1 + 26 + 2);
		// the last reply quotes the first and carries an image
		View last = list.getAdapter().getView(list.getHeaderViewsCount() + 26, null, list);
		assertEquals("同感！", ((TextView) last.findViewById(R.id.text)).getText().toString());
		waitForImage((ImageView) last.findViewById(R.id.add1));
		// With a single image, the second image slot stays INVISIBLE.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.add2).getVisibility());
		click(a, R.id.reply);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login();
		click(a, R.id.reply);
		Dialog gentie = latestDialog(GenTieDialog.class);
		gentie.findViewById(R.id.ok).performClick();
		answer("请输入跟帖内容！");
		// An empty reply is refused and the dialog stays open for input.
		assertTrue(gentie.isShowing());
		((EditText) gentie.findViewById(R.id.message)).setText("同感");
		server.fail("fun=allreply");
		gentie.findViewById(R.id.ok).performClick();
		answer("跟帖失败！");
		assertTrue(!loading());
		// a refresh (as after a reply) that fails empties the list, which a finger scrolls meanwhile
		server.fail("fun=allpid");
		// A refresh that fails empties the list, and the drag then runs over the emptied list.
		a.onRefresh();
		drag(list);
		failed();
		server.fail(null);
		// The failed reply left the count at 26.
		assertEquals("26跟帖", text(thread(1), R.id.replies));
	}

	@Test
	public void sectionsOpenTheirThreadsByTabAndPage() {
		server.fail("fun=allfid");
		Robolectric.buildActivity(SectionActivity.class).setup();
		failed();
		server.fail(null);
		SectionActivity s = Robolectric.buildActivity(SectionActivity.class).setup().get();
		waitFor("the sections", () -> s.findViewById(74) != null);
		// shown again from memory; closed, it stops its picture timer
		long before = timers();
		Robolectric.buildActivity(SectionActivity.class).setup().destroy();
		waitFor("the timer to stop", () -> timers() <= before);
		View child = s.findViewById(74);
		assertEquals("大江时评", ((TextView) child.findViewById(R.id.name)).getText().toString());
		assertEquals("主题：26", ((TextView) child.findViewById(R.id.threads)).getText().toString());
		assertEquals("回帖：27", ((TextView) child.findViewById(R.id.posts)).getText().toString());
		waitForImage((ImageView) child.findViewById(R.id.img));
		// two children a row
		assertSame(child.getParent(), s.findViewById(75).getParent());
		// Children 74 and 75 share a row, and 76 starts the next one.
		assertNotSame(child.getParent(), s.findViewById(76).getParent());
		child.performClick();
		SectionDetailActivity a = launch(nextStarted());
		assertEquals("大江时评", text(a, R.id.title));
		AutoListView list = (AutoListView) a.findViewById(R.id.lstv);
		// 20 threads plus the header and footer.
		waitFor("page 1", () -> list.getAdapter().getCount() == 20 + 2);
		assertEquals("小区门口的占道经营该找哪个部门？", rowTitle(list, 0));
		server.fail("fun=readtid");
		scrollToEnd(list);
		failed();
		server.fail(null);
		scrollToEnd(list);
		waitFor("page 2", () -> list.getAdapter().getCount() == 26 + 2);
		scrollToEnd(list);
		// Once the list is full, a further scroll to the end requests nothing.
		assertEquals(26 + 2, list.getAdapter().getCount());
		// a tab that fails empties the list, which a finger scrolls meanwhile
		server.fail("fun=readtid");
		// The hot tab fails while the finger drags; the essence tab then loads its single thread.
		click(a, R.id.hot);
		drag(list);
		failed();
		server.fail(null);
		click(a, R.id.essence);
		waitFor("the essence", () -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("南昌地铁开通一周年，你的出行变了吗？", rowTitle(list, 0));
		// The selected tab's text is red and the others are black.
		assertEquals(Color.RED, ((Button) a.findViewById(R.id.essence)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((Button) a.findViewById(R.id.newest)).getCurrentTextColor());
		tap(list, 0);
		Intent open = nextStarted();
		assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("tid"));
		click(a, R.id.fatie);
		assertEquals(FaTieActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void newThreadWithPhotosReachesItsSection() throws Exception {
		login();
		// The camera request asks the media store to scan its output file, so a provider must
		// answer for that authority.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		SectionActivity s = Robolectric.buildActivity(SectionActivity.class).setup().get();
		waitFor("the sections", () -> s.findViewById(76) != null);
		s.findViewById(76).performClick();
		SectionDetailActivity sd = launch(nextStarted());
		click(sd, R.id.fatie);
		ActivityController<FaTieActivity> c = Robolectric.buildActivity(FaTieActivity.class, nextStarted()).setup();
		FaTieActivity a = c.get();
		Spinner types = (Spinner) a.findViewById(R.id.chooseType);
		// Section 76 offers two thread types, and the second is chosen.
		waitFor("the types of 大江摄影", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		assertEquals("大江摄影", ((Spinner) a.findViewById(R.id.chooseSection)).getSelectedItem());
		types.setSelection(1);
		// two photos, from the gallery and from the camera through the crop
		addPhoto(c, R.id.add1, R.id.btn_pick_photo);
		addPhoto(c, R.id.add2, R.id.btn_take_photo);
		assertEquals(2, MyConfig.photoBitmap.size());
		// Each filled slot reveals the next one, and the slots after that stay INVISIBLE.
		assertEquals(View.VISIBLE, a.findViewById(R.id.add3).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.add4).getVisibility());
		// the second one is viewed and deleted
		click(a, R.id.add2);
		// The form is paused while the viewer is shown and resumed afterwards, when it lays out
		// its slots again.
		c.pause();
		ViewActivity view = launch(nextStarted());
		// The viewer shows the very Bitmap object held in the shared photo list.
		assertSame(MyConfig.photoBitmap.get(1), ((BitmapDrawable) ((ImageView) view.findViewById(R.id.view)).getDrawable()).getBitmap());
		click(view, R.id.delete);
		assertTrue(view.isFinishing());
		c.resume();
		assertEquals(1, MyConfig.photoBitmap.size());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.add3).getVisibility());

		((EditText) a.findViewById(R.id.subject)).setText("滕王阁夜景");
		((EditText) a.findViewById(R.id.message)).setText("赣江边上拍的。");
		click(a, R.id.fatie);
		answer("发帖成功，请等待审核！");
		assertTrue(a.isFinishing());
		// Posting empties the shared photo list.
		assertEquals(0, MyConfig.photoBitmap.size());
		SectionDetailActivity again = launch(new Intent(a, SectionDetailActivity.class).putExtra("fid", "76").putExtra("name", "大江摄影"));
		AutoListView list = (AutoListView) again.findViewById(R.id.lstv);
		// Section 76 now holds two threads, plus the header and footer.
		waitFor("the new thread", () -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("滕王阁夜景", rowTitle(list, 0));
		MyConfig.mode = 1; // a question read before
		tap(list, 0);
		DetailsActivity d = launch(nextStarted());
		waitFor("its text", () -> text(d, R.id.replies).equals("0跟帖"));
		String html = shadowOf((android.webkit.WebView) d.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
		// Only the first photo was uploaded, named after the new tid; the deleted second one must
		// not appear, and reading the URL proves the server holds its bytes.
		String image = server.imageUrl("t" + MyConfig.tid + "-1.jpg");
		assertTrue(html, html.contains("赣江边上拍的。") && html.contains("src=" + image) && !html.contains("-2.jpg"));
		try (java.io.InputStream in = new java.net.URL(image).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	/** The system media store, which a camera request with a file output asks to scan that file. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Every operation answers with an empty or null result, which is all the scan needs.
		 */
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps an empty slot, picks a source in the popup and answers the requests it makes. */
	private static void addPhoto(ActivityController<FaTieActivity> c, int slot, int source) {
		FaTieActivity a = c.get();
		click(a, slot);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(source).performClick();
		// The slot opens a popup whose button starts an activity for a result.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// The form is paused before results are delivered and resumed after them, as when
		// returning from another app.
		c.pause();
		if (source == R.id.btn_take_photo) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// An empty camera result makes the form ask for a crop of the captured file.
			shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
			request = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", request.getAction());
		}
		// The gallery or crop result carries a 60 by 60 blue bitmap under "data".
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		c.resume();
	}

	@Test
	public void newThreadChecksItsFields() {
		server.fail("fun=allfid");
		Robolectric.buildActivity(FaTieActivity.class).setup();
		failed();
		server.fail(null);
		ActivityController<FaTieActivity> c = Robolectric.buildActivity(FaTieActivity.class).setup();
		FaTieActivity a = c.get();
		click(a, R.id.fatie);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login();
		Spinner sections = (Spinner) a.findViewById(R.id.chooseSection);
		// There are 16 sections, and the selected section has 3 types.
		waitFor("the sections", () -> sections.getCount() == 16 && ((Spinner) a.findViewById(R.id.chooseType)).getCount() == 3);
		click(a, R.id.fatie);
		answer("请输入标题！");
		((EditText) a.findViewById(R.id.subject)).setText("标题");
		click(a, R.id.fatie);
		answer("请输入内容！");
		// a post the server refuses keeps the screen and its input
		MyConfig.uid = 99;
		((EditText) a.findViewById(R.id.message)).setText("内容");
		// uid 99 is refused by the server, and the screen keeps its input.
		click(a, R.id.fatie);
		answer("发帖失败！");
		assertTrue(!a.isFinishing());
		assertEquals("内容", text(a, R.id.message));
		// so does one that can't reach the server
		MyConfig.uid = 1;
		// An unreachable server gives the same refusal, and no load dialog is left showing.
		server.fail("fun=threadposttid");
		click(a, R.id.fatie);
		answer("发帖失败！");
		assertTrue(!a.isFinishing() && !loading());
	}
}
