/*
 * Drives the app's receivers, overlays and phone-facing screens under Robolectric against the
 * in-process SoapServer store, checking shared preferences, started intents, window-manager views
 * and sent SMS. Broadcasts are pinned to the app's own package, and tests poll with Screens.until
 * until background work settles. The phone helper installs a fake telephony binder that reports a
 * chosen call state, then broadcasts the change, so receivers read a consistent state. The
 * contacts test uses two shared helpers: confirm accepts the latest dialog, and contacts takes a
 * sorted snapshot of every contact data value.
 */
package com.android.KnowingLife;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.FloatView;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.PhoneSynActivity;
import com.android.KnowingLife.display.activity.QiUBaActivity;
import com.android.KnowingLife.display.activity.ShowSuggestWindows;
import com.android.KnowingLife.display.activity.SystemSettingActivity;
import com.android.KnowingLife.display.activity.WelcomeActivity;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.BaiduPushUtil;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_GR.R;
import com.android.internal.telephony.ITelephony;
import com.wechat.net.WXEntryActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.SoapServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and system jobs: receivers, push, the WeChat callback, the in-app browser and overlays. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSystemTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Boot must start push and register it on the server exactly once; a later explicit start,
	 * with the local flag already set, must send nothing.
	 */
	@Test
	public void bootStartsPushWhichRegistersOnce() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Waits for both sides, one server registration and the isPushRegToServer flag at 1, so
		// the later checks see a finished registration.
		Screens.until(() -> SoapServer.store().pushRegs.size() == 1
				&& WebData.getSharedPreferences().getInt("isPushRegToServer", 0) == 1);
		String userId = WebData.getSharedPreferences().getString("PushUserId", "");
		assertEquals(userId, SoapServer.store().pushRegs.values().iterator().next().getFUserToken());
		assertTrue(BaiduPushUtil.checkBaiduPushIsAlive(app));

		SoapServer.store().pushRegs.clear();
		BaiduPushUtil.startBaiduPush(app);
		// Lets pending tasks finish, so an empty map means no registration was sent, not that one
		// is still under way.
		Screens.untilTasksIdle();
		assertTrue(SoapServer.store().pushRegs.isEmpty());
	}

	@Test
	public void trafficReceiverClearsTheMonthTotal() {
		WebData.getSharedPreferences().edit().putLong(Constant.S_TRAFFIC_TOTAL, 12345).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN).setPackage(app.getPackageName()));
		// The default of -1 makes a missing key fail, so the total must be stored and equal to 0.
		Screens.until(() -> WebData.getSharedPreferences().getLong(Constant.S_TRAFFIC_TOTAL, -1) == 0);
	}

	/**
	 * A tapped push notification opens the notice named by fnid in its JSON custom content;
	 * content without fnid opens nothing.
	 */
	@Test
	public void clickedPushNotificationOpensTheNotice() {
		app.sendBroadcast(new Intent("com.baidu.frontia.api.NOTIFICATION_CLICK").setPackage(app.getPackageName())
				.putExtra("title", "t").putExtra("customContent", "{\"fnid\":\"N101\"}"));
		// peek leaves the intent recorded, so the get below still returns it and removes it, which
		// keeps the later null check about the second click only.
		Screens.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("N101", detail.getStringExtra("id"));

		app.sendBroadcast(new Intent("com.baidu.frontia.api.NOTIFICATION_CLICK").setPackage(app.getPackageName())
				.putExtra("customContent", "{}"));
		Screens.until(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Built with errCode -2, the share callback must toast the user-cancel code and finish itself.
	 */
	@Test
	public void weChatCallbackShowsTheShareResult() {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("errCode", -2)).setup().get();
		assertEquals("BaseResp.ErrCode.ERR_USER_CANCEL", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void inAppBrowserButtons() {
		QiUBaActivity browser = Robolectric.buildActivity(QiUBaActivity.class).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.wv);
		assertEquals("http://m.1-1-1.cn", shadowOf(web).getLastLoadedUrl());
		web.loadUrl("http://m.1-1-1.cn/page2");
		// The shadow WebView keeps no real history, so canGoBack is forced true before pressing
		// back.
		shadowOf(web).setCanGoBack(true);
		browser.findViewById(R.id.btn_pre).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		browser.findViewById(R.id.btn_home).performClick();
		assertEquals("http://m.1-1-1.cn", shadowOf(web).getLastLoadedUrl());
		browser.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	/**
	 * Showing the overlay writes false under its key; a click on it removes the view, and a second
	 * show with the same key adds none.
	 */
	@Test
	public void firstUseOverlayShowsOncePerKey() {
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		new ShowSuggestWindows(app, R.drawable.icon, "suggest_test").showFullWindows();
		assertFalse(WebData.getSharedPreferences().getBoolean("suggest_test", true));
		int shown = wm.getViews().size();
		assertTrue(shown > 0 && wm.getViews().get(shown - 1) instanceof LinearLayout);
		wm.getViews().get(shown - 1).performClick();
		assertEquals(shown - 1, wm.getViews().size());
		new ShowSuggestWindows(app, R.drawable.icon, "suggest_test").showFullWindows();
		assertEquals(shown - 1, wm.getViews().size());
	}

	/** The phone as the host reports it: its call state, and the broadcast of a state change. */
	void phone(int state, String number) {
		// The proxy answers getCallState with the given state, every boolean method with true and
		// anything else with null; registered as the phone service, it is what the app's
		// TelephonyManager reads when the broadcast arrives.
		ShadowServiceManager.addBinderService("phone", ITelephony.class, (ITelephony) Proxy.newProxyInstance(
				ITelephony.class.getClassLoader(), new Class<?>[] { ITelephony.class }, (p, m, a) ->
						m.getName().equals("getCallState") ? state : m.getReturnType() == boolean.class ? (Object) true : null));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		Screens.until(() -> true);
	}

	/**
	 * Auto-reply is switched on through its confirm dialog; a ringing call then gets the busy text
	 * by SMS, and a repeat call from the same number gets none.
	 */
	@Test
	public void autoReplySmsOncePerPeriod() {
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_sms_back).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

		phone(TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertEquals("13812345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(app.getString(R.string.busy_wait), sms.getLastSentTextMessageParams().getText());
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		// Clearing the record makes a null afterwards prove that no second SMS went out.
		sms.clearLastSentTextMessageParams();
		phone(TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertNull(sms.getLastSentTextMessageParams());
	}

	/**
	 * First caller-id panel attached to the window, or null when none is showing, which the tests
	 * read as the panel being removed.
	 */
	FloatView panel(ShadowWindowManagerImpl wm) {
		for (android.view.View v : wm.getViews())
			if (v instanceof FloatView) return (FloatView) v;
		return null;
	}

	/**
	 * While a call rings the panel shows the member's number, name and region; it goes away on
	 * idle and stays away once the incoming display is switched off.
	 */
	@Test
	public void callerIdPanelShowsTheMemberUntilTheCallEnds() {
		AllGroupActivity main = DialTabTest.mainScreen();
		main.findViewById(R.id.rb_site).performClick();
		// Waits for the main database update to finish so the member data is in place before the
		// call.
		Screens.until(() -> !WebData.getSharedPreferences().getBoolean("IsUpdateMainDatabase", true));
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

		phone(TelephonyManager.CALL_STATE_RINGING, "13800000101");
		FloatView panel = panel(wm);
		assertEquals("13800000101", ((TextView) panel.findViewById(R.id.tv_float_number)).getText().toString());
		assertTrue(((TextView) panel.findViewById(R.id.tv_float_info)).getText().toString().startsWith("王建国"));
		assertEquals("北京", ((TextView) panel.findViewById(R.id.tv_float_address)).getText().toString());
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(panel(wm));
		// With the +86 country-code prefix the same member must still be found.
		phone(TelephonyManager.CALL_STATE_RINGING, "+8613800000101");
		assertTrue(((TextView) panel(wm).findViewById(R.id.tv_float_info)).getText().toString().startsWith("王建国"));
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		// This click switches the incoming-call display off, so the next ring adds no panel.
		settings.findViewById(R.id.setting_coming_show).performClick();
		phone(TelephonyManager.CALL_STATE_RINGING, "13800000101");
		assertNull(panel(wm));
	}

	@Test
	public void outgoingCallShowsTheRegionOfAnUnknownNumber() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.until(() -> !WebData.getSharedPreferences().getBoolean("IsUpdateAreaV2", true));
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).setPackage(app.getPackageName())
				.putExtra(Intent.EXTRA_PHONE_NUMBER, "075512345678"));
		// The off-hook state carries no number, so the panel's number can only come from the
		// outgoing-call broadcast just before.
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals("广东 深圳", ((TextView) panel(wm).findViewById(R.id.tv_float_address)).getText().toString());
		assertEquals("075512345678", ((TextView) panel(wm).findViewById(R.id.tv_float_number)).getText().toString());
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(panel(wm));
	}

	/**
	 * Waits for a showing dialog that has an OK button and clicks it; resetting the dialog record
	 * afterwards makes the next confirm wait for a new dialog instead of clicking this one again.
	 */
	static void confirm() {
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btOK) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btOK).performClick();
		ShadowDialog.reset();
	}

	/**
	 * data1 values of all contact data rows, sorted by value, so two snapshots compare equal
	 * whatever order the rows were inserted in.
	 */
	List<String> contacts() {
		List<String> l = new ArrayList<>();
		Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, null, null, "data1");
		while (c.moveToNext()) l.add(c.getString(0));
		return l;
	}

	/**
	 * Three contacts, one of them with a number and an email under the user's own label, go up to
	 * the server, are deleted locally, come back down and must match the earlier snapshot.
	 */
	@Test
	public void contactsGoUpAndComeBack() {
		String uid = Screens.login("13700000009", "pw9999");
		long wang = PhoneContacts.add(app, "王五", "13912345678", "02088886666");
		PhoneContacts.put(app, wang, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "wang@example.com", 1);
		PhoneContacts.add(app, "赵六", "13611112222");
		// a number and an email of the user's own label (type 0), each followed by another
		long li = PhoneContacts.add(app, "李四");
		PhoneContacts.put(app, li, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "05466440001", 0);
		PhoneContacts.put(app, li, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13655556666", 2);
		PhoneContacts.put(app, li, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "li@home.example", 0);
		PhoneContacts.put(app, li, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "li@example.com", 1);
		List<String> before = contacts();
		PhoneSynActivity syn = Robolectric.buildActivity(PhoneSynActivity.class).setup().get();

		syn.findViewById(R.id.btn_syn_up).performClick();
		confirm();
		// One server book entry per contact added, so a size of 3 marks the upload as done.
		Screens.until(() -> SoapServer.store().user(uid).book.size() == 3);

		// Removing every raw contact leaves no data rows, as the next check confirms.
		app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		assertTrue(contacts().isEmpty());
		// The download asks for two confirmations in turn, so two dialogs are accepted.
		syn.findViewById(R.id.btn_syn_down).performClick();
		confirm();
		confirm();
		Screens.until(() -> contacts().size() == before.size());
		assertEquals(before, contacts());
	}
}
