/*
 * Drives the app's messages tab and chat screens under Robolectric, against the local SOAP
 * server's store and a second VoIP device that plays the peer. meAndPeer creates both users,
 * peerSays pushes a message from the peer's device, and stored reads back what the app wrote to
 * im_message, so each test can check the database as well as the views. messagesTab, conversations
 * and chat follow the real launch path into the tab and the chat, and messages, typeAndSend and
 * talk then act on the chat's footer and list. After every test the peer's device is released.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.activity.UserDetailActivity;
import com.android.KnowingLife.display.activity.VoipIMChatActivity;
import com.android.KnowingLife_GR.R;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.voice.voip.CCPChatFooter;
import com.voice.voip.CCPUtil;
import com.voice.voip.IMChatMessageDetail;
import com.voice.voip.IMConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, the chat with its text, picture and voice messages, and the user detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
	/**
	 * Both are login phone numbers in the server store. ME is the user the app runs as. PEER is
	 * the user that the user detail screen shows, dials and texts.
	 */
	static final String ME = "13912340001", PEER = "13912340002";

	/**
	 * My VoIP account, built by joining a fixed prefix to the value that Screens.login returns.
	 * peerSays addresses its messages to it, and chattingWithOneselfIsRefused opens a chat with
	 * it.
	 */
	String myVoip;
	Store.User peer;
	/**
	 * The peer's own VoIP device. Every message it receives is added to peerInbox, so tests can
	 * count and read what the app actually delivered to the peer.
	 */
	Device peerPhone;
	final List<InstanceMsg> peerInbox = new ArrayList<>();
	AllGroupActivity home;
	/**
	 * Static so that it keeps the controller of the last tab messagesTab built.
	 * clearAllRemovesMessagesAndVoiceFiles pauses and resumes that tab after closing the chat,
	 * which makes it reload its list.
	 */
	static ActivityController<AllGroupActivity> tab;

	@After
	public void logOutPeer() {
		// peerPhone stays null in tests that never call meAndPeer, so the release happens only
		// when a device was created.
		if (peerPhone != null) peerPhone.release();
	}

	/** Me logged in through the app, and a peer with a name, nickname and photo whose phone is logged in to the VoIP cloud. */
	void meAndPeer() {
		myVoip = "8000" + Screens.login(ME, "123456");
		peer = SoapServer.store().addUser(PEER, "123456");
		peer.name = "王小二";
		peer.nickName = "小二";
		// A 40x40 solid red PNG, stored as Base64 under the path that the peer's photo field
		// points to. conversationShowsPeerFromServerWithPhotoTimeUnreadAndLastMessage samples the
		// centre pixel (20, 20) of the avatar to prove this exact image reached the row.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		SoapServer.store().images.put("/img/peer.png", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		peer.photo = "/img/peer.png";
		peerPhone = new Device(peer.voip, new Device.Listener() {
			// Only received messages are kept; send results and the end of playback are ignored on
			// the peer's side.
			public void onSendInstanceMessage(int reason, InstanceMsg msg) {}
			public void onReceiveInstanceMessage(InstanceMsg msg) { peerInbox.add(msg); }
			public void onFinishedPlaying() {}
		});
	}

	/** The peer's phone sends me a text, with the user data the app attaches; returns once it is stored. */
	void peerSays(String text) {
		// The wait is measured from the row count before sending, not from the text. This way a
		// second identical message, as in the conversation test, still ends the wait on its own
		// new row.
		int before = stored().size();
		// The last argument is the user-data JSON, built by concatenation from the peer's store
		// record: its DisplayName, FUID and MobilePhone.
		peerPhone.sendInstanceMessage(myVoip, text, null,
				"{\"DisplayName\":\"" + peer.name + "\",\"FUID\":\"" + peer.uid + "\",\"MobilePhone\":\"" + peer.phone + "\"}");
		Screens.until(() -> stored().size() > before);
	}

	/** im_message rows, oldest first: type|content|state|read. */
	static List<String> stored() {
		List<String> rows = new ArrayList<>();
		// The empty selection takes every row, and ordering by _id gives insertion order. Index 0
		// is therefore the first message stored; a received hello that has been read reads back as
		// "1|你好|3|1".
		Cursor c = MainDbAdater.getInstance().queryData("im_message", new String[] { "MSG_TYPE", "MSGCONTENT", "IM_STATE", "ISREAD" }, "", "_id");
		while (c.moveToNext()) rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3));
		c.close();
		return rows;
	}

	/** From the launcher through the tour to the main screen, then the messages tab. */
	static AllGroupActivity messagesTab() {
		// StartAppTest's launch and next supply the intent that opens the tour. Setting the pager
		// straight to item 2, without animation, brings the start button on screen so it can be
		// clicked.
		Activity tour = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(StartAppTest.launch())).setup().get();
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		tour.findViewById(R.id.btn_start_use).performClick();
		// The intent the tour started opens the main screen. Its controller is kept in tab, so a
		// later test can pause and resume it.
		tab = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(tour).getNextStartedActivity()).setup();
		AllGroupActivity main = tab.get();
		main.findViewById(R.id.rb_contact).performClick();
		// Idling lets the tab switch and whatever it posts run first. Clearing the started
		// activities afterwards makes the next getNextStartedActivity return only what the test
		// itself triggers.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** The tab's list once it shows n conversations, the first named name; laid out and kept as a PNG. */
	static ListView conversations(AllGroupActivity main, int n, String name, String shot) {
		ListView list = (ListView) main.findViewById(R.id.group_list_content);
		// With n of 0 the tab must show no adapter and make its empty view visible, and name is
		// not read, so callers pass null. Otherwise the list must hold exactly n rows, and the
		// first conversation's name must equal name.
		Screens.until(() -> n == 0 ? list.getAdapter() == null && main.findViewById(R.id.group_list_empty).getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getAdapter().getCount() == n
						&& name.equals(((IMConversation) list.getAdapter().getItem(0)).getName()));
		Screens.shot(main, shot);
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Me and the peer, the peer's hello, and the chat opened by tapping its conversation in the tab (kept in home). */
	VoipIMChatActivity chat() {
		meAndPeer();
		peerSays("你好");
		home = messagesTab();
		ListView list = conversations(home, 1, peer.name, "chat-from-tab");
		// Tapping row 0 starts the chat; open then builds that chat from the intent the tab
		// started.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return open(shadowOf(home).getNextStartedActivity());
	}

	static VoipIMChatActivity open(Intent intent) {
		// setup runs create, start and resume. Idling the main looper then drains what those steps
		// posted, so the chat is settled when open returns.
		VoipIMChatActivity chat = Robolectric.buildActivity(VoipIMChatActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return chat;
	}

	/** The chat's list once it holds n messages, all of them settled (none still sending); laid out and kept as a PNG. */
	static ListView messages(VoipIMChatActivity chat, int n, String shot) {
		ListView list = (ListView) chat.findViewById(R.id.im_chat_list);
		Screens.until(() -> {
			// A cleared chat has no adapter at all, rather than an empty one.
			if (n == 0) return list.getAdapter() == null;
			if (list.getAdapter() == null || list.getAdapter().getCount() != n) return false;
			// An IM state of 0 marks a message still being sent. Waiting for every row to leave 0
			// keeps the later database and peerInbox assertions from seeing a send that has not
			// finished.
			for (int i = 0; i < n; i++)
				if (((IMChatMessageDetail) list.getAdapter().getItem(i)).getImState() == 0) return false;
			return true;
		});
		Screens.shot(chat, shot);
		return list;
	}

	static void typeAndSend(VoipIMChatActivity chat, String text) {
		// The footer's children are addressed by position: 0 switches the input mode, 1 is the
		// text field, 2 the talk button, 3 the attachment button and 4 the send button. Reordering
		// the footer's children changes what these helpers press.
		CCPChatFooter footer = (CCPChatFooter) chat.findViewById(R.id.nav_footer);
		((EditText) footer.getChildAt(1)).setText(text);
		footer.getChildAt(4).performClick();
	}

	/** Holds the talk button for ms, then lifts the finger at y (below 0: slid up off the button). */
	static void talk(VoipIMChatActivity chat, long ms, float y) {
		CCPChatFooter footer = (CCPChatFooter) chat.findViewById(R.id.nav_footer);
		// Child 2 is the talk button only in footer mode 3. When the footer is in any other mode,
		// one click on child 0 switches it.
		if (footer.getMode() != 3) footer.getChildAt(0).performClick();
		View button = footer.getChildAt(2);
		File dir = MyApplication.getInstance().getVoiceStore();
		// Recording counts as started once a new file appears in the voice store. Waiting for that
		// keeps the finger from lifting before the recorder has opened.
		int before = dir.list().length;
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Screens.until(() -> dir.list().length > before);
		// The hold time is faked by advancing the main looper. The up event's time, ms, and its y
		// then decide the outcome: talk(chat, 300, 10) is refused as too short, and talk(chat,
		// 2000, -80) lifts above the button and cancels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "sent" sound the chat plays is a 300 ms clip to the host's media player. */
	static void soundsPlayable() {
		// Every media source is reported as 300 ms long with no preparation delay. The app's
		// MediaPlayer can then prepare and play both the sent sound and recorded voice messages.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@Test
	public void loggedOutTabOffersTheLogin() {
		// Without a login the tab shows only the login button and hides the IM list; the button
		// then starts the login screen.
		AllGroupActivity main = messagesTab();
		Screens.shot(main, "messages-logged-out");
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_im_list).getVisibility());
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginRegActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conversationShowsPeerFromServerWithPhotoTimeUnreadAndLastMessage() throws Exception {
		meAndPeer();
		// The same text sent twice still yields a single conversation row, which shows an unread
		// count of 2 and the text as its last message.
		peerSays("早上好😀");
		peerSays("早上好😀");
		AllGroupActivity main = messagesTab();
		ListView list = conversations(main, 1, "王小二", "messages-conversation");
		View row = list.getChildAt(0);
		ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
		// The wait ends only once the avatar holds a bitmap whose centre is the peer's red. A
		// default image or a still-missing photo fails this check.
		Screens.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 20) == Color.RED);
		Screens.shot(main, "messages-conversation");
		assertEquals("早上好😀", text(row, R.id.im_last_msg));
		// Both messages arrived moments earlier, so the update time is shown as the "just now"
		// text.
		assertEquals("刚刚", text(row, R.id.update_time));
		assertEquals("2", text(row, R.id.im_unread_count));
		assertEquals(View.VISIBLE, row.findViewById(R.id.im_unread_count).getVisibility());
		// The peer's server details are kept in tbVoipUnoin under its VoIP account, name and
		// phone. Exactly one row after two messages shows that a repeat lookup does not add a
		// second row.
		assertEquals(1, Screens.count("select count(*) from tbVoipUnoin where FVoipAccount=? and FName=? and FMobiCode=?", peer.voip, "王小二", PEER));

		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(VoipIMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is started with the peer's VoIP account as groupId and its display name. open
		// and chattingWithOneselfIsRefused build the same two extras by hand.
		assertEquals(peer.voip, chat.getStringExtra("groupId"));
		assertEquals("王小二", chat.getStringExtra("name"));
	}

	@Test
	public void cachedPeerIsShownWhenTheServerNoLongerKnowsIt() {
		meAndPeer();
		peerSays("你好");
		AllGroupActivity main = messagesTab();
		conversations(main, 1, "王小二", "messages-cache-first");
		// Once the peer is removed from the server, switching to the dial tab and back makes the
		// messages tab load again. The name can then only come from what the app kept locally.
		SoapServer.store().users.remove(peer);
		main.findViewById(R.id.rb_dial).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rb_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = conversations(main, 1, "王小二", "messages-cache-second");
		assertEquals("王小二", text(list.getChildAt(0), R.id.name));
	}

	@Test
	public void newMessageBroadcastRefreshesTheList() {
		meAndPeer();
		AllGroupActivity main = messagesTab();
		// No message exists yet, so the tab starts empty. peerSays then makes the tab refresh by
		// itself, without any tab switch or resume.
		conversations(main, 0, null, "messages-empty");
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_list_empty).getVisibility());
		peerSays("晚上聚餐");
		ListView list = conversations(main, 1, "王小二", "messages-new-message");
		assertEquals("晚上聚餐", text(list.getChildAt(0), R.id.im_last_msg));
		assertEquals(View.GONE, main.findViewById(R.id.group_list_empty).getVisibility());
	}

	@Test
	public void longPressThenDeleteRemovesTheConversation() {
		meAndPeer();
		peerSays("你好");
		AllGroupActivity main = messagesTab();
		ListView list = conversations(main, 1, "王小二", "messages-before-delete");
		View row = list.getChildAt(0);
		// The long-click listener is called directly instead of through a simulated press. Its
		// effect is that the row reveals its delete area.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		Screens.shot(main, "messages-long-press");
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_button_ly).getVisibility());
		row.findViewById(R.id.delete_button).performClick();
		// Deleting the row empties both the adapter and every row of im_message, the received
		// hello included.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void clearAllRemovesMessagesAndVoiceFiles() {
		soundsPlayable();
		VoipIMChatActivity chat = chat();
		// Holding for 1500 ms with the finger on the button sends a voice message. The chat then
		// holds the hello and the voice message, and the voice store holds one file.
		talk(chat, 1500, 10);
		messages(chat, 2, "clear-all-voice");
		File dir = MyApplication.getInstance().getVoiceStore();
		assertEquals(1, dir.list().length);
		chat.finish();
		// Pausing and resuming the tab kept in tab makes it reload after the chat finishes, so the
		// list is checked fresh.
		tab.pause().resume();
		conversations(home, 1, "王小二", "clear-all-before");
		home.findViewById(R.id.btn_clear).performClick();
		// Clear all asks first. The dialog's message is checked against the app's own string
		// resource, so a different dialog shown at that moment fails the test.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MyApplication.getInstance().getString(R.string.are_you_sure_you_want_to_remove_all_information_list),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		conversations(home, 0, null, "clear-all-after");
		// Confirming removes every im_message row and also deletes the recorded voice file from
		// the voice store.
		assertTrue(stored().isEmpty());
		assertEquals(0, dir.list().length);
		assertEquals(View.VISIBLE, home.findViewById(R.id.group_list_empty).getVisibility());
	}

	@Test
	public void sendTextSplitsLongTextIntoMessagesOf100() {
		VoipIMChatActivity chat = chat();
		// 25 copies of a 10-character string make 250 characters. That text is sent in pieces of
		// 100, 100 and 50, so with the hello the list holds 4 messages.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 25; i++) text.append("一二三四五六七八九十");
		typeAndSend(chat, text.toString());
		ListView list = messages(chat, 4, "chat-sent-text");
		List<String> rows = stored();
		assertEquals(4, rows.size());
		// Row 0 is the received hello. Each piece is stored as type 1 with state 1 and marked
		// read, so a sent piece reads "1|<100 chars>|1|1".
		assertEquals("1|" + text.substring(0, 100) + "|1|1", rows.get(1));
		assertEquals("1|" + text.substring(100, 200) + "|1|1", rows.get(2));
		assertEquals("1|" + text.substring(200) + "|1|1", rows.get(3));
		// getView builds row 3 fresh from the adapter, so the check does not depend on which rows
		// are laid out. A sent text shows on the right side, without the sending spinner.
		View last = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, last.findViewById(R.id.voice_item_right).getVisibility());
		assertEquals(text.substring(200), text(last, R.id.file_name_right));
		assertEquals(View.GONE, last.findViewById(R.id.voice_sending_r).getVisibility());
		// The peer received exactly three messages, and the last one is the 50-character tail.
		assertEquals(3, peerInbox.size());
		assertEquals(text.substring(200), ((IMTextMsg) peerInbox.get(2)).getMessage());
	}

	@Test
	public void longTextsSentAndReceivedWrapInsideTheScreen() {
		VoipIMChatActivity chat = chat();
		// 50 characters, long enough that a single chat bubble has to wrap.
		String text = "一二三四五六七八九十".repeat(5);
		typeAndSend(chat, text);
		messages(chat, 2, "chat-long-sent");
		peerSays(text);
		ListView list = messages(chat, 3, "chat-long-texts");
		// shown[0] holds the text, time and avatar of a sent (right-side) row, and shown[1] those
		// of a received (left-side) row. Child i + 1 is used because child 0 is the hello.
		int[][] shown = { { R.id.file_name_right, R.id.im_chat_time_right, R.id.voice_chat_avatar_r },
				{ R.id.file_name_left, R.id.im_chat_time_left, R.id.voice_chat_avatar_l } };
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i + 1);
			for (int id : shown[i]) {
				View v = row.findViewById(id);
				int[] at = new int[2];
				v.getLocationInWindow(at);
				// Each view must be shown and lie horizontally inside the list, from x 0 to the
				// list's width. The text view must also wrap onto more than one line.
				assertTrue(v.isShown() && at[0] >= 0 && at[0] + v.getWidth() <= list.getWidth());
			}
			assertTrue(((TextView) row.findViewById(shown[i][0])).getLineCount() > 1);
		}
		// Two more rounds, n = 4 and n = 6, each sending one long text and receiving one. The chat
		// ends with 7 messages.
		for (int n = 4; n < 8; n += 2) {
			typeAndSend(chat, text);
			messages(chat, n, "chat-long-more");
			peerSays(text);
			messages(chat, n + 1, "chat-long-newest");
		}
		// A short idle lets the posted layout pass run before the last visible position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the window's layout pass keeps the newest row in view after each reload
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
	}

	/** The phone's gallery: the media store's answer for a picked picture is its file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered. Every query answers with this one
		 * path.
		 */
		static String file;
		public boolean onCreate() { return true; }
		/**
		 * Any URI, projection or selection gets a single row whose DATA column is the file path.
		 * The picked URI's id therefore makes no difference.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file });
			return c;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void sendPictureFromAFile() throws Exception {
		// The external storage must report as mounted before the public Pictures directory is
		// created and written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File picture = new File(dir, "garden.png");
		// A 600x900 blue PNG. The thumbnail check below needs only one pixel that is clearly blue.
		Bitmap bitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.file = picture.getAbsolutePath();
		// Registered under the media store's authority, so the chat's lookup of the picked content
		// URI resolves to the file written above.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		soundsPlayable();

		VoipIMChatActivity chat = chat();
		((CCPChatFooter) chat.findViewById(R.id.nav_footer)).getChildAt(3).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the attachment dialog is the gallery choice. It starts an ACTION_PICK for a
		// result, which the test answers itself with receiveResult.
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		ListView list = messages(chat, 2, "chat-sent-picture");
		// A picture message is stored as type 2, with the file name as its content and state 1.
		assertEquals("2|garden.png|1|1", stored().get(1));
		ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.im_chatting_file_icon);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		int pixel = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5);
		// The tolerances, blue above 240 and red below 16, allow for scaling of the thumbnail
		// while still rejecting any non-blue placeholder.
		assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
		// The peer receives an attachment whose path is the original file, not a copy.
		assertEquals(picture.getAbsolutePath(), ((IMAttachedMsg) peerInbox.get(0)).getFilePath());
	}

	@Test
	public void receivedMessageShowsInTheOpenChatAndIsStoredRead() {
		VoipIMChatActivity chat = chat();
		messages(chat, 1, "chat-opened");
		peerSays("下午开会");
		// The peer's message shows up in the open chat without a reload. It is drawn on the left
		// side only.
		ListView list = messages(chat, 2, "chat-received");
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.voice_item_left).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.voice_item_right).getVisibility());
		assertEquals("下午开会", text(row, R.id.file_name_left));
		// Both received texts are stored with state 3 and marked read, because the chat was open
		// when they arrived.
		assertEquals("[1|你好|3|1, 1|下午开会|3|1]", stored().toString());
	}

	@Test
	public void failedMessageResendsFromItsIcon() {
		VoipIMChatActivity chat = chat();
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the send fails. The original NetworkInfo is kept so it can be put
		// back for the resend.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeAndSend(chat, "收到请回复");
		ListView list = messages(chat, 2, "chat-failed");
		// The failed text is stored with state 2 and shows the error icon. Nothing reaches the
		// peer.
		assertEquals("1|收到请回复|2|1", stored().get(1));
		View error = list.getChildAt(1).findViewById(R.id.error_Icon);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(peerInbox.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, tapping the icon asks for confirmation. The positive button
		// resends the message, which changes the row to state 1 and hides the icon.
		error.performClick();
		AlertDialog resend = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重发消息", shadowOf(resend).getTitle().toString());
		resend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list = messages(chat, 2, "chat-resent");
		assertEquals("1|收到请回复|1|1", stored().get(1));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.error_Icon).getVisibility());
		assertEquals("收到请回复", ((IMTextMsg) peerInbox.get(0)).getMessage());
	}

	@Test
	public void clearHistoryEmptiesTheChat() {
		VoipIMChatActivity chat = chat();
		typeAndSend(chat, "再见");
		messages(chat, 2, "chat-before-clear");
		TextView clear = (TextView) chat.findViewById(R.id.voice_right_btn);
		// In a one-to-one chat the right-hand title button is the clear button. In a group chat
		// the same button opens the speaker menu.
		assertEquals("清空", clear.getText().toString());
		clear.performClick();
		// Clearing leaves no adapter at all, and the chat's empty text becomes visible.
		messages(chat, 0, "chat-cleared");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.list_empty_text).getVisibility());
	}

	@Test
	public void chattingWithOneselfIsRefused() {
		meAndPeer();
		// A chat whose groupId is my own VoIP account is refused with a dialog. Pressing its OK
		// button finishes the chat.
		VoipIMChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), VoipIMChatActivity.class)
				.putExtra("groupId", myVoip).putExtra("name", "我"));
		assertEquals("不能给自己发送免费消息", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void chatWithoutTheVoipLoginIsRefused() {
		meAndPeer();
		// Leaving the VoIP login, while the app login stays, makes the chat refuse to open.
		CCPUtil.exitCCPDemo(RuntimeEnvironment.getApplication());
		VoipIMChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), VoipIMChatActivity.class)
				.putExtra("groupId", peer.voip).putExtra("name", peer.name));
		assertEquals("网络电话未登录，暂不能使用", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void holdToRecordSendsVoiceAndTapPlaysItOnTheEarpiece() {
		soundsPlayable();
		VoipIMChatActivity chat = chat();
		// 2500 ms of recording: the voice row's length text begins with 2 seconds. The stored row
		// has type 3 and null content.
		talk(chat, 2500, 10);
		ListView list = messages(chat, 2, "voice-sent");
		assertEquals("3|null|1|1", stored().get(1));
		View row = list.getChildAt(1);
		assertTrue(text(row, R.id.voice_content_len_r).startsWith("2''"));
		assertEquals(1, peerInbox.size());

		AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
		// Tapping the voice bubble plays it through the earpiece. This shows as the communication
		// audio mode with the speakerphone off, plus a toast saying so.
		row.findViewById(R.id.voice_chat_ly_r).performClick();
		assertEquals("当前为听筒播放", ShadowToast.getTextOfLatestToast());
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		// 2600 ms is well past the 300 ms clip, so playback has ended and the audio mode is back
		// to normal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	@Test
	public void slidingAwayCancelsAndTooShortIsRefused() {
		VoipIMChatActivity chat = chat();
		messages(chat, 1, "voice-before");
		// The first recording is lifted 80 pixels above the button and is cancelled. The second is
		// held for only 300 ms and is refused with the too-short popup.
		talk(chat, 2000, -80);
		talk(chat, 300, 10);
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("录音时间太短", ((TextView) tip.getContentView()).getText().toString());
		// Neither recording produced a message: only the hello remains, and the peer received
		// nothing.
		messages(chat, 1, "voice-refused");
		assertEquals(1, stored().size());
		assertTrue(peerInbox.isEmpty());
	}

	@Test
	public void speakerSwitchOfAGroupChatPlaysThroughTheSpeaker() {
		soundsPlayable();
		meAndPeer();
		// A groupId like "g80001" opens a group chat. No group message exists yet, so it starts
		// empty.
		VoipIMChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), VoipIMChatActivity.class)
				.putExtra("groupId", "g80001").putExtra("name", "同学群"));
		chat.findViewById(R.id.voice_right_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu's first child switches playback to the speaker. Its text is checked before the
		// click.
		TextView speaker = (TextView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals("切换为扬声器播放", speaker.getText().toString());
		speaker.performClick();
		assertEquals("已切换为扬声器播放", ShadowToast.getTextOfLatestToast());

		talk(chat, 1200, 10);
		ListView list = messages(chat, 1, "voice-group");
		AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
		// After the switch, the voice bubble plays through the speaker, and the speakerphone
		// reports on.
		list.getChildAt(0).findViewById(R.id.voice_chat_ly_r).performClick();
		assertEquals("当前为扬声器播放", ShadowToast.getTextOfLatestToast());
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void userDetailShowsThePeerAndDialsAndTexts() {
		meAndPeer();
		peerSays("你好");
		AllGroupActivity main = messagesTab();
		ListView list = conversations(main, 1, "王小二", "detail-from-tab");
		// Tapping the avatar, not the row, opens the user detail for that peer.
		list.getChildAt(0).findViewById(R.id.avatar).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		Screens.shot(detail, "user-detail");
		// The detail labels include the exact spacing used by the layout: the account line shows
		// the nickname and the name line the real name.
		assertEquals("账号：    小二", text(detail.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("姓名:     王小二", text(detail.getWindow().getDecorView(), R.id.tv_user_name));
		assertEquals(PEER, text(detail.getWindow().getDecorView(), R.id.tv_mobile_code));
		// Tapping the phone number starts a tel: intent, and the messages item starts an SMS
		// intent (SENDTO with smsto:) to the same number.
		detail.findViewById(R.id.tv_mobile_code).performClick();
		assertEquals(Uri.parse("tel:" + PEER), shadowOf(detail).getNextStartedActivity().getData());
		detail.findViewById(R.id.tv_messages).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:" + PEER), sms.getData());
	}
}
