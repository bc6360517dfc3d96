/*
 * Robolectric tests that drive the sites tab of the main screen end to end against an in-process
 * SOAP server, whose `Store` each test edits directly to set up server-side state before the app
 * reads it. Most tests start from `sitesTab`, which walks the launch screens, waits for the
 * built-in site to be copied and optionally logs in, then draws the list by pulling to refresh.
 * Helpers find rows, menus, dialogs and started activities, and `open` only sees activities
 * started after the drain in `sitesTab`. The local database is checked with counts, and server
 * state through `store()`.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetSiteDataTask;
import com.android.KnowingLife.db.AreaDbAdapter;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AddSiteActivity;
import com.android.KnowingLife.display.activity.AddSiteSearchListActivity;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.JoinsiteActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.NineGridForResumeActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.activity.SiteDetailActivity;
import com.android.KnowingLife.display.fragment.LocalContactFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sites tab: the built-in site, my sites, local contacts, adding, joining and quitting sites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SitesTabTest {
	/**
	 * Kept after `main()` so that `back()` can pause and resume the same activity; it stays null
	 * if a test never calls `main()`.
	 */
	ActivityController<AllGroupActivity> main;

	AllGroupActivity main() {
		// The flipper is built from the intent the launch steps hand on, so the main screen is
		// reached the way a first run reaches it.
		Activity flipper = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(StartAppTest.launch())).setup().get();
		((ViewPager) flipper.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		flipper.findViewById(R.id.btn_start_use).performClick();
		// The main screen is built from the intent the start button fired, not from a fresh one.
		main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(flipper).getNextStartedActivity()).setup();
		return main.get();
	}

	/** The main screen on the sites tab once the built-in site is in, the user logged in when a phone is given. */
	AllGroupActivity sitesTab(String phone) {
		AllGroupActivity all = main();
		// Selecting the sites tab starts the copy of the built-in site, under a dialog.
		all.findViewById(R.id.rb_site).performClick();
		// Idling first lets that dialog show, so the latest dialog read next is the copy dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.Dialog copy = ShadowDialog.getLatestDialog();
		// The preference defaults to true, so an unset flag counts as "not copied yet"; the wait
		// also needs the copy dialog closed before any test touches the list.
		Screens.until(() -> !WebData.getSharedPreferences().getBoolean("IsUpdateMainDatabase", true) && !copy.isShowing());
		// Login runs only when a phone is given; a null phone leaves the user logged out.
		if (phone != null) Screens.login(phone, "pw1234");
		while (shadowOf(all).getNextStartedActivity() != null) ;
		return all;
	}

	/** Back on the main screen from another one. */
	void back() {
		// A pause and resume of the kept controller stands in for coming back from another screen;
		// the tab's resume handling then redraws the list.
		main.pause().resume();
		// Idling runs the work that the resume posted to the main looper.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ExpandableListView list(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.lv_sites_list);
	}

	/** The list as shown: each group's title, then its rows' names. */
	static List<String> shown(Activity a) {
		ExpandableListView lv = list(a);
		// Reads the adapter rather than the drawn views, so collapsed or off-screen rows still
		// count.
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			l.add(((SiteGroup) ad.getGroup(g)).getName());
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				l.add(text(ad.getChildView(g, c, false, null, lv), R.id.tv_site_name));
		}
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A pull on the list far enough to refresh, then the wait for the list to show what is asked. */
	static void pull(Activity a, String... rows) {
		ExpandableListView lv = list(a);
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate, all at x 50: down at 10, a short move to 20,
		// then a drag to 1500 and a release there, a pull of about 1490 pixels.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } };
		for (int[] m : moves)
			lv.onTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
		View refreshing = lv.findViewById(R.id.head_progressBar);
		// The header progress bar must be visible right after release; otherwise the pull did not
		// reach the refresh point.
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		try {
			// Both conditions must hold together: refresh finished and the exact list of group
			// titles and rows shown.
			Screens.until(() -> refreshing.getVisibility() == View.GONE && shown(a).equals(List.of(rows)));
		} catch (AssertionError e) {
			// The wait's own error is replaced by one that shows the list as it stands, which
			// makes a mismatch easy to read.
			throw new AssertionError("shown " + shown(a));
		}
	}

	/** The row of a site as drawn on the screen. */
	static View row(Activity a, String name) {
		ExpandableListView lv = list(a);
		// Idling first lets a pending layout run, so the list's children match its adapter.
		idle();
		// Only rows that are laid out are searched; a row scrolled out of view is reported as not
		// shown.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_site_name);
			// Group headers have no site-name view and are skipped. The prefix match lets "广饶商会"
			// find "广饶商会(ID:3001)".
			if (t != null && t.getText().toString().startsWith(name)) return lv.getChildAt(i);
		}
		throw new AssertionError(name + " not shown");
	}

	/** A long press on a site's row, then a tap on the menu item. */
	static void menu(Activity a, String site, int item) {
		// The long press on the drawn row is what opens the menu dialog that is read next.
		row(a, site).performLongClick();
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(a.getString(item))) {
				// The click passes a null view, with the position used both as position and as id.
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		throw new AssertionError("no menu item " + a.getString(item));
	}

	/** The message box on top, once it shows. */
	static AlertDialog alert() {
		// `ProgressDialog` is itself an `AlertDialog`, so it is excluded explicitly; otherwise a
		// still-open busy dialog would be returned instead of the message box.
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static <T extends Activity> T open(Class<T> c, Activity from) {
		// Takes the next intent from the queue; with none started, `i` is null and the test fails
		// on the next line.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The activity is built from that very intent, so its extras reach it as the app sent
		// them.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static int count(String table, String where, String... args) {
		// Table and condition are pasted into the SQL text while values are bound from `args`, so
		// callers pass only fixed table and column names.
		return Screens.count("select count(*) from " + table + " where " + where, args);
	}

	static Store store() {
		return SoapServer.store();
	}

	/** A join the server holds, as one its site's admin approved. */
	static void joined(String uid, String site) {
		Store.Join j = new Store.Join();
		// The id is built from the site code alone, so one join per site can be told apart, as in
		// "J4000".
		j.id = "J" + site;
		j.uid = uid;
		j.site = site;
		// Adding straight to the store makes the join look approved without going through the
		// app's join screens.
		store().joins.add(j);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The search results for a keyword, reached through the add-site screen. */
	static AddSiteSearchListActivity search(AllGroupActivity all, String word) {
		// Goes through the add button, so `open` checks that the add screen is what it starts.
		all.findViewById(R.id.ib_add_site).performClick();
		AddSiteActivity add = open(AddSiteActivity.class, all);
		type(add, R.id.et_search, word);
		add.findViewById(R.id.btn_search).performClick();
		AddSiteSearchListActivity found = open(AddSiteSearchListActivity.class, add);
		ListView lv = (ListView) found.findViewById(R.id.lv_search_result);
		// Waits for at least one result, because the search runs in the background after the
		// screen is built.
		Screens.until(() -> lv.getAdapter().getCount() > 0);
		Screens.shot(found, "sites-search-result");
		return found;
	}

	static View result(AddSiteSearchListActivity found, String name) {
		ListView lv = (ListView) found.findViewById(R.id.lv_search_result);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (text(lv.getChildAt(i), R.id.txt_site_name).startsWith(name)) return lv.getChildAt(i);
		throw new AssertionError(name + " not found");
	}

	@Test
	public void builtInSiteIsCopiedOnceUnderItsDialog() {
		AllGroupActivity all = main();
		all.findViewById(R.id.rb_site).performClick();
		idle();
		// The copy must show a progress dialog; the cast fails if the latest dialog is of another
		// kind.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(all.getString(R.string.string_tips_c), shadowOf(dialog).getMessage().toString());
		Screens.until(() -> !dialog.isShowing());
		assertFalse(WebData.getSharedPreferences().getBoolean("IsUpdateMainDatabase", true));
		Screens.shot(all, "sites-builtin");
		assertEquals(List.of("我的站点(1)", "便民服务(ID:10000)"), shown(all));
		// Seventeen site type rows are expected for site 10000, and more than that many phone
		// rows.
		assertEquals(17, count("tbSiteTypeInfo", "FSCode=?", "10000"));
		assertTrue(count("PbBasePhone", "FSCode=?", "10000") > 17);

		// Resetting the record of shown dialogs means the next loop sees only dialogs from the
		// second visit to the tab.
		ShadowDialog.reset();
		all.findViewById(R.id.rb_dial).performClick();
		all.findViewById(R.id.rb_site).performClick();
		idle();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && shadowOf((ProgressDialog) d).getMessage().equals(all.getString(R.string.string_tips_c)));
		assertEquals(List.of("我的站点(1)", "便民服务(ID:10000)"), shown(all));
	}

	@Test
	public void loggedOutRefreshShowsTheDefaultAndRecommendedSites() {
		AllGroupActivity all = sitesTab(null);
		pull(all, "我的站点(1)", "便民服务(ID:10000)", "推荐站点(1)", "广饶商会(ID:3001)");
		Screens.shot(all, "sites-logged-out");
		// A recommended site shows a join button while the user is logged out.
		assertEquals(View.VISIBLE, row(all, "广饶商会").findViewById(R.id.btn_jion).getVisibility());
	}

	@Test
	public void loggedInRefreshGroupsMySitesAndBadgesNewMembers() {
		AllGroupActivity all = sitesTab("13800000001");
		// The server records the user as a member of 3001, which moves that site from recommended
		// into industry sites.
		joined(store().user("13800000001").uid, "3001");
		// Marking 4000 as recommended fills the recommended group after the refresh.
		store().site("4000").recommend = true;
		pull(all, "我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "行业站点(1)", "广饶商会(ID:3001)", "推荐站点(1)", "掌上广饶(ID:4000)");
		// Before any new member joins, the count badge on the industry site is hidden.
		assertEquals(View.GONE, row(all, "广饶商会").findViewById(R.id.iv_count).getVisibility());

		Store.User other = store().addUser("13700000009", "pw1234");
		// Another user joins 3001 through the web service directly, so the badge's cause comes
		// from the server alone.
		WebResult<String> r = new WebService<String>(String.class, new TypeToken<WebResult<String>>() {}.getType())
				.getResult("PostJoinSiteV110", new String[] { "uid", "password", "fSCode", "name" }, new String[] { other.uid, "pw1234", "3001", "新会员" });
		assertTrue(r.getMsg(), r.isSuccess());
		pull(all, "我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "行业站点(1)", "广饶商会(ID:3001)", "推荐站点(1)", "掌上广饶(ID:4000)");
		// The badge may appear after the list matches, so it gets its own wait.
		Screens.until(() -> row(all, "广饶商会").findViewById(R.id.iv_count).getVisibility() == View.VISIBLE);
		Screens.shot(all, "sites-logged-in");
	}

	@Test
	public void aSiteRenamedOnTheServerShowsItsNewNameAfterTheNextRefresh() {
		AllGroupActivity all = sitesTab("13800000001");
		pull(all, "我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)");
		// The new name carries an apostrophe and spaces, and the refresh must show it as typed on
		// the server.
		store().site("1001").info.setFName("St. Paul's 广饶一中");
		pull(all, "我的站点(2)", "便民服务(ID:10000)", "St. Paul's 广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)");
	}

	@Test
	public void longPressMenuRedownloadsTextsMovesToTopAndDeletes() {
		AllGroupActivity all = sitesTab("13800000001");
		// An extra server-side join gives three sites of my own, so moving one to the top is
		// visible.
		joined(store().user("13800000001").uid, "4000");
		pull(all, "我的站点(3)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "掌上广饶(ID:4000)", "推荐站点(1)", "广饶商会(ID:3001)");

		menu(all, "广饶一中", R.string.re_download);
		// The re-download is done once phone rows for 1001 are stored locally and its dialog has
		// closed.
		Screens.until(() -> count("PbBasePhone", "FSCode=?", "1001") > 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(count("tbSiteTypeInfo", "FSCode=?", "1001") >= 4);

		// A one-element array lets the listener, an anonymous class, set a flag the wait can read.
		boolean[] fetched = new boolean[1];
		new GetSiteDataTask(all, new TaskBaseListener<Object>() {
			public void onTaskStart() {}
			public void onTaskEnd() { fetched[0] = true; }
			public void onSuccess(Object o) {}
			public void onPasswordError(String msg) {}
			public void onNoWeb() {}
			// A failed fetch is turned into a test failure with the server's message.
			public void onFail(String msg) { throw new AssertionError(msg); }
		}, false).execute("1001", "G12", "false", "0");
		Screens.until(() -> fetched[0]);
		menu(all, "广饶一中", R.string.string_short_message);
		Intent sms = shadowOf(all).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The three recipients may come in any order, so each is matched by the character class
		// [345].
		assertTrue(sms.getDataString(), sms.getDataString().matches("smsto:1380000000[345], 1380000000[345], 1380000000[345]"));

		menu(all, "掌上广饶", R.string.move_top);
		// Moving to the top puts 4000 first inside my sites, ahead of the built-in site.
		assertEquals(List.of("我的站点(3)", "掌上广饶(ID:4000)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)"), shown(all));

		menu(all, "掌上广饶", R.string.delete_site);
		// Delete asks first, and only the positive button goes on.
		yes();
		Screens.until(() -> shown(all).equals(List.of("我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)")));
		// The delete also quits on the server, so the store keeps no joins.
		assertTrue(store().joins.isEmpty());
		Screens.shot(all, "sites-after-delete");
	}

	@Test
	public void titleButtonSwitchesToLocalContactsAndBack() {
		AllGroupActivity all = sitesTab(null);
		// Two phone contacts give the local list something to show.
		PhoneContacts.add(all, "Wang Fang", "13600000001");
		PhoneContacts.add(all, "Zhang Wei", "13600000002");
		TextView title = (TextView) all.findViewById(R.id.tv_title);
		all.findViewById(R.id.btn_switch).performClick();
		// The adapter is a static field on the fragment, so the wait reads it once the fragment
		// has loaded two contacts.
		Screens.until(() -> LocalContactFragment.adpContact != null && LocalContactFragment.adpContact.getCount() == 2);
		Screens.shot(all, "sites-local-contacts");
		// While contacts are shown the title reads `menu_site`, the add button hides and the fast
		// scroller shows.
		assertEquals(all.getString(R.string.menu_site), title.getText().toString());
		assertEquals(View.GONE, all.findViewById(R.id.ib_add_site).getVisibility());
		assertEquals(View.VISIBLE, all.findViewById(R.id.fast_scroller).getVisibility());
		ListView contacts = (ListView) all.findViewById(R.id.acbuwa_list);
		// The first drawn contact must be the first one added.
		assertTrue(contacts.getChildCount() == 2 && text(contacts.getChildAt(0), R.id.name).equals("Wang Fang"));

		all.findViewById(R.id.btn_switch).performClick();
		idle();
		// Switching back restores the sites title and the unchanged list.
		assertEquals(all.getString(R.string.title_sites), title.getText().toString());
		assertEquals(List.of("我的站点(1)", "便民服务(ID:10000)"), shown(all));
	}

	@Test
	public void addSitePicksARegionOnTheWheelsAndSearches() {
		AllGroupActivity all = sitesTab("13700000001");
		all.findViewById(R.id.ib_add_site).performClick();
		AddSiteActivity add = open(AddSiteActivity.class, all);
		// The add screen loads regions in the background, and the picker is opened only once
		// loading ends.
		Screens.until(() -> add.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		add.findViewById(R.id.btn_area).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		AreaDbAdapter area = new AreaDbAdapter(add);
		area.openArea();
		Cursor provinces = area.getArea(true, "");
		int shandong = 0;
		// The province's cursor position, plus one, becomes the number of rows to tap below
		// centre; the plus one also lets zero mean not found.
		while (provinces.moveToNext())
			if (provinces.getString(provinces.getColumnIndex("FName")).equals("山东省")) shandong = provinces.getPosition() + 1;
		area.CloseDb();
		// Provinces come from the server's region call, so an empty area table fails here with
		// this message.
		assertTrue("GetRegionV95 brought 山东省 in", shandong > 0);
		tap(wheels.findViewById(R.id.wheel_prov), shandong);
		// City and county are each one row below centre, which the expected text shows to be 东营市
		// and 广饶县.
		tap(wheels.findViewById(R.id.wheel_city), 1);
		tap(wheels.findViewById(R.id.wheel_county), 1);
		wheels.findViewById(R.id.btn_ok).performClick();
		assertEquals("山东省 东营市 广饶县", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
		type(add, R.id.et_search, "一中");
		add.findViewById(R.id.btn_search).performClick();
		AddSiteSearchListActivity found = open(AddSiteSearchListActivity.class, add);
		ListView lv = (ListView) found.findViewById(R.id.lv_search_result);
		// The keyword "一中" in that region must find exactly two sites, in the order asserted.
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		Screens.shot(found, "sites-search");
		assertEquals("广饶一中(ID:1001)", text(lv.getChildAt(0), R.id.txt_site_name));
		assertEquals("广饶一中分校(ID:1002)", text(lv.getChildAt(1), R.id.txt_site_name));
	}

	/** A tap on a wheel the given number of rows below its centre line. */
	static void tap(View wheel, int rows) {
		// One row is taken as twice 18sp; at a density where 18sp is 18 pixels, `rows` 1 taps 36
		// pixels below the centre.
		float y = wheel.getHeight() / 2f + rows * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap rather than a fling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void emptySearchIsRefusedWithTheHint() {
		AllGroupActivity all = sitesTab("13700000001");
		all.findViewById(R.id.ib_add_site).performClick();
		AddSiteActivity add = open(AddSiteActivity.class, all);
		// Searching with the field left empty must not start the results screen.
		add.findViewById(R.id.btn_search).performClick();
		assertEquals(add.getString(R.string.enter_search_criteria), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void joinFromSearchWithTheTextedCodeShowsInMySitesAtOnce() {
		AllGroupActivity all = sitesTab("13800000002");
		// With verify set to 2 the join screen shows the code field, as the next assertions check.
		store().site("1001").verify = 2;
		AddSiteSearchListActivity found = search(all, "广饶一中");
		result(found, "广饶一中(").findViewById(R.id.btn_add_site).performClick();
		JoinsiteActivity join = open(JoinsiteActivity.class, found);
		assertEquals(View.VISIBLE, join.findViewById(R.id.etCode).getVisibility());
		// The mobile field is filled in from the logged-in phone.
		assertEquals("13800000002", ((EditText) join.findViewById(R.id.et_mobile)).getText().toString());
		type(join, R.id.et_name, "李老师");
		type(join, R.id.et_company, "广饶一中");
		join.findViewById(R.id.btn_getCode).performClick();
		// The code is sent in the background; the store records it once the request arrives.
		Screens.until(() -> store().lastCode("13800000002") != null);
		type(join, R.id.etCode, store().lastCode("13800000002"));
		Screens.shot(join, "sites-join");
		join.findViewById(R.id.butQuren).performClick();
		alert();
		// The code path joins at once: status 0 at the server, with the phone stored.
		assertEquals(0, store().joins.get(0).status);
		assertEquals("13800000002", store().joins.get(0).phone);
		yes();
		// The positive button on the success box closes the join screen.
		assertTrue(join.isFinishing());
		back();
		// After coming back, the joined site is in my sites without a pull.
		Screens.until(() -> shown(all).contains("广饶一中(ID:1001)"));
		Screens.shot(all, "sites-joined");
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessageThenTheVoiceCodeJoins() {
		AllGroupActivity all = sitesTab("13800000002");
		store().site("1001").verify = 2;
		AddSiteSearchListActivity found = search(all, "广饶一中");
		result(found, "广饶一中(").findViewById(R.id.btn_add_site).performClick();
		JoinsiteActivity join = open(JoinsiteActivity.class, found);
		type(join, R.id.et_name, "李老师");
		type(join, R.id.et_company, "广饶一中");
		join.findViewById(R.id.btn_getCode).performClick();
		View voice = join.findViewById(R.id.btn_getVoiceCode);
		// The voice code button appears only after an SMS code was requested.
		Screens.until(() -> voice.getVisibility() == View.VISIBLE);
		String sms = store().lastCode("13800000002");
		// The typed code always differs from the one sent: "111111" if the sent code happens to be
		// "000000", else "000000".
		type(join, R.id.etCode, sms.equals("000000") ? "111111" : "000000");
		join.findViewById(R.id.butQuren).performClick();
		// The refusal is the server's own message, shown as a toast, and no join is stored.
		Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store().joins.isEmpty());

		assertTrue(voice.isEnabled());
		voice.performClick();
		// The voice code asks for confirmation first with a notice message.
		assertEquals(join.getString(R.string.string_voicecode_notice), shadowOf(alert()).getMessage().toString());
		yes();
		// The latest code for the phone is now the voice code, and it joins.
		type(join, R.id.etCode, store().lastCode("13800000002"));
		join.findViewById(R.id.butQuren).performClick();
		Screens.until(() -> !store().joins.isEmpty());
		assertEquals(0, store().joins.get(0).status);
	}

	@Test
	public void joinFromSiteDetailShowsInMySitesAfterTheAudit() {
		AllGroupActivity all = sitesTab("13700000003");
		store().site("1001").verify = 2;
		// With phone join off, the join screen hides the code field, so the join goes to audit.
		store().site("1001").phoneJoin = false;
		AddSiteSearchListActivity found = search(all, "广饶一中");
		result(found, "广饶一中(").findViewById(R.id.iv_icon).performClick();
		SiteDetailActivity detail = open(SiteDetailActivity.class, found);
		TextView button = (TextView) detail.findViewById(R.id.btn_exit);
		// For a site the user has not joined, the detail button reads as join.
		assertEquals(detail.getString(R.string.site_detail_join), button.getText().toString());
		button.performClick();
		JoinsiteActivity join = open(JoinsiteActivity.class, detail);
		assertEquals(View.GONE, join.findViewById(R.id.etCode).getVisibility());
		type(join, R.id.et_name, "王同学");
		type(join, R.id.et_company, "高一三班");
		join.findViewById(R.id.butQuren).performClick();
		alert();
		Store.Join applied = store().joins.get(0);
		// Status 1 means the join waits for audit; the name typed is stored with it.
		assertEquals(1, applied.status);
		assertEquals("王同学", applied.name);
		yes();
		back();
		Screens.until(() -> shown(all).contains("广饶一中(ID:1001)"));
		// The pending join is stored locally with status 1 and already shows in my sites.
		assertEquals(1, count("tbJoinSite", "FSCode=? and FStatusCode=?", "1001", "1"));
		Screens.shot(all, "sites-pending");

		// Approving on the server changes only the store, and the next refresh carries status 0
		// into the local table.
		applied.status = 0;
		pull(all, "我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)");
		assertEquals(1, count("tbJoinSite", "FSCode=? and FStatusCode=?", "1001", "0"));
	}

	@Test
	public void joinFromARecommendationShowsInIndustrySites() {
		AllGroupActivity all = sitesTab("13700000004");
		pull(all, "我的站点(1)", "便民服务(ID:10000)", "推荐站点(1)", "广饶商会(ID:3001)");
		// The join button on a recommended row opens the join screen straight from the main
		// screen.
		row(all, "广饶商会").findViewById(R.id.btn_jion).performClick();
		JoinsiteActivity join = open(JoinsiteActivity.class, all);
		assertEquals(View.GONE, join.findViewById(R.id.etCode).getVisibility());
		type(join, R.id.et_name, "赵经理");
		type(join, R.id.et_company, "广饶化工");
		join.findViewById(R.id.butQuren).performClick();
		alert();
		yes();
		back();
		// After joining, the site leaves the recommended group and shows under industry sites.
		Screens.until(() -> shown(all).equals(List.of("我的站点(1)", "便民服务(ID:10000)", "行业站点(1)", "广饶商会(ID:3001)")));
		// The newest member of 3001 on the server is the name just typed.
		assertEquals("赵经理", store().site("3001").members.get(store().site("3001").members.size() - 1).getFName());
	}

	@Test
	public void siteDetailQuitsTheSiteAfterConfirming() {
		AllGroupActivity all = sitesTab("13800000001");
		joined(store().user("13800000001").uid, "4000");
		pull(all, "我的站点(3)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "掌上广饶(ID:4000)", "推荐站点(1)", "广饶商会(ID:3001)");
		row(all, "掌上广饶").findViewById(R.id.iv_icon).performClick();
		SiteDetailActivity detail = open(SiteDetailActivity.class, all);
		Screens.shot(detail, "sites-detail");
		assertEquals("掌上广饶", text(detail.getWindow().getDecorView(), R.id.tv_user));
		assertEquals("ID:4000", text(detail.getWindow().getDecorView(), R.id.tv_code));
		assertEquals("广饶本地资讯", text(detail.getWindow().getDecorView(), R.id.tv_info_description));
		// A joined site gives no ignore button on its detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_ignore).getVisibility());
		detail.findViewById(R.id.btn_exit).performClick();
		idle();
		// Quitting asks for confirmation with the exit message.
		assertEquals(detail.getString(R.string.string_sure_exit_site), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		yes();
		Screens.until(detail::isFinishing);
		assertEquals(detail.getString(R.string.string_exited), ShadowToast.getTextOfLatestToast());
		assertTrue(store().joins.isEmpty());
		// Quitting also removes the site's row from the local group table.
		assertEquals(0, count("tbGroupNext", "FNextCode=?", "4000"));
		back();
		// The list is redrawn from local data on resume, with no pull needed.
		assertEquals(List.of("我的站点(2)", "便民服务(ID:10000)", "广饶一中(ID:1001)", "推荐站点(1)", "广饶商会(ID:3001)"), shown(all));
	}

	@Test
	public void siteDetailIgnoresARecommendation() {
		AllGroupActivity all = sitesTab("13800000002");
		// User 13800000002 has two recommendations here before any ignore.
		pull(all, "我的站点(1)", "便民服务(ID:10000)", "推荐站点(2)", "广饶一中(ID:1001)", "广饶商会(ID:3001)");
		row(all, "广饶一中").findViewById(R.id.iv_icon).performClick();
		SiteDetailActivity detail = open(SiteDetailActivity.class, all);
		assertEquals(detail.getString(R.string.site_detail_join), text(detail.getWindow().getDecorView(), R.id.btn_exit));
		detail.findViewById(R.id.btn_ignore).performClick();
		Screens.until(detail::isFinishing);
		assertEquals(detail.getString(R.string.string_tips_d), ShadowToast.getTextOfLatestToast());
		// The server records the ignore in the user's ignored list.
		assertTrue(store().user("13800000002").ignored.contains("M2"));
		back();
		// The ignored site leaves the recommended group after returning.
		Screens.until(() -> shown(all).equals(List.of("我的站点(1)", "便民服务(ID:10000)", "推荐站点(1)", "广饶商会(ID:3001)")));
	}

	/** A pattern drawn through the given points of the 3x3 grid. */
	static void draw(Activity lock, int... points) {
		View pad = lock.findViewById(R.id.view);
		int w = lock.getWindowManager().getDefaultDisplay().getWidth();
		// The three cells and four equal gaps fill the screen width; with width 480 and a 120
		// pixel cell the margin is (480 - 360) / 4 = 30.
		int cell = BitmapFactory.decodeResource(lock.getResources(), R.drawable.indicator_lock_area).getWidth(), margin = (w - 3 * cell) / 4;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < points.length; i++) {
			// Point p sits in column p % 3 and row p / 3, so with those numbers point 4 is at x =
			// 30 + 150 + 60 = 240, and y the same.
			x = margin + points[i] % 3 * (cell + margin) + cell / 2f;
			y = margin + points[i] / 3 * (cell + margin) + cell / 2f;
			// The first point presses down and every later one moves, so a single stroke passes
			// through all points in order.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting at the last point ends the pattern.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	NineGridForResumeActivity lockAfterFourMinutes() {
		AllGroupActivity all = main();
		Screens.login("13800000001", "pw1234");
		// The pattern set is "0125", with its time one minute in the past.
		WebData.getSharedPreferences().edit().putString("finger_password_set", "0125")
				.putLong("nine_grid_insert_time", System.currentTimeMillis() - 60000).commit();
		while (shadowOf(all).getNextStartedActivity() != null) ;
		all.findViewById(R.id.rb_site).performClick();
		Screens.until(() -> !WebData.getSharedPreferences().getBoolean("IsUpdateMainDatabase", true));
		// One minute is too soon: no lock screen starts and the stored time is reset to 0.
		assertNull(shadowOf(all).getNextStartedActivity());
		assertEquals(0, WebData.getSharedPreferences().getLong("nine_grid_insert_time", -1));

		// A time four minutes back must bring the lock screen up on the next tab switch.
		WebData.getSharedPreferences().edit().putLong("nine_grid_insert_time", System.currentTimeMillis() - 4 * 60000).commit();
		// Switching away and back runs the tab's check again.
		all.findViewById(R.id.rb_dial).performClick();
		all.findViewById(R.id.rb_site).performClick();
		idle();
		return open(NineGridForResumeActivity.class, all);
	}

	@Test
	public void patternIsAskedAfterThreeMinutesAndTheRightOneLetsIn() {
		NineGridForResumeActivity lock = lockAfterFourMinutes();
		Screens.shot(lock, "sites-pattern");
		// A wrong pattern keeps the lock open and shows a toast with 4 between the two strings.
		draw(lock, 0, 1, 2, 4);
		assertEquals(lock.getString(R.string.nine_string_six) + 4 + lock.getString(R.string.nine_string_seven), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		// Points 0, 1, 2 and 5 match the stored "0125", which closes the lock and resets the time.
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertEquals(0, WebData.getSharedPreferences().getLong("nine_grid_insert_time", -1));
	}

	@Test
	public void forgottenPatternLogsOutToTheLoginScreen() {
		NineGridForResumeActivity lock = lockAfterFourMinutes();
		lock.findViewById(R.id.btn_forget_finger).performClick();
		// Forgetting the pattern opens the login screen.
		assertEquals(LoginRegActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		// Defaults of "x" make these checks prove an empty value is stored, not that the key is
		// absent.
		assertEquals("", WebData.getSharedPreferences().getString("finger_password_set", "x"));
		assertEquals("", WebData.getSharedPreferences().getString("UserPasswordV2", "x"));
		assertTrue(lock.isFinishing());
	}
}
