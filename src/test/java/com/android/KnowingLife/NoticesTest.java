package com.android.KnowingLife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.NoticeActivity;
import com.android.KnowingLife.display.activity.NoticeSelectRegionActivity;
import com.android.KnowingLife.display.activity.SystemSettingActivity;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_GR.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices: the feed and its menu, regions, search, detail, comments, collect and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticesTest {

	static <T extends Activity> T next(Activity from, Class<T> c) {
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

	static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void feedListsTheChannelByTypeTabWithTopImages() {
		AllGroupActivity all = Robolectric.buildActivity(AllGroupActivity.class).setup().get();
		all.findViewById(R.id.btn_notice).performClick();
		NoticeActivity feed = next(all, NoticeActivity.class);
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		Screens.shot(feed, "notice-01-feed");
		assertEquals("掌上广饶", ((TextView) feed.findViewById(R.id.tv_notice_title)).getText().toString());
		assertEquals("广饶县举办春季运动会", title(lv, 0));
		assertEquals(View.VISIBLE, feed.findViewById(R.id.rl_view_pager).getVisibility());
		assertEquals("掌上广饶上线公告", ((TextView) feed.findViewById(R.id.tv_top_title)).getText().toString());

		feed.findViewById(R.id.rb_news).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("广饶县举办春季运动会", title(lv, 0));
		assertEquals(View.GONE, feed.findViewById(R.id.rl_view_pager).getVisibility());
	}

	@Test
	public void pullRefreshesAndScrollingToTheEndLoadsTheNextPage() {
		for (int i = 10; i < 35; i++)
			addNotice("N9" + i, "4000", 2, "公告" + i, "2015-04-01 10:00:" + i);
		NoticeActivity feed = openFeed();
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 20);
		assertEquals("公告34", title(lv, 0));
		CustomScrollView sv = (CustomScrollView) feed.findViewById(R.id.custom_scroll_view);
		Screens.shot(feed, "notice-02-page1");
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		touch(sv, MotionEvent.ACTION_DOWN, 300);
		touch(sv, MotionEvent.ACTION_MOVE, 300);
		touch(sv, MotionEvent.ACTION_UP, 300);
		Screens.until(() -> lv.getAdapter().getCount() == 27);
		assertEquals("掌上广饶上线公告", title(lv, 26));

		addNotice("N999", "4000", 2, "最新公告", "2015-05-01 08:00:00");
		sv.scrollTo(0, 0);
		touch(sv, MotionEvent.ACTION_DOWN, 0);
		touch(sv, MotionEvent.ACTION_MOVE, 30);
		touch(sv, MotionEvent.ACTION_MOVE, 700);
		touch(sv, MotionEvent.ACTION_UP, 700);
		Screens.until(() -> "最新公告".equals(title(lv, 0)));
		assertEquals(20, lv.getAdapter().getCount());
	}

	@Test
	public void offlineTheFeedShowsTheCachedFirstPage() {
		NoticeActivity feed = openFeed();
		Screens.until(() -> list(feed).getAdapter().getCount() == 2);
		feed.finish();
		ConnectivityManager cm = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		NoticeActivity again = openFeed();
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(feed.getString(R.string.string_net_err), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(again).getAdapter().getCount());
		assertEquals("广饶县举办春季运动会", title(list(again), 0));
	}

	static String menuText(NoticeActivity feed) {
		return ((TextView) feed.findViewById(R.id.tv_notice_title)).getText().toString();
	}

	static ListView menu(NoticeActivity feed) {
		return (ListView) feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView().findViewById(R.id.lv_site);
	}

	static View menuRow(NoticeActivity feed, int i) {
		ListView lv = menu(feed);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A user of 广饶一中 (its admin) who has also joined 广饶商会. */
	static String loginMember() {
		String uid = Screens.login("13800000001", "pw1");
		Store.Join j = new Store.Join();
		j.site = "3001";
		j.uid = uid;
		j.time = "2015-01-01 00:00:00";
		SoapServer.store().joins.add(j);
		return uid;
	}

	@Test
	public void menuChoosesOneSiteAllSitesOrTheChannelAndPostsThePushTag() {
		loginMember();
		NoticeActivity feed = openFeed();
		ListView lv = list(feed);
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3 && lv.getAdapter().getCount() == 2);
		assertEquals("掌上广饶", menuText(feed));
		Screens.until(() -> WebData.getSharedPreferences().getBoolean(Constant.IS_PUSH_TAG__INITIALIZE, false));
		assertTrue(SoapServer.store().tags.values().iterator().next().contains("10000"));
		menuRow(feed, 1).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 4);
		assertEquals("广饶一中", menuText(feed));
		Screens.shot(feed, "notice-03-site");
		menuRow(feed, 0).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 5);
		feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView().findViewById(R.id.rb_app_notice).performClick();
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("掌上广饶", menuText(feed));
	}

	static int dot(NoticeActivity feed, int i) {
		return menuRow(feed, i).findViewById(R.id.iv_red_dot).getVisibility();
	}

	@Test
	public void menuMarksTheSitesWithNoticesNewSinceTheLastCount() {
		loginMember();
		NoticeActivity feed = openFeed();
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3 && list(feed).getAdapter().getCount() == 2);
		Screens.shot(feed, "notice-04-menu");
		assertEquals(View.VISIBLE, dot(feed, 1));
		menuRow(feed, 1).performClick();
		Screens.until(() -> list(feed).getAdapter().getCount() == 4);
		assertEquals(View.GONE, dot(feed, 1));
		feed.finish();

		addNotice("N990", "3001", 2, "商会新公告", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)));
		NoticeActivity again = openFeed();
		Screens.until(() -> menu(again).getAdapter().getCount() == 3 && list(again).getAdapter().getCount() == 4);
		assertEquals("广饶商会", ((NoticeLeftItem) menu(again).getAdapter().getItem(2)).getName());
		assertEquals(View.VISIBLE, dot(again, 2));
		assertEquals(View.GONE, dot(again, 1));
	}

	/** The local region, switched on in the settings, then chosen in the menu. */
	static NoticeActivity openLocalFeed() {
		loginMember();
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_open_local).performClick();
		NoticeActivity feed = openFeed();
		View menu = feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView();
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_local).getVisibility());
		menu.findViewById(R.id.rb_local_notice).performClick();
		Screens.until(() -> list(feed).getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_local).getVisibility());
		return feed;
	}

	static NoticeSelectRegionActivity pickRegion(NoticeActivity feed) {
		feed.findViewById(R.id.iv_local).performClick();
		NoticeSelectRegionActivity pick = next(feed, NoticeSelectRegionActivity.class);
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		Screens.until(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
		return pick;
	}

	static void choose(NoticeActivity feed, NoticeSelectRegionActivity pick, String name) {
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		for (int i = 0; i < regions.getAdapter().getCount(); i++)
			if (((AuxRegionInfoSite) regions.getAdapter().getItem(i)).getFRName().equals(name))
				regions.performItemClick(null, i, i);
		assertTrue(pick.isFinishing());
		shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	@Test
	public void regionPickedFromTheLetterListOrSearchShowsItsNotices() {
		NoticeActivity feed = openLocalFeed();
		NoticeSelectRegionActivity pick = pickRegion(feed);
		ListView regions = (ListView) pick.findViewById(R.id.acbuwa_list);
		Screens.shot(pick, "notice-05-regions");
		assertEquals(3, regions.getAdapter().getCount());
		assertEquals("全国", ((AuxRegionInfoSite) regions.getAdapter().getItem(0)).getFRName());
		assertEquals("东营区", ((AuxRegionInfoSite) regions.getAdapter().getItem(1)).getFRName());
		((EditText) pick.findViewById(R.id.et_search)).setText("东营区");
		assertEquals(1, regions.getAdapter().getCount());
		choose(feed, pick, "东营区");
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("大家周末去哪儿玩", title(lv, 0));
		assertEquals("东营市·东营区", menuText(feed));
	}

	@Test
	public void regionHistoryKeepsThePreviousPickToChooseAgain() {
		NoticeActivity feed = openLocalFeed();
		choose(feed, pickRegion(feed), "东营区");
		choose(feed, pickRegion(feed), "广饶县");
		Screens.until(() -> list(feed).getAdapter().getCount() == 2 && "广饶县举办春季运动会".equals(title(list(feed), 0)));
		NoticeSelectRegionActivity pick = pickRegion(feed);
		assertEquals("广饶县 (东营市)", ((TextView) pick.findViewById(R.id.tv_selected)).getText().toString());
		TextView history = (TextView) pick.findViewById(R.id.tv_history_one);
		assertEquals("东营区 (东营市)", history.getText().toString());
		assertEquals(2, ((ListView) pick.findViewById(R.id.acbuwa_list)).getAdapter().getCount());
		history.performClick();
		shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Screens.until(() -> "大家周末去哪儿玩".equals(title(list(feed), 0)));
		assertEquals("东营市·东营区", menuText(feed));
	}
}
