/*
 * Robolectric tests that drive the account screens: registration with a verification code, login
 * with right and wrong passwords, skipping login, the forgot-password flow by text or voice code,
 * and the welcome ad. Each test seeds SoapServer's store first, then walks the screens by building
 * each activity from the intent the previous one started. The open helper checks that an intent
 * targets the expected class before the activity is built. Screens.until waits for results that
 * arrive later, such as toasts, alerts and finishing screens. Outcomes are checked on both sides:
 * the store's users, codes and clicks, and what UserUtil and Globals saved locally.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.PasswordRetakeByPhoneActivity;
import com.android.KnowingLife.display.activity.RegisterActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SoapServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: register, log in, skip, forgot password and the welcome ad, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {
	/**
	 * The one number every test registers, logs in or resets; the store keys both users and the
	 * last verification code by it.
	 */
	static final String PHONE = "13712345678";

	/**
	 * Set only by loginFromStart so a test can return to the main screen after login; tests that
	 * open the login screen through login() leave it unset.
	 */
	AllGroupActivity main;

	/** Launcher, tour, main screen: on a first install the main screen opens the login screen itself. */
	LoginRegActivity loginFromStart() {
		Activity welcome = StartAppTest.launch();
		// The tour is built from the intent the welcome screen started, and its pager is moved to
		// page 2 without animation before the start button is clicked.
		Activity tour = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(welcome)).setup().get();
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		tour.findViewById(R.id.btn_start_use).performClick();
		// The main screen is kept in main, and its own next started intent must target the login
		// screen, which open asserts before building it.
		main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(tour).getNextStartedActivity()).setup().get();
		return open(LoginRegActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Opens the login screen straight from an explicit intent, skipping launcher, tour and main
	 * screen.
	 */
	static LoginRegActivity login() {
		return open(LoginRegActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginRegActivity.class));
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// Fails at once if the started intent targets a different class; only then does
		// Robolectric build the activity and run it up to resumed.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void toast(String text) {
		// Passes as soon as the latest toast equals text, so a toast left over from an earlier
		// step with the same text would also satisfy it.
		Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void logIn(LoginRegActivity login, String password) {
		// Only the password is typed; the username field must already hold the phone, typed by the
		// test or filled by the login screen itself.
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** The "me" tab's header: the user's name and grade, or 未登录. */
	static String[] meTab(AllGroupActivity main) {
		main.findViewById(R.id.rb_fuction).performClick();
		// The grade view is looked up until it exists, because the tab's content is not there
		// straight after the click; slot 0 of the result is the name, slot 1 the grade.
		Screens.until(() -> main.findViewById(R.id.tv_usergrades) != null);
		return new String[] { ((TextView) main.findViewById(R.id.tv_userName)).getText().toString(),
				((TextView) main.findViewById(R.id.tv_usergrades)).getText().toString() };
	}

	/** The register screen from the login screen, with a code asked for PHONE. */
	static RegisterActivity registerWithCode(LoginRegActivity login, ShadowActivity.IntentForResult[] started) {
		login.findViewById(R.id.btn_reg).performClick();
		// started works as an out-parameter: slot 0 receives the for-result intent so the caller
		// can later hand the register screen's result back to the login screen.
		started[0] = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity reg = open(RegisterActivity.class, started[0].intent);
		type(reg, R.id.et_phone_num, PHONE);
		reg.findViewById(R.id.tv_ver_code).performClick();
		// The success toast together with a stored code for PHONE shows that the code request
		// reached the server.
		toast(reg.getString(R.string.string_var_code_send_suc));
		assertNotNull(SoapServer.store().lastCode(PHONE));
		return reg;
	}

	/**
	 * Full registration: the register screen must finish with RESULT_OK, and once that result
	 * reaches the login screen, the new user is logged in.
	 */
	@Test
	public void registerThenTheLoginScreenLogsTheNewUserIn() {
		LoginRegActivity login = login();
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		RegisterActivity reg = registerWithCode(login, started);
		// The code is read back from the store, so it always matches whatever the server
		// generated.
		type(reg, R.id.et_ver_code, SoapServer.store().lastCode(PHONE));
		type(reg, R.id.et_set_pwd, "secret1");
		type(reg, R.id.et_pwd_confirm, "secret1");
		Screens.shot(reg, "acc-register");
		reg.findViewById(R.id.btn_register).performClick();
		Screens.until(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

		// The register screen's result code and intent are delivered to the login screen by hand,
		// as the system would on return; the login screen then logs in and finishes.
		shadowOf(login).receiveResult(started[0].intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		Screens.until(login::isFinishing);
		Store.User user = SoapServer.store().user(PHONE);
		// The stored password proves the typed password was sent, and the matching local user id
		// proves the automatic login.
		assertEquals("secret1", user.password);
		assertEquals(user.uid, UserUtil.getFUID());
		assertTrue(Globals.isLogin(login));
	}

	@Test
	public void registerWithAWrongCodeShowsTheServersMessage() {
		RegisterActivity reg = registerWithCode(login(), new ShadowActivity.IntentForResult[1]);
		// Any code but the stored one: if the stored code is 123456, 654321 is typed instead, so a
		// lucky match is impossible.
		type(reg, R.id.et_ver_code, SoapServer.store().lastCode(PHONE).equals("123456") ? "654321" : "123456");
		type(reg, R.id.et_set_pwd, "secret1");
		type(reg, R.id.et_pwd_confirm, "secret1");
		reg.findViewById(R.id.btn_register).performClick();
		// The toast carries the server's error text; the screen stays open and no user is created
		// in the store.
		toast("验证码错误");
		assertFalse(reg.isFinishing());
		assertNull(SoapServer.store().user(PHONE));
	}

	@Test
	public void firstInstallOpensLoginAndTheRightPasswordSavesTheUser() {
		// The user and one unit are seeded before launch, so the login reply has a name and an
		// organisation list to save.
		Store.User user = SoapServer.store().addUser(PHONE, "secret1");
		user.name = "张三";
		AuxUserOrgan unit = new AuxUserOrgan();
		unit.setFUOID("O1");
		unit.setFName("广饶一中");
		unit.setFOPhone("0546-6441234");
		user.organs.add(unit);

		LoginRegActivity login = loginFromStart();
		type(login, R.id.et_username, PHONE);
		logIn(login, "secret1");
		Screens.until(login::isFinishing);
		// Each saved field is read back through UserUtil, so this checks what login stored
		// locally, not only that the screen closed.
		assertEquals(user.uid, UserUtil.getFUID());
		assertEquals("张三", UserUtil.getFName());
		assertEquals(PHONE, UserUtil.getFMPhone());
		assertTrue(UserUtil.getFIsPhoneTest());
		assertEquals("LV1", UserUtil.getFGradeName());
		assertEquals(1, UserUtil.getLOrgans().size());
		assertEquals("广饶一中", UserUtil.getLOrgans().get(0).getFName());

		String[] header = meTab(main);
		Screens.shot(main, "acc-me-logged-in");
		// The header's name slot shows the phone number, not the stored name.
		assertEquals(PHONE, header[0]);
		assertEquals("LV1", header[1]);
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndSavesNothing() {
		// The typed password differs from the stored one by a single character.
		SoapServer.store().addUser(PHONE, "secret1");
		LoginRegActivity login = login();
		type(login, R.id.et_username, PHONE);
		logIn(login, "secret2");
		toast("密码错误，请重新登录");
		assertFalse(login.isFinishing());
		// Nothing is saved locally: no user id is stored and Globals reports logged out.
		assertEquals("", UserUtil.getFUID());
		assertFalse(Globals.isLogin(login));
	}

	@Test
	public void skipGoesOnToTheMainScreenLoggedOut() {
		LoginRegActivity login = loginFromStart();
		// Skip finishes the login screen and starts the main screen again.
		login.findViewById(R.id.btn_finish).performClick();
		assertTrue(login.isFinishing());
		AllGroupActivity again = open(AllGroupActivity.class, shadowOf(login).getNextStartedActivity());
		Intent next = shadowOf(again).getNextStartedActivity();
		// The new main screen either starts nothing or starts something other than the login
		// screen, so skipping does not loop back to login.
		assertTrue(next == null || !LoginRegActivity.class.getName().equals(next.getComponent().getClassName()));
		String[] header = meTab(again);
		Screens.shot(again, "acc-me-skipped");
		assertEquals("", header[0]);
		// Logged out, the name slot is empty and the grade slot shows the not-logged-in string.
		assertEquals(again.getString(R.string.string_un_logion), header[1]);
	}

	/** The forgot-password screen from the login screen, a text code asked for PHONE. */
	static PasswordRetakeByPhoneActivity retakeWithSmsCode() {
		LoginRegActivity login = login();
		// The forgot-password link starts its screen with a plain start, unlike register's
		// for-result start, so getNextStartedActivity is used.
		login.findViewById(R.id.tv_getpassword).performClick();
		PasswordRetakeByPhoneActivity retake = open(PasswordRetakeByPhoneActivity.class, shadowOf(login).getNextStartedActivity());
		type(retake, R.id.et_phone_num, PHONE);
		retake.findViewById(R.id.tv_ver_code).performClick();
		toast(retake.getString(R.string.string_var_code_send_suc));
		return retake;
	}

	/**
	 * Needs a code already requested for PHONE: types it with a matching password pair, confirms
	 * the success alert and waits for the screen to finish.
	 */
	static void setNewPassword(PasswordRetakeByPhoneActivity retake, String password) {
		type(retake, R.id.et_ver_code, SoapServer.store().lastCode(PHONE));
		type(retake, R.id.et_set_pwd, password);
		type(retake, R.id.et_pwd_confirm, password);
		retake.findViewById(R.id.btn_retake).performClick();
		String done = retake.getString(R.string.string_pwd_modify_suc);
		// The alert appears only after the server replies, so the wait polls until the latest
		// alert exists and carries the success message.
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& done.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until(retake::isFinishing);
	}

	@Test
	public void forgotPasswordWithATextCodeThenOnlyTheNewPasswordLogsIn() {
		SoapServer.store().addUser(PHONE, "secret1");
		PasswordRetakeByPhoneActivity retake = retakeWithSmsCode();
		Screens.shot(retake, "acc-forgot-password");
		setNewPassword(retake, "secret2");
		// The store now holds the new password, so the reset reached the server.
		assertEquals("secret2", SoapServer.store().user(PHONE).password);

		LoginRegActivity login = login();
		// A fresh login screen comes up with the phone already filled in.
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		// Both attempts use the same screen: the old password fails with the error toast, and the
		// new one logs in.
		logIn(login, "secret1");
		toast("密码错误，请重新登录");
		assertFalse(Globals.isLogin(login));
		logIn(login, "secret2");
		Screens.until(login::isFinishing);
		assertEquals(SoapServer.store().user(PHONE).uid, UserUtil.getFUID());
	}

	@Test
	public void forgotPasswordWithAVoiceCode() {
		SoapServer.store().addUser(PHONE, "secret1");
		PasswordRetakeByPhoneActivity retake = retakeWithSmsCode();
		// The text code is kept to prove the voice request issues a different code.
		String smsCode = SoapServer.store().lastCode(PHONE);
		View voice = retake.findViewById(R.id.tv_voice_ver_code);
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.performClick();
		String notice = retake.getString(R.string.string_voicecode_notice);
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& notice.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The notice is dismissed; setNewPassword then reads lastCode, which is now the voice
		// code.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertFalse(smsCode.equals(SoapServer.store().lastCode(PHONE)));
		setNewPassword(retake, "secret3");
		assertEquals("secret3", SoapServer.store().user(PHONE).password);
	}

	@Test
	public void forgotPasswordRefusesAShortOrMismatchedPasswordBeforeAnyCall() {
		SoapServer.store().addUser(PHONE, "secret1");
		LoginRegActivity login = login();
		login.findViewById(R.id.tv_getpassword).performClick();
		PasswordRetakeByPhoneActivity retake = open(PasswordRetakeByPhoneActivity.class, shadowOf(login).getNextStartedActivity());
		type(retake, R.id.et_phone_num, PHONE);
		// No code is requested here, because both checks under test must stop the reset before any
		// server call.
		type(retake, R.id.et_ver_code, "123456");
		// Five characters are refused with an error on the password field; six pass this check,
		// since the next step's 123456 gets as far as the mismatch check.
		type(retake, R.id.et_set_pwd, "12345");
		type(retake, R.id.et_pwd_confirm, "12345");
		retake.findViewById(R.id.btn_retake).performClick();
		assertEquals(retake.getString(R.string.et_input_right_pwd), ((EditText) retake.findViewById(R.id.et_set_pwd)).getError().toString());

		type(retake, R.id.et_set_pwd, "123456");
		type(retake, R.id.et_pwd_confirm, "123457");
		retake.findViewById(R.id.btn_retake).performClick();
		EditText confirm = (EditText) retake.findViewById(R.id.et_pwd_confirm);
		assertEquals(retake.getString(R.string.et_pwd_diff), confirm.getError().toString());
		// A mismatch also empties the confirm field.
		assertEquals("", confirm.getText().toString());
		// No dialog of any kind was shown, and the stored password is unchanged, so nothing was
		// sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("secret1", SoapServer.store().user(PHONE).password);
	}

	@Test
	public void welcomeAdIsStoredThenShownOnTheNextLaunchAndATapOpensItsNotice() {
		Activity first = StartAppTest.launch();
		// The first launch fetches the ad later; the wait polls until its notice id appears in
		// preferences, along with the image path.
		Screens.until(() -> !WebData.getSharedPreferences().getString(Constant.S_WELCOME_NID, "").isEmpty());
		assertEquals("N100", WebData.getSharedPreferences().getString(Constant.S_WELCOME_NID, ""));
		assertTrue(WebData.getSharedPreferences().getString(Constant.S_WELCOME_IMAGE, "").endsWith("/img/ad1.png"));
		// The tour is run from the first launch's next intent before the second launch.
		Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(first)).setup();

		Activity welcome = StartAppTest.launch();
		ImageView ad = (ImageView) welcome.findViewById(R.id.iv_welcome);
		// The ad counts as shown once the image view holds a decoded bitmap.
		Screens.until(() -> ad.getDrawable() instanceof BitmapDrawable);
		ad.performClick();
		// A tap records a click under ad: plus the notice id, then the welcome screen starts the
		// notice detail with that id as the id extra.
		Screens.until(() -> SoapServer.store().clicks.containsKey("ad:N100"));
		Screens.shot(welcome, "acc-welcome-ad");
		Intent detail = StartAppTest.next(welcome);
		assertEquals("N100", detail.getStringExtra("id"));
		open(NoticeDetailActivity.class, detail);
	}
}
