package com.android.KnowingLife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.model.dto.AuxNoticeImage;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices: the feed and its menu, regions, search, detail, comments, collect and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NoticesTest.PageShadow.class)
public class NoticesTest {

	/** Robolectric's WebView runs no script: this keeps every URL and javascript: call a page is given. */
	@Implements(WebView.class)
	public static class PageShadow extends ShadowWebView {
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			calls.add(url);
			super.loadUrl(url);
		}
	}

	@Before
	public void clearCalls() {
		PageShadow.calls.clear();
	}

	static String call(String prefix) {
		Screens.until(() -> PageShadow.calls.stream().anyMatch(c -> c.startsWith("javascript:" + prefix)));
		String last = null;
		for (String c : PageShadow.calls)
			if (c.startsWith("javascript:" + prefix)) last = c;
		return last;
	}

	/** The page has loaded: the activity then asks the server for the data it hands to the page. */
	static WebView page(Activity a, int id, String asset) {
		WebView wv = (WebView) a.findViewById(id);
		assertEquals("file:///android_asset/notice/" + asset, shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		return wv;
	}

	/** Calls the noticejs bridge as the page's script does; the calls kept so far are dropped. */
	static void bridge(WebView wv, String name, Object... args) {
		PageShadow.calls.clear();
		Object b = shadowOf(wv).getJavascriptInterface("noticejs");
		try {
			for (Method m : b.getClass().getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					m.invoke(b, args);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static NoticeDetailActivity openDetail(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", nid);
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, it).setup().get();
		page(d, R.id.wv_detail, "notice_template.html");
		return d;
	}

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
		assertEquals(1, ((ListView) pick.findViewById(R.id.acbuwa_list)).getAdapter().getCount());
		history.performClick();
		shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Screens.until(() -> "大家周末去哪儿玩".equals(title(list(feed), 0)));
		assertEquals("东营市·东营区", menuText(feed));
	}

	static NoticeSearchActivity openSearch() {
		loginMember();
		NoticeActivity feed = openFeed();
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3);
		feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView().findViewById(R.id.tv_search_notice).performClick();
		return next(feed, NoticeSearchActivity.class);
	}

	static void loadMore(CustomScrollView sv) {
		Screens.shot((Activity) sv.getContext(), "notice-scroll");
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		touch(sv, MotionEvent.ACTION_DOWN, 300);
		touch(sv, MotionEvent.ACTION_MOVE, 300);
		touch(sv, MotionEvent.ACTION_UP, 300);
	}

	@Test
	public void searchFindsTheKeywordInTheSitesLoadsMoreAndKeepsTheHistory() {
		for (int i = 10; i < 32; i++)
			addNotice("N8" + i, i % 2 == 0 ? "1001" : "3001", 1, "停电通知" + i, "2015-04-01 10:00:" + i);
		NoticeSearchActivity search = openSearch();
		TextView clear = (TextView) search.findViewById(R.id.tv_clear_history);
		assertEquals(search.getString(R.string.string_no_history), clear.getText().toString());
		((EditText) search.findViewById(R.id.et_search_words)).setText("停电");
		search.findViewById(R.id.btn_search).performClick();
		ListView lv = list(search);
		Screens.until(() -> lv.getAdapter().getCount() == 20);
		assertEquals("停电通知31", title(lv, 0));
		loadMore((CustomScrollView) search.findViewById(R.id.sv_search));
		Screens.until(() -> lv.getAdapter().getCount() == 22);
		Screens.shot(search, "notice-06-search");

		((EditText) search.findViewById(R.id.et_search_words)).setText("");
		ListView history = (ListView) search.findViewById(R.id.lv_history);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(search.getString(R.string.string_clear_history), clear.getText().toString());
		clear.performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void searchLooksOnlyInTheJoinedSites() {
		NoticeSearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.et_search_words)).setText("停水");
		search.findViewById(R.id.btn_search).performClick();
		TextView err = (TextView) search.findViewById(R.id.tv_load_err);
		Screens.until(() -> err.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.string_no_data), err.getText().toString());
	}

	@Test
	public void detailShowsTheNoticeAndMarksItRead() {
		NoticeActivity feed = openFeed();
		ListView lv = list(feed);
		Screens.until(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		NoticeDetailActivity detail = next(feed, NoticeDetailActivity.class);
		page(detail, R.id.wv_detail, "notice_template.html");
		String js = call("initNotice(");
		assertTrue(js.contains("运动会在体育场开幕"));
		Screens.shot(detail, "notice-07-detail");
		assertEquals(1, SoapServer.store().notice("N103").d.getFReadCount());
		Screens.until(() -> MainDbAdater.getInstance().isExsitThisValue("NoticeID='N103'", "NoticeRead"));
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title);
		assertEquals(feed.getResources().getColor(R.color.txt_light_gray), row.getCurrentTextColor());
	}

	static WebView detailPage(NoticeDetailActivity d) {
		return (WebView) d.findViewById(R.id.wv_detail);
	}

	@Test
	public void detailVoteAndSurveyPostTheChoicesAndShowTheCounts() {
		String uid = loginMember();
		NoticeDetailActivity vote = openDetail("N106");
		assertTrue(call("initVote(").contains("优秀教师评选"));
		bridge(detailPage(vote), "submitVote", 1, "[{\"FIId\":\"V2\",\"FAddValue\":\"\"}]", 0);
		String shown = call("initVote(");
		assertTrue(shown.contains("\"FIsPart\":true") && shown.endsWith(",false)"));
		assertEquals(Arrays.asList("V2"), SoapServer.store().notice("N106").votes.get(uid));

		NoticeDetailActivity survey = openDetail("N107");
		call("initInverst(");
		bridge(detailPage(survey), "submitInverst", "[{\"FIId\":\"Q1A\",\"FAddValue\":\"\"},{\"FIId\":\"Q2\",\"FAddValue\":\"多做面食\"}]", 0);
		Screens.until(() -> SoapServer.store().notice("N107").answers.containsKey(uid));
		assertEquals("多做面食", SoapServer.store().notice("N107").answers.get(uid).get(1).getFAddValue());
		assertTrue(call("initInverst(").contains("\"FIsPart\":true"));
	}

	@Test
	public void detailSecondVoteIsRefusedWithTheServersMessage() {
		loginMember();
		NoticeDetailActivity vote = openDetail("N106");
		call("initVote(");
		bridge(detailPage(vote), "submitVote", 1, "[{\"FIId\":\"V1\"}]", 0);
		call("initVote(");
		bridge(detailPage(vote), "submitVote", 1, "[{\"FIId\":\"V3\"}]", 0);
		Screens.until(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		bridge(detailPage(vote), "submitVote", 1, "[]", 1);
		assertEquals("操作失败，请选择完整后再提交。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailReceiptIsPostedOnce() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N101");
		assertTrue(call("initNotice(").contains("\"FIsReceipt\":false"));
		bridge(detailPage(d), "submitReadBack", "1");
		assertTrue(call("initNotice(").contains("\"FIsReceipt\":true"));
		assertTrue(SoapServer.store().notice("N101").receipts.containsKey(uid));
	}

	@Test
	public void detailSaleProductAndLinksOpenTheWebPageAndCountTheClick() {
		SoapServer.store().notice("N108").products.get(0).setFBuyURL("file:///android_asset/servertips.html");
		NoticeDetailActivity sale = openDetail("N108");
		assertTrue(call("initSale(").contains("轮胎四只装"));
		bridge(detailPage(sale), "saleRedirect", "P1", "file:///android_asset/servertips.html");
		NoticeWebViewActivity web = next(sale, NoticeWebViewActivity.class);
		assertEquals("file:///android_asset/servertips.html", shadowOf((WebView) web.findViewById(R.id.wv_promation)).getLastLoadedUrl());
		Screens.until(() -> SoapServer.store().notice("N108").products.get(0).getFClickCount() == 1);

		NoticeDetailActivity news = openDetail("N103");
		call("initNotice(");
		bridge(detailPage(news), "spreadRedirect", "N103", "file:///android_asset/notice/comment.html");
		web = next(news, NoticeWebViewActivity.class);
		assertEquals("file:///android_asset/notice/comment.html", shadowOf((WebView) web.findViewById(R.id.wv_promation)).getLastLoadedUrl());
		Screens.until(() -> SoapServer.store().clicks.getOrDefault("ad:N103", 0) == 1);
	}

	@Test
	public void detailActivitySignUpIsCancelled() {
		String uid = loginMember();
		Store.Sign sign = new Store.Sign();
		sign.uid = uid;
		sign.name = "张校长";
		sign.time = "2015-03-10 08:00:00";
		SoapServer.store().notice("N105").signs.put(uid, sign);
		NoticeDetailActivity d = openDetail("N105");
		call("initActive(");
		bridge(detailPage(d), "cancelActive");
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		Screens.until(() -> SoapServer.store().notice("N105").signs.isEmpty());
		assertTrue(call("initActive(").endsWith(",false)"));
	}

	@Test
	public void detailImageOpensTheGalleryAtThatImage() {
		Store.Notice n = addNotice("N950", "4000", 3, "两张图片", "2015-04-01 10:00:00");
		n.d.setLImage(new ArrayList<>());
		for (String img : new String[] { "/img/ad1.png", "/img/n1.png" }) {
			AuxNoticeImage i = new AuxNoticeImage();
			i.setFUrl(img);
			n.d.getLImage().add(i);
		}
		NoticeDetailActivity d = openDetail("N950");
		call("initNotice(");
		bridge(detailPage(d), "lookImg", "1");
		NoticeImageActivity gallery = next(d, NoticeImageActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.tv_label)).getText().toString());
		assertEquals(1, ((Gallery) gallery.findViewById(R.id.pic_gallery)).getSelectedItemPosition());
		Screens.shot(gallery, "notice-08-gallery");
	}

	static Store.Remark remark(String nid, String uid, String text, String time) {
		Store.Remark r = new Store.Remark();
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

	/** The comments of a notice, with the intent its detail screen starts them with. */
	static NoticeCommentsActivity openComments(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeCommentsActivity.class).putExtra("isMy", false).putExtra("id", nid);
		NoticeCommentsActivity c = Robolectric.buildActivity(NoticeCommentsActivity.class, it).setup().get();
		page(c, R.id.wv_comment, "comment.html");
		return c;
	}

	static void submit(Activity a, String text) {
		EditText edit = (EditText) a.findViewById(R.id.et_comment);
		edit.getText().append(text);
		PageShadow.calls.clear();
		a.findViewById(R.id.ib_submit).performClick();
	}

	@Test
	public void commentsOfTheNoticeAndMyComments() {
		String other = SoapServer.store().addUser("13700000002", "pw2").uid;
		remark("N103", other, "赞一个{:001:}", "2015-03-05 10:00:00");
		String uid = loginMember();
		remark("N103", uid, "我也去了", "2015-03-05 11:00:00");
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		Button count = (Button) d.findViewById(R.id.btn_right);
		assertEquals("2" + d.getString(R.string.txt_follow_up_count), count.getText().toString());
		count.performClick();
		NoticeCommentsActivity comments = next(d, NoticeCommentsActivity.class);
		page(comments, R.id.wv_comment, "comment.html");
		String list = call("initComment_new(");
		assertTrue(list.contains("赞一个{:001:}") && list.contains("我也去了"));
		assertEquals("javascript:loading(false)", call("loading("));

		NoticeActivity feed = openFeed();
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3);
		PageShadow.calls.clear();
		feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView().findViewById(R.id.my_tips).performClick();
		NoticeCommentsActivity mine = next(feed, NoticeCommentsActivity.class);
		assertEquals(mine.getString(R.string.follows), ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		page(mine, R.id.wv_comment, "comment.html");
		list = call("initComment_new(");
		assertTrue(list.contains("我也去了") && !list.contains("赞一个"));
	}

	@Test
	public void commentsOfANoticeWithoutAnyEndTheList() {
		loginMember();
		openComments("N103");
		assertEquals("javascript:loading(false)", call("loading("));
	}

	@Test
	public void newCommentWithAnEmojiPostedAnonymously() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.btn_add).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_add_comment).getVisibility());
		d.findViewById(R.id.ib_face).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_emoji).getVisibility());
		Screens.shot(d, "notice-09-emoji");
		GridView faces = (GridView) ((ViewPager) d.findViewById(R.id.vp_emoji)).getChildAt(0);
		faces.performItemClick(faces.getChildAt(1), 1, 1);
		d.findViewById(R.id.ib_open).performClick();
		submit(d, "好看");
		Screens.until(() -> remarkOf("N103", uid) != null);
		assertEquals("{:002:}好看", remarkOf("N103", uid).content);
		assertTrue(remarkOf("N103", uid).ownerOnly);
		assertTrue(call("initComment(").contains("{:002:}好看"));
		assertEquals("1" + d.getString(R.string.txt_follow_up_count), ((Button) d.findViewById(R.id.btn_right)).getText().toString());
	}

	@Test
	public void replyToACommentGoesUnderIt() {
		String other = SoapServer.store().addUser("13700000002", "pw2").uid;
		Store.Remark first = remark("N103", other, "有人去吗", "2015-03-05 10:00:00");
		String uid = loginMember();
		NoticeCommentsActivity c = openComments("N103");
		call("initComment_new(");
		bridge((WebView) c.findViewById(R.id.wv_comment), "comment", first.id, other, "13700000002", "c0", "N103");
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_add_comment).getVisibility());
		submit(c, "我去 \"带上相机\"");
		Screens.until(() -> remarkOf("N103", uid) != null);
		assertEquals(first.id, remarkOf("N103", uid).master);
		assertEquals("javascript:addComment(\"c0\",\"我去 \\\"带上相机\\\"\")", call("addComment("));
		assertTrue(SoapServer.store().messages.stream().anyMatch(m -> m.uid.equals(other) && m.content.contains("带上相机")));
	}

	@Test
	public void emptyCommentIsRefused() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.btn_add).performClick();
		submit(d, "");
		assertEquals(null, ShadowDialog.getLatestDialog());
		submit(d, "  ");
		Screens.until(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, remarkOf("N103", uid));
	}

	@Test
	public void starCollectsAndUncollectsTheNotice() {
		String uid = loginMember();
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SoapServer.store().collects.stream().anyMatch(c -> c.uid.equals(uid) && c.id.equals("N103")));

		NoticeActivity feed = openFeed();
		Screens.until(() -> menu(feed).getAdapter().getCount() == 3);
		feed.getSupportFragmentManager().findFragmentById(R.id.left_content_id).getView().findViewById(R.id.my_collections).performClick();
		MyArticleActivity collections = next(feed, MyArticleActivity.class);
		ListView lv = (ListView) collections.findViewById(R.id.list);
		Screens.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("广饶县举办春季运动会", title(lv, 0));

		d.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SoapServer.store().collects.isEmpty());
	}

	@Test
	public void collectingLoggedOutAsksToLogIn() {
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.img_btn_collect).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		String uid = loginMember();
		SoapServer.store().user(uid).password = "changed elsewhere";
		d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.img_btn_collect).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof NormalTextDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("密码错误，请重新登录", ((TextView) hint.findViewById(R.id.content)).getText().toString());
		assertFalse(Globals.isLogin());
		hint.findViewById(R.id.btOK).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensTheShareChooserWhenTheNoticeAllowsIt() {
		NoticeDetailActivity d = openDetail("N103");
		call("initNotice(");
		d.findViewById(R.id.img_btn_share).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("N103"));

		loginMember();
		d = openDetail("N101");
		call("initNotice(");
		d.findViewById(R.id.img_btn_share).performClick();
		assertEquals(d.getString(R.string.not_allow_share), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}
}
