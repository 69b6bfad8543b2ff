/*
 * Drives the questions screens reached from MainActivity's Politic tab under Robolectric, against
 * the replacement server that ServerTest starts for each test. The screens covered are the city
 * and leader lists, the paged list, the pickers that fill the ask form, sending a question and a
 * message, and the toasts shown when a list fails to load. Most steps follow one path: click a
 * view, take the intent it started with nextStarted, build that activity with launch, then poll
 * its adapter with waitFor until the server's answer has arrived. A picker's answer goes back to
 * the form through returnResult. The lists, the chosen leader, the title and the photos live in
 * static MyConfig fields that all the activities share, which is why fresh resets them first. Each
 * click that starts an activity is paired with exactly one nextStarted call, so that a later test
 * step does not claim an earlier start.
 */
package com.melnefen.weejx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnefen.weejx.activity.DetailsActivity;
import com.melnefen.weejx.activity.GenTieDialog;
import com.melnefen.weejx.activity.LeaderListActivity;
import com.melnefen.weejx.activity.LeaderWenZhengActivity;
import com.melnefen.weejx.activity.ListActivity;
import com.melnefen.weejx.activity.MainActivity;
import com.melnefen.weejx.activity.MyExpandableListActivity;
import com.melnefen.weejx.activity.ReplyActivity;
import com.melnefen.weejx.activity.SendtsActivity;
import com.melnefen.weejx.activity.WenZhengListActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveNetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The questions (问政) screens, started from the Politic tab. */
public class QuestionsTest extends ServerTest {
	@Before
	public void fresh() {
		// MyConfig's fields are static and outlive a test, so the login, the picked photos and the
		// six adapter-loaded flags are put back before each test; otherwise one test's state would
		// be seen by the next.
		MyConfig.uid = 0;
		MyConfig.username = "";
		MyConfig.photoBitmap.clear();
		MyConfig.loadAdapter = MyConfig.hotloadAdapter = MyConfig.forumloadAdapter = false;
		MyConfig.societyloadAdapter = MyConfig.politicloadAdapter = MyConfig.essenceloadAdapter = false;
	}

	/** The Politic tab's page of a new MainActivity. */
	private static View politicTab() {
		// setup runs the activity through create, start and resume, so the tabs and pager exist
		// before the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(3).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		View[] page = new View[1];
		// The pager keeps several pages as children in no fixed order, so every child is searched
		// for R.id.option. The one-element array carries the match out of the lambda, which can
		// only capture effectively final locals.
		waitFor("the Politic tab", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).findViewById(R.id.option) != null) {
					page[0] = pager.getChildAt(i);
				}
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** Clicks a view that starts an activity, and shows that activity. */
	private static <T extends Activity> T open(View from, int button) {
		// The click only records the start; nextStarted waits for it and launch builds the
		// activity. T is inferred from the caller's variable, so a wrong type fails with a
		// ClassCastException at the call site.
		from.findViewById(button).performClick();
		return launch(nextStarted());
	}

