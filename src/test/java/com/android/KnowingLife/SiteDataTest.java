/*
 * Drives the app's site screens end to end under Robolectric, against a server object whose store
 * each test seeds directly before the app downloads from it. Every test reaches a site through the
 * same chain: sites() walks from the launcher through the tour to the main screen, logs in and
 * finds the site, and open() taps it and builds the data screen from the intent that was started.
 * Helpers read what the screens hold by asking adapters for their items or for freshly built
 * views, so no layout or scrolling is needed. Screens.until polls until asynchronous loads settle.
 * Assertions check the screen, the server store and the local database afterwards.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.KnowingLife.CustomControl.PullToRefreshListView;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.GDShowAddressActivity;
import com.android.KnowingLife.display.activity.IndustMemDetailActivity;
import com.android.KnowingLife.display.activity.IndustrySearchCompanyActivity;
import com.android.KnowingLife.display.activity.IndustrySearchSiteActivity;
import com.android.KnowingLife.display.activity.MemberDetailActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.RelationActivity;
import com.android.KnowingLife.display.activity.RelativeActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.activity.SiteDataDetailActivity;
import com.android.KnowingLife.display.activity.SiteMemberCommentActivity;
import com.android.KnowingLife.display.activity.SiteMemberCommentListActivity;
import com.android.KnowingLife.display.activity.SiteSearchMemberActivity;
import com.android.KnowingLife.display.activity.VoipIMChatActivity;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.model.dto.AuxBusiSiteMembAttr;
import com.android.KnowingLife.model.dto.AuxBusiSiteMember;
import com.android.KnowingLife.model.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.model.dto.AuxMemberCommentExt;
import com.android.KnowingLife.model.dto.AuxNoticeUserGrade;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.dto.AuxSiteMembNameOrder;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife_GR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Site data: a site's groups and members, a member's detail, comments, relations, industry sites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SiteDataTest {

	/** From the launcher through the tour to the main screen; logs in, opens the sites tab and pulls the list until the site shows. */
	static PullToRefreshListView sites(String phone, String code) {
		// The tour is built from the intent produced by the launcher step, and the pager is set
		// without animation to page index 2, where the start button is then clicked.
		Activity tour = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(StartAppTest.launch())).setup().get();
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		tour.findViewById(R.id.btn_start_use).performClick();
		// Robolectric does not launch started activities itself, so the main screen is built from
		// the intent the tour started.
		AllGroupActivity main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(tour).getNextStartedActivity()).setup().get();
		// Every user these tests log in with shares this password.
		Screens.login(phone, "123456");
		main.findViewById(R.id.rb_site).performClick();
		// The tab shows the built-in site first and then rebuilds its list: pull whichever list shows.
		PullToRefreshListView[] list = new PullToRefreshListView[1];
		Screens.until(() -> {
			PullToRefreshListView now = (PullToRefreshListView) main.findViewById(R.id.lv_sites_list);
			// The identity check against list[0] starts one refresh per list instance. Polling
			// does not re-trigger a refresh on a list already pulled, but a rebuilt list still
			// gets pulled.
			if (now != null && now != list[0]) (list[0] = now).refreshFirst();
			return now != null && position(now, code) >= 0;
		});
		// Intents queued during the tour, the login and the tab switch are dropped, so the next
		// getNextStartedActivity in open() returns the site screen's intent.
		shadowOf(main).clearNextStartedActivities();
		// This returns the list that last showed the site. A caller can reuse it to open the same
		// site again or to open the all-sites search from its header.
		return list[0];
	}

	/** Taps the site in the sites tab: its data screen, once its first level shows. */
	static SiteDataDetailActivity openSite(String phone, String code) {
		return open(sites(phone, code), code);
	}

	/**
	 * Expects the site to be in the list. It clicks the site's flat position, builds the data
	 * screen from the intent started by the list's host activity, and returns once that screen's
	 * first level has at least one row.
	 */
	static SiteDataDetailActivity open(PullToRefreshListView list, String code) {
		list.performItemClick(null, position(list, code), 0);
		// The list's context is its hosting activity, so its shadow is where the started intent is
		// queued.
		SiteDataDetailActivity a = Robolectric.buildActivity(SiteDataDetailActivity.class, shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
		Screens.until(() -> rows(a).size() > 0);
		return a;
	}

	/**
	 * Scans groups and their children in adapter order and returns the flat position of the first
	 * child whose name matches, or -1. A flat position counts group rows as well as children. For
	 * example, with two expanded groups of two children each, child (1,0) has flat position 4:
	 * g0=0, its children 1 and 2, g1=3, then its first child 4.
	 */
	static int position(ExpandableListView list, String child) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (child.equals(name(a.getChild(g, c))))
					return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		return -1;
	}

	/**
	 * Maps the item types these lists hold to the names they show. Any other item falls back to
	 * String.valueOf, so a plain string title compares as itself and a null item becomes "null".
	 */
	static String name(Object o) {
		if (o instanceof SiteGroup) return ((SiteGroup) o).getName();
		if (o instanceof AuxSiteTypeInfo) return ((AuxSiteTypeInfo) o).getFName();
		if (o instanceof SiteMemberDetail) return ((SiteMemberDetail) o).getName();
		if (o instanceof SiteListItem) return ((SiteListItem) o).getFName();
		return String.valueOf(o);
	}

	/** The rows of the site data list as shown: group titles and their children's names. */
	static List<String> rows(Activity a) {
		// Reads adapter data rather than views. Children count toward the result whatever their
		// row looks like on screen.
		ExpandableListAdapter ad = ((ExpandableListView) a.findViewById(R.id.elv_site)).getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			l.add(name(ad.getGroup(g)));
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				l.add(name(ad.getChild(g, c)));
		}
		return l;
	}

	/** Taps a group or sub-site and waits for the level it opens. */
	static void tap(Activity a, String child) {
		// Each new level replaces the elv_site view. A different instance coming back from
		// findViewById is therefore the sign that the tapped level has opened.
		View elv = press(a, child);
		Screens.until(() -> a.findViewById(R.id.elv_site) != elv);
	}

	static View press(Activity a, String child) {
		// Running pending main-looper work first makes position() see the adapter the screen
		// currently holds.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_site);
		elv.performItemClick(null, position(elv, child), 0);
		// The list is returned so tap() can tell when the screen swaps it for the next level's.
		return elv;
	}

	/** Taps a member: the dialog of its numbers, once the VoIP lookup has settled every row. */
	static ListView numbers(Activity a, String member) {
		// The numbers dialog is taken to be the most recent dialog, so nothing else may open a
		// dialog between the press and this lookup.
		press(a, member);
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_phone);
		// Rows are rebuilt from the adapter on each poll. A visible pb_loading view means that
		// row's lookup is still pending. An empty adapter counts as settled.
		Screens.until(() -> {
			for (int i = 0; i < l.getAdapter().getCount(); i++)
				if (row(l, i).findViewById(R.id.pb_loading).getVisibility() == View.VISIBLE) return false;
			return true;
		});
		return l;
	}

	/** Taps a member's arrow: its detail screen. */
	static ActivityController<MemberDetailActivity> detail(Activity a, String member) {
		// Idling first lets position() see the current adapter, as press() does.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_site);
		// The flat position is turned back into a packed position, so the adapter can build that
		// child's view with its group and child index.
		long p = elv.getExpandableListPosition(position(elv, member));
		// The arrow is clicked on a freshly built child view rather than a laid-out row.
		elv.getExpandableListAdapter().getChildView(ExpandableListView.getPackedPositionGroup(p), ExpandableListView.getPackedPositionChild(p), false, null, elv)
				.findViewById(R.id.iv_member_right).performClick();
		// The controller is returned instead of the activity, so a test can pause and resume the
		// detail screen later.
		return Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
	}

	/** The texts of the detail screen's rows, in order. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<>();
		// Walks the tree depth first in child order. It keeps only TextViews that are shown and
		// non-empty, which includes button labels such as the chat and map buttons.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) l.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return l;
	}

	/** Clicks the view showing the text, or the nearest clickable row around it. */
	static void click(View v, String text) {
		// The text must be present under v, and it or one of its ancestors must be clickable,
		// because the climb stops only at a clickable view.
		View t = find(v, text);
		while (!t.isClickable()) t = (View) t.getParent();
		t.performClick();
	}

	static View find(View v, String text) {
		// Matches the exact whole text and returns the first hit in depth-first order, or null
		// when no TextView under v shows it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * Appends one entry to the site's field order; index sets where the field appears and name is
	 * its label. The list is created on first use. Only the FJob entry is flagged to show in the
	 * member list.
	 */
	static void field(Store.Site s, int index, String name, String field) {
		AuxSiteMembNameOrder o = new AuxSiteMembNameOrder();
		o.setFByIndex(index);
		o.setFByName(name);
		o.setFFieldName(field);
		o.setFIsShowList(field.equals("FJob"));
		if (s.info.getLMembNameOrder() == null) s.info.setLMembNameOrder(new ArrayList<>());
		s.info.getLMembNameOrder().add(o);
	}

	static View row(ListView l, int i) {
		// A null convertView makes the adapter build a new row each call, so the row reflects the
		// adapter's current state. This is what lets numbers() poll the loading indicators.
		return l.getAdapter().getView(i, null, l);
	}

	/** Taps "download all" and waits, as its dialog makes the user wait, until every updated group is in. */
	static void downloadAll(SiteDataDetailActivity a) {
		// Both conditions must hold before returning. No group of this site may still carry
		// FUpdateCount>0 in the local tbSiteTypeInfo table, and the latest dialog must be closed.
		a.findViewById(R.id.tv_download).performClick();
		// The site code is read from the screen's own FSCode extra, so the query covers the site
		// actually open.
		String code = a.getIntent().getStringExtra("FSCode");
		Screens.until(() -> count("select count(*) from tbSiteTypeInfo where FUpdateCount>0 and FSCode=?", code) == 0
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	static String location(Activity a) {
		// The breadcrumb of the current level, with levels joined by ">".
		return ((TextView) a.findViewById(R.id.tv_location)).getText().toString();
	}

	static int count(String sql, String... args) {
		// Runs the counting query through Screens against the app's local database.
		return Screens.count(sql, args);
	}

	@Test
	public void browseGroupsDownToMembersAndBack() {
		// 40 more members in 语文组: its answer is over 4 KB and comes zipped
		Store.Site school = SoapServer.store().site("1001");
		// Forty extra members go under group id G121, with order numbers from 10 upward.
		for (int i = 0; i < 40; i++) {
			AuxSiteMember m = new AuxSiteMember();
			m.setFBPID("X" + i);
			m.setFCID("G121");
			m.setFName("语文老师" + i);
			m.setFJob("语文教师");
			m.setFOrderNo(10 + i);
			m.setFFlag(1);
			school.members.add(m);
		}
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		Screens.shot(a, "sitedata-1-site");
		assertEquals("广饶一中", location(a));
		// The first level lists groups and a sub-site side by side.
		assertTrue(rows(a).containsAll(List.of("校领导", "教职工", "广饶一中分校")));

		// Below the first level, the forward button that climbs back up becomes visible.
		tap(a, "教职工");
		assertEquals("广饶一中>教职工", location(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_forward).getVisibility());
		assertTrue(rows(a).containsAll(List.of("语文组", "数学组")));

		tap(a, "语文组");
		Screens.until(() -> rows(a).contains("赵老师"));
		Screens.shot(a, "sitedata-2-members");
		assertEquals("广饶一中>教职工>语文组", location(a));
		// 43 rows are one header row plus 42 members: the 40 added above and the 2 seeded in this
		// group.
		assertEquals(43, rows(a).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goto).getVisibility());

		// The forward button climbs one level, from the group back to its parent.
		a.findViewById(R.id.btn_forward).performClick();
		assertEquals("广饶一中>教职工", location(a));
		tap(a, "数学组");
		Screens.until(() -> rows(a).contains("钱老师"));
		// The goto popup lists 2 levels here. Item 0 jumps straight to the site's first level.
		a.findViewById(R.id.btn_goto).performClick();
		ListView jump = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_search);
		assertEquals(2, jump.getAdapter().getCount());
		jump.performItemClick(null, 0, 0);
		Screens.until(() -> rows(a).contains("校领导"));
		assertEquals("广饶一中", location(a));

		tap(a, "教职工");
		// Back climbs one level while below the top. At the top it finishes the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("广饶一中", location(a));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGroupAboveTheUsersRightIsLeftOutAndTheRestShows() {
		// A top-level group (empty FUpTID) with right code 1, which the test expects the logged-in
		// user not to see. The other top-level entries must still show.
		AuxSiteTypeInfo accounts = new AuxSiteTypeInfo();
		accounts.setFTID("G13");
		accounts.setFUpTID("");
		accounts.setFName("财务组");
		accounts.setFIsLeaf(true);
		accounts.setFFlag(1);
		accounts.setFRigntCode(1);
		SoapServer.store().site("1001").groups.add(accounts);
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		assertTrue(rows(a).containsAll(List.of("校领导", "教职工", "广饶一中分校")));
		assertFalse(rows(a).contains("财务组"));
	}

	@Test
	public void downloadAllFetchesEveryUpdatedGroup() {
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		// Before the download, the local base-phone table holds no member of this site with a
		// non-empty FCID.
		assertEquals(0, count("select count(*) from PbBasePhone where FSCode=? and FCID<>?", "1001", ""));
		// Two top-level groups of the site are flagged as updated, so the download has work to do.
		assertEquals(2, count("select count(*) from tbSiteTypeInfo where FSCode=? and FUpTID=? and FUpdateCount>0", "1001", ""));
		Screens.shot(a, "sitedata-3-download");
		downloadAll(a);
		// After the download, five members of the site are stored locally.
		assertEquals(5, count("select count(*) from PbBasePhone where FSCode=? and FCID<>?", "1001", ""));
		tap(a, "校领导");
		// Opening a group after the download shows a count header and then its members.
		assertEquals(List.of("成员列表(2)", "张校长", "李副校长"), rows(a));
	}

	@Test
	public void tapMemberToDialTextInviteOrChat() {
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		tap(a, "校领导");
		Screens.until(() -> rows(a).contains("李副校长"));

		// This member has one number. Invite shows and IM stays hidden while that number has no
		// user account on the server.
		ListView l = numbers(a, "李副校长");
		assertEquals(1, l.getAdapter().getCount());
		View r = row(l, 0);
		assertEquals("13800000002", ((TextView) r.findViewById(R.id.bt_phone_call)).getText().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.bt_invite).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.bt_im).getVisibility());
		r.findViewById(R.id.bt_short_message).performClick();
		// The SMS button starts an activity with a smsto: URI for the row's number.
		assertEquals("smsto:13800000002", shadowOf(a).getNextStartedActivity().getDataString());
		r.findViewById(R.id.bt_invite).performClick();
		Screens.until(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

		// Registering the number as a user gives it a VoIP id. Reopening the dialog runs the
		// lookup again, so the IM button now appears.
		String voip = SoapServer.store().addUser("13800000002", "123456").voip;
		r = row(numbers(a, "李副校长"), 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.bt_im).getVisibility());
		r.findViewById(R.id.bt_im).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(VoipIMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen receives the callee's VoIP id in the groupId extra.
		assertEquals(voip, chat.getStringExtra("groupId"));

		l = numbers(a, "张校长");
		// The other member has two numbers. Row 1 is dialled through a tel: URI.
		assertEquals(2, l.getAdapter().getCount());
		row(l, 1).findViewById(R.id.bt_phone_call).performClick();
		assertEquals("tel:05466440001", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void memberDetailShowsFieldsInSiteOrderAndTakesACorrection() {
		Store.Site school = SoapServer.store().site("1001");
		// The seeded field order is cleared, so only the six entries below decide which rows the
		// detail screen shows and in what order.
		school.info.getLMembNameOrder().clear();
		field(school, 1, "姓名", "FName");
		field(school, 2, "手机", "FMPhone");
		field(school, 3, "职务", "FJob");
		field(school, 4, "办公电话", "FOPhone");
		field(school, 5, "地址", "FAddress");
		field(school, 6, "简介", "FNID");
		// The first seeded member gets an address, coordinates and a notice id. It is the member
		// with id M1, as the stored correction below shows.
		AuxSiteMember m1 = school.members.get(0);
		m1.setFAddress("广饶县月河路1号");
		m1.setFPosX(new BigDecimal("118.41"));
		m1.setFPosY(new BigDecimal("37.05"));
		m1.setFNID("N101");
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		tap(a, "校领导");
		Screens.until(() -> rows(a).contains("张校长"));

		MemberDetailActivity d = detail(a, "张校长").get();
		Screens.shot(d, "sitedata-5-detail");
		// Rows follow the field indexes. The name gives no row here. The address shows its value
		// and a map button without a label. The notice-id field shows its label and a "click to
		// view" prompt.
		assertEquals(List.of("手机     北京", "13800000001", "聊天", "短信", "职务", "校长", "办公电话     ", "05466440001",
				"广饶县月河路1号", "地图", "简介", "点击查看"), texts(d.findViewById(R.id.ln_parent)));

		// Clicking the address climbs to its clickable row, which starts the map screen with the
		// member's address and coordinates.
		click(d.findViewById(R.id.ln_parent), "广饶县月河路1号");
		Intent map = shadowOf(d).getNextStartedActivity();
		Activity m = Robolectric.buildActivity(GDShowAddressActivity.class, map).setup().get();
		assertEquals("经度：118.41\n纬度：37.05", ((TextView) m.findViewById(R.id.tv_position)).getText().toString());
		assertEquals("广饶县月河路1号", ((TextView) m.findViewById(R.id.tv_address)).getText().toString());
		click(d.findViewById(R.id.ln_parent), "简介");
		// The intro row opens the notice screen with the member's FNID as its id extra.
		Intent notice = shadowOf(d).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("N101", notice.getStringExtra("id"));

		d.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_correct).performClick();
		// The correction dialog lists the member's field values. Item 0 is the name, and item 2 is
		// the job field set third in the order above.
		AlertDialog fields = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("张校长", fields.getListView().getAdapter().getItem(0));
		fields.getListView().performItemClick(null, 2, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("校长", ((EditText) edit.findViewById(R.id.et_text)).getText().toString());
		((EditText) edit.findViewById(R.id.et_text)).setText("党委书记、校长");
		edit.findViewById(R.id.btn_sure).performClick();
		// Submitting is asynchronous. The test waits until the server has recorded exactly one
		// correction, keyed by site, member id, field, old value and new value.
		Screens.until(() -> SoapServer.store().corrections.size() == 1);
		Map<String, String> c = SoapServer.store().corrections.get(0);
		assertEquals(List.of("1001", "M1", "FJob", "校长", "党委书记、校长"), List.of(c.get("fSCode"), c.get("bpid"), c.get("fieldName"), c.get("oldValue"), c.get("newValue")));
		Screens.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addAndDeleteAMembersRelations() {
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		// Downloading first puts the site's members in the local database.
		downloadAll(a);
		tap(a, "教职工");
		tap(a, "语文组");
		ActivityController<MemberDetailActivity> dc = detail(a, "王老师");
		MemberDetailActivity d = dc.get();
		// The filter leaves exactly one candidate, which relate() picks and confirms.
		relate(d, "钱");
		assertEquals("关系添加成功", ShadowToast.getTextOfLatestToast());
		Store.Site school = SoapServer.store().site("1001");
		// Index 1 is the new relation, after the one the server already held. It links this member
		// (M3) to the picked one (M5) with flag 1.
		assertEquals(List.of("M3", "M5", 1), List.of(school.rels.get(1).getFBPID(), school.rels.get(1).getFRBPID(), school.rels.get(1).getFFlag()));

		// Pausing and resuming makes the detail screen reload its relations, so the new one
		// appears in its list.
		dc.pause().resume();
		Screens.shot(d, "sitedata-6-relation");
		ListView rel = (ListView) d.findViewById(R.id.lvRelative);
		assertEquals(1, rel.getAdapter().getCount());
		View row = rel.getAdapter().getView(0, null, rel);
		assertEquals("[私]钱老师  数学教师", ((TextView) row.findViewById(R.id.DetailItem)).getText().toString());
		// Deleting sets the server relation's flag to 0, removes both local rows, and hides the
		// section once no relation is left.
		row.findViewById(R.id.ButDelItem).performClick();
		Screens.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, school.rels.get(1).getFFlag());
		assertEquals(View.GONE, d.findViewById(R.id.lyRelative).getVisibility());
		assertEquals(0, count("select count(*) from PbRelative where FBPID in ('M3','M5') and FRBPID in ('M3','M5')"));

		// 王老师 and 赵老师 are related on the server already (R1): the server keeps no second one
		relate(d, "赵老师");
		assertEquals("1个关系已存在，未添加", ShadowToast.getTextOfLatestToast());
		// The server list still holds two relations: the one kept with flag 0 and the existing
		// one. The duplicate was not added.
		assertEquals(2, school.rels.size());
	}

	@Test
	public void relationScreenPostsADeletedRelationOnSync() {
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		downloadAll(a);
		tap(a, "教职工");
		tap(a, "语文组");
		relate(detail(a, "王老师").get(), "钱");
		// The relation screen is opened directly, with the member id and site code it expects as
		// extras.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class).putExtra("BPID", "M3").putExtra("sitecode", "1001");
		RelationActivity r = Robolectric.buildActivity(RelationActivity.class, it).setup().get();
		ListView l = (ListView) r.findViewById(R.id.list);
		assertEquals(1, l.getAdapter().getCount());
		// Deleting a row here only marks it. The sync button is what sends the deletion to the
		// server.
		l.getAdapter().getView(0, null, l).findViewById(R.id.ButDelItem).performClick();
		r.findViewById(R.id.butRelativeUpDate).performClick();
		Screens.until(() -> r.getString(R.string.string_sync_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, SoapServer.store().site("1001").rels.get(1).getFFlag());
		assertEquals(0, count("select count(*) from PbRelative where FBPID in ('M3','M5') and FRBPID in ('M3','M5')"));
	}

	/** From a member's detail: add relation, filter, pick the one match, OK; waits until the screen closes. */
	static void relate(Activity d, String filter) {
		d.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_relation).performClick();
		Activity r = Robolectric.buildActivity(RelativeActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.txtReName)).setText(filter);
		ListView l = (ListView) r.findViewById(R.id.lvRelative);
		Screens.until(() -> l.getAdapter().getCount() == 1);
		// The built row is passed as the clicked view. The confirm label then counts the picked
		// members in brackets.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals("确定(1)", ((TextView) r.findViewById(R.id.butReAdd)).getText().toString());
		r.findViewById(R.id.butReAdd).performClick();
		// The add screen finishes once the server has answered.
		Screens.until(r::isFinishing);
	}

	@Test
	public void memberCommentsListLoadMoreThenANewRatedCommentReloadsFromTheStart() {
		// 21 comments on member M1, one minute apart. That is one more than the first page of 20.
		for (int i = 0; i < 21; i++) {
			AuxMemberCommentExt c = new AuxMemberCommentExt();
			c.setFMID("M1");
			c.setFTypeCode(1);
			c.setFScore(3);
			c.setFContent("第" + i + "条点评");
			c.setFUserName("家长" + i);
			c.setOUserGrade(new AuxNoticeUserGrade());
			c.setFTime(String.format("2015-03-01 08:%02d:00", i));
			SoapServer.store().comments.add(c);
		}
		SiteDataDetailActivity a = openSite("13800000001", "1001");
		tap(a, "校领导");
		Screens.until(() -> rows(a).contains("张校长"));
		MemberDetailActivity d = detail(a, "张校长").get();
		d.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remark_list).performClick();
		ActivityController<SiteMemberCommentListActivity> lc = Robolectric.buildActivity(SiteMemberCommentListActivity.class, shadowOf(d).getNextStartedActivity()).setup();
		SiteMemberCommentListActivity list = lc.get();
		ListView l = (ListView) list.findViewById(R.id.lv_list);
		// The first page holds 20 comments. Loading more on the scroll view fetches the 21st.
		Screens.until(() -> l.getAdapter().getCount() == 20);
		CustomScrollView sv = (CustomScrollView) list.findViewById(R.id.sv);
		NoticesTest.loadMore(sv);
		Screens.until(() -> l.getAdapter().getCount() == 21);

		list.findViewById(R.id.btn_right).performClick();
		Intent write = shadowOf(list).getNextStartedActivity();
		Activity w = Robolectric.buildActivity(SiteMemberCommentActivity.class, write).setup().get();
		((RatingBar) w.findViewById(R.id.rb_rating)).setRating(4);
		((EditText) w.findViewById(R.id.et_average)).setText("50");
		EditText text = (EditText) w.findViewById(R.id.et_comment);
		text.setText("老师很好");
		w.findViewById(R.id.btn_submit).performClick();
		// The first submit is refused with an input error on the comment field, and the store
		// still holds 21 comments.
		assertEquals(w.getString(R.string.string_input_err), String.valueOf(text.getError()));
		assertEquals(21, SoapServer.store().comments.size());
		text.setText("张校长治校有方，学生成绩进步很大");
		w.findViewById(R.id.btn_submit).performClick();
		Screens.until(w::isFinishing);
		// The accepted comment is the 22nd, at index 21. It keeps the rating, the value typed into
		// et_average and the member's name.
		AuxMemberCommentExt mine = SoapServer.store().comments.get(21);
		assertEquals(List.of(4, 50, "张校长"), List.of(mine.getFScore(), mine.getFAverage(), mine.getFMemName()));
		// Integer division: 50 / 22 is 2, the average the server now holds for the member.
		assertEquals(50 / 22, SoapServer.store().site("1001").members.get(0).getFAverage());
		// The member's local row is marked as commented.
		assertEquals(1, count("select FIsRemark from PbBasePhone where FBPID=?", "M1"));

		// the new comment reloads the list from its start, though more had been loaded
		shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
		Screens.until(() -> "张校长治校有方，学生成绩进步很大".equals(((AuxMemberCommentExt) l.getAdapter().getItem(0)).getFContent())
				&& l.getAdapter().getCount() == 20);
		Screens.shot(list, "sitedata-7-comments");
		NoticesTest.loadMore(sv);
		Screens.until(() -> l.getAdapter().getCount() == 22);
	}

	/** Search results as shown: each site's title, then its members' names. */
	static List<String> results(Activity s) {
		ExpandableListView elv = (ExpandableListView) s.findViewById(R.id.elv_site);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Unlike rows(), this reads built views. A group's title counts only when it is
			// visible, and member names are trimmed.
			TextView t = (TextView) ad.getGroupView(g, true, null, elv).findViewById(R.id.tv_title);
			if (t.getVisibility() == View.VISIBLE) l.add(t.getText().toString());
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				l.add(((TextView) ad.getChildView(g, c, false, null, elv).findViewById(R.id.tv_member_name)).getText().toString().trim());
		}
		return l;
	}

	static Activity search(Intent open, String text) {
		// Types the text and taps search, then returns without waiting for results.
		Activity s = Robolectric.buildActivity(SiteSearchMemberActivity.class, open).setup().get();
		((EditText) s.findViewById(R.id.et_search)).setText(text);
		s.findViewById(R.id.btn_search_mem).performClick();
		return s;
	}

	@Test
	public void searchMembersInOneSiteAndInAll() {
		PullToRefreshListView list = sites("13800000001", "1001");
		// The sites list is kept, because its header later opens the search across all sites.
		SiteDataDetailActivity a = open(list, "1001");
		downloadAll(a);
		tap(a, "广饶一中分校");
		Screens.until(() -> rows(a).contains("孙老师"));

		a.findViewById(R.id.btn_right).performClick();
		Activity one = search(shadowOf(a).getNextStartedActivity(), "老师");
		Screens.shot(one, "sitedata-8-search");
		// The search in one site hides group titles, so only member names come back.
		assertEquals(List.of("王老师", "赵老师", "钱老师"), results(one));

		// The search-all control sits in the group-0 header view of the sites list, built fresh
		// from its adapter.
		View searchAll = list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tv_search);
		searchAll.performClick();
		Activity all = search(shadowOf((Activity) list.getContext()).getNextStartedActivity(), "老师");
		// Each site title carries its match count in brackets, followed by its members.
		assertEquals(List.of("便民服务[1]", "叶青", "广饶一中[3]", "王老师", "赵老师", "钱老师", "广饶一中分校[1]", "孙老师"), results(all));
		ExpandableListView elv = (ExpandableListView) all.findViewById(R.id.elv_site);
		// Group 2 child 0 is the one member of the third site. Tapping it starts the member detail
		// with that site's code and member id.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals(MemberDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(List.of("1002", "M7"), List.of(detail.getStringExtra("sitecode"), detail.getStringExtra("BPID")));
	}

	@Test
	public void industrySiteCategoriesCompaniesSubSitesAndACompanysCorrection() {
		Store.Site chamber = SoapServer.store().site("3001");
		// The chamber site is marked as a group site, and a new site with up set to 3001 is added,
		// so the first level lists it under sub-sites.
		chamber.info.setFIsGroupSite(true);
		Store.Site branch = new Store.Site();
		branch.info = new AuxJoinSiteInfo();
		branch.info.setFSCode("3002");
		branch.info.setFName("商会东营分会");
		branch.info.setFTypeCode(3);
		branch.up = "3001";
		SoapServer.store().sites.add(branch);
		field(chamber, 1, "企业名称", "FName");
		field(chamber, 2, "主营业务", "FMainBusiNames");
		field(chamber, 3, "联系人", "FLinkMan");
		field(chamber, 4, "手机", "FMPhone");
		field(chamber, 5, "地址", "FAddress");
		SiteDataDetailActivity a = openSite("13900000001", "3001");
		Screens.shot(a, "sitedata-9-industry");
		// Industry sites list category headers with a count, then a sub-site section.
		assertEquals(List.of("分类列表(2)", "化工", "纺织", "下级站点", "商会东营分会"), rows(a));

		tap(a, "化工");
		Screens.until(() -> rows(a).contains("金宇轮胎"));
		assertEquals(List.of("成员列表(2)", "华泰化工", "金宇轮胎"), rows(a));
		// press() is used rather than tap(), because a company opens its own detail screen instead
		// of a new level.
		press(a, "华泰化工");
		Activity c = Robolectric.buildActivity(IndustMemDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("华泰化工", ((TextView) c.findViewById(R.id.tv_name)).getText().toString());
		// The name shows only in the title. The address shows its value and a map button without a
		// label.
		assertEquals(List.of("主营业务", "化工|橡胶", "联系人", "刘会长", "手机", "13900000001", "广饶县大王镇", "地图"), texts(c.findViewById(R.id.ln_parent)));
		c.findViewById(R.id.btn_add).performClick();
		// Item 1 of the field list selects the contact field, as the stored correction below
		// shows.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.et_text)).setText("刘明");
		edit.findViewById(R.id.btn_sure).performClick();
		Screens.until(() -> "纠错信息已提交，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> fix = SoapServer.store().corrections.get(0);
		assertEquals(List.of("3001", "C1", "FLinkMan", "刘会长", "刘明"), List.of(fix.get("fSCode"), fix.get("bpid"), fix.get("fieldName"), fix.get("oldValue"), fix.get("newValue")));

		a.findViewById(R.id.btn_right).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_search);
		// Item 1 of the right-button popup regroups the first level in another way. The breadcrumb
		// stays the site name.
		types.performItemClick(null, 1, 0);
		Screens.until(() -> rows(a).contains("橡胶轮胎"));
		assertEquals("广饶商会", location(a));
		tap(a, "棉纺");
		Screens.until(() -> rows(a).contains("如意纺织"));
		assertEquals(List.of("成员列表(1)", "如意纺织"), rows(a));
	}

	static void pick(Activity a, int button, int item) {
		// Clicks the button, then picks item from the latest popup's lv_search list. It assumes
		// the button opens such a popup.
		a.findViewById(button).performClick();
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_search);
		l.performItemClick(null, item, 0);
	}

	static Activity find(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.et_search)).setText(keyword);
		search.findViewById(R.id.btn_ensure).performClick();
		Activity found = Robolectric.buildActivity(IndustrySearchCompanyActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		Screens.until(() -> found.findViewById(R.id.lv_company).isShown() || found.findViewById(R.id.tv_null_data).isShown());
		return found;
	}

	@Test
	public void industrySearchByCityDistrictChannelAndKeyword() {
		Store.Site chamber = SoapServer.store().site("3001");
		// A two-level region tree: a top group and a leaf under it that holds the test companies.
		String[][] types = { { "Q1", "", "东营市" }, { "Q11", "Q1", "广饶县" } };
		for (String[] t : types) {
			AuxSiteTypeInfo g = new AuxSiteTypeInfo();
			g.setFTID(t[0]);
			g.setFUpTID(t[1]);
			g.setFName(t[2]);
			g.setFIsLeaf(!t[1].isEmpty());
			g.setFFlag(1);
			chamber.groups.add(g);
		}
		// Both companies share the region, the main business and the keyword in their names. They
		// differ only in id and attribute, so the single result shows another filter at work.
		for (String[] c : new String[][] { { "C4", "广饶轮胎厂", "A1" }, { "C5", "广饶轮胎贸易", "A2" } }) {
			AuxBusiSiteMember m = new AuxBusiSiteMember();
			m.setFMID(c[0]);
			m.setFTID("Q11");
			m.setFName(c[1]);
			m.setFMainBusiNames("轮胎");
			m.setFFlag(1);
			chamber.companies.add(m);
			AuxBusiSiteMembAttr at = new AuxBusiSiteMembAttr();
			at.setFMAID("X" + c[0]);
			at.setFMID(c[0]);
			at.setFAID(c[2]);
			at.setFFlag(1);
			chamber.companyAttrs.add(at);
		}
		SiteDataDetailActivity a = openSite("13900000001", "3001");
		downloadAll(a);

		// Item 3 of the right-button popup opens the industry search screen.
		pick(a, R.id.btn_right, 3);
		Activity search = Robolectric.buildActivity(IndustrySearchSiteActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		pick(search, R.id.btn_city, 3);
		pick(search, R.id.btn_country, 1);
		pick(search, R.id.btn_ditch, 1);
		assertEquals(List.of("东营市", "广饶县", "橡胶轮胎"), List.of(((TextView) search.findViewById(R.id.btn_city)).getText().toString(),
				((TextView) search.findViewById(R.id.btn_country)).getText().toString(), ((TextView) search.findViewById(R.id.btn_ditch)).getText().toString()));
		Activity found = find(search, "轮胎");
		Screens.shot(found, "sitedata-10-industry-search");
		ListView l = (ListView) found.findViewById(R.id.lv_company);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("广饶轮胎厂", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tv_company_name)).getText().toString());
		l.performItemClick(null, 0, 0);
		assertEquals("C4", shadowOf(found).getNextStartedActivity().getStringExtra("FMID"));

		// A keyword matching no company shows the empty-data view.
		assertTrue(find(search, "化工").findViewById(R.id.tv_null_data).isShown());
	}
}
