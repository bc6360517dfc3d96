/*
 * Exercises the notice screens under Robolectric against the local SOAP server's store. Results
 * are read from the views, from the store, or from the javascript: calls the activities make into
 * their WebViews. PageShadow records every URL a WebView is given, and loaded fires the
 * page-finished callback that Robolectric never sends. call picks the latest javascript: call of a
 * function, and bridge invokes the noticejs methods that the page script would call. Helpers build
 * the feed, the member login, the local region, the region picker and the search, and the tests
 * check lists, menus, detail actions, comments, collecting and sharing.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyArticleActivity;
import com.android.KnowingLife.display.activity.NoticeActivity;
import com.android.KnowingLife.display.activity.NoticeCommentsActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.NoticeImageActivity;
import com.android.KnowingLife.display.activity.NoticeSearchActivity;
import com.android.KnowingLife.display.activity.NoticeSelectRegionActivity;
import com.android.KnowingLife.display.activity.NoticeWebViewActivity;
import com.android.KnowingLife.display.activity.SystemSettingActivity;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxNoticeImage;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.model.dto.AuxNoticePostActItem;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices: the feed and its menu, regions, search, detail, comments, collect and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { NoticesTest.PageShadow.class, NoticesTest.ViewToast.class })
public class NoticesTest {

	/** Robolectric's WebView runs no script: this keeps every URL and javascript: call a page is given. */
	@Implements(WebView.class)
	public static class PageShadow extends ShadowWebView {
		/**
		 * Each WebView's shadow keeps its own list. calls(Activity) reaches it through
		 * Shadow.extract on the activity's page.
		 */
		final List<String> calls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			// The URL is recorded before the superclass runs, so the shadow's own getLastLoadedUrl
			// keeps working as well.
			calls.add(url);
			super.loadUrl(url);
		}
	}

	/** Robolectric's text toasts have no view; at the app's target SDK the platform gives them one. */
	@Implements(Toast.class)
	public static class ViewToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// A real Toast with an empty LinearLayout as its view. App code that reads the toast's
			// view then finds one, and the text the tests read back is still set.
			Toast t = new Toast(context);
			t.setDuration(duration);
			t.setView(new LinearLayout(context));
			t.setText(text);
			return t;
		}

		@Implementation
		protected static Toast makeText(Context context, int resId, int duration) {
			// The resource form resolves the string and delegates, so both overloads build the
			// same kind of toast.
			return makeText(context, context.getString(resId), duration);
		}
	}

	static WebView page(Activity a) {
		View v = a.findViewById(R.id.wv_detail);
		// The detail screen has wv_detail and the comments screen has wv_comment. The second is
		// used whenever the first is absent.
		return (WebView) (v != null ? v : a.findViewById(R.id.wv_comment));
	}

	static List<String> calls(Activity a) {
		return ((PageShadow) Shadow.extract(page(a))).calls;
	}

	/** The last javascript: call to the function, once there is one. */
	static String call(Activity a, String function) {
		// A single-element array lets the lambda store its result. Rescanning every call and
		// overwriting keeps the last match. The prefix ends in "(", so a search for initComment
		// does not match initComment_new.
		String[] last = new String[1];
		Screens.until(() -> {
			for (String c : calls(a))
				if (c.startsWith("javascript:" + function + "(")) last[0] = c;
			return last[0] != null;
		});
		return last[0];
	}

	/** The page has loaded (Robolectric doesn't say so itself): the activity then fetches its data. */
	static <T extends Activity> T loaded(T a, String asset) {
		WebView wv = page(a);
		// The activity's page must be the expected asset. The first recorded call is that asset's
		// URL, so waiting for more than one call means the activity has answered the page-finished
		// event with its data.
		assertEquals("file:///android_asset/notice/" + asset, shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		Screens.until(() -> calls(a).size() > 1);
		return a;
	}

	/** Calls the noticejs bridge as the page's script does; the calls kept so far are dropped. */
	static void bridge(Activity a, String name, Object... args) {
		// Clearing first means a later call(...) sees only what this bridge call caused.
		calls(a).clear();
		Object b = shadowOf(page(a)).getJavascriptInterface("noticejs");
		try {
			// Every declared method with that name is invoked with the same arguments.
			// setAccessible allows the bridge's class to be non-public. Any reflection failure is
			// rethrown unchecked, so the test fails at that point.
			for (Method m : b.getClass().getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					m.invoke(b, args);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Idling runs whatever the bridge method posted to the main thread before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A notice's detail with the intent the lists start it with. */
	static NoticeDetailActivity openDetail(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", nid);
		return loaded(Robolectric.buildActivity(NoticeDetailActivity.class, it).setup().get(), "notice_template.html");
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		// The single-element array carries the intent out of the wait. The started class is
		// asserted before the activity is built from that same intent.
		Intent[] it = new Intent[1];
		Screens.until(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(c.getName(), it[0].getComponent().getClassName());
		return Robolectric.buildActivity(c, it[0]).setup().get();
	}

	/** The notice screen with the intent AllGroupActivity's notice button starts it with. */
	static NoticeActivity openFeed() {
		return Robolectric.buildActivity(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
	}

	static Store.Notice addNotice(String nid, String site, int type, String title, String time) {
		// A notice in the server store under the given site code and type. Its summary and title
		// are the same text, and remarks are allowed. The publish time string decides its place in
		// newest-first lists.
		Store.Notice n = new Store.Notice();
		n.type = type;
		n.summary = title;
		n.d = new AuxNoticeInfo();
		n.d.setFNID(nid);
		n.d.setFSCode(site);
		n.d.setFTypeCode(type);
		n.d.setFTitle(title);
		n.d.setFPubTime(time);
		n.d.setFIsAllowRemark(true);
		SoapServer.store().notices.add(n);
		return n;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_notice);
	}

	static String title(ListView lv, int i) {
		return ((AuxNoticeRow) lv.getAdapter().getItem(i)).getFTitle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action, float y) {
		// Both timestamps are the current uptime, and x is fixed at 100. The event goes straight
		// to onTouchEvent, skipping dispatch and interception.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.onTouchEvent(e);
		e.recycle();
	}

	/** A finger moved at the end of the scrolled-down list and lifted. */
	static void loadMore(CustomScrollView sv) {
		Screens.shot((Activity) sv.getContext(), "notice-more");
		// Scrolls to the bottom: the content's height minus the viewport's height. The touch at
		// that position is the gesture that makes the list fetch its next page, from 20 to 27 rows
		// in the feed test.
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		touch(sv, MotionEvent.ACTION_DOWN, 300);
		touch(sv, MotionEvent.ACTION_MOVE, 300);
		touch(sv, MotionEvent.ACTION_UP, 300);
	}

	static View menu(NoticeActivity feed) {
		// The left menu is the fragment in left_content_id; all menu rows and buttons are found
		// inside its view.
		return feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView();
	}

	static ListView sites(NoticeActivity feed) {
		return (ListView) menu(feed).findViewById(R.id.lv_site);
	}

	static View siteRow(NoticeActivity feed, int i) {
		// getView builds a fresh row from the adapter each time. A later siteRow call therefore
		// reflects changes such as a cleared red dot.
		return sites(feed).getAdapter().getView(i, null, sites(feed));
	}

	/** A user of 广饶一中 (its admin) who has also joined 广饶商会. */
	static String loginMember() {
		// The join is added straight to the store after the login, so the member's sites include
		// 3001 besides the one the login already has.
		String uid = Screens.login("13800000001", "pw1");
		Store.Join j = new Store.Join();
		j.site = "3001";
		j.uid = uid;
		SoapServer.store().joins.add(j);
		return uid;
	}

	static NoticeActivity openMemberFeed() {
		loginMember();
		NoticeActivity feed = openFeed();
		// The member's menu is ready once it lists three site rows.
		Screens.until(() -> sites(feed).getAdapter().getCount() == 3);
		return feed;
	}

	@Test
	public void feedListsTheChannelByTypeTabWithTopImages() {
		AllGroupActivity all = Robolectric.buildActivity(AllGroupActivity.class).setup().get();
		// The notice button on the main screen starts the feed. The channel shows two notices,
		// with the top-image pager and its title.
		all.findViewById(R.id.btn_notice).performClick();
		NoticeActivity feed = next(all, NoticeActivity.class);
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		Screens.shot(feed, "notice-01-feed");
		assertEquals("掌上广饶", text(feed, R.id.tv_notice_title));
		assertEquals("广饶县举办春季运动会", title(lv, 0));
		assertEquals(View.VISIBLE, feed.findViewById(R.id.rl_view_pager).getVisibility());
		assertEquals("掌上广饶上线公告", text(feed, R.id.tv_top_title));

		// The news tab narrows the list to one notice and hides the top-image pager.
		feed.findViewById(R.id.rb_news).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("广饶县举办春季运动会", title(lv, 0));
		assertEquals(View.GONE, feed.findViewById(R.id.rl_view_pager).getVisibility());
	}

	@Test
	public void feedPullRefreshesAndScrollingToTheEndLoadsTheNextPage() {
		// 25 notices, N910 to N934, whose times differ by seconds, so 公告34 is the newest. With the
		// two seeded channel notices there are 27: the first page shows 20, and loading more adds
		// the other 7, down to the oldest seeded one at index 26.
		for (int i = 10; i < 35; i++)
			addNotice("N9" + i, "4000", 2, "公告" + i, "2015-04-01 10:00:" + i);
		NoticeActivity feed = openFeed();
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 20);
		assertEquals("公告34", title(lv, 0));
		CustomScrollView sv = (CustomScrollView) feed.findViewById(R.id.custom_scroll_view);
		loadMore(sv);
		Screens.until(() -> lv.getAdapter().getCount() == 27);
		assertEquals("掌上广饶上线公告", title(lv, 26));

		addNotice("N999", "4000", 2, "最新公告", "2015-05-01 08:00:00");
		sv.scrollTo(0, 0);
		// A pull from the top: down at y 0, a small move, a long move to y 700, then up. The
		// refresh brings the newest notice first and reloads only the first page, so the count
		// drops back to 20.
		touch(sv, MotionEvent.ACTION_DOWN, 0);
		touch(sv, MotionEvent.ACTION_MOVE, 30);
		touch(sv, MotionEvent.ACTION_MOVE, 700);
		touch(sv, MotionEvent.ACTION_UP, 700);
		Screens.until(() -> "最新公告".equals(title(lv, 0)));
		assertEquals(20, lv.getAdapter().getCount());
	}

	@Test
	public void feedOfflineShowsTheCachedFirstPage() {
		NoticeActivity feed = openFeed();
		Screens.until(() -> list(feed).getAdapter().getCount() == 2);
		feed.finish();
		// The first feed has loaded and finished. With no network, a second feed shows the network
		// error toast and falls back to the two notices kept from the first.
		shadowOf((ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NoticeActivity again = openFeed();
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(feed.getString(R.string.string_net_err), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(again).getAdapter().getCount());
		assertEquals("广饶县举办春季运动会", title(list(again), 0));
	}

	@Test
	public void menuChoosesOneSiteAllSitesOrTheChannelAndPostsThePushTag() {
		NoticeActivity feed = openMemberFeed();
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("掌上广饶", text(feed, R.id.tv_notice_title));
		// The push tag is posted once the flag in the preferences is set. Only then is the
		// server's tag set checked.
		Screens.until(() -> WebData.getSharedPreferences().getBoolean(Constant.IS_PUSH_TAG__INITIALIZE, false));
		assertTrue(SoapServer.store().tags.values().iterator().next().contains("10000"));
		// Row 1 narrows the feed to 广饶一中's 4 notices, and row 0 shows all joined sites with 5. The
		// app-notice button returns to the channel's 2 notices and its title.
		siteRow(feed, 1).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 4);
		assertEquals("广饶一中", text(feed, R.id.tv_notice_title));
		Screens.shot(feed, "notice-02-site");
		siteRow(feed, 0).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 5);
		menu(feed).findViewById(R.id.rb_app_notice).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("掌上广饶", text(feed, R.id.tv_notice_title));
	}

	@Test
	public void menuMarksTheSitesWithNoticesNewSinceTheLastCount() {
		NoticeActivity feed = openMemberFeed();
		Screens.shot(feed, "notice-03-menu");
		// Row 1 shows a red dot on first load. Opening that site clears it.
		assertEquals(View.VISIBLE, siteRow(feed, 1).findViewById(R.id.iv_red_dot).getVisibility());
		siteRow(feed, 1).performClick();
		Screens.until(() -> list(feed).getAdapter().getCount() == 4);
		assertEquals(View.GONE, siteRow(feed, 1).findViewById(R.id.iv_red_dot).getVisibility());
		feed.finish();

		// Its publish time is a minute after now, so it is newer than any count the menu has
		// recorded. Only 广饶商会's row, row 2, gets the dot, while row 1 stays cleared.
		addNotice("N990", "3001", 2, "商会新公告", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)));
		NoticeActivity again = openFeed();
		Screens.until(() -> sites(again).getAdapter().getCount() == 3 && list(again).getAdapter().getCount() == 4);
		assertEquals("广饶商会", ((NoticeLeftItem) sites(again).getAdapter().getItem(2)).getName());
		assertEquals(View.VISIBLE, siteRow(again, 2).findViewById(R.id.iv_red_dot).getVisibility());
		assertEquals(View.GONE, siteRow(again, 1).findViewById(R.id.iv_red_dot).getVisibility());
	}

	@Test
	public void menuKeepsTheClicksOfEverySiteRow() {
		NoticeActivity feed = openMemberFeed();
		siteRow(feed, 1).performClick();
		// One click on row 1 is counted against site 1001 in tbJoinSite.
		assertEquals(1, Screens.count("select FNoticeClickCount from tbJoinSite where FSCode=?", "1001"));
	}

	@Test
	public void eachTypeHasOneNameOnItsTabItsRowsAndTheWriteScreen() {
		// A third notice in the channel, of type 2, so the rows cover more than one type.
		addNotice("N990", "4000", 2, "停电公告", "2015-04-01 10:00:00");
		Spinner types = (Spinner) PublishTest.openWrite("13800000001").findViewById(R.id.sp_type);
		ListView lv = list(PublishTest.feed);
		Screens.until(() -> lv.getAdapter().getCount() == 3);
		RadioGroup tabs = (RadioGroup) PublishTest.feed.findViewById(R.id.rg_top);
		List<String> names = new ArrayList<>();
		for (int t = 0; t < tabs.getChildCount(); t++) names.add(((TextView) tabs.getChildAt(t)).getText().toString());
		for (int i = 0; i < 3; i++) {
			// A row's type code indexes the tab names: a row of code c must show the text of tab
			// c. Intro-type rows show a label that is not a tab name at all.
			int code = ((AuxNoticeRow) lv.getAdapter().getItem(i)).getFTypeCode();
			String label = ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_type)).getText().toString();
			if (code == Constant.I_NOTICE_TYPE_INTRO) assertFalse(names.contains(label));
			else assertEquals(names.get(code), label);
		}
		// Spinner item i matches tab i + 1, so the first tab has no entry on the write screen.
		for (int i = 0; i < types.getCount(); i++) assertEquals(names.get(i + 1), types.getItemAtPosition(i));
	}

	@Test
	public void menuLoggedOutOffersTheLogin() {
		NoticeActivity feed = openFeed();
		Screens.until(() -> list(feed).getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, menu(feed).findViewById(R.id.btn_go_login).getVisibility());
		menu(feed).findViewById(R.id.btn_go_login).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}

	/** The local region switched on in the settings: the menu shows its row. */
	static NoticeActivity openLocalMenu() {
		loginMember();
		// Clicking the local switch once in the settings turns the local region on; the menu then
		// shows its row.
		Robolectric.buildActivity(SystemSettingActivity.class).setup().get().findViewById(R.id.setting_open_local).performClick();
		NoticeActivity feed = openFeed();
		Screens.until(() -> sites(feed).getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, menu(feed).findViewById(R.id.rl_local).getVisibility());
		return feed;
	}

	/** The local region, switched on in the settings, then chosen in the menu. */
	static NoticeActivity openLocalFeed() {
		NoticeActivity feed = openLocalMenu();
		// The local region has no notices before one is picked. The region-picker button appears
		// in the feed.
		menu(feed).findViewById(R.id.rb_local_notice).performClick();
		Screens.until(() -> list(feed).getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_local).getVisibility());
		return feed;
	}

	/** The host's geocoder: every fix lies in 东营市 东营区. */
	@Implements(Geocoder.class)
	public static class Dongying {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Every coordinate maps to the same province, city and district, so the test does not
			// depend on real geocoding.
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("山东省");
			a.setLocality("东营市");
			a.setSubLocality("东营区");
			return List.of(a);
		}
	}

	@Test
	@Config(shadows = Dongying.class)
	public void aLocationFixNamesTheLocalRowWhichListsItsNotices() {
		// A network fix placed as the last known location. DialTabTest.mainScreen then stores the
		// geocoded province, city and county in the preferences.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(37.46);
		fix.setLongitude(118.58);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		DialTabTest.mainScreen();
		assertEquals(List.of("山东省", "东营市", "东营区"), List.of(WebData.getSharedPreferences().getString("current_province", ""),
				WebData.getSharedPreferences().getString("current_city", ""), WebData.getSharedPreferences().getString("current_county", "")));
		NoticeActivity feed = openLocalMenu();
		// The local row is named city·district from that fix. Choosing it lists that district's
		// two notices under the same title.
		assertEquals("东营市·东营区", ((TextView) menu(feed).findViewById(R.id.rb_local_notice)).getText().toString());
		menu(feed).findViewById(R.id.rb_local_notice).performClick();
		Screens.until(() -> list(feed).getAdapter().getCount() == 2 && "大家周末去哪儿玩".equals(title(list(feed), 0)));
		assertEquals("东营市·东营区", text(feed, R.id.tv_notice_title));
	}

	static NoticeSelectRegionActivity pickRegion(NoticeActivity feed) {
		// The picker is ready once its region list has any rows.
		feed.findViewById(R.id.iv_local).performClick();
		NoticeSelectRegionActivity pick = next(feed, NoticeSelectRegionActivity.class);
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		Screens.until(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
		return pick;
	}

	static void pickResult(NoticeActivity feed, NoticeSelectRegionActivity pick) {
		// The picker must already have finished. Its result code and intent are handed back
		// through receiveResult, paired with the request the feed started.
		assertTrue(pick.isFinishing());
		shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	static void choose(NoticeActivity feed, NoticeSelectRegionActivity pick, String name) {
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		// Every row with the name is clicked with a null view, then the result goes back to the
		// feed.
		for (int i = 0; i < regions.getAdapter().getCount(); i++)
			if (((AuxRegionInfoSite) regions.getAdapter().getItem(i)).getFRName().equals(name))
				regions.performItemClick(null, i, i);
		pickResult(feed, pick);
	}

	@Test
	public void regionPickedFromTheLetterListOrSearchShowsItsNotices() {
		NoticeActivity feed = openLocalFeed();
		NoticeSelectRegionActivity pick = pickRegion(feed);
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		Screens.shot(pick, "notice-04-regions");
		// Three regions, with 全国 first. Typing a name into the search box filters the list to that
		// one region.
		assertEquals(3, regions.getAdapter().getCount());
		assertEquals("全国", ((AuxRegionInfoSite) regions.getAdapter().getItem(0)).getFRName());
		assertEquals("东营区", ((AuxRegionInfoSite) regions.getAdapter().getItem(1)).getFRName());
		((EditText) pick.findViewById(R.id.et_search)).setText("东营区");
		assertEquals(1, regions.getAdapter().getCount());
		choose(feed, pick, "东营区");
		Screens.until(() -> list(feed).getAdapter().getCount() == 2);
		assertEquals("大家周末去哪儿玩", title(list(feed), 0));
		assertEquals("东营市·东营区", text(feed, R.id.tv_notice_title));
	}

	@Test
	public void regionHistoryKeepsThePreviousPickToChooseAgain() {
		NoticeActivity feed = openLocalFeed();
		choose(feed, pickRegion(feed), "东营区");
		// After picking 东营区 and then 广饶县, the picker shows 广饶县 as selected and 东营区 as its one
		// history entry. Tapping that entry picks 东营区 again.
		choose(feed, pickRegion(feed), "广饶县");
		Screens.until(() -> list(feed).getAdapter().getCount() == 2 && "广饶县举办春季运动会".equals(title(list(feed), 0)));
		NoticeSelectRegionActivity pick = pickRegion(feed);
		assertEquals("广饶县 (东营市)", text(pick, R.id.tv_selected));
		assertEquals("东营区 (东营市)", text(pick, R.id.tv_history_one));
		assertEquals(1, ((ListView) pick.findViewById(R.id.acbuwa_list)).getAdapter().getCount());
		pick.findViewById(R.id.tv_history_one).performClick();
		pickResult(feed, pick);
		Screens.until(() -> "大家周末去哪儿玩".equals(title(list(feed), 0)));
		assertEquals("东营市·东营区", text(feed, R.id.tv_notice_title));
	}

	static NoticeSearchActivity search(String word) {
		NoticeActivity feed = openMemberFeed();
		menu(feed).findViewById(R.id.tv_search_notice).performClick();
		NoticeSearchActivity search = next(feed, NoticeSearchActivity.class);
		// Before any search the history area shows the no-history text. A search made here is kept
		// in that history.
		assertEquals(search.getString(R.string.string_no_history), text(search, R.id.tv_clear_history));
		((EditText) search.findViewById(R.id.et_search_words)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
		return search;
	}

	@Test
	public void searchFindsTheKeywordInTheSitesLoadsMoreAndKeepsTheHistory() {
		// 22 notices of type 1, 停电通知10 to 31. Even numbers go to site 1001 and odd to 3001, both
		// joined by the member. The first page holds 20 with 31 first, and loading more gives 22.
		for (int i = 10; i < 32; i++)
			addNotice("N8" + i, i % 2 == 0 ? "1001" : "3001", 1, "停电通知" + i, "2015-04-01 10:00:" + i);
		NoticeSearchActivity search = search("停电");
		ListView lv = list(search);
		Screens.until(() -> lv.getAdapter().getCount() == 20);
		assertEquals("停电通知31", title(lv, 0));
		loadMore((CustomScrollView) search.findViewById(R.id.sv_search));
		Screens.until(() -> lv.getAdapter().getCount() == 22);
		Screens.shot(search, "notice-05-search");

		((EditText) search.findViewById(R.id.et_search_words)).setText("");
		// Clearing the search text shows the history, which holds the one search. Its clear button
		// empties it.
		ListView history = (ListView) search.findViewById(R.id.lv_history);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(search.getString(R.string.string_clear_history), text(search, R.id.tv_clear_history));
		search.findViewById(R.id.tv_clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void searchLooksOnlyInTheJoinedSites() {
		// "停水" matches no notice in the member's sites, so the no-data text shows.
		NoticeSearchActivity search = search("停水");
		Screens.until(() -> search.findViewById(R.id.tv_load_err).getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.string_no_data), text(search, R.id.tv_load_err));
	}

	@Test
	public void detailShowsTheNoticeAndMarksItRead() {
		NoticeActivity feed = openFeed();
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		// Opening the top notice raises its server read count to 1 and records it in NoticeRead.
		// The feed then draws that title in the light-gray read colour.
		lv.performItemClick(null, 0, 0);
		NoticeDetailActivity d = loaded(next(feed, NoticeDetailActivity.class), "notice_template.html");
		assertTrue(call(d, "initNotice").contains("运动会在体育场开幕"));
		Screens.shot(d, "notice-06-detail");
		assertEquals(1, SoapServer.store().notice("N103").d.getFReadCount());
		Screens.until(() -> Screens.count("select count(*) from NoticeRead where NoticeID=?", "N103") > 0);
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title);
		assertEquals(feed.getResources().getColor(R.color.txt_light_gray), row.getCurrentTextColor());
	}

	@Test
	public void detailVoteAndSurveyPostTheChoicesAndShowTheCounts() {
		String uid = loginMember();
		NoticeDetailActivity vote = openDetail("N106");
		assertTrue(call(vote, "initVote").contains("优秀教师评选"));
		// Only V2 is posted, for this user. The page is then re-initialised with FIsPart true and
		// a final argument of false.
		bridge(vote, "submitVote", 1, "[{\"FIId\":\"V2\",\"FAddValue\":\"\"}]", 0);
		String shown = call(vote, "initVote");
		assertTrue(shown.contains("\"FIsPart\":true") && shown.endsWith(",false)"));
		assertEquals(Arrays.asList("V2"), SoapServer.store().notice("N106").votes.get(uid));

		NoticeDetailActivity survey = openDetail("N107");
		// Two answers are posted, the second with its own added text. That text is stored as the
		// user's second answer.
		bridge(survey, "submitInverst", "[{\"FIId\":\"Q1A\",\"FAddValue\":\"\"},{\"FIId\":\"Q2\",\"FAddValue\":\"多做面食\"}]", 0);
		assertTrue(call(survey, "initInverst").contains("\"FIsPart\":true"));
		assertEquals("多做面食", SoapServer.store().notice("N107").answers.get(uid).get(1).getFAddValue());
	}

	@Test
	public void detailSecondVoteIsRefusedWithTheServersMessage() {
		loginMember();
		NoticeDetailActivity vote = openDetail("N106");
		// The first vote succeeds. The second is refused with the server's own message shown as a
		// toast.
		bridge(vote, "submitVote", 1, "[{\"FIId\":\"V1\"}]", 0);
		call(vote, "initVote");
		bridge(vote, "submitVote", 1, "[{\"FIId\":\"V3\"}]", 0);
		Screens.until(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		// An empty choice list is refused with a toast that is already shown right after bridge's
		// idle.
		bridge(vote, "submitVote", 1, "[]", 1);
		assertEquals("操作失败，请选择完整后再提交。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailReceiptIsPosted() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N101");
		assertTrue(call(d, "initNotice").contains("\"FIsReceipt\":false"));
		// Before the receipt the page gets FIsReceipt false, and after posting it gets true. The
		// store keeps the receipt under the user's uid.
		bridge(d, "submitReadBack", "1");
		assertTrue(call(d, "initNotice").contains("\"FIsReceipt\":true"));
		assertTrue(SoapServer.store().notice("N101").receipts.containsKey(uid));
	}

	@Test
	public void detailSaleProductAndLinksOpenTheWebPageAndCountTheClick() {
		String url = "file:///android_asset/servertips.html";
		// The product's buy URL is pointed at a bundled asset, so the web screen loads something
		// local.
		SoapServer.store().notice("N108").products.get(0).setFBuyURL(url);
		NoticeDetailActivity sale = openDetail("N108");
		assertTrue(call(sale, "initSale").contains("轮胎四只装"));
		// The product redirect opens the web screen at the URL and counts one click on the
		// product. The spread redirect does the same and counts under "ad:" plus the notice id.
		bridge(sale, "saleRedirect", "P1", url);
		NoticeWebViewActivity web = next(sale, NoticeWebViewActivity.class);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_promation)).getLastLoadedUrl());
		Screens.until(() -> SoapServer.store().notice("N108").products.get(0).getFClickCount() == 1);

		NoticeDetailActivity news = openDetail("N103");
		bridge(news, "spreadRedirect", "N103", url);
		web = next(news, NoticeWebViewActivity.class);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_promation)).getLastLoadedUrl());
		Screens.until(() -> SoapServer.store().clicks.getOrDefault("ad:N103", 0) == 1);
	}

	@Test
	public void detailActivitySignUpIsCancelled() {
		String uid = loginMember();
		// A prior sign-up for item I1 is put in the store. The page then shows that item as
		// selected.
		Store.Sign sign = new Store.Sign();
		sign.uid = uid;
		sign.time = "2015-03-10 08:00:00";
		AuxNoticePostActItem hike = new AuxNoticePostActItem();
		hike.setFIId("I1");
		hike.setFCount(1);
		sign.items.add(hike);
		SoapServer.store().notice("N105").signs.put(uid, sign);
		NoticeDetailActivity d = openDetail("N105");
		assertTrue(call(d, "initActive").contains("\"FIsSelected\":true"));
		// Cancelling asks first. Only after OK does the page re-render unselected and the store's
		// sign-ups become empty.
		bridge(d, "cancelActive");
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		assertTrue(call(d, "initActive").endsWith(",false)"));
		assertTrue(SoapServer.store().notice("N105").signs.isEmpty());
	}

	@Test
	public void detailImageOpensTheGalleryAtThatImage() {
		Store.Notice n = addNotice("N950", "4000", 3, "两张图片", "2015-04-01 10:00:00");
		// Two images on the notice. Looking at index "1" opens the gallery on the second image,
		// labelled 2/2.
		n.d.setLImage(new ArrayList<>());
		for (String img : new String[] { "/img/ad1.png", "/img/n1.png" }) {
			AuxNoticeImage i = new AuxNoticeImage();
			i.setFUrl(img);
			n.d.getLImage().add(i);
		}
		NoticeDetailActivity d = openDetail("N950");
		bridge(d, "lookImg", "1");
		NoticeImageActivity gallery = next(d, NoticeImageActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", text(gallery, R.id.tv_label));
		assertEquals(1, ((Gallery) gallery.findViewById(R.id.pic_gallery)).getSelectedItemPosition());
		Screens.shot(gallery, "notice-07-gallery");
	}

	static Store.Remark remark(String nid, String uid, String text, String time) {
		Store.Remark r = new Store.Remark();
		// The id is "R" followed by the digits of the time, so two remarks posted at the same time
		// would share an id.
		r.id = "R" + time.replaceAll("\\D", "");
		r.nid = nid;
		r.uid = uid;
		r.content = text;
		r.time = time;
		SoapServer.store().notice(nid).remarks.add(r);
		return r;
	}

	static Store.Remark remarkOf(String nid, String uid) {
		for (Store.Remark r : SoapServer.store().notice(nid).remarks)
			if (r.uid.equals(uid)) return r;
		return null;
	}

	// The text is appended rather than set. Recorded calls are cleared before submitting, so
	// call() sees only what the submit caused.
	static void submit(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_comment)).getText().append(text);
		calls(a).clear();
		a.findViewById(R.id.ib_submit).performClick();
	}

	@Test
	public void commentsOfTheNoticeAndMyComments() {
		String other = SoapServer.store().addUser("13700000002", "pw2").uid;
		remark("N103", other, "赞一个{:001:}", "2015-03-05 10:00:00");
		String uid = loginMember();
		remark("N103", uid, "我也去了", "2015-03-05 11:00:00");
		NoticeDetailActivity d = openDetail("N103");
		call(d, "initNotice");
		// Two remarks, so the follow-up button shows 2 plus its suffix. It opens the notice's
		// comments page, which lists both and ends with loading(false).
		assertEquals("2" + d.getString(R.string.txt_follow_up_count), text(d, R.id.btn_right));
		d.findViewById(R.id.btn_right).performClick();
		NoticeCommentsActivity comments = loaded(next(d, NoticeCommentsActivity.class), "comment.html");
		String list = call(comments, "initComment_new");
		assertTrue(list.contains("赞一个{:001:}") && list.contains("我也去了"));
		assertEquals("javascript:loading(false)", call(comments, "loading"));

		NoticeActivity feed = openFeed();
		Screens.until(() -> sites(feed).getAdapter().getCount() == 3);
		// My comments list only the current user's remark, under the follows title.
		menu(feed).findViewById(R.id.my_tips).performClick();
		NoticeCommentsActivity mine = loaded(next(feed, NoticeCommentsActivity.class), "comment.html");
		assertEquals(mine.getString(R.string.follows), text(mine, R.id.tv_title));
		list = call(mine, "initComment_new");
		assertTrue(list.contains("我也去了") && !list.contains("赞一个"));
	}

	/** The comments of a notice, with the intent its detail screen starts them with. */
	static NoticeCommentsActivity openComments(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeCommentsActivity.class).putExtra("isMy", false).putExtra("id", nid);
		return loaded(Robolectric.buildActivity(NoticeCommentsActivity.class, it).setup().get(), "comment.html");
	}

	@Test
	public void commentsOfANoticeWithoutAnyEndTheList() {
		loginMember();
		// A notice's comment list still ends with loading(false).
		assertEquals("javascript:loading(false)", call(openComments("N103"), "loading"));
	}

	@Test
	public void newCommentWithAnEmojiPostedAnonymously() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		d.findViewById(R.id.btn_add).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_add_comment).getVisibility());
		d.findViewById(R.id.ib_face).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_emoji).getVisibility());
		Screens.shot(d, "notice-08-emoji");
		GridView faces = (GridView) ((ViewPager) d.findViewById(R.id.vp_emoji)).getChildAt(0);
		// Face index 1 inserts the code {:002:} before the typed text. Clicking ib_open before
		// submitting makes the store mark the remark ownerOnly.
		faces.performItemClick(faces.getChildAt(1), 1, 1);
		d.findViewById(R.id.ib_open).performClick();
		submit(d, "好看");
		assertTrue(call(d, "initComment").contains("{:002:}好看"));
		assertEquals("{:002:}好看", remarkOf("N103", uid).content);
		assertTrue(remarkOf("N103", uid).ownerOnly);
		// The new comment raises the follow-up count on the detail screen to 1.
		assertEquals("1" + d.getString(R.string.txt_follow_up_count), text(d, R.id.btn_right));
	}

	@Test
	public void replyToACommentGoesUnderIt() {
		String other = SoapServer.store().addUser("13700000002", "pw2").uid;
		Store.Remark first = remark("N103", other, "有人去吗", "2015-03-05 10:00:00");
		String uid = loginMember();
		NoticeCommentsActivity c = openComments("N103");
		// The bridge call names the remark, its author and the row "c0" to reply under, and it
		// opens the input box.
		bridge(c, "comment", first.id, other, "13700000002", "c0", "N103");
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_add_comment).getVisibility());
		submit(c, "我去 \"带上相机\"");
		// The reply's quotes are escaped inside the addComment javascript: call. The stored remark
		// points to the first remark as its master, and the first author gets a message containing
		// the reply.
		assertEquals("javascript:addComment(\"c0\",\"我去 \\\"带上相机\\\"\")", call(c, "addComment"));
		assertEquals(first.id, remarkOf("N103", uid).master);
		assertTrue(SoapServer.store().messages.stream().anyMatch(m -> m.uid.equals(other) && m.content.contains("带上相机")));
	}

	@Test
	public void emptyCommentIsRefused() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		d.findViewById(R.id.btn_add).performClick();
		// An empty field shows no dialog at all. Blank spaces are refused with a toast, and no
		// remark is stored.
		submit(d, "");
		assertNull(ShadowDialog.getLatestDialog());
		submit(d, "  ");
		Screens.until(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(remarkOf("N103", uid));
	}

	@Test
	public void starCollectsAndUncollectsTheNotice() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		// The first tap collects and the second uncollects. In between, the menu's collections
		// screen lists the notice.
		d.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SoapServer.store().collects.stream().anyMatch(c -> c.uid.equals(uid) && c.id.equals("N103")));

		NoticeActivity feed = openFeed();
		Screens.until(() -> sites(feed).getAdapter().getCount() == 3);
		menu(feed).findViewById(R.id.my_collections).performClick();
		ListView lv = (ListView) next(feed, MyArticleActivity.class).findViewById(R.id.list);
		Screens.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("广饶县举办春季运动会", title(lv, 0));

		d.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SoapServer.store().collects.isEmpty());
	}

	@Test
	public void collectingLoggedOutAsksToLogIn() {
		NoticeDetailActivity d = openDetail("N103");
		d.findViewById(R.id.img_btn_collect).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		String uid = loginMember();
		NoticeDetailActivity again = openDetail("N103");
		// Changing the password in the store makes the collect request fail. The app then shows
		// the password dialog and logs out, and OK opens the login screen.
		SoapServer.store().user(uid).password = "changed elsewhere";
		again.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof NormalTextDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("密码错误，请重新登录", ((TextView) hint.findViewById(R.id.content)).getText().toString());
		assertFalse(Globals.isLogin());
		hint.findViewById(R.id.btOK).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensTheShareChooserWhenTheNoticeAllowsIt() {
		NoticeDetailActivity d = openDetail("N103");
		// The share chooser wraps a text intent that ends with the notice id.
		d.findViewById(R.id.img_btn_share).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("N103"));

		loginMember();
		// Notice N101 does not allow sharing: the tap shows the not-allowed toast and starts
		// nothing.
		NoticeDetailActivity closed = openDetail("N101");
		closed.findViewById(R.id.img_btn_share).performClick();
		assertEquals(closed.getString(R.string.not_allow_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(closed).getNextStartedActivity());
	}
}
