/*
 * Robolectric tests for the main screen and its dial tab: tab switching, back-to-exit, location,
 * shortcut and update checks, the keypad, the call log and its row actions, the call detail screen
 * and VoIP calls. The nested Calls provider stands in for the system call log with an in-memory
 * SQLite table. Tests that need it register it under CallLog.AUTHORITY before any screen starts,
 * and call() inserts rows through the content resolver. mainScreen walks launcher, tour and main
 * screen, tab() waits out progress dialogs, and field() reads private members by reflection to
 * check timers and location state. Server data comes from SoapServer's store, seeded before
 * launch.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.CallLogDetailActivity;
import com.android.KnowingLife.display.activity.CallOutActivity;
import com.android.KnowingLife.display.activity.NoticeActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.fragment.AppCenterFragment;
import com.android.KnowingLife.display.fragment.CallPhoneFragment;
import com.android.KnowingLife.display.fragment.IMessageFragment;
import com.android.KnowingLife.display.fragment.SiteContactFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.VoipCallUtil;
import com.android.KnowingLife_GR.R;
import com.voice.voip.CCPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.List;

import server.SoapServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its dial tab: tabs, keypad, call log, call detail and the VoIP call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialTabTest {

	/** The system call log: Robolectric has none, so a plain table stands for it. */
	public static class Calls extends ContentProvider {
		/**
		 * In-memory database created in onCreate; it lives only as long as this provider instance.
		 */
		SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The columns are the CallLog.Calls fields that call() writes: number, date, duration,
			// type and cached name.
			db.execSQL("create table calls(_id integer primary key, number text, date integer, duration integer, type integer, name text)");
			return true;
		}

		/**
		 * The uri is ignored; projection, selection, arguments and sort order go straight to the
		 * one table, with no grouping.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return db.query("calls", p, s, a, null, null, o);
		}

		public Uri insert(Uri u, ContentValues v) {
			// Returns the uri with the new row id appended; a failed insert appends -1.
			return ContentUris.withAppendedId(u, db.insert("calls", null, v));
		}

		public int delete(Uri u, String s, String[] a) {
			// The uri is ignored; a null selection deletes every row, which is what a clear-all
			// relies on.
			return db.delete("calls", s, a);
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			// Updates are never stored; zero rows are always reported.
			return 0;
		}

		public String getType(Uri u) {
			return null;
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A call made now; a higher order is a later call. */
	static void call(String number, String name, int type, long order) {
		// Every call lasts 30 seconds, and DATE is now plus order milliseconds, so order 3 sorts
		// after order 1 even when both are inserted in the same millisecond.
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DURATION, 30);
		v.put(CallLog.Calls.DATE, System.currentTimeMillis() + order);
		// Reaches the Calls table only after setupContentProvider has registered it under
		// CallLog.AUTHORITY.
		app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** From the launcher through the tour to the main screen, as a first run goes. */
	static AllGroupActivity mainScreen() {
		Intent tour = StartAppTest.next(StartAppTest.launch());
		Activity flipper = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, tour).setup().get();
		((android.support.v4.view.ViewPager) flipper.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		// Page 2 of the tour is selected before start is clicked, as in AccountsTest.
		flipper.findViewById(R.id.btn_start_use).performClick();
		AllGroupActivity main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(flipper).getNextStartedActivity()).setup().get();
		// Consuming this pending intent means later getNextStartedActivity calls return only what
		// the test itself triggers.
		shadowOf(main).getNextStartedActivity(); // the first-install login screen
		return main;
	}

	/** A tab tapped, and its "please wait" dialogs waited out as a user does. */
	static void tab(Activity main, int id) {
		main.findViewById(id).performClick();
		// Polls until no progress dialog is showing, so checks after a tab switch see loaded
		// content; a tab that shows none passes on the first check.
		Screens.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** The sites tab loads the built-in site's members; calls come meanwhile; back on the dial tab. */
	static AllGroupActivity afterSitesTab(Runnable calls) {
		AllGroupActivity main = mainScreen();
		tab(main, R.id.rb_site);
		// Calls are inserted only after the sites tab has loaded its members, and the dial tab is
		// opened afterwards, so the log built then can match numbers against those members.
		calls.run();
		tab(main, R.id.rb_dial);
		return main;
	}

	static ListView log(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.ListCallPhone);
		// Waits for at least one row, so it cannot be used to check an empty log; a screenshot is
		// saved on every call.
		Screens.until(() -> list.getAdapter().getCount() > 0);
		Screens.shot(main, "dial-log");
		return list;
	}

	static Object field(Object o, String name) {
		try {
			// getDeclaredField sees only fields declared on the object's own class, not inherited
			// ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure becomes an AssertionError, so the test fails instead of
			// erroring.
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// ---- main screen ----

	@Test
	public void fourTabsShowTheirFragments() {
		AllGroupActivity main = mainScreen();
		// tabs[i] must show shown[i] in fl_all_content; the dial tab comes last, so it is checked
		// after switching away and back.
		int[] tabs = { R.id.rb_site, R.id.rb_contact, R.id.rb_fuction, R.id.rb_dial };
		Class<?>[] shown = { SiteContactFragment.class, IMessageFragment.class, AppCenterFragment.class, CallPhoneFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i]);
			Screens.shot(main, "main-tab-" + i);
			android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_all_content);
			assertEquals(shown[i], f.getClass());
			// isShown also needs every parent visible, so a fragment that is attached but hidden
			// fails.
			assertTrue(f.getView().isShown());
		}
	}

	@Test
	public void theCheckedTabShowsInItsTextColour() {
		AllGroupActivity main = mainScreen();
		TextView dial = (TextView) main.findViewById(R.id.rb_dial), site = (TextView) main.findViewById(R.id.rb_site);
		// The dial tab starts checked, so its colour is taken as the checked one and the site
		// tab's as the unchecked one.
		int checked = dial.getCurrentTextColor(), unchecked = site.getCurrentTextColor();
		assertNotEquals(checked, unchecked);
		tab(main, R.id.rb_site);
		// After the switch the two colours must have swapped exactly.
		assertEquals(List.of(checked, unchecked), List.of(site.getCurrentTextColor(), dial.getCurrentTextColor()));
	}

	@Test
	public void noticeButtonOpensNotices() {
		AllGroupActivity main = mainScreen();
		main.findViewById(R.id.btn_notice).performClick();
		assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceWarnsAndAgainWithinThreeSecondsLeaves() {
		AllGroupActivity main = mainScreen();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.string_press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Once the window has closed, the next press counts as a first press again.
		Screens.until(() -> ((Integer) field(main, "backCount")) == 0); // the 3 s window ends
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// One press after the window is again not enough; the second, inside the new window,
		// finishes the activity.
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// Leaving stores a positive nine_grid_insert_time.
		assertTrue(WebData.getSharedPreferences().getLong("nine_grid_insert_time", 0) > 0);
	}

	@Test
	public void oneLocationFixIsStored() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(37.06);
		fix.setLongitude(118.74);
		// The fix becomes the network provider's last known location before the main screen
		// starts.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		mainScreen();
		// Longitude goes to posiX and latitude to posiY, stored as floats and compared within
		// 0.001.
		assertEquals(118.74f, WebData.getSharedPreferences().getFloat("posiX", 0), 0.001f);
		assertEquals(37.06f, WebData.getSharedPreferences().getFloat("posiY", 0), 0.001f);
		assertTrue(WebData.getSharedPreferences().contains("current_city"));
	}

	@Test
	public void noFixInTenSecondsStopsTheRequest() {
		AllGroupActivity main = mainScreen();
		// The location manager field is set at start and cleared once the main looper's clock has
		// moved 10 seconds with no fix; no city is stored.
		assertNotNull(field(main, "aMapLocManager"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(field(main, "aMapLocManager"));
		assertFalse(WebData.getSharedPreferences().contains("current_city"));
	}

	@Test
	public void desktopShortcutIsMadeOnce() {
		mainScreen();
		// A second main screen started with no intent must not broadcast another install-shortcut
		// intent; the preference flag records that one was made.
		Robolectric.buildActivity(AllGroupActivity.class).setup();
		int made = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) made++;
		assertEquals(1, made);
		assertTrue(WebData.getSharedPreferences().getBoolean("createShortcut", false));
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpdateDialog() {
		// Version number 2 on the server is newer than the app's, so the update dialog appears and
		// NewVersionV2 stores the server's number.
		SoapServer.store().version.setFVersionNo(2);
		mainScreen();
		Screens.until(() -> updateDialog() != null);
		assertEquals("软件更新1.1", updateDialog());
		assertEquals(2, WebData.getSharedPreferences().getInt("NewVersionV2", 0));
	}

	@Test
	public void sameVersionOnTheServerShowsNothing() {
		mainScreen();
		// NewVersionV2 reaching 1 shows the check has finished, and only then does the missing
		// dialog prove anything; doNotShow is stored as "0".
		Screens.until(() -> WebData.getSharedPreferences().getInt("NewVersionV2", 0) == 1);
		assertNull(updateDialog());
		assertEquals("0", WebData.getSharedPreferences().getString("doNotShow", ""));
	}

	/** The title of the update dialog on screen, if one is. */
	static String updateDialog() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && String.valueOf(shadowOf(d).getTitle()).startsWith("软件更新")) return shadowOf(d).getTitle().toString();
		return null;
	}

	// ---- keypad ----

	@Test
	public void keypadBuildsDeletesClearsAndDials() {
		// Dial tones play only when DialToneV2 is set before the main screen starts.
		WebData.getSharedPreferences().edit().putBoolean("DialToneV2", true).commit();
		AllGroupActivity main = mainScreen();
		GridView keys = (GridView) main.findViewById(R.id.KeyTxtGridCallPhone);
		EditText number = (EditText) main.findViewById(R.id.et_number);
		// Positions 0 to 11 are the twelve keys, read as 1 to 9, *, 0 and #.
		for (int p = 0; p < 12; p++)
			keys.performItemClick(keys.getChildAt(p), p, p);
		assertEquals("123456789*0#", number.getText().toString());
		Screens.shot(main, "dial-keypad");
		int[] dtmf = new int[12];
		List<ShadowToneGenerator.Tone> played = ShadowToneGenerator.getPlayedTones();
		// The last twelve tones played belong to these presses; * plays tone 10 and # tone 11.
		for (int p = 0; p < 12; p++)
			dtmf[p] = played.get(played.size() - 12 + p).type();
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 11]", java.util.Arrays.toString(dtmf));
		// Each press also vibrates for 30 ms.
		assertEquals(30, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// A click removes the last character, and a long click clears the field.
		main.findViewById(R.id.btn_dial_delete).performClick();
		assertEquals("123456789*0", number.getText().toString());
		main.findViewById(R.id.btn_dial_delete).performLongClick();
		assertEquals("", number.getText().toString());

		// Positions 9, 0, 4 and 10 are *, 1, 5 and 0, which gives *150.
		for (int p : new int[] { 9, 0, 4, 10 })
			keys.performItemClick(keys.getChildAt(p), p, p);
		// Tapping the number field dials it as an ACTION_VIEW intent on a tel: uri and then
		// empties the field.
		number.performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:*150", dial.getDataString());
		assertEquals("", number.getText().toString());
	}

	@Test
	public void twoDigitsDoNotDialAndToneIsOffByDefault() {
		AllGroupActivity main = mainScreen();
		GridView keys = (GridView) main.findViewById(R.id.KeyTxtGridCallPhone);
		int before = ShadowToneGenerator.getPlayedTones().size();
		keys.performItemClick(keys.getChildAt(0), 0, 0);
		keys.performItemClick(keys.getChildAt(1), 1, 1);
		// With only two digits, tapping the number field starts nothing and keeps the text.
		main.findViewById(R.id.et_number).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("12", text(main, R.id.et_number));
		// No tone plays, because DialToneV2 was never set.
		assertEquals(before, ShadowToneGenerator.getPlayedTones().size());
	}

	// ---- call log ----

	@Test
	public void systemCallsShowWithMemberAndRegion() {
		// The provider is registered before any screen starts, so the app's call-log queries reach
		// the Calls table.
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		ListView list = log(afterSitesTab(() -> {
			call("13800000101", null, CallLog.Calls.INCOMING_TYPE, 1);
			call("13800000101", null, CallLog.Calls.OUTGOING_TYPE, 2);
			call("02012345678", "李四", CallLog.Calls.MISSED_TYPE, 3);
		}));
		// Three calls collapse to two rows: the landline at order 3 is newest and comes first, and
		// the two calls from one mobile are grouped and shown as number(2).
		assertEquals(2, list.getAdapter().getCount());
		View landline = list.getAdapter().getView(0, null, list), member = list.getAdapter().getView(1, null, list);
		// The landline row shows its cached name; the mobile row had no cached name, so its name
		// and job come from the site members.
		assertTrue(text(landline, R.id.callLogJob).startsWith("李四"));
		assertEquals("广东 广州", text(landline, R.id.callLogRegion));
		assertTrue(text(member, R.id.callLogJob).startsWith("王建国"));
		assertTrue(text(member, R.id.callLogJob).endsWith("主任"));
		assertEquals("13800000101(2)", text(member, R.id.callLogNum));
		assertEquals("北京", text(member, R.id.callLogRegion));
	}

	@Test
	public void rowExpandsToCallMessageAndDetail() {
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		// The call is inserted before the main screen, so the log loads it at start without the
		// sites tab.
		call("13800000101", null, CallLog.Calls.INCOMING_TYPE, 1);
		AllGroupActivity main = mainScreen();
		ListView list = log(main);
		// Tapping the row header expands the action bar, and a second tap sets it back to GONE.
		list.getChildAt(0).findViewById(R.id.callLog_relative).performClick();
		Screens.shot(main, "dial-log-expanded");
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.callLog_linear).getVisibility());
		row.findViewById(R.id.btn_call).performClick();
		// The call and message buttons build tel: and smsto: uris from the row's number.
		assertEquals("tel:13800000101", shadowOf(main).getNextStartedActivity().getDataString());
		row.findViewById(R.id.btn_send_message).performClick();
		assertEquals("smsto:13800000101", shadowOf(main).getNextStartedActivity().getDataString());
		row.findViewById(R.id.btn_detail).performClick();
		assertEquals(CallLogDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.callLog_relative).performClick();
		Screens.shot(main, "dial-log-collapsed");
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.callLog_linear).getVisibility());
	}

	@Test
	public void longPressMenuCallsMessagesAddsAndDeletes() {
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		call("13800000101", null, CallLog.Calls.INCOMING_TYPE, 1);
		call("02012345678", null, CallLog.Calls.INCOMING_TYPE, 2);
		AllGroupActivity main = mainScreen();
		ListView list = log(main);
		// Menu items 0 to 2 call, message and add a contact for the newest row, the landline at
		// order 2; a null in expect means the item is checked by its action instead of its uri.
		String[] expect = { "tel:02012345678", "smsto:02012345678", null };
		for (int item = 0; item < 3; item++) {
			list.getChildAt(0).findViewById(R.id.callLog_relative).performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (expect[item] != null) assertEquals(expect[item], next.getDataString());
			else assertEquals(Intent.ACTION_INSERT_OR_EDIT, next.getAction());
		}
		list.getChildAt(0).findViewById(R.id.callLog_relative).performLongClick();
		// Item 3 deletes the row, so only the mobile number remains once the list refreshes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Screens.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("13800000101", text(list.getAdapter().getView(0, null, list), R.id.callLogNum));
	}

	@Test
	public void clearAllAsksThenClears() {
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		call("13800000101", null, CallLog.Calls.INCOMING_TYPE, 1);
		AllGroupActivity main = mainScreen();
		ListView list = log(main);
		main.findViewById(R.id.rb_dial).performClick(); // the dial tab again hides the keypad
		// With the keypad hidden, the title bar shows and the dial tab's label changes to the
		// call-log text.
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar).getVisibility());
		assertEquals(main.getString(R.string.menu_dial_call_log), text(main, R.id.rb_dial));
		main.findViewById(R.id.btn_clear).performClick();
		// The negative button keeps the log as it is.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, list.getAdapter().getCount());
		main.findViewById(R.id.btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button empties it, and the wait covers the list refreshing later.
		Screens.until(() -> list.getAdapter().getCount() == 0);
	}

	// ---- call detail ----

	@Test
	public void callDetailShowsOneNumbersHistory() {
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		AllGroupActivity main = afterSitesTab(() -> {
			call("13800000101", null, CallLog.Calls.INCOMING_TYPE, 1);
			call("13800000101", null, CallLog.Calls.OUTGOING_TYPE, 2);
			call("13800000101", null, CallLog.Calls.MISSED_TYPE, 3);
			call("02012345678", null, CallLog.Calls.INCOMING_TYPE, 4);
		});
		ListView list = log(main);
		// Child 1 is the mobile number, because the landline at order 4 is newest and comes first.
		list.getChildAt(1).findViewById(R.id.callLog_relative).performClick();
		Screens.shot(main, "dial-log-member");
		list.getChildAt(1).findViewById(R.id.btn_detail).performClick();
		Activity detail = Robolectric.buildActivity(CallLogDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Screens.shot(detail, "dial-call-detail");
		assertEquals("王建国", text(detail, R.id.tv_name));
		assertEquals("13800000101", text(detail, R.id.tv_number));
		// Three calls for this number, one history row each; the other number's call is left out.
		assertEquals("通话次数：3", text(detail, R.id.tv_call_log_count));
		assertEquals(3, ((ListView) detail.findViewById(R.id.callLog_history)).getAdapter().getCount());
		detail.findViewById(R.id.tv_call).performClick();
		assertEquals("tel:13800000101", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.tv_send_message).performClick();
		assertEquals("smsto:13800000101", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.tv_add_contact).performClick();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(detail).getNextStartedActivity().getAction());
	}

	// ---- VoIP call ----

	@Test
	public void voipRowCallsTheMemberThroughTheCallScreen() {
		// Adding the user gives a VoIP id, used as the peer of the call saved below.
		String peer = SoapServer.store().addUser("13800000101", "pw").voip;
		AllGroupActivity main = mainScreen();
		// Logging in brings up the VoIP device; the wait makes sure it exists before the entry is
		// saved.
		Screens.login("13900000009", "secret");
		Screens.until(() -> CCPHelper.getInstance().getDevice() != null);
		// Saves an incoming call of duration 5000 from a minute ago, with company and job, which
		// the log shows with the free-call region text.
		VoipCallUtil.saveCallLog(peer, "13800000101", "王建国", 5000, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, "广饶一中", "主任");
		// Switching away and back reloads the dial tab's log.
		tab(main, R.id.rb_site);
		tab(main, R.id.rb_dial);
		ListView list = log(main);
		assertEquals("生活百事通免费通话", text(list.getChildAt(0), R.id.callLogRegion));
		// The dial button on a VoIP row opens the in-app call screen, not the phone dialer.
		list.getChildAt(0).findViewById(R.id.callLogdial).performClick();
		Activity call = Robolectric.buildActivity(CallOutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Screens.shot(call, "dial-voip-call");
		assertEquals("王建国", text(call, R.id.tv_call_name));
		// The call screen joins company and job with a space.
		assertEquals("广饶一中 主任", text(call, R.id.tv_call_company));
		assertEquals("正在呼叫…", text(call, R.id.tv_call_status));
		call.findViewById(R.id.btn_hangup).performClick();
		assertTrue(call.isFinishing());
		// Hanging up adds a second entry for the number, next to the one saved above.
		assertEquals(2, com.android.KnowingLife.contacts.ContactsHelper.getCallEntries("13800000101").size());
	}

	@Test
	public void loggedInUserIsOnVoipAgainAtStart() {
		Screens.login("13900000009", "secret");
		Screens.until(() -> CCPHelper.getInstance().getDevice() != null);
		// Release clears the device; a new launch with the saved login still in place must create
		// it again.
		CCPHelper.getInstance().release();
		StartAppTest.launch();
		Screens.until(() -> CCPHelper.getInstance().getDevice() != null);
	}
}