	private static <T extends Activity> T open(Activity from, int button) {
		// Searches the activity's whole window for the button.
		return open(from.getWindow().getDecorView(), button);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void clickRow(ListView list, int position) {
		// Runs the list's item-click listener for a flat position, counting any header rows, with
		// no row view. The id comes from the adapter, so listeners that read the id see the real
		// one.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** The child row as the list draws it. */
	private static View child(ExpandableListView list, int group, int child) {
		// Asks the adapter for a new row with no convertView, so the text is read as the adapter
		// builds it, whether or not the list has laid that row out.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static void clickGroup(ExpandableListView list, int group) {
		// A group index becomes a flat position that counts the rows of expanded groups above it
		// and any header rows. For example, with group 0 expanded to five children and no header,
		// group 1 is at flat position 6. Clicking it expands or collapses the group, unless the
		// activity handles group clicks itself.
		clickRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		clickRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	private static ExpandableListView groups(Activity activity, int atLeast) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lstv);
		// The groups come from the server on other threads, so the count is polled until it
		// reaches at least atLeast.
		waitFor(atLeast + " groups", () -> list.getExpandableListAdapter().getGroupCount() >= atLeast);
		return list;
	}

	private static void waitChildren(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A group's children arrive after its own request, which is sent when the group expands,
		// so the wait starts after the expand.
		waitFor("children of group " + group, () -> adapter.getChildrenCount(group) > 0);
	}

	/** Hands the result that picker finished with back to the activity that asked for it. */
	private static void returnResult(Activity caller, Intent request, Activity picker) {
		// The picker must have called finish itself. receiveResult then matches the request intent
		// to its request code and calls the caller's onActivityResult with the picker's result
		// code and data.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Clicks a picker button of the form, picks the row and returns the choice; gives the picker's title. */
	private static String pick(Activity form, int button, int row) {
		form.findViewById(button).performClick();
		Intent request = nextStarted();
		// The picker is built from the same intent the form started, so the request code stays
		// matched for returnResult.
		ListActivity picker = launch(request);
		ListView list = (ListView) picker.findViewById(R.id.lstv);
		// The count must be greater than row so that the row index exists.
		waitFor("the picker's rows", () -> list.getAdapter().getCount() > row);
		clickRow(list, row);
		returnResult(form, request, picker);
		// The title is read after the picker has finished; the activity is not destroyed, so its
		// views can still be read.
		return text(picker, R.id.name);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String loadedHtml(WebView web) {
		// The WebView shadow records the last loadDataWithBaseURL call. The wait ends when the
		// page's HTML has been handed over, and that HTML is what is returned.
		waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void citiesShowTheirQuestions() {
		Activity cities = open(politicTab(), R.id.option);
		ExpandableListView list = groups(cities, 3);
		waitChildren(list, 0);
		// The activity expands the first city by itself; nothing in the test clicks group 0.
		assertTrue(list.isGroupExpanded(0));
		assertEquals("民生南昌", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.name));
		assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("建议老旧小区加装电梯简化审批", text(child(list, 0, 0), R.id.name));
		// Child 0 has no answer and child 1 has an official one, so both status texts are checked.
		assertEquals("待回复", text(child(list, 0, 0), R.id.status));
		assertEquals("2023-11-16", text(child(list, 0, 1), R.id.dateline));
		assertEquals("官方回复", text(child(list, 0, 1), R.id.status));

		clickGroup(list, 1);
		waitChildren(list, 1);
		assertEquals("身份证丢失在外地能否补办？", text(child(list, 1, 0), R.id.name));
		assertEquals("官方回复", text(child(list, 1, 1), R.id.status));
		// The second city is expanded by a click, and its second question is opened.
		clickChild(list, 1, 1);
		Intent details = nextStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// The question's tid and type travel as string extras, and the clicked title is left in
		// MyConfig.title for DetailsActivity.
		assertEquals("4", details.getStringExtra("tid"));
		assertEquals("2", details.getStringExtra("type"));
		assertEquals("新房交付一年多还办不了不动产证", MyConfig.title);

		// The complain button opens the form whatever the list has loaded.
		cities.findViewById(R.id.complain).performClick();
		assertEquals(SendtsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreListsACityByPages() {
		Activity cities = open(politicTab(), R.id.option);
		ExpandableListView list = groups(cities, 3);
		waitChildren(list, 0);
		pause(1000); // the first city is loaded twice (expandGroup and refreshChildList): let both answers come
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		WenZhengListActivity more = open(group, R.id.more);
		assertEquals("民生南昌", text(more, R.id.name));
		ListView rows = (ListView) more.findViewById(R.id.lstv);
		// A page holds 20 questions and this city has 26, so the first onLoad brings the last 6.
		waitFor("a page", () -> MyConfig.mWenZhengListInfo.size() == 20);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("建议老旧小区加装电梯简化审批", text(row, R.id.title));
		assertEquals("建议", text(row, R.id.questionType));
		assertEquals("待回复", text(row, R.id.status));
		more.onLoad();
		waitFor("the last page", () -> MyConfig.mWenZhengListInfo.size() == 26);
		more.onLoad(); // the list is full: nothing more is asked for
		// The adapter has two rows beyond the 26 questions, so the data count is the adapter count
		// minus 2.
		assertEquals(26, rows.getAdapter().getCount() - 2);

		// Flat position 2 is the second question, after the extra first row, and it carries tid 2.
		clickRow(rows, 2);
		Intent details = nextStarted();
		assertEquals("2", details.getStringExtra("tid"));
		// The click also stores the type in MyConfig.type, besides sending the extra.
		assertEquals("2", MyConfig.type);
		more.findViewById(R.id.write).performClick();
		assertEquals(SendtsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void leadersOpenTheirQuestions() {
		Activity leaders = open(politicTab(), R.id.leader);
		ExpandableListView list = groups(leaders, 6);
		String[] names = { "省委书记", "省长", "南昌领导", "九江领导", "赣州领导", "省直单位领导" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getExpandableListAdapter().getGroupView(i, false, null, list), R.id.name));
		}
		// Group 1 has no children, so a click on it opens that leader's question list at once
		// instead of expanding.
		clickGroup(list, 1);
		WenZhengListActivity governor = launch(nextStarted());
		assertEquals("省长", text(governor, R.id.name));
		waitFor("the governor's question", () -> MyConfig.mWenZhengListInfo.size() == 1);
		assertEquals("建议增开赣州至省城的早班高铁", MyConfig.mWenZhengListInfo.get(0).getTitle());

		// Group 2 expands into two leaders, and its second child opens that leader's list.
		clickGroup(list, 2);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
		clickChild(list, 2, 1);
		WenZhengListActivity mayor = launch(nextStarted());
		assertEquals("南昌市市长", text(mayor, R.id.name));
		waitFor("the mayor's question", () -> MyConfig.mWenZhengListInfo.size() == 1);
		assertEquals("地铁2号线早高峰列车间隔太长", MyConfig.mWenZhengListInfo.get(0).getTitle());

		leaders.findViewById(R.id.write).performClick();
		assertEquals(SendtsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pickersFillTheForm() {
		SendtsActivity form = open(politicTab(), R.id.write);
		form.findViewById(R.id.leader).performClick();
		Intent request = nextStarted();
		// The form asks LeaderWenZhengActivity with kind "leader", which turns the screen into a
		// picker: the title changes and the write button is hidden.
		assertEquals("leader", request.getStringExtra("kind"));
		Activity leaders = launch(request);
		assertEquals("领导", text(leaders, R.id.title));
		assertEquals(View.INVISIBLE, leaders.findViewById(R.id.write).getVisibility());
		ExpandableListView list = groups(leaders, 6);
		clickGroup(list, 2);
		clickChild(list, 2, 1);
		// Clicking the chosen child finishes the picker with a result; returnResult delivers it to
		// the form.
		returnResult(form, request, leaders);
		assertEquals("南昌市市长", text(form, R.id.leader));
		// The clean button shows only while a leader is chosen, and clicking it puts back the
		// placeholder text.
		assertEquals(View.VISIBLE, form.findViewById(R.id.leaderclean).getVisibility());
		form.findViewById(R.id.leaderclean).performClick();
		assertEquals("领导", text(form, R.id.leader));
		assertEquals(View.INVISIBLE, form.findViewById(R.id.leaderclean).getVisibility());

		// Row 2 of the department picker is chosen and the picker's title is returned.
		assertEquals("部门", pick(form, R.id.department, 2));
		assertEquals("省交通运输厅", text(form, R.id.department));
		form.findViewById(R.id.departmentclean).performClick();
		assertEquals("部门", text(form, R.id.department));
	}

	@Test
	public void unitsOfACity() {
		SendtsActivity form = open(politicTab(), R.id.write);
		// nothing in the app asks for kind "leader" (the form picks leaders in LeaderWenZhengActivity)
		Intent it = new Intent(form, ListActivity.class).putExtra("kind", "leader");
		ListActivity provincial = Robolectric.buildActivity(ListActivity.class, it).setup().get();
		ListView rows = (ListView) provincial.findViewById(R.id.lstv);
		// Eight rows of units and cities; row 5 is 南昌, which opens its units in LeaderListActivity
		// with entrance "baselist".
		waitFor("units and cities", () -> rows.getAdapter().getCount() == 8);
		clickRow(rows, 5);
		Intent request = nextStarted();
		assertEquals("baselist", request.getStringExtra("entrance"));
		LeaderListActivity units = launch(request);
		assertEquals("南昌", text(units, R.id.name));
		ListView unitRows = (ListView) units.findViewById(R.id.lstv);
		waitFor("the units of 南昌", () -> unitRows.getAdapter().getCount() == 3);
		clickRow(unitRows, 1);
		// With entrance "baselist", picking a unit finishes the screen and leaves the unit's id
		// and name in MyConfig, with no activity result.
		assertTrue(units.isFinishing());
		assertEquals("402", MyConfig.leaderId);
		assertEquals("南昌市交通运输局", MyConfig.leaderName);

		request.putExtra("entrance", "leader"); // browsing, as the unattached ListClickListeners ask
		// The same intent is relaunched; putExtra replaced the entrance value, so the pick now
		// opens the unit's question list.
		units = launch(request);
		ListView browse = (ListView) units.findViewById(R.id.lstv);
		waitFor("the units of 南昌", () -> browse.getAdapter().getCount() == 3);
		clickRow(browse, 1);
		launch(nextStarted());
		waitFor("the unit's question", () -> MyConfig.mWenZhengListInfo.size() == 1);
		assertEquals("地铁2号线早高峰列车间隔太长", MyConfig.mWenZhengListInfo.get(0).getTitle());
	}

	/** Shows that screen, as started with these extras (name, value, ...). */
	private static <T extends Activity> ActivityController<T> show(Class<T> cls, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in name/value pairs; an odd count fails with an
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, it).setup();
	}

	/** Waits for the toast of a request that failed; the loading dialog is gone by then. */
	private static void failedToLoad() {
		waitFor("网络连接失败", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the loading dialog; it must be closed by the time the toast shows.
		// If no dialog was shown, this line throws.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Resetting the toasts keeps the next wait from matching this toast again.
		ShadowToast.reset();
	}

	@Test
	public void listsThatFailToLoadSaySo() {
		// The cached lists are emptied, so each screen has to ask the server instead of showing a
		// cache.
		MyConfig.mDepartmentInfo.clear();
		MyConfig.mCitysInfo.clear();
		MyConfig.mBusinessInfo.clear();
		MyConfig.mLeaderInfo.clear();
		MyConfig.mCityListInfo.clear();
		MyConfig.mAllLeaderInfo.clear();
		// Every request whose url contains this text now fails, until fail(null) lifts it.
		server.fail("getlist.php");
		for (String kind : new String[] { "department", "citys", "business", "leader" }) {
			show(ListActivity.class, "kind", kind);
			failedToLoad();
		}
		show(LeaderListActivity.class, "id", "11", "type", "2", "name", "南昌", "entrance", "leader");
		failedToLoad();
		show(MyExpandableListActivity.class);
		failedToLoad();
		show(LeaderWenZhengActivity.class, "kind", "");
		failedToLoad();
		show(WenZhengListActivity.class, "id", "11", "type", "4", "name", "南昌");
		failedToLoad();

		server.fail("action=citylist"); // the leaders come, the cities do not: both are asked for again
		show(LeaderWenZhengActivity.class, "kind", "");
		failedToLoad();
		server.fail(null);
		// Once failures are lifted, the same screen gets all six groups.
		groups(show(LeaderWenZhengActivity.class, "kind", "").get(), 6);

		WenZhengListActivity list = show(WenZhengListActivity.class, "id", "11", "type", "4", "name", "南昌").get();
		waitFor("a page", () -> MyConfig.mWenZhengListInfo.size() == 20);
		// A failed second page must show the toast and keep the first 20 questions, so a retry
		// still ends at 26.
		server.fail("action=tslist");
		list.onLoad();
		failedToLoad();
		server.fail(null);
		list.onLoad();
		waitFor("the second page", () -> MyConfig.mWenZhengListInfo.size() == 26);

		server.fail("action=tslist"); // the cities come from the cache, their questions do not
		show(MyExpandableListActivity.class);
		failedToLoad();
	}

	@Test
	public void loadingTimerEndsWithItsScreen() {
		MyConfig.mDepartmentInfo.clear();
		// Threads alive before the screen is shown are left out, so only timers it started are
		// counted; java.util.Timer names its threads with the "Timer" prefix.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ListActivity picker = show(ListActivity.class, "kind", "department").get();
		List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
		timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer"));
		// Exactly one new timer, the loading dialog's, must run while the list loads.
		assertEquals(1, timers.size());
		picker.findViewById(R.id.back).performClick();
		// Leaving by the back button must end that thread, or it would outlive the screen.
		waitFor("the loading dialog's timer to end", () -> !timers.get(0).isAlive());
	}

	@Test
	public void askRefusesTheFirstMissingField() {
		SendtsActivity form = open(politicTab(), R.id.write);
		int fatie = R.id.fatie;
		// Each send with a field missing shows a dialog for the first one in form order: nickname,
		// name, phone, business, question type, area, title, content. Filling a field moves the
		// refusal on to the next one.
		form.findViewById(fatie).performClick();
		dialog("请输入网上昵称！");
		type(form, R.id.nickname, "赣南客");
		form.findViewById(fatie).performClick();
		dialog("请输入真实姓名！");
		type(form, R.id.name, "钟华");
		form.findViewById(fatie).performClick();
		dialog("请输入联系电话！");
		type(form, R.id.tel, "13800000000");
		form.findViewById(fatie).performClick();
		dialog("请选择行业分类！");
		assertEquals("行业分类", pick(form, R.id.business, 0));
		assertEquals("交通运输", text(form, R.id.business));
		form.findViewById(fatie).performClick();
		dialog("请选择问题类型！");
		assertEquals("问题类型", pick(form, R.id.questionType, 2));
		assertEquals("建议", text(form, R.id.questionType));
		form.findViewById(fatie).performClick();
		dialog("请选择所在区域！");
		assertEquals("所在区域", pick(form, R.id.citys, 2));
		assertEquals("赣州", text(form, R.id.citys));
		form.findViewById(fatie).performClick();
		dialog("请输入问题标题！");
		type(form, R.id.title, "标题");
		form.findViewById(fatie).performClick();
		// The content is never filled, so the last refusal names it.
		dialog("请输入问题内容！");
	}

	/** Fills the form to send: 赣州, 投诉 to 省长 about 交通运输, with one photo. */
	private static void fillForm(SendtsActivity form) {
		type(form, R.id.nickname, "赣南客");
		type(form, R.id.name, "钟华");
		type(form, R.id.tel, "13800000000");
		type(form, R.id.title, "赣州西站出租车拒载");
		type(form, R.id.content, "晚上十点后在赣州西站打车经常被拒载。");
		pick(form, R.id.business, 0);
		pick(form, R.id.questionType, 0);
		pick(form, R.id.citys, 2);
		form.findViewById(R.id.leader).performClick();
		Intent request = nextStarted();
		Activity leaders = launch(request);
		// Group 1 has no children, so clicking it picks that leader and finishes the picker with
		// its result.
		clickGroup(groups(leaders, 6), 1);
		returnResult(form, request, leaders);
	}

	@Test
	public void questionSentThenListedUnderItsArea() {
		View tab = politicTab();
		tab.findViewById(R.id.write).performClick();
		// The controller is kept so that the form can go through a pause and resume below.
		ActivityController<SendtsActivity> controller = Robolectric.buildActivity(SendtsActivity.class, nextStarted()).setup();
		SendtsActivity form = controller.get();
		fillForm(form);
		shadowOf(form).setCurrentFocus(form.findViewById(R.id.content)); // as the system keeps it
		form.findViewById(R.id.add1).performClick();
		// The add button opens a popup menu; the gallery item in it starts an ACTION_GET_CONTENT
		// request.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The picked image comes back as a Bitmap under the "data" extra.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// A pause and resume is passed through, as returning from the gallery would, before the
		// photo count and the second add button are checked.
		controller.pause().resume();
		assertEquals(1, MyConfig.photoBitmap.size());
		assertEquals(View.VISIBLE, form.findViewById(R.id.add2).getVisibility());

		form.findViewById(R.id.fatie).performClick();
		// Confirming the success dialog closes the form, and the shared photo list is emptied by
		// then.
		dialog("发帖成功，请等待审核！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the form to close", form::isFinishing);
		assertEquals(0, MyConfig.photoBitmap.size());

		Activity cities = open(tab, R.id.option);
		ExpandableListView list = groups(cities, 3);
		// Group 2 is the area the form picked, and the new question must be the first child there,
		// still unanswered.
		clickGroup(list, 2);
		waitChildren(list, 2);
		assertEquals("赣州西站出租车拒载", text(child(list, 2, 0), R.id.name));
		assertEquals("待回复", text(child(list, 2, 0), R.id.status));
		clickChild(list, 2, 0);
		DetailsActivity details = launch(nextStarted());
		String html = loadedHtml((WebView) details.findViewById(R.id.text));
		assertTrue(html, html.contains("晚上十点后在赣州西站打车经常被拒载。"));
		assertTrue(html, html.contains("<img"));
		assertFalse(html, html.contains("官方回复"));
	}

	@Test
	public void questionRefusedShowsTheServersReason() {
		SendtsActivity form = open(politicTab(), R.id.write);
		fillForm(form);
		// The server is told to refuse sends for that area, so its reason follows the failure
		// text; on a network failure only the failure text shows. The form stays open in both
		// cases.
		server.closeArea("13");
		form.findViewById(R.id.fatie).performClick();
		dialog("发帖失败！所在区域不存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(form.isFinishing());
		server.fail("action=sendts");
		form.findViewById(R.id.fatie).performClick();
		dialog("发帖失败！");
	}

	/** DetailsActivity for the question at child of the first city (南昌). */
	private static DetailsActivity question(int child) {
		// Opens the city list, waits for the first city's children and opens the child at that
		// index.
		Activity cities = open(politicTab(), R.id.option);
		ExpandableListView list = groups(cities, 3);
		waitChildren(list, 0);
		clickChild(list, 0, child);
		return launch(nextStarted());
	}

	@Test
	public void questionShowsItsOfficialAnswers() {
		DetailsActivity details = question(3);
		String html = loadedHtml((WebView) details.findViewById(R.id.text));
		assertTrue(html, html.contains("地铁2号线早高峰列车间隔太长"));
		assertTrue(html, html.contains("官方回复"));
		assertTrue(html, html.contains("办理部门：南昌市交通运输局"));
		assertTrue(html, html.contains("办理部门：南昌轨道交通集团"));
		assertTrue(html, html.contains("增开4列大站车"));
		// The reply count shows as the number followed by 跟帖.
		assertEquals("2跟帖", text(details, R.id.replies));
		// The related list appears after the page, so the wait is for the view itself.
		waitFor("related", () -> details.findViewById(R.id.relative) != null);
		assertEquals(5, ((ListView) details.findViewById(R.id.relative)).getAdapter().getCount());

		details.findViewById(R.id.favorite).performClick();
		dialog("收藏成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saving the favorite runs after the dialog, so the wait polls SaveNetInfo until it holds
		// the tid and type.
		waitFor("the favorite", () -> new SaveNetInfo(details).hasTid("1", "2"));
	}

	@Test
	public void messageSentThenListed() {
		// A logged-in username fills the reply dialog's nickname.
		MyConfig.username = "老表";
		DetailsActivity details = question(3);
		loadedHtml((WebView) details.findViewById(R.id.text));
		ReplyActivity replies = open(details, R.id.reply);
		ListView rows = (ListView) replies.findViewById(R.id.lstv);
		// header, title row, two messages, footer
		waitFor("the messages", () -> rows.getAdapter().getCount() == 5);
		assertEquals("赣江边的风", text(rows.getAdapter().getView(2, null, rows), R.id.author));

		replies.findViewById(R.id.reply).performClick();
		// The reply dialog is a GenTieDialog whose nickname and message fields the test sets
		// directly.
		GenTieDialog dialog = (GenTieDialog) ShadowDialog.getLatestDialog();
		assertEquals("老表", dialog.nickname.getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		// The empty message is refused before the nickname is checked; an empty nickname is
		// refused next.
		dialog("请输入跟帖内容！");
		dialog.message.setText("晚高峰也一样，希望一起优化。");
		dialog.nickname.setText("");
		dialog.findViewById(R.id.ok).performClick();
		dialog("请输入昵称！");
		dialog.nickname.setText("老表");
		dialog.findViewById(R.id.ok).performClick();
		dialog("跟帖成功,请等待审核！");

		// After a refresh the new message is the first one, at position 2 after the header and
		// title rows.
		replies.onRefresh();
		waitFor("the new message", () -> rows.getAdapter().getCount() == 6);
		View first = rows.getAdapter().getView(2, null, rows);
		assertEquals("老表", text(first, R.id.author));
		assertEquals("晚高峰也一样，希望一起优化。", text(first, R.id.text));
	}
}
