/*
 * Drives the app's "me" tab and every page reachable from it under Robolectric, seeding the Store
 * behind SoapServer before a flow and asserting afterwards both on what the screens show and on
 * what the store holds. Most tests start from meTab() and move between pages with tap() or row(),
 * which click a view and capture the Intent it starts, then open(), which checks the target class
 * and builds that activity from the captured Intent. The dialog helpers act on whichever dialog
 * Robolectric tracked last, so each must follow directly after the click that shows its dialog.
 * Results of web calls arrive asynchronously, so their effects are checked through Screens.until
 * conditions rather than read at once. The app's "StoreVersion" preferences carry settings, the
 * pattern lock and the web service address from one activity to the next.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.*;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.model.dto.AuxSiteAudit;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and the pages it opens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
	/**
	 * Mobile number of the account most tests sign in as; the tests also look that account up in
	 * the store through store().user(PHONE).
	 */
	static final String PHONE = "13712345678";

	/**
	 * Tests write into the returned store's lists and fields directly to seed data, and read them
	 * back to check what the app sent.
	 */
	static Store store() {
		return SoapServer.store();
	}

	/** From the launcher through the tour to the main screen, then the "me" tab. */
	static AllGroupActivity meTab() {
		// setup() takes the tour activity through create, start and resume, so its views exist
		// before the pager is moved.
		Activity tour = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(StartAppTest.launch())).setup().get();
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		// The start button starts the main activity; that Intent is read from the tour's shadow
		// rather than being launched for real.
		tour.findViewById(R.id.btn_start_use).performClick();
		// The main activity is built from the exact Intent the tour started, so any extras the
		// tour added reach it.
		AllGroupActivity main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(tour).getNextStartedActivity()).setup().get();
		// Selecting this radio button shows the "me" tab; its list only appears once that tab is
		// laid out, hence the wait on the next line.
		main.findViewById(R.id.rb_fuction).performClick();
		Screens.until(() -> main.findViewById(R.id.list) != null);
		Screens.shot(main, "me-tab");
		// Anything started while the tab loaded is dropped here, so that later
		// getNextStartedActivity calls return only what the test's own taps start.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Taps a view and returns what it starts. */
	static Intent tap(Activity a, int id) {
		// performClick runs the listener synchronously, so the started Intent is already recorded;
		// if nothing was started the result is null and open() fails on getComponent.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps a row of the tab's list and returns what it starts. */
	static Intent row(AllGroupActivity main, int row) {
		((ListView) main.findViewById(R.id.list)).getChildAt(row).performClick();
		// getChildAt counts only laid-out children, so row numbers start at the first row shown on
		// screen.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Checking the component first makes a wrong navigation fail as a class-name mismatch instead
	 * of building an unexpected activity.
	 */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// The expected class name is compared before any activity is built, so a mismatch leaves
		// nothing half set up.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Text is set directly, without key events, so any input filters that react only to typing are
	 * not exercised.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into the app's one-line edit dialog and confirms it. */
	static void edit(String text) {
		// Assumes the latest dialog is the app's one-line edit dialog with et_text and btn_sure;
		// calling it after another dialog appeared would look up the wrong views.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_text)).setText(text);
		// The confirm button's handler does the validation and the web call; the toast or store
		// change it causes is checked by the caller.
		d.findViewById(R.id.btn_sure).performClick();
	}

	/**
	 * Confirms the latest AlertDialog and lets the main looper run what the button posted.
	 */
	static void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without idling, work that the button's handler posts to the main thread (clearing the
		// cache, saving prefs, sending a broadcast) would not yet have run when the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls until the latest toast has this text; a toast with the same text still showing from
	 * earlier satisfies it at once, so consecutive checks should expect different texts.
	 */
	static void toast(String text) {
		Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Mode 0 is MODE_PRIVATE; this is the same file in which the app keeps its settings, pattern
	 * and web service address.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("StoreVersion", 0);
	}

	/**
	 * Builds a w by h image filled with one colour and returns it as an unwrapped base64 PNG, the
	 * form in which the store's images are read back with Base64.decode.
	 */
	static String png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid fill keeps the image valid for decoding; only its size matters to the tests,
		// e.g. png(30, 20) lets shownWidth prove the header shows the downloaded picture.
		b.eraseColor(0xff3388cc);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Assumes the ImageView holds a BitmapDrawable; any other drawable throws ClassCastException.
	 */
	static int shownWidth(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Seeds a user with a score and a photo, then checks the header and that each entry of the tab
	 * opens its page.
	 */
	@Test
	public void meTabShowsTheUserAndOpensItsPages() {
		Store.User u = store().addUser(PHONE, "secret1");
		// With a score of 25 the header is expected to read LV3 and to show three grade icons in
		// grad_view.
		u.score = 25;
		store().images.put("/img/me-face.png", png(30, 20));
		u.photo = "/img/me-face.png";
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		// Both the level text and the 30-pixel photo come from asynchronous calls, so the test
		// waits for both before the screenshot.
		Screens.until(() -> text(main, R.id.tv_usergrades).equals("LV3") && shownWidth((ImageView) main.findViewById(R.id.iv_user)) == 30);
		Screens.shot(main, "me-header");
		assertEquals(PHONE, text(main, R.id.tv_userName));
		// Expected format: a leading space, the coin count and its label, two spaces, then the
		// score and its label.
		assertEquals(" " + u.coin + "金币  " + u.score + "积分", text(main, R.id.tv_userintegration));
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.grad_view)).getChildCount());

		// The personal row opens MyInfo only for a signed-in user; the logged-out test shows it
		// leads to login otherwise.
		open(MyInfo.class, tap(main, R.id.ln_personal));
		// The articles entry marks its intent with isArticle=true, which the list page uses to
		// tell articles from collections.
		assertTrue(open(MyArticleActivity.class, tap(main, R.id.my_article)).getIntent().getBooleanExtra("isArticle", false));
		open(MyMsgActivity.class, tap(main, R.id.my_msg));
		// Rows 0, 1, 4 and 6 are the audit, settings, about and traffic pages respectively.
		open(ReViewActivity.class, row(main, 0));
		open(SystemSettingActivity.class, row(main, 1));
		open(AboutActivity.class, row(main, 4));
		open(TrafficCheckActivity.class, row(main, 6));
	}

	/**
	 * No login happens here, so the tab shows the not-logged-in text instead of a level.
	 */
	@Test
	public void loggedOutTheRowsThatNeedAUserOpenTheLogin() {
		AllGroupActivity main = meTab();
		assertEquals(main.getString(R.string.string_un_logion), text(main, R.id.tv_usergrades));
		// The array is built left to right, and each tap or row call consumes the next started
		// Intent, so every element pairs with its own click.
		for (Intent i : new Intent[] { tap(main, R.id.ln_personal), tap(main, R.id.my_collections), row(main, 0), row(main, 1), row(main, 3) })
			assertEquals(LoginRegActivity.class.getName(), i.getComponent().getClassName());
		// About needs no user, so it still opens directly while logged out.
		open(AboutActivity.class, row(main, 4));
	}

	/**
	 * Covers three rows: share (2), feedback (5) and the update check (3).
	 */
	@Test
	public void shareOpensTheChooserFeedbackKeepsTheContactAndTheUpdateCheckOffersTheNewVersion() {
		// Setting the store's version number to 2 makes the server report a version the app treats
		// as newer, so the check shows a dialog instead of a toast.
		store().version.setFVersionNo(2);
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		Intent share = row(main, 2);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The shared text is the app name, the share phrase and the download-page string joined
		// with no separators, read from the chooser's wrapped Intent.
		assertEquals(main.getString(R.string.app_name) + main.getString(R.string.app_shared) + main.getString(R.string.app_download_page),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The feedback page must keep the contact typed in it between visits.
		Activity feedback = open(FeedbackActivity.class, row(main, 5));
		((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13912345678");
		((EditText) feedback.findViewById(R.id.feedback_name)).setText("王先生");
		((ViewGroup) feedback.findViewById(R.id.feedback_phone).getParent()).getChildAt(3).performClick();
		// Finishing right after send shows the form accepted the contact fields.
		assertTrue(feedback.isFinishing());
		// A second feedback page is built fresh, so the contact it shows must have been saved, not
		// merely kept in the first page's views.
		Activity again = open(FeedbackActivity.class, row(main, 5));
		assertEquals(List.of("13912345678", "王先生"), List.of(text(again, R.id.feedback_phone), text(again, R.id.feedback_name)));

		// Row 3 starts the update check; its dialog appears only after the web call returns, hence
		// the wait on the message.
		row(main, 3);
		Screens.until(() -> store().version.getFUpdateLog().equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The dialog title is the software-update string followed by the store's version name.
		assertEquals(main.getString(R.string.software_update) + store().version.getFVersionName(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Without raising the version number the store's version is not newer, so the app only shows a
	 * toast.
	 */
	@Test
	public void theUpdateCheckSaysWhenThereIsNoNewerVersion() {
		Screens.login(PHONE, "secret1");
		row(meTab(), 3);
		toast("已是最新版本！");
	}

	/** The signed-in user's "my info" page, opened from the "me" tab. */
	static MyInfo myInfo() {
		// Signs in before building the tab so the personal row opens MyInfo rather than login.
		Screens.login(PHONE, "secret1");
		return open(MyInfo.class, tap(meTab(), R.id.ln_personal));
	}

	/**
	 * One flow on MyInfo: upload a cropped picture, rename, then log out.
	 */
	@Test
	public void myInfoUploadsAPictureChangesTheNameAndLogsOut() throws Exception {
		MyInfo info = myInfo();
		Store.User u = store().user(PHONE);
		info.findViewById(R.id.iv_user).performClick();
		// Item 1 of the photo menu picks from the gallery, which the app starts as
		// ACTION_GET_CONTENT for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picture is written under the app's external files directory so the app can read it
		// through a file Uri.
		File picture = new File(info.getExternalFilesDir(null), "face.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 300 by 200 picture is larger than the crop size, so the later width checks show
			// the cropped image was used.
			out.write(Base64.decode(png(300, 200), Base64.DEFAULT));
		}
		// Returning the picked file makes the app start a crop request for it, read on the next
		// line.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// the host's crop: the picture it was given, cut to outputX by outputY
		Bitmap cut = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()),
				crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		// The app reads the cropped picture from the "data" extra of the result.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		toast(info.getString(R.string.string_upload_suc));
		byte[] sent = Base64.decode(store().images.get(u.photo), Base64.DEFAULT);
		// The image the store received and the one shown are both 110 wide, the size the crop
		// produced, proving the crop result was what got uploaded and displayed.
		assertEquals(110, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		assertEquals(110, shownWidth((ImageView) info.findViewById(R.id.iv_user)));

		// Tapping the name opens the one-line edit dialog; the new name is sent to the store and
		// then shown.
		info.findViewById(R.id.tv_userName).performClick();
		edit("wangxm");
		toast("保存成功");
		assertEquals("wangxm", text(info, R.id.tv_userName));
		assertEquals("wangxm", u.userName);
		Screens.shot(info, "me-info");

		// Signing in left a non-empty serial on the store's user; logging out must clear it there
		// as well as locally.
		assertTrue(u.serial.length() > 0);
		info.findViewById(R.id.btn_exit).performClick();
		// btOK confirms the logout dialog; the page finishes once the server call returns.
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		Screens.until(info::isFinishing);
		assertEquals("", u.serial);
		assertFalse(Globals.isLogin(info));
	}

	/**
	 * Fills the old, new and confirm fields and submits; all checks run on the submit click.
	 */
	static void changePassword(ModifyPDActivity pd, String old, String pw, String again) {
		type(pd, R.id.et_old, old);
		type(pd, R.id.et_new, pw);
		type(pd, R.id.et_affirm, again);
		pd.findViewById(R.id.btn_sub).performClick();
	}

	/**
	 * After a password change a fresh login page must accept the new password.
	 */
	@Test
	public void theChangedPasswordLogsIn() {
		ModifyPDActivity pd = open(ModifyPDActivity.class, tap(myInfo(), R.id.btn_modifypassword));
		changePassword(pd, "secret1", "secret2", "secret2");
		Screens.until(pd::isFinishing);
		assertEquals("secret2", store().user(PHONE).password);

		// The login page is built without an intent, as a standalone screen, to sign in again from
		// scratch.
		LoginRegActivity login = Robolectric.buildActivity(LoginRegActivity.class).setup().get();
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "secret2");
		login.findViewById(R.id.btn_login).performClick();
		Screens.until(login::isFinishing);
		assertTrue(Globals.isLogin(login));
	}

	/**
	 * Each case holds old password, new, confirm and the toast expected for it.
	 */
	@Test
	public void aPasswordChangeRefusesBadInput() {
		ModifyPDActivity pd = open(ModifyPDActivity.class, tap(myInfo(), R.id.btn_modifypassword));
		// Order: empty old, empty new, new too short (three characters), confirm differing, new
		// equal to old, and a wrong old password that only the server rejects.
		String[][] cases = { { "", "secret2", "secret2", pd.getString(R.string.et_old_pwd) }, { "secret1", "", "", pd.getString(R.string.et_new_pwd) },
				{ "secret1", "abc", "abc", pd.getString(R.string.et_pwd_length) }, { "secret1", "secret2", "secret3", pd.getString(R.string.et_pwd_diff) },
				{ "secret1", "secret1", "secret1", pd.getString(R.string.et_pwd_same) }, { "wrong12", "secret2", "secret2", "原密码错误" } };
		// Every expected toast differs from the one before, so each toast() wait sees its own
		// message rather than the previous one.
		for (String[] c : cases) {
			changePassword(pd, c[0], c[1], c[2]);
			toast(c[3]);
			// When the two new entries differ the confirm field is cleared.
			if (c[2].equals("secret3")) assertEquals("", text(pd, R.id.et_affirm));
		}
		// None of the cases finishes the page or changes the stored password.
		assertFalse(pd.isFinishing());
		assertEquals("secret1", store().user(PHONE).password);
	}

	/**
	 * Finds a user's work unit by name; the first match wins and null is returned when there is
	 * none.
	 */
	static AuxUserOrgan unit(Store.User u, String name) {
		return u.organs.stream().filter(o -> o.getFName().equals(name)).findFirst().orElse(null);
	}

	/** Taps a row of a list and picks one of the items its menu offers. */
	static void menu(ListView list, int row, int item) {
		// The clicked view is freshly made by the adapter rather than a laid-out child, so the row
		// need not be on screen; the row number is passed as position and as id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Sets the real name, adds two work units, then renames, makes default and deletes through the
	 * row menu.
	 */
	@Test
	public void realNameAndWorkUnits() {
		PersonalTrueInfoActivity p = open(PersonalTrueInfoActivity.class, tap(myInfo(), R.id.tv_true_info));
		Store.User u = store().user(PHONE);
		p.findViewById(R.id.tv_name).performClick();
		edit("张三");
		Screens.until(() -> text(p, R.id.tv_name).equals("张三"));
		assertEquals("张三", u.name);
		// Units are added one at a time, each waiting until its dialog closes, so the first one
		// added becomes the default.
		for (String name : new String[] { "广饶一中", "广饶商会" }) {
			p.findViewById(R.id.btn_add).performClick();
			edit(name);
			Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertTrue(unit(u, "广饶一中").isFIsDefault());
		assertFalse(unit(u, "广饶商会").isFIsDefault());
		ListView list = (ListView) p.findViewById(R.id.list_address);
		// Row menu item 0 renames, item 2 makes the unit default and item 1 deletes it.
		menu(list, 1, 0);
		edit("广饶县商会");
		Screens.until(() -> unit(u, "广饶县商会") != null);
		menu(list, 1, 2);
		Screens.until(() -> unit(u, "广饶县商会").isFIsDefault());
		assertFalse(unit(u, "广饶一中").isFIsDefault());
		Screens.shot(p, "me-units");

		menu(list, 1, 1);
		// After the default unit is deleted the remaining one becomes default both in the store
		// and in UserUtil's local list.
		Screens.until(() -> u.organs.size() == 1 && UserUtil.getLOrgans().size() == 1 && UserUtil.getLOrgans().get(0).isFIsDefault());
		assertTrue(unit(u, "广饶一中").isFIsDefault());
		assertEquals("广饶一中", UserUtil.getLOrgans().get(0).getFName());
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * Non-digits and too few digits get different refusals; only an accepted number reaches the
	 * store.
	 */
	@Test
	public void theQqNumberMustBeFiveToTwelveDigits() {
		PersonConnectsActivity c = open(PersonConnectsActivity.class, tap(myInfo(), R.id.tv_connects));
		assertEquals(PHONE, text(c, R.id.tv_mobile_1));
		c.findViewById(R.id.tv_qq).performClick();
		// A value containing letters is refused with string_sorry; the dialog stays open, so
		// edit() can be called again at once.
		edit("12ab5");
		toast(c.getString(R.string.string_sorry));
		// Four digits are refused with string_sorry_a; eight digits are then accepted and saved.
		edit("1234");
		toast(c.getString(R.string.string_sorry_a));
		edit("12345678");
		Screens.until(() -> text(c, R.id.tv_qq).equals("12345678"));
		assertEquals("12345678", store().user(PHONE).qq);
	}

	/**
	 * Changing the bound phone needs the account password before a code is sent, and the right
	 * code before the change is saved.
	 */
	@Test
	public void bindingAnotherPhoneNeedsThePasswordAndItsCode() {
		String other = "13712340000";
		PersonConnectsActivity c = open(PersonConnectsActivity.class, tap(myInfo(), R.id.tv_connects));
		c.findViewById(R.id.tv_mobile_1).performClick();
		// Confirming the dialog starts BindServiceActivity with isChange set, which puts that page
		// into change mode.
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		Intent change = shadowOf(c).getNextStartedActivity();
		assertTrue(change.getBooleanExtra("isChange", false));
		BindServiceActivity b = open(BindServiceActivity.class, change);
		type(b, R.id.et_password, "secret9");
		type(b, R.id.et_account, other);
		b.findViewById(R.id.btn_getCode).performClick();
		// A wrong password shows an error on the password field and sends no code.
		assertEquals(b.getString(R.string.string_input_password_err), String.valueOf(((EditText) b.findViewById(R.id.et_password)).getError()));
		type(b, R.id.et_password, "secret1");
		b.findViewById(R.id.btn_getCode).performClick();
		toast(b.getString(R.string.string_get_sms));
		// After a code is sent the button stays disabled, blocking a second request.
		assertFalse(b.findViewById(R.id.btn_getCode).isEnabled());
		String code = store().lastCode(other);
		// Chooses a wrong code that is sure to differ from the real one, whatever the store
		// generated.
		type(b, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		b.findViewById(R.id.btn_submit).performClick();
		toast("验证码错误");
		type(b, R.id.et_code, code);
		b.findViewById(R.id.btn_submit).performClick();
		Screens.until(b::isFinishing);
		// The new number is saved both on the store's user and in UserUtil.
		assertEquals(other, store().user(PHONE).phone);
		assertEquals(other, UserUtil.getFMPhone());
	}

	/** Notice A1..A21 by the given user, A21 the newest. */
	static void notices(String by) {
		for (int i = 1; i <= 21; i++) {
			Store.Notice n = new Store.Notice();
			n.type = 1;
			n.d = new AuxNoticeInfo();
			n.d.setFNID("A" + i);
			n.d.setFTitle("文章" + i);
			n.d.setFSCode("4000");
			n.d.setFPubUID(by);
			n.d.setFPubTime(String.format("2024-01-%02d 08:00:00", i));
			store().notices.add(n);
		}
	}

	/**
	 * Builds the row view fresh from the adapter, so rows below the visible area can be read too.
	 */
	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Down time and event time are both 0 and no meta state is set; only action and position
	 * matter to the views touched.
	 */
	static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The 21 notices page by 20: a drag at the bottom brings the last, and offline the cached first page comes back. */
	static void pagesOnAndComesFromTheCacheOffline(int view) {
		// The same Intent is reused later to open a second copy of the page while offline.
		Intent mine = tap(meTab(), view);
		MyArticleActivity a = open(MyArticleActivity.class, mine);
		ListView list = (ListView) a.findViewById(R.id.list);
		// The first page holds 20 of the 21 items, the newest first.
		Screens.until(() -> list.getAdapter().getCount() == 20);
		assertEquals("文章21", title(list, 0));
		ScrollView sc = (ScrollView) a.findViewById(R.id.sc_view);
		Screens.shot(a, "me-list");
		// Scrolls to the bottom, then drags upward from y 300 to 150; a drag while at the bottom
		// is what asks for the next page.
		sc.scrollTo(0, sc.getChildAt(0).getHeight());
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } })
			touch(sc, e[0], 5, e[1]);
		// The second page adds the one remaining item, so 21 rows, the oldest last.
		Screens.until(() -> list.getAdapter().getCount() == 21);
		assertEquals("文章1", title(list, 20));

		// With no active network the app must treat itself as offline and fall back to its cache.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView cached = (ListView) open(MyArticleActivity.class, mine).findViewById(R.id.list);
		toast(a.getString(R.string.string_net_err));
		// Only the first page was cached, so offline the list has 20 rows, not 21.
		assertEquals(20, cached.getAdapter().getCount());
		assertEquals("文章21", title(cached, 0));
	}

	@Test
	public void myArticlesPageOnAndComeFromTheCacheOffline() {
		// The id returned by the login becomes the publisher, so all 21 notices count as the
		// user's own articles.
		notices(Screens.login(PHONE, "secret1"));
		pagesOnAndComesFromTheCacheOffline(R.id.my_article);
	}

	@Test
	public void myCollectionsPageOnAndComeFromTheCacheOffline() {
		// The notices belong to another user here; the list comes from the signed-in user's
		// collections of them.
		String uid = Screens.login(PHONE, "secret1");
		notices("10999");
		// Collection times rise with i, so A21 is the newest collection and sorts first.
		for (int i = 1; i <= 21; i++) {
			Store.Collect c = new Store.Collect();
			c.uid = uid;
			c.type = 1;
			c.id = "A" + i;
			c.time = String.format("2024-02-%02d 08:00:00", i);
			store().collects.add(c);
		}
		pagesOnAndComesFromTheCacheOffline(R.id.my_collections);
	}

	/**
	 * Each message type appears under its own tab, and a push message opens the notice it refers
	 * to.
	 */
	@Test
	public void myMessagesShowByKindAndOpenTheirNotice() {
		String uid = Screens.login(PHONE, "secret1");
		// Types 1, 3 and 4 belong to the system, SMS and push tabs in that order; only type 4
		// carries a related notice id.
		String[][] kinds = { { "1", "您加入“广饶一中”的申请已通过", "" }, { "3", "张老师邀请您使用", "" }, { "4", "运动会通知", "N101" } };
		for (String[] k : kinds) {
			Store.Message m = new Store.Message();
			m.uid = uid;
			m.type = Integer.parseInt(k[0]);
			m.sendName = "广饶一中";
			m.content = k[1];
			m.relId = k[2];
			m.time = "2024-03-01 08:00:00";
			store().messages.add(m);
		}
		MyMsgActivity m = open(MyMsgActivity.class, tap(meTab(), R.id.my_msg));
		ListView list = (ListView) m.findViewById(R.id.list);
		int[] tabs = { R.id.rb_system, R.id.rb_sms, R.id.rb_push_msg };
		for (int i = 0; i < 3; i++) {
			m.findViewById(tabs[i]).performClick();
			String content = kinds[i][1];
			// Each tab must show exactly its one message, so a tab that listed every type would
			// fail the count.
			Screens.until(() -> list.getAdapter().getCount() == 1 && content.equals(cell(list, 0, R.id.tv_content)));
		}
		Screens.shot(m, "me-messages");
		// After the loop the push tab is showing; tapping its row opens the notice detail with
		// relId as id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("N101", open(NoticeDetailActivity.class, shadowOf(m).getNextStartedActivity()).getIntent().getStringExtra("id"));
	}

	/**
	 * Twenty messages plus a footer first make 21 adapter entries; position 20 is the load-more
	 * footer.
	 */
	@Test
	public void myMessagesLoadMoreKeepsThePageAlreadyShown() {
		String uid = Screens.login(PHONE, "secret1");
		for (int i = 1; i <= 21; i++) {
			Store.Message m = new Store.Message();
			m.uid = uid;
			m.type = 1;
			m.sendName = "广饶一中";
			m.content = "通知" + i;
			m.time = String.format("2024-03-%02d 08:00:00", i);
			store().messages.add(m);
		}
		MyMsgActivity m = open(MyMsgActivity.class, tap(meTab(), R.id.my_msg));
		ListView list = (ListView) m.findViewById(R.id.list);
		Screens.until(() -> list.getAdapter().getCount() == 21 && list.getFooterViewsCount() == 1);
		// Clicking the footer loads the last message and removes the footer, so the count stays 21
		// but now all are messages.
		list.getAdapter().getView(20, null, list).performClick();
		Screens.until(() -> list.getFooterViewsCount() == 0);
		assertEquals(21, list.getAdapter().getCount());
		// The first page is kept in place: the newest stays first and the loaded one is appended
		// last.
		assertEquals("通知21", cell(list, 0, R.id.tv_content));
		assertEquals("通知1", cell(list, 20, R.id.tv_content));
	}

	/**
	 * Like title(), but reads any text view of a freshly built row.
	 */
	static String cell(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * The tasks list shows each task's reward and how far the user got, and opens its detail.
	 */
	@Test
	public void tasksShowTheirProgressAndOpenTheirDetail() {
		MyInfo info = myInfo();
		// Two comments done toward the "remark" task should show as a count of 2 in its row.
		store().user(PHONE).done.put("remark", 2);
		ToJobActivity t = open(ToJobActivity.class, tap(info, R.id.tv_tojob));
		ListView list = (ListView) t.findViewById(R.id.list);
		// The list has one row per task in the store, in the store's order.
		Screens.until(() -> list.getAdapter().getCount() == store().tasks.size());
		Screens.shot(t, "me-tasks");
		assertEquals("每日登录", cell(list, 0, R.id.tv_item));
		assertEquals(t.getString(R.string.string_done), cell(list, 0, R.id.tv_status));
		assertEquals("发表评论", cell(list, 1, R.id.tv_item));
		assertEquals("+2金币/经验", cell(list, 1, R.id.tv_gold));
		assertEquals("2条", cell(list, 1, R.id.tv_status));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The detail shows the task's name with a +2 for both coins and experience.
		MissionDetailActivity d = open(MissionDetailActivity.class, shadowOf(t).getNextStartedActivity());
		assertEquals("发表评论", text(d, R.id.tv_name));
		assertEquals("+2", text(d, R.id.tv_goldens));
		assertEquals("+2", text(d, R.id.tv_exp));
	}

	/**
	 * Signs in and opens the settings page from row 1 of the tab.
	 */
	static SystemSettingActivity settings() {
		Screens.login(PHONE, "secret1");
		return open(SystemSettingActivity.class, row(meTab(), 1));
	}

	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/**
	 * Each switch's default is the one that other classes read it with, per the comment on the
	 * keys.
	 */
	@Test
	public void eachSwitchStartsAtItsReadersDefaultAndIsKeptForIt() {
		SystemSettingActivity set = settings();
		int[][] rows = { { R.id.setting_relative_show, R.id.settingCheBox }, { R.id.setting_outgoing_show, R.id.settingCheBox_outgoing },
				{ R.id.setting_coming_show, R.id.settingCheBox_coming }, { R.id.setting_relative_tone, R.id.settingCheBox_Tone },
				{ R.id.setting_relative_vibrate, R.id.settingCheBox_Vibrate }, { R.id.setting_not_load_img, R.id.setting_cb_not_load },
				{ R.id.setting_open_local, R.id.setting_cb_open_local } };
		// the keys and defaults of MainDbAdater, PhoneStatReceiver, CallPhoneFragment, NoticeDetailActivity and NoticeLeftViewFragment
		String[] keys = { "IsLocalPriorityV2", "IsOpenOutgoingShowV2", "IsOpenIncomingShowV2", "DialToneV2", "DialVibrateV2", "autoLoadImg",
				Constant.IS_OPEN_LOCAL_NOTICE };
		boolean[] defaults = { false, true, true, false, true, false, false };
		Screens.shot(set, "me-settings");
		for (int i = 0; i < rows.length; i++) {
			// The key is the assertion message, so a failure names the switch at fault.
			assertEquals(keys[i], defaults[i], checked(set, rows[i][1]));
			// Clicking the row, not the box, toggles it and writes the flipped value to the
			// preferences.
			set.findViewById(rows[i][0]).performClick();
			assertEquals(keys[i], !defaults[i], prefs().getBoolean(keys[i], defaults[i]));
		}
		// A new settings page built from the same Intent must show every switch flipped, proving
		// it reads the saved values.
		SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class, set.getIntent()).setup().get();
		for (int i = 0; i < rows.length; i++)
			assertEquals(keys[i], !defaults[i], checked(again, rows[i][1]));
	}

	/**
	 * The auto-reply dialog starts with the busy text and 15 days; confirming turns it on and
	 * saves both.
	 */
	@Test
	public void theSmsAutoReplyKeepsItsTextAndDays() {
		SystemSettingActivity set = settings();
		set.findViewById(R.id.setting_sms_back).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText content = (EditText) d.findViewById(R.id.et_sms_back_content), days = (EditText) d.findViewById(R.id.et_sms_back_days);
		assertEquals(set.getString(R.string.busy_wait), content.getText().toString());
		assertEquals("15", days.getText().toString());
		content.setText("开会中，稍后回电");
		days.setText("2");
		positive();
		assertTrue(prefs().getBoolean("IsOpenSmsBack", false));
		assertEquals("开会中，稍后回电", prefs().getString("SmsCallBackContent", ""));
		// The days are stored in milliseconds: 2 days is 2*24*3600*1000 = 172,800,000.
		assertEquals(2 * 24 * 3600 * 1000L, prefs().getLong("SmsCallBackDays", 0));
	}

	/**
	 * Returns the script call the notice detail makes once its template page finishes; its
	 * argument says whether images load.
	 */
	static String detailPanel(String nid) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", nid);
		WebView wv = (WebView) Robolectric.buildActivity(NoticeDetailActivity.class, it).setup().get().findViewById(R.id.wv_detail);
		// Robolectric's WebView loads no page, so the test calls onPageFinished itself to make the
		// app inject its scripts.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/notice/notice_template.html");
		// The detail may load other script URLs first; waiting for the panel call skips them.
		Screens.until(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:creatImagPanel"));
		return shadowOf(wv).getLastLoadedUrl();
	}

	@Test
	public void notLoadingImagesStopsTheNoticeDetailFromLoadingThem() {
		SystemSettingActivity set = settings();
		// By default images load, giving true; after the not-load switch is turned on, false.
		assertEquals("javascript:creatImagPanel(true)", detailPanel("N102"));
		set.findViewById(R.id.setting_not_load_img).performClick();
		assertEquals("javascript:creatImagPanel(false)", detailPanel("N102"));
	}

	/**
	 * Opening my articles writes a cache file, which the settings page reports and can delete.
	 */
	@Test
	public void clearingTheCacheEmptiesItAndTheShortcutIsMade() {
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		open(MyArticleActivity.class, tap(main, R.id.my_article));
		File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.android.KnowingLife/personal/myarticle.cache");
		Screens.until(cache::exists);
		SystemSettingActivity set = open(SystemSettingActivity.class, row(main, 1));
		// The size shown is CacheFileUtil.setFileSize of the file's length in bytes.
		assertEquals(CacheFileUtil.setFileSize(cache.length()), text(set, R.id.tv_notice_cache));
		set.findViewById(R.id.setting_clear_notice).performClick();
		positive();
		assertFalse(cache.exists());
		// With the file gone the page reports a size of 0.00KB.
		assertEquals("0.00KB", text(set, R.id.tv_notice_cache));

		set.findViewById(R.id.shortcut_create).performClick();
		positive();
		// The shortcut is requested by broadcast; the latest one sent must be the install-shortcut
		// action carrying the app name.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent made = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", made.getAction());
		assertEquals(set.getString(R.string.app_name), made.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	/** Draws a pattern through the given points (0 to 8, row by row) on the screen's nine-point pad. */
	static void draw(Activity a, int... points) {
		View pad = a.findViewById(R.id.view);
		int w = a.getWindowManager().getDefaultDisplay().getWidth();
		// m = (w - 3*cell)/4; e.g. w=480 and cell=120 give m=30, so point 5 (row 1, column 2) is
		// touched at x = 30+2*150+60 = 390, y = 30+1*150+60 = 240.
		int cell = BitmapFactory.decodeResource(a.getResources(), R.drawable.indicator_lock_area).getWidth(), m = (w - 3 * cell) / 4;
		// The loop runs once more than there are points: the first is DOWN, the middle ones MOVE,
		// and the last repeats the final point as UP.
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					m + p % 3 * (cell + m) + cell / 2, m + p / 3 * (cell + m) + cell / 2);
		}
	}

	/**
	 * Sets a pattern, is asked for it after time away, then turns the lock off again.
	 */
	@Test
	public void thePatternLockIsSetCheckedAndTurnedOff() {
		SystemSettingActivity set = settings();
		NineGridLockActivity lock = open(NineGridLockActivity.class, tap(set, R.id.nine_point_set));
		lock.findViewById(R.id.btn_open).performClick();
		// Three points are too few and are refused with nine_string_one.
		draw(lock, 0, 1, 2);
		toast(lock.getString(R.string.nine_string_one));
		// A valid four-point pattern must be drawn twice; the first draw asks for the repeat.
		draw(lock, 0, 1, 2, 5);
		toast(lock.getString(R.string.nine_string_two));
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		// The pattern is saved as the point numbers in the order drawn.
		assertEquals("0125", prefs().getString("finger_password_set", ""));

		// back in the app after more than three minutes away, the sites tab asks for the pattern
		prefs().edit().putLong("nine_grid_insert_time", 1).commit();
		// The main screen is built with no intent, as on a fresh start, so it reads the stored
		// time itself.
		AllGroupActivity main = Robolectric.buildActivity(AllGroupActivity.class).setup().get();
		main.findViewById(R.id.rb_site).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask;
		// Drains started activities until the resume lock shows; if it never starts,
		// getNextStartedActivity returns null and the loop throws.
		while (!NineGridForResumeActivity.class.getName().equals((ask = shadowOf(main).getNextStartedActivity()).getComponent().getClassName()))
			;
		NineGridForResumeActivity resume = open(NineGridForResumeActivity.class, ask);
		draw(resume, 0, 3, 6, 7);
		// A wrong pattern shows how many tries remain, 4 after the first miss, and keeps the page
		// open.
		toast(resume.getString(R.string.nine_string_six) + 4 + resume.getString(R.string.nine_string_seven));
		assertFalse(resume.isFinishing());
		draw(resume, 0, 1, 2, 5);
		assertTrue(resume.isFinishing());

		// Drawing the current pattern on the set page and confirming turns the lock off and clears
		// the saved pattern.
		lock = open(NineGridLockActivity.class, tap(set, R.id.nine_point_set));
		draw(lock, 0, 1, 2, 5);
		positive();
		assertTrue(lock.isFinishing());
		assertEquals("", prefs().getString("finger_password_set", "x"));
	}

	/** The device's count of this app's bytes, which grows as the app uses the network. */
	@Implements(TrafficStats.class)
	public static class DeviceTraffic {
		/**
		 * Running total of received bytes handed out so far.
		 */
		static long bytes;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// Each call adds 512 KiB and returns the new total, so the traffic between any two
			// readings is a multiple of 512 KiB.
			return bytes += 512 * 1024;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			// Sent bytes always stay 0, so recorded traffic comes only from received bytes.
			return 0;
		}
	}

	/**
	 * Sums the traffic rows of one type; an empty sum is SQL NULL, which getLong reads as 0.
	 */
	static long recorded(int type) {
		File db = RuntimeEnvironment.getApplication().getDatabasePath("traffic.db");
		try (Cursor c = SQLiteDatabase.openDatabase(db.getPath(), null, 0).rawQuery("select sum(traffic) from tb_traffic where type=?", new String[] { "" + type })) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/**
	 * The update check makes web calls; the traffic page must show what was recorded for them,
	 * split by network type.
	 */
	@Test
	@Config(shadows = DeviceTraffic.class)
	public void trafficShowsWhatTheWebCallsRecordedOnWifiAndMobile() {
		store().version.setFVersionNo(2);
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		// A connected Wi-Fi network makes the app file the traffic it records under Wi-Fi.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		row(main, 3);
		Screens.until(() -> store().version.getFUpdateLog().equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		TrafficCheckActivity t = open(TrafficCheckActivity.class, row(main, 6));
		// A second of looper time lets the traffic page read the database and fill in its fields.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.shot(t, "me-traffic");
		assertTrue(recorded(0) > 0 && recorded(1) > 0);
		// Shown values are bytes divided by 1048576 as a float plus "MB"; e.g. 524288 bytes shows
		// as 0.5MB.
		String wifi = recorded(0) / 1048576f + "MB", mobile = recorded(1) / 1048576f + "MB";
		// Day and month show the same figures, since everything was recorded during this test.
		assertEquals("今日已用：" + wifi, text(t, R.id.tv_wifi_day));
		assertEquals("本月已用：" + wifi, text(t, R.id.tv_wifi_month));
		assertEquals("今日已用：" + mobile, text(t, R.id.tv_gprs_day));
		assertEquals("本月已用：" + mobile, text(t, R.id.tv_gprs_month));
		assertTrue(text(t, R.id.tv_condition).contains("WIFI"));
	}

	/**
	 * Each time t gives a DOWN at t and an UP 50 ms later; only the gaps between taps change.
	 */
	static void tapAt(View v, long... times) {
		for (long t : times) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	/**
	 * Besides version and terms, three quick taps on the version toggle between two service
	 * addresses.
	 */
	@Test
	public void aboutShowsTheVersionAndTermsAndThreeQuickTapsSwitchTheAddress() {
		AboutActivity about = open(AboutActivity.class, row(meTab(), 4));
		Screens.shot(about, "me-about");
		assertEquals("1.0", text(about, R.id.txtVersionCode));
		ServerTipsActivity tips = open(ServerTipsActivity.class, tap(about, R.id.rl_private_list));
		assertEquals("file:///android_asset/servertips.html", shadowOf((WebView) tips.findViewById(R.id.wv)).getLastLoadedUrl());

		// no web call may be under way while the address names the private network
		Screens.untilTasksIdle();
		// The current address is kept so the test can put it back at the end.
		String local = WebData.getInstance().getServiceURL(), outside = "http://www.service.example/WebService/SHTService.asmx";
		WebData.getInstance().setServiceURL(outside);
		View version = about.findViewById(R.id.txtVersionCode);
		// Three taps 200 ms apart switch to the inside address, saved in prefs and announced by
		// toast.
		tapAt(version, 1000, 1200, 1400);
		// Both values and the toast are read before the next burst changes them.
		String inside = prefs().getString(Constant.S_WEBSERVICE_ADDRESS, ""), switched = WebData.getInstance().getServiceURL();
		String said = ShadowToast.getTextOfLatestToast();
		// A second quick burst switches back to the outside address and saves it.
		tapAt(version, 3000, 3100, 3200);
		assertEquals("http://192.168.1.124/WebService/SHTService.asmx", inside);
		assertEquals(inside, switched);
		assertEquals("已经切换到内网", said);
		assertEquals(outside, WebData.getInstance().getServiceURL());
		assertEquals(outside, prefs().getString(Constant.S_WEBSERVICE_ADDRESS, ""));
		assertEquals("已经切换到外网", ShadowToast.getTextOfLatestToast());
		// Taps 600 ms apart are too slow and change nothing.
		tapAt(version, 5000, 5600, 6200);
		assertEquals(outside, WebData.getInstance().getServiceURL());
		// Restores the address taken at the start so later tests keep using it.
		WebData.getInstance().setServiceURL(local);
	}

	/**
	 * Adds one join application for the user to site 1001; the id is built from the user's id, so
	 * there is one per user.
	 */
	static void apply(Store.User u, String name) {
		Store.Join j = new Store.Join();
		j.id = "J" + u.uid;
		j.site = "1001";
		j.uid = u.uid;
		j.name = name;
		j.company = "广饶一中";
		j.phone = u.phone;
		j.model = "Nexus";
		j.time = "2024-03-01 08:00:00";
		j.status = 1;
		store().joins.add(j);
	}

	/** Opens the first application in the audit list, gives the auditor's answer and hands the result back. */
	static ReViewInfoActivity audit(ReViewActivity r, ExpandableListView elv, boolean agree, int group) {
		elv.getExpandableListAdapter().getChildView(0, 0, false, null, elv).findViewById(R.id.childAgree_review).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(r).getNextStartedActivityForResult();
		ReViewInfoActivity info = open(ReViewInfoActivity.class, opened.intent);
		// A negative group skips the spinner and keeps its default choice.
		if (group >= 0) ((Spinner) info.findViewById(R.id.sp_group)).setSelection(group);
		((CheckBox) info.findViewById(R.id.cb_group_user)).setChecked(agree);
		info.findViewById(agree ? R.id.btn_agree : R.id.btn_refuse).performClick();
		Screens.until(info::isFinishing);
		// Hands the info page's result back to the audit page, as the framework would when the
		// page finishes.
		shadowOf(r).receiveResult(opened.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		return info;
	}

	/**
	 * The signed-in account is expected to administer site 1001 in the store.
	 */
	@Test
	public void theSiteAdminAcceptsOneApplicationAndRefusesAnother() {
		Store.User first = store().addUser(PHONE, "secret1"), second = store().addUser("13712340000", "secret1");
		apply(first, "王小明");
		apply(second, "李四");
		Screens.login("13800000001", "secret1");
		ReViewActivity r = open(ReViewActivity.class, row(meTab(), 0));
		ExpandableListView elv = (ExpandableListView) r.findViewById(R.id.elv_review);
		ExpandableListAdapter list = elv.getExpandableListAdapter();
		// Both applications are listed under the one site.
		Screens.until(() -> list.getGroupCount() == 1 && list.getChildrenCount(0) == 2);
		Screens.shot(r, "me-audit");
		AuxSiteAudit audit = (AuxSiteAudit) list.getGroup(0);
		assertEquals("1001", audit.getFSCode());
		// Finds the index of the user group the test wants the applicant placed in.
		int math = 0;
		while (!audit.getLUserGroup().get(math).getFAddValue().equals("数学组"))
			math++;

		// The info page shows the applicant's name; accepting removes the application from the
		// list.
		assertEquals("王小明", text(audit(r, elv, true, math), R.id.et_name));
		assertEquals(1, list.getChildrenCount(0));
		Store.Join accepted = store().joins.stream().filter(j -> j.uid.equals(first.uid)).findFirst().get();
		// The accepted join gets status 0 and is marked as a group user.
		assertEquals(0, accepted.status);
		assertTrue(accepted.groupUser);
		AuxSiteMember member = store().site("1001").members.stream().filter(m -> m.getFMPhone() != null && PHONE.equals(m.getFMPhone().getFMobiPhone())).findFirst().get();
		assertEquals("王小明", member.getFName());
		// The new site member is filed under the id of the chosen user group.
		assertEquals(audit.getLUserGroup().get(math).getFIId(), member.getFCID());

		// Refusing deletes the join and messages the applicant; with the list then empty, the page
		// shows its empty text.
		audit(r, elv, false, -1);
		assertEquals(0, list.getGroupCount());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_empty).getVisibility());
		assertTrue(store().joins.stream().noneMatch(j -> j.uid.equals(second.uid)));
		assertTrue(store().messages.stream().anyMatch(m -> m.uid.equals(second.uid) && m.content.contains("未通过")));
	}
}
