/*
 * Drives writing and publishing a notice, signing up for an activity notice, the sign-up and
 * receipt lists and video playback, each through real activities under Robolectric against the
 * in-process SoapServer store. Helpers chain into flows: openWrite logs in and reaches the write
 * screen through the feed, openDetail opens a notice and fires its template-page load, and bridge
 * calls the page's JavaScript interface by method name to start the next screen. picture writes an
 * image and registers Gallery under the media authority, so gallery picks resolve to that file.
 * The static fields feed, detail and Gallery.path carry the last opened feed, the last detail
 * screen and the last picture between helpers and tests.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.KnowingLife.display.activity.MyArticleActivity;
import com.android.KnowingLife.display.activity.NoticeActivePostActivity;
import com.android.KnowingLife.display.activity.NoticeActiveSignActivity;
import com.android.KnowingLife.display.activity.NoticeActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.NoticePreviewActivity;
import com.android.KnowingLife.display.activity.NoticeReceiptActivity;
import com.android.KnowingLife.display.activity.NoticeWriteArticleActivity;
import com.android.KnowingLife.display.activity.PlayVideoActivity;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.InputNumberView;
import com.android.KnowingLife.model.dto.AuxNoticeActive;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.model.dto.AuxNoticePostActItem;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing and publishing notices, sign-ups, the sign-up list, receipts and video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

	static Store store() {
		return SoapServer.store();
	}

	/** The gallery of the host: one picture file, found by its content uri as the media store does. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by picture before the provider is created; every query reads it at call time.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores uri, projection, selection and order: any query returns one row whose DATA
		 * column holds path.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Fills a w by h bitmap with one color, writes it as PNG to pic.png in the activity's cache
	 * directory, points Gallery at the file and registers the provider, returning the content uri
	 * a gallery pick would hand back.
	 */
	static Uri picture(Activity a, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 136, 229));
		File f = new File(a.getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = f.getAbsolutePath();
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		Robolectric.buildContentProvider(Gallery.class).create(info);
		return Uri.parse("content://media/external/images/media/1");
	}

	/**
	 * Polls until an activity start is recorded and takes it off the record; the one-element array
	 * lets the lambda hand the intent out.
	 */
	static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		Screens.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Picks the picture from the gallery through the app's own dialog. */
	static void pick(Activity a, int button, Uri uri) {
		a.findViewById(button).performClick();
		// The second item of the app's picker dialog is the gallery choice, as the ACTION_PICK
		// check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picked uri back to the activity as a successful result for that request.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static NoticeActivity feed;

	/** The feed's left menu, logged in: the site list is fetched, then 发布 opens the write screen. */
	static NoticeWriteArticleActivity openWrite(String phone) {
		Screens.login(phone, "123456");
		feed = Robolectric.buildActivity(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
		Screens.until(() -> feed.getSharedPreferences("StoreVersion", 0).getBoolean("isInitSite", false));
		feed.findViewById(R.id.tv_pub_notice).performClick();
		Intent write = shadowOf(feed).getNextStartedActivity();
		assertEquals(NoticeWriteArticleActivity.class.getName(), write.getComponent().getClassName());
		return Robolectric.buildActivity(NoticeWriteArticleActivity.class, write).setup().get();
	}

	/**
	 * setSelection delivers the selection callback through the main looper, so idling it runs the
	 * activity's listener before the helper returns.
	 */
	static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills every field of a notice, previews it, publishes it, then finds it on the server, in
	 * the feed and in the user's own article list.
	 */
	@Test
	public void writePreviewAndPublish() throws Exception {
		Store.User other = store().addUser("13812340001", "123456");
		// A second site member gives the SMS notice a recipient other than the author.
		join(other.uid, other.phone);
		NoticeWriteArticleActivity w = openWrite("13800000001");
		select(w, R.id.sp_type, 0);
		assertEquals("广饶一中 (1001)", ((TextView) w.findViewById(R.id.tv_to)).getText().toString());
		// Notice option 2 opens the SMS text dialog; once its text is confirmed, the edit-SMS link
		// becomes visible.
		select(w, R.id.sp_notice, 2);
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.et_text)).setText("明天八点开会");
		sms.findViewById(R.id.btn_sure).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.tv_edit_sms).getVisibility());
		// Receipt option 1 is what later comes back as read-back code 1 on the server.
		select(w, R.id.sp_receipt, 1);
		type(w, R.id.et_title, "教职工会议");
		type(w, R.id.et_summary, "周一上午全体教职工会议");
		type(w, R.id.et_text, "请全体教职工准时参加[微笑]😀");
		Uri uri = picture(w, 640, 400);
		pick(w, R.id.iv_insert, uri);
		assertTrue(((EditText) w.findViewById(R.id.et_text)).getText().toString().contains("[IMG]"));
		w.findViewById(R.id.iv_n).performClick();
		// The cover picture goes through the same pick, then a crop request; the crop result
		// carries a 140 by 100 bitmap in its data extra.
		pick(w, R.id.iv_preview, uri);
		Intent crop = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(w).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("", ((TextView) w.findViewById(R.id.iv_preview)).getText().toString());
		Screens.shot(w, "publish-write");

		w.findViewById(R.id.btn_preview).performClick();
		// Intents without a component are skipped until the explicit preview start appears.
		Intent pv = next(w);
		while (pv.getComponent() == null) pv = next(w);
		assertEquals(NoticePreviewActivity.class.getName(), pv.getComponent().getClassName());
		AuxNoticeInfo shown = (AuxNoticeInfo) pv.getSerializableExtra("notice");
		assertEquals("教职工会议", shown.getFTitle());
		assertEquals("广饶一中", shown.getFSName());
		// The preview content refers to the inserted picture by the marker <--img0-->, index 0 of
		// its image list.
		assertTrue(shown.getFContent().contains("<--img0-->"));
		NoticePreviewActivity preview = Robolectric.buildActivity(NoticePreviewActivity.class, pv).setup().get();
		WebView wv = (WebView) preview.findViewById(R.id.wb);
		// Robolectric's WebView loads no page, so the finished callback is fired by hand; the
		// activity then injects an imgLoad script carrying the local file path of image 0.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/notice/notice_template.html");
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:imgLoad(0,\"file://" + shown.getLImage().get(0).getFUrl()));
		Screens.shot(preview, "publish-preview");

		int before = store().notices.size();
		w.findViewById(R.id.btn_submit).performClick();
		Screens.until(w::isFinishing);
		assertEquals(before + 1, store().notices.size());
		Store.Notice n = store().notices.get(before);
		// Type 1, site code, read-back code and the body with its emoji must all reach the server
		// unchanged; both the body image and the title image must be uploaded.
		assertEquals(1, n.type);
		assertEquals("1001", n.d.getFSCode());
		assertEquals(1, n.d.getFReadBackCode());
		assertTrue(n.d.getFContent().contains("请全体教职工准时参加[微笑]😀"));
		assertEquals(1, n.d.getLImage().size());
		assertTrue(store().images.containsKey(n.d.getLImage().get(0).getFUrl()));
		assertTrue(store().images.containsKey(n.titleImg));
		boolean smsSent = false;
		for (Store.Message m : store().messages)
			smsSent |= m.uid.equals(other.uid) && m.type == 3 && m.content.equals("明天八点开会");
		assertTrue(smsSent);
		assertEquals(w.getString(R.string.string_send_ok), ShadowToast.getTextOfLatestToast());

		// Rows are built through the adapter, and the one whose label matches the site is clicked,
		// which makes the feed list that site's notices.
		ListView sites = (ListView) feed.findViewById(R.id.lv_site);
		for (int i = 0; i < sites.getAdapter().getCount(); i++) {
			View row = sites.getAdapter().getView(i, null, sites);
			if (((TextView) row.findViewById(R.id.tv_item)).getText().toString().equals("广饶一中")) row.performClick();
		}
		ListView rows = (ListView) feed.findViewById(R.id.lv_notice);
		Screens.until(() -> hasTitle(rows, "教职工会议"));
		Screens.shot(feed, "publish-feed");
		feed.findViewById(R.id.my_article).performClick();
		Intent mine = shadowOf(feed).getNextStartedActivity();
		MyArticleActivity articles = Robolectric.buildActivity(MyArticleActivity.class, mine).setup().get();
		Screens.until(() -> hasTitle((ListView) articles.findViewById(R.id.list), "教职工会议"));
		Screens.shot(articles, "publish-my-articles");
	}

	/**
	 * Tolerates a list whose adapter is not yet set, so it can be polled before data arrives; each
	 * item is read as an AuxNoticeRow.
	 */
	static boolean hasTitle(ListView lv, String title) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (title.equals(((AuxNoticeRow) lv.getAdapter().getItem(i)).getFTitle())) return true;
		return false;
	}

	/**
	 * Submitting is refused step by step: first for the missing title, then for a missing summary
	 * while the body is short, then for a send type the user has no permission for; no notice
	 * reaches the server.
	 */
	@Test
	public void missingTitleBodyOrSiteIsRefused() {
		NoticeWriteArticleActivity w = openWrite("13800000001");
		int before = store().notices.size();
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals(w.getString(R.string.string_insert_title), ShadowToast.getTextOfLatestToast());
		type(w, R.id.et_title, "教职工会议");
		type(w, R.id.et_text, "请参加");
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals(w.getString(R.string.string_lack_summary), ShadowToast.getTextOfLatestToast());
		type(w, R.id.et_text, "请全体教职工准时参加会议");
		// Type 1 is one this user may not send, so the target line shows the no-permission text
		// instead of a site.
		select(w, R.id.sp_type, 1);
		assertEquals(w.getString(R.string.string_no_permission_send), ((TextView) w.findViewById(R.id.tv_to)).getText().toString());
		ShadowToast.reset();
		w.findViewById(R.id.btn_submit).performClick();
		assertEquals(w.getString(R.string.string_no_permission_send), ShadowToast.getTextOfLatestToast());
		assertEquals(before, store().notices.size());
	}

	/** A member of 广饶一中 on the server. */
	static void join(String uid, String phone) {
		Store.Join j = new Store.Join();
		j.site = "1001";
		j.uid = uid;
		j.phone = phone;
		store().joins.add(j);
	}

	static String member(String phone) {
		String uid = Screens.login(phone, "123456");
		join(uid, phone);
		return uid;
	}

	/** A notice's detail as a message opens it, with its template page loaded. */
	static NoticeDetailActivity openDetail(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
		it.putExtra("id", nid);
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, it).setup().get();
		WebView wv = (WebView) d.findViewById(R.id.wv_detail);
		// The template page never loads under Robolectric, so its finished callback is fired
		// directly; the wait ends once the activity has injected its creatImagPanel script.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/notice/notice_template.html");
		Screens.until(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:creatImagPanel"));
		return d;
	}

	static String page(Activity d) {
		return shadowOf((WebView) d.findViewById(R.id.wv_detail)).getLastLoadedUrl();
	}

	/** Calls the page's noticejs bridge as a tap in the page does. */
	static Intent bridge(NoticeDetailActivity d, String method, Object... args) throws Exception {
		Object js = shadowOf((WebView) d.findViewById(R.id.wv_detail)).getJavascriptInterface("noticejs");
		// Every declared method with that name is invoked with the given arguments; setAccessible
		// lets non-public ones be called too.
		for (Method m : js.getClass().getDeclaredMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(js, args);
			}
		// Idling the main looper runs work the bridge method posted, such as starting the next
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d).peekNextStartedActivity();
	}

	/**
	 * Depth-first collection of views of the given type; a matching view's own children are not
	 * searched.
	 */
	static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}

	static NoticeDetailActivity detail;

	/**
	 * Opens notice N105's detail and taps sign-up through the page bridge, then builds the sign-up
	 * screen from the started intent.
	 */
	static NoticeActivePostActivity openSignUp() throws Exception {
		detail = openDetail("N105");
		Intent it = bridge(detail, "submitActive");
		assertEquals(NoticeActivePostActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(NoticeActivePostActivity.class, it).setup().get();
	}

	@Test
	public void signUpShowsOnTheDetail() throws Exception {
		String uid = member("13800000003");
		NoticeActivePostActivity post = openSignUp();
		// The sign-up screen was started for a result; the request is kept so its result can be
		// delivered back below.
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
		List<CheckBox> options = views(post.findViewById(R.id.aov_options), CheckBox.class, new ArrayList<>());
		assertEquals(2, options.size());
		assertTrue(options.get(0).getText().toString().startsWith("登山"));
		options.get(0).performClick();
		type(post, R.id.et_name, "王老师");
		assertEquals("13800000003", ((EditText) post.findViewById(R.id.et_phone)).getText().toString());
		Screens.shot(post, "publish-sign-up");
		post.findViewById(R.id.btn_submit).performClick();
		Screens.until(post::isFinishing);
		Store.Sign sign = store().notice("N105").signs.get(uid);
		assertEquals("王老师", sign.name);
		assertEquals("I1", sign.items.get(0).getFIId());
		// Passing the post screen's result code and intent back makes the detail page re-run
		// initActive, now with the chosen option selected.
		shadowOf(detail).receiveResult(request, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		assertTrue(page(detail).startsWith("javascript:initActive("));
		assertTrue(page(detail).contains("\"FIsSelected\":true"));
	}

	/**
	 * With options as radio buttons, counted places and two places on the first option, a bad
	 * phone number is refused, then a request for both places is refused because one is taken.
	 */
	@Test
	public void badPhoneOrFullOptionIsRefused() throws Exception {
		// Item code 1 makes the options radio buttons, with the first preselected; the stock of 2
		// shows as two places left.
		AuxNoticeActive act = (AuxNoticeActive) store().notice("N105").d;
		act.setFItemCode(1);
		act.setFIsUseNumber(true);
		act.getLItems().get(0).setFStockCount(2);
		member("13800000003");
		NoticeActivePostActivity post = openSignUp();
		List<RadioButton> options = views(post.findViewById(R.id.aov_options), RadioButton.class, new ArrayList<>());
		assertTrue(options.get(0).isChecked());
		assertTrue(options.get(0).getText().toString().contains("剩余2人"));
		InputNumberView count = views(post.findViewById(R.id.aov_options), InputNumberView.class, new ArrayList<>()).get(0);
		count.findViewById(R.id.btn_add).performClick();
		assertEquals(2, count.getNumber());
		assertFalse(count.findViewById(R.id.btn_add).isEnabled());
		type(post, R.id.et_name, "王老师");
		type(post, R.id.et_phone, "12345678901");
		post.findViewById(R.id.btn_submit).performClick();
		assertEquals(post.getString(R.string.string_phone_err), ((EditText) post.findViewById(R.id.et_phone)).getError().toString());
		type(post, R.id.et_phone, "13800000003");
		signs(1);
		// One existing sign already holds one place of I1, so 1 taken plus 2 asked exceeds the
		// stock of 2 and the server answers that the option is full.
		store().notice("N105").signs.get("s0").items.add(item("I1"));
		post.findViewById(R.id.btn_submit).performClick();
		Screens.until(() -> "所选项目名额已满".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post.isFinishing());
		assertEquals(1, store().notice("N105").signs.size());
	}

	/** Signs up made on the server, one a second, phones 13900000100 on. */
	static void signs(int count) {
		for (int i = 0; i < count; i++) {
			Store.Sign g = new Store.Sign();
			g.uid = "s" + i;
			g.name = "报名" + i;
			// The last two digits of the phone are i padded to two places, so i = 7 ends in 07; i
			// / 60 and i % 60 make the minutes and seconds, so i = 65 would give 01:05.
			g.phone = String.format("139000001%02d", i);
			g.time = String.format("2015-04-01 10:%02d:%02d", i / 60, i % 60);
			store().notice("N105").signs.put(g.uid, g);
		}
	}

	static AuxNoticePostActItem item(String id) {
		AuxNoticePostActItem i = new AuxNoticePostActItem();
		i.setFIId(id);
		i.setFCount(1);
		return i;
	}

	/**
	 * Opens N105's detail, taps its sign-up list link through the bridge and waits for the first
	 * page of rows.
	 */
	static NoticeActiveSignActivity openSignList() throws Exception {
		Intent it = bridge(openDetail("N105"), "sureListRedirect");
		assertEquals(NoticeActiveSignActivity.class.getName(), it.getComponent().getClassName());
		NoticeActiveSignActivity a = Robolectric.buildActivity(NoticeActiveSignActivity.class, it).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		Screens.until(() -> lv.getAdapter().getCount() > 0);
		return a;
	}

	static String row(AbsListView lv, int i, int text) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(text)).getText().toString();
	}

	/** Drags the list up at its bottom, as a user asks for the next page. */
	static void loadMore(Activity a, CustomScrollView sv) {
		Screens.shot(a, "publish-load-more");
		// Scrolls the content so its bottom edge meets the bottom of the viewport: child height
		// minus view height.
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		long t = SystemClock.uptimeMillis();
		// A press at y 300 dragged to y 200 is an upward drag of 100 pixels made at the bottom,
		// the gesture that asks for the next page.
		sv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		sv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		sv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	/**
	 * The logged-in user becomes the publisher; with 21 signs the first page holds 20, newest
	 * first, so row 0 is sign 20 with its whole phone, and the earliest sign arrives as row 20
	 * after loading more.
	 */
	@Test
	public void publisherSeesWholeNumbersAndLoadsMore() throws Exception {
		store().notice("N105").d.setFPubUID(Screens.login("13800000001", "123456"));
		signs(21);
		NoticeActiveSignActivity a = openSignList();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("报名20,13900000120", row(lv, 0, R.id.tv_name));
		Screens.shot(a, "publish-sign-list");
		loadMore(a, (CustomScrollView) a.findViewById(R.id.sv));
		Screens.until(() -> lv.getAdapter().getCount() == 21);
		assertEquals("报名0,13900000100", row(lv, 20, R.id.tv_name));
	}

	@Test
	public void othersSeeMaskedNumbers() throws Exception {
		member("13800000003");
		signs(1);
		ListView lv = (ListView) openSignList().findViewById(R.id.lv_list);
		assertEquals("报名0,1390000***0", row(lv, 0, R.id.tv_name));
	}

	/**
	 * The reader's own receipt plus 32 added ones make 33; the first page shows 32 with the reader
	 * first, and the extra with i = 0, the earliest time, comes only with the next page.
	 */
	@Test
	public void receiptsWithLoadMore() throws Exception {
		String reader = member("13800000003");
		NoticeDetailActivity d = openDetail("N101");
		bridge(d, "submitReadBack", "1");
		Screens.until(() -> store().notice("N101").receipts.containsKey(reader));
		for (int i = 0; i < 32; i++)
			store().notice("N101").receipts.put(store().addUser("137000001" + (10 + i), "123456").uid, "2015-04-01 10:00:" + (10 + i));
		store().notice("N101").d.setFPubUID(Screens.login("13800000001", "123456"));
		Intent it = bridge(openDetail("N101"), "readBackList");
		assertEquals(NoticeReceiptActivity.class.getName(), it.getComponent().getClassName());
		NoticeReceiptActivity a = Robolectric.buildActivity(NoticeReceiptActivity.class, it).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.gridview);
		Screens.until(() -> gv.getAdapter().getCount() == 32);
		assertEquals("13800000003", row(gv, 0, R.id.name));
		Screens.shot(a, "publish-receipts");
		loadMore(a, (CustomScrollView) a.findViewById(R.id.custom_scroll_view));
		Screens.until(() -> gv.getAdapter().getCount() == 33);
		assertEquals("13700000110", row(gv, 32, R.id.name));
	}

	/**
	 * Off Wi-Fi the player holds the stream until the warning dialog is accepted; on Wi-Fi it
	 * starts at once and its waiting dialog closes, also after a pause and resume.
	 */
	@Test
	public void videoLinkPlaysAfterAskingOffWifi() throws Exception {
		Intent it = bridge(openDetail("N100"), "playVideo", "http://v.youku.com/v_show/id_XMTIzNDU2.html");
		assertEquals(PlayVideoActivity.class.getName(), it.getComponent().getClassName());
		PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, it).setup().get();
		ShadowVideoView vv = shadowOf((VideoView) p.findViewById(R.id.vv_play));
		assertEquals("http://v.youku.com/player/getRealM3U8/vid/XMTIzNDU2/type//video.m3u8", vv.getVideoURIString());
		assertFalse(vv.getCurrentVideoState() == ShadowVideoView.START);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(p.getString(R.string.string_wifi), ((TextView) ask.findViewById(R.id.content)).getText().toString());
		ask.findViewById(R.id.btOK).performClick();
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
		vv.setDuration(1000);

		ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected Wi-Fi network is reported from here on, so a new player skips the
		// warning.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<PlayVideoActivity> onWifi = Robolectric.buildActivity(PlayVideoActivity.class, it).setup();
		ShadowVideoView vw = shadowOf((VideoView) onWifi.get().findViewById(R.id.vv_play));
		assertEquals(ShadowVideoView.START, vw.getCurrentVideoState());
		vw.setDuration(1000);
		Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// back to the player: its waiting dialog closes again
		onWifi.pause().resume();
		Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Declining the warning finishes the player, and no thread may keep running code of the player
	 * class or of classes whose names extend it.
	 */
	@Test
	public void videoDeclinedOffWifiStopsWaitingForThePlayer() throws Exception {
		Intent it = bridge(openDetail("N100"), "playVideo", "http://v.youku.com/v_show/id_XMTIzNDU2.html");
		PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, it).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
		assertTrue(p.isFinishing());
		Screens.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.stream(t).anyMatch(f -> f.getClassName().startsWith(PlayVideoActivity.class.getName()))));
	}
}
