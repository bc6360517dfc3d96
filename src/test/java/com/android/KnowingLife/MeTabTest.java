package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.AboutActivity;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.MissionDetailActivity;
import com.android.KnowingLife.display.activity.ToJobActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.display.activity.BindServiceActivity;
import com.android.KnowingLife.display.activity.PersonConnectsActivity;
import com.android.KnowingLife.display.activity.PersonalTrueInfoActivity;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyArticleActivity;
import com.android.KnowingLife.display.activity.MyInfo;
import com.android.KnowingLife.display.activity.ModifyPDActivity;
import com.android.KnowingLife.display.activity.MyMsgActivity;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.display.activity.ReViewActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.activity.SystemSettingActivity;
import com.android.KnowingLife.display.activity.TrafficCheckActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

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
	static final String PHONE = "13712345678";

	static Store store() {
		return SoapServer.store();
	}

	/** From the launcher through the tour to the main screen, then the "me" tab. */
	static AllGroupActivity meTab() {
		Activity tour = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, StartAppTest.next(StartAppTest.launch())).setup().get();
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		tour.findViewById(R.id.btn_start_use).performClick();
		AllGroupActivity main = Robolectric.buildActivity(AllGroupActivity.class, shadowOf(tour).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rb_fuction).performClick();
		Screens.until(() -> main.findViewById(R.id.list) != null);
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps one of the tab's views (a row of its list by index, or a view by id) and returns what it starts. */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent tap(AllGroupActivity main, int row, int id) {
		Screens.shot(main, "me-tab");
		if (id != 0) main.findViewById(id).performClick();
		else ((ListView) main.findViewById(R.id.list)).getChildAt(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	static void opens(Class<?> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
	}

	static String png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3388cc);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	static AlertDialog dialog(String message) {
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void toast(String text) {
		Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void meTabShowsTheUserAndOpensItsPages() {
		Store.User u = store().addUser(PHONE, "secret1");
		u.score = 25;
		store().images.put("/img/me-face.png", png(30, 20));
		u.photo = "/img/me-face.png";
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		Screens.until(() -> text(main, R.id.tv_usergrades).equals("LV3")
				&& ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_user)).getDrawable()).getBitmap().getWidth() == 30);
		Screens.shot(main, "me-tab");
		assertEquals(PHONE, text(main, R.id.tv_userName));
		assertEquals(" " + u.coin + "金币  " + u.score + "积分", text(main, R.id.tv_userintegration));
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.grad_view)).getChildCount());

		opens(MyInfo.class, tap(main, 0, R.id.ln_personal));
		Intent articles = tap(main, 0, R.id.my_article);
		opens(MyArticleActivity.class, articles);
		assertTrue(articles.getBooleanExtra("isArticle", false));
		opens(MyMsgActivity.class, tap(main, 0, R.id.my_msg));
		opens(ReViewActivity.class, tap(main, 0, 0));
		opens(SystemSettingActivity.class, tap(main, 1, 0));
		opens(AboutActivity.class, tap(main, 4, 0));
		opens(TrafficCheckActivity.class, tap(main, 6, 0));
	}

	@Test
	public void loggedOutTheRowsThatNeedAUserOpenTheLogin() {
		AllGroupActivity main = meTab();
		assertEquals(main.getString(R.string.string_un_logion), text(main, R.id.tv_usergrades));
		opens(LoginRegActivity.class, tap(main, 0, R.id.ln_personal));
		opens(LoginRegActivity.class, tap(main, 0, R.id.my_collections));
		opens(LoginRegActivity.class, tap(main, 0, 0));
		opens(LoginRegActivity.class, tap(main, 1, 0));
		opens(LoginRegActivity.class, tap(main, 3, 0));
		opens(AboutActivity.class, tap(main, 4, 0));
	}

	@Test
	public void shareOpensTheChooserFeedbackItsStandInAndTheUpdateCheckOffersTheNewVersion() {
		Screens.login(PHONE, "secret1");
		AllGroupActivity main = meTab();
		Intent share = tap(main, 2, 0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(main.getString(R.string.app_name) + main.getString(R.string.app_shared) + main.getString(R.string.app_download_page),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertNull(tap(main, 5, 0));

		tap(main, 3, 0);
		AlertDialog offer = dialog(store().version.getFUpdateLog());
		assertEquals(main.getString(R.string.software_update) + store().version.getFVersionName(), shadowOf(offer).getTitle());
	}

	@Test
	public void theUpdateCheckSaysWhenThereIsNoNewerVersion() {
		store().version.setFVersionNo(1);
		Screens.login(PHONE, "secret1");
		tap(meTab(), 3, 0);
		toast("已是最新版本！");
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		opens(c, intent);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into the app's one-line edit dialog and confirms it. */
	static void edit(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_text)).setText(text);
		d.findViewById(R.id.btn_sure).performClick();
	}

	/** The signed-in user's "my info" page, opened from the "me" tab. */
	static MyInfo myInfo() {
		Screens.login(PHONE, "secret1");
		return open(MyInfo.class, tap(meTab(), 0, R.id.ln_personal));
	}

	@Test
	public void myInfoUploadsAPictureChangesTheNameAndLogsOut() throws Exception {
		MyInfo info = myInfo();
		Store.User u = store().user(PHONE);
		info.findViewById(R.id.iv_user).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = new File(info.getExternalFilesDir(null), "face.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(Base64.decode(png(300, 200), Base64.DEFAULT));
		}
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// the host's crop: the picture it was given, cut to outputX by outputY
		Bitmap cut = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()),
				crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		toast(info.getString(R.string.string_upload_suc));
		byte[] sent = Base64.decode(store().images.get(u.photo), Base64.DEFAULT);
		assertEquals(110, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		assertEquals(110, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_user)).getDrawable()).getBitmap().getWidth());

		info.findViewById(R.id.tv_userName).performClick();
		edit("wangxm");
		toast("保存成功");
		assertEquals("wangxm", text(info, R.id.tv_userName));
		assertEquals("wangxm", u.userName);
		Screens.shot(info, "me-info");

		assertTrue(u.serial.length() > 0);
		info.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		Screens.until(info::isFinishing);
		assertEquals("", u.serial);
		assertFalse(Globals.isLogin(info));
	}

	@Test
	public void theChangedPasswordLogsIn() {
		ModifyPDActivity pd = open(ModifyPDActivity.class, tap(myInfo(), R.id.btn_modifypassword));
		type(pd, R.id.et_old, "secret1");
		type(pd, R.id.et_new, "secret2");
		type(pd, R.id.et_affirm, "secret2");
		pd.findViewById(R.id.btn_sub).performClick();
		Screens.until(pd::isFinishing);
		assertEquals("secret2", store().user(PHONE).password);

		LoginRegActivity login = Robolectric.buildActivity(LoginRegActivity.class).setup().get();
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "secret2");
		login.findViewById(R.id.btn_login).performClick();
		Screens.until(login::isFinishing);
		assertTrue(Globals.isLogin(login));
	}

	@Test
	public void aPasswordChangeRefusesBadInput() {
		ModifyPDActivity pd = open(ModifyPDActivity.class, tap(myInfo(), R.id.btn_modifypassword));
		String[][] cases = { { "", "secret2", "secret2", pd.getString(R.string.et_old_pwd) },
				{ "secret1", "", "", pd.getString(R.string.et_new_pwd) },
				{ "secret1", "abc", "abc", pd.getString(R.string.et_pwd_length) },
				{ "secret1", "secret2", "secret3", pd.getString(R.string.et_pwd_diff) },
				{ "secret1", "secret1", "secret1", pd.getString(R.string.et_pwd_same) },
				{ "wrong12", "secret2", "secret2", "原密码错误" } };
		for (String[] c : cases) {
			type(pd, R.id.et_old, c[0]);
			type(pd, R.id.et_new, c[1]);
			type(pd, R.id.et_affirm, c[2]);
			pd.findViewById(R.id.btn_sub).performClick();
			toast(c[3]);
			if (c[2].equals("secret3")) assertEquals("", text(pd, R.id.et_affirm));
		}
		assertFalse(pd.isFinishing());
		assertEquals("secret1", store().user(PHONE).password);
	}

	static AuxUserOrgan unit(Store.User u, String name) {
		for (AuxUserOrgan o : u.organs)
			if (o.getFName().equals(name)) return o;
		return null;
	}

	/** Taps a row of a list and picks one of the items its menu offers. */
	static void menu(ListView list, int row, int item) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void dialogGone() {
		Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void realNameAndWorkUnits() {
		PersonalTrueInfoActivity p = open(PersonalTrueInfoActivity.class, tap(myInfo(), R.id.tv_true_info));
		Store.User u = store().user(PHONE);
		p.findViewById(R.id.tv_name).performClick();
		edit("张三");
		Screens.until(() -> text(p, R.id.tv_name).equals("张三"));
		assertEquals("张三", u.name);
		for (String name : new String[] { "广饶一中", "广饶商会" }) {
			p.findViewById(R.id.btn_add).performClick();
			edit(name);
			dialogGone();
		}
		assertTrue(unit(u, "广饶一中").isFIsDefault());
		assertFalse(unit(u, "广饶商会").isFIsDefault());
		ListView list = (ListView) p.findViewById(R.id.list_address);
		menu(list, 1, 0);
		edit("广饶县商会");
		Screens.until(() -> unit(u, "广饶县商会") != null);
		menu(list, 1, 2);
		Screens.until(() -> unit(u, "广饶县商会").isFIsDefault());
		assertFalse(unit(u, "广饶一中").isFIsDefault());
		Screens.shot(p, "me-units");

		menu(list, 1, 1);
		Screens.until(() -> u.organs.size() == 1 && UserUtil.getLOrgans().size() == 1 && UserUtil.getLOrgans().get(0).isFIsDefault());
		assertTrue(unit(u, "广饶一中").isFIsDefault());
		assertEquals("广饶一中", UserUtil.getLOrgans().get(0).getFName());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void theQqNumberMustBeFiveToTwelveDigits() {
		PersonConnectsActivity c = open(PersonConnectsActivity.class, tap(myInfo(), R.id.tv_connects));
		assertEquals(PHONE, text(c, R.id.tv_mobile_1));
		c.findViewById(R.id.tv_qq).performClick();
		edit("12ab5");
		toast(c.getString(R.string.string_sorry));
		edit("1234");
		toast(c.getString(R.string.string_sorry_a));
		edit("12345678");
		Screens.until(() -> text(c, R.id.tv_qq).equals("12345678"));
		assertEquals("12345678", store().user(PHONE).qq);
	}

	@Test
	public void bindingAnotherPhoneNeedsThePasswordAndItsCode() {
		String other = "13712340000";
		PersonConnectsActivity c = open(PersonConnectsActivity.class, tap(myInfo(), R.id.tv_connects));
		c.findViewById(R.id.tv_mobile_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		Intent change = shadowOf(c).getNextStartedActivity();
		assertTrue(change.getBooleanExtra("isChange", false));
		BindServiceActivity b = open(BindServiceActivity.class, change);
		type(b, R.id.et_password, "secret9");
		type(b, R.id.et_account, other);
		b.findViewById(R.id.btn_getCode).performClick();
		assertEquals(b.getString(R.string.string_input_password_err), String.valueOf(((EditText) b.findViewById(R.id.et_password)).getError()));
		type(b, R.id.et_password, "secret1");
		b.findViewById(R.id.btn_getCode).performClick();
		toast(b.getString(R.string.string_get_sms));
		assertFalse(b.findViewById(R.id.btn_getCode).isEnabled());
		String code = store().lastCode(other);
		type(b, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		b.findViewById(R.id.btn_submit).performClick();
		toast("验证码错误");
		type(b, R.id.et_code, code);
		b.findViewById(R.id.btn_submit).performClick();
		Screens.until(b::isFinishing);
		assertEquals(other, store().user(PHONE).phone);
		assertEquals(other, UserUtil.getFMPhone());
	}

	static Store.Notice notice(int i, String by) {
		Store.Notice n = new Store.Notice();
		n.type = 1;
		n.d = new AuxNoticeInfo();
		n.d.setFNID("A" + i);
		n.d.setFTitle("文章" + i);
		n.d.setFSCode("4000");
		n.d.setFPubUID(by);
		n.d.setFPubTime(String.format("2024-01-%02d 08:00:00", i));
		store().notices.add(n);
		return n;
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	static void touch(View v, int action, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
	}

	/** A finger that drags at the bottom of the page's scroll view, asking for the next page. */
	static void loadMore(Activity a) {
		ScrollView sc = (ScrollView) a.findViewById(R.id.sc_view);
		Screens.shot(a, "me-list");
		sc.scrollTo(0, sc.getChildAt(0).getHeight());
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } })
			touch(sc, e[0], e[1]);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void myArticlesPageOnAndComeFromTheCacheOffline() {
		String uid = Screens.login(PHONE, "secret1");
		for (int i = 1; i <= 21; i++)
			notice(i, uid);
		Intent mine = tap(meTab(), 0, R.id.my_article);
		MyArticleActivity a = open(MyArticleActivity.class, mine);
		ListView list = (ListView) a.findViewById(R.id.list);
		Screens.until(() -> list.getAdapter().getCount() == 20);
		assertEquals("文章21", title(list, 0));
		loadMore(a);
		Screens.until(() -> list.getAdapter().getCount() == 21);
		assertEquals("文章1", title(list, 20));
		Screens.shot(a, "me-articles");

		offline();
		ListView cached = (ListView) open(MyArticleActivity.class, mine).findViewById(R.id.list);
		toast(a.getString(R.string.string_net_err));
		assertEquals(20, cached.getAdapter().getCount());
	}

	@Test
	public void myCollectionsPageOnAndComeFromTheCacheOffline() {
		String uid = Screens.login(PHONE, "secret1");
		for (int i = 1; i <= 21; i++) {
			Store.Collect c = new Store.Collect();
			c.uid = uid;
			c.type = 1;
			c.id = notice(i, "10999").d.getFNID();
			c.time = String.format("2024-02-%02d 08:00:00", i);
			store().collects.add(c);
		}
		Intent mine = tap(meTab(), 0, R.id.my_collections);
		MyArticleActivity a = open(MyArticleActivity.class, mine);
		ListView list = (ListView) a.findViewById(R.id.list);
		Screens.until(() -> list.getAdapter().getCount() == 20);
		assertEquals("文章21", title(list, 0));
		loadMore(a);
		Screens.until(() -> list.getAdapter().getCount() == 21);
		assertEquals("文章1", title(list, 20));

		offline();
		ListView cached = (ListView) open(MyArticleActivity.class, mine).findViewById(R.id.list);
		toast(a.getString(R.string.string_net_err));
		assertEquals(20, cached.getAdapter().getCount());
		assertEquals("文章21", title(cached, 0));
	}

	@Test
	public void myMessagesShowByKindAndOpenTheirNotice() {
		String uid = Screens.login(PHONE, "secret1");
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
		MyMsgActivity m = open(MyMsgActivity.class, tap(meTab(), 0, R.id.my_msg));
		ListView list = (ListView) m.findViewById(R.id.list);
		int[] tabs = { R.id.rb_system, R.id.rb_sms, R.id.rb_push_msg };
		for (int i = 0; i < 3; i++) {
			m.findViewById(tabs[i]).performClick();
			String content = kinds[i][1];
			Screens.until(() -> list.getAdapter().getCount() == 1
					&& content.equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString()));
		}
		Screens.shot(m, "me-messages");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(m).getNextStartedActivity();
		opens(NoticeDetailActivity.class, detail);
		assertEquals("N101", detail.getStringExtra("id"));
	}

	static String cell(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void tasksShowTheirProgressAndOpenTheirDetail() {
		MyInfo info = myInfo();
		store().user(PHONE).done.put("remark", 2);
		ToJobActivity t = open(ToJobActivity.class, tap(info, R.id.tv_tojob));
		ListView list = (ListView) t.findViewById(R.id.list);
		Screens.until(() -> list.getAdapter().getCount() == store().tasks.size());
		Screens.shot(t, "me-tasks");
		assertEquals("每日登录", cell(list, 0, R.id.tv_item));
		assertEquals(t.getString(R.string.string_done), cell(list, 0, R.id.tv_status));
		assertEquals("发表评论", cell(list, 1, R.id.tv_item));
		assertEquals("+2金币/经验", cell(list, 1, R.id.tv_gold));
		assertEquals("2条", cell(list, 1, R.id.tv_status));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MissionDetailActivity d = open(MissionDetailActivity.class, shadowOf(t).getNextStartedActivity());
		assertEquals("发表评论", text(d, R.id.tv_name));
		assertEquals("+2", text(d, R.id.tv_goldens));
		assertEquals("+2", text(d, R.id.tv_exp));
	}
}
