/*
 * Shows the personal center screen: a header with the logged-in user's name, coins, score, grade
 * and photo, five header links, and a fixed-height list of function rows built from two parallel
 * string arrays. Header and row clicks that need a login send logged-out users to
 * LoginRegActivity; otherwise they open activities, the Umeng share panel, feedback, or a version
 * check. Each onResume either shows the cached user fields and starts GetUserExtInfoTask, whose
 * callbacks in mInterface refresh the header, or clears the header. Progress dialogs go through
 * BaseFragment, and the static isShowProgressBar decides whether the user-info load shows one.
 */
package com.android.KnowingLife.display.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetUserExtInfoTask;
import com.android.KnowingLife.Task.ReadVersionTask;
import com.android.KnowingLife.display.activity.AboutActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyArticleActivity;
import com.android.KnowingLife.display.activity.MyInfo;
import com.android.KnowingLife.display.activity.MyMsgActivity;
import com.android.KnowingLife.display.activity.NoticeCommentsActivity;
import com.android.KnowingLife.display.activity.ReViewActivity;
import com.android.KnowingLife.display.activity.SystemSettingActivity;
import com.android.KnowingLife.display.activity.TrafficCheckActivity;
import com.android.KnowingLife.display.widget.GradeView;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.ExtInfoInterface;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.LogUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用中心
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppCenterFragment extends BaseFragment implements
		View.OnClickListener, FeedBackListener {

	private MyAdapter adapter;

	private ListView list;// 底部的列表

	private TextView tv_userName;// 个人的姓名

	private TextView tv_userGrades;// 等级

	private TextView tv_ig;// 金币和威望

	private ImageView iv_user;// 头像

	private GradeView grad_view;// 等级图标：皇冠、太阳、月亮、星星的数量
	/**
	 * Row titles; MyAdapter's click switch maps row position to an action, so the array's order
	 * must match cases 0 to 6.
	 */
	private String[] arrayName = null;// 列表

	/**
	 * True when the stored "NewVersionV2" value is greater than the running version; getView then
	 * shows the update icon on the check-for-update row.
	 */
	private boolean isUpdata = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctxActivity = getActivity();
	}

	/**
	 * Row subtitles, read by the same index as arrayName, so it needs at least as many entries.
	 */
	private String[] arrayRemark;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(AppCenterFragment.class, "AppCenterOnCreateView!!!");
		View rootView = inflater.inflate(R.layout.my_center, container, false);
		initView(rootView);
		// Must run after initView, because initData sets the adapter on the list that initView
		// finds.
		initData();
		return rootView;
	}

	/**
	 * Row titles that need a login, matched by text rather than by position.
	 */
	private List<String> idlist;

	/**
	 * View ids of the header links that need a login; onClick checks a click's id against this
	 * list.
	 */
	private List<Integer> idVlist;

	private SharedPreferences mSharedPreferences;

	private void initData() {
		mSharedPreferences = WebData.getSharedPreferences();

		// The stored value defaults to 0, so without a saved newer version no update badge
		// appears.
		if (mSharedPreferences.getInt("NewVersionV2", 0) > WebData
				.getCurrentVersion()) {
			isUpdata = true;
		}
		idlist = new ArrayList<String>();
		idVlist = new ArrayList<Integer>();
		arrayRemark = getResources().getStringArray(R.array.arr_center_tips);
		arrayName = getResources().getStringArray(R.array.arr_mycenter_item);
		idVlist.add(R.id.ln_personal);
		idVlist.add(R.id.my_article);
		idVlist.add(R.id.my_tips);
		idVlist.add(R.id.my_collections);
		idVlist.add(R.id.my_msg);
		// Runs after arrayName is loaded, since initFunction reads its entries.
		initFunction();
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		list.setSelection(0);
		// Called after setAdapter; with no adapter the height helper would return without changing
		// anything.
		setListViewHeight(list);
	}

	private void showInfo() {
		tv_userName.setText(UserUtil.getFUserName());
		// With coin 120 and score 35 the text is " 120", the coin label, "35", then the score
		// label.
		tv_ig.setText(" " + UserUtil.getFCoin() + ctxActivity.getString(R.string.string_golden_p)
				+ UserUtil.getFScore() + ctxActivity.getString(R.string.string_inter_s));
		tv_ig.setVisibility(View.VISIBLE);
		tv_userGrades.setText(UserUtil.getFGradeName());
		grad_view.setParam(UserUtil.getFCrownCount(), UserUtil.getFSunCount(),
				UserUtil.getFMoonCount(), UserUtil.getFStarCount());
		grad_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cached user fields are shown at once, then the task fetches fresh data and mInterface
		// redraws the header when it ends.
		if (Globals.isLogin(ctxActivity)) {
			showInfo();
			new GetUserExtInfoTask(ctxActivity, mInterface).execute();
		} else {
			setEmptyView();
		}
	}

	// 未登录时清空用户信息的显示
	void setEmptyView() {
		// Restores the default photo and hides the coin and grade views, so no earlier user's data
		// stays on screen after logout or a password error.
		iv_user.setImageResource(R.drawable.h015);
		tv_userGrades.setText(R.string.string_un_logion);
		tv_userName.setText("");
		tv_ig.setVisibility(View.INVISIBLE);
		grad_view.setVisibility(View.INVISIBLE);
	}

	// 关闭进度框，tag为1时显示重新登录的提示对话框
	void dismissDialogs(int tag) {
		// Clears the flag, so later background refreshes run without a dialog until a retry sets
		// it again.
		if (isShowProgressBar) {
			dimissDialog();
			isShowProgressBar = false;
		}
		if (tag == 1) {
			// The retry sets isShowProgressBar before starting the task, so onTaskStart shows the
			// loading dialog for this attempt.
			showSimpleAlert("网络连接失败，是否重新登录？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							isShowProgressBar = true;
							new GetUserExtInfoTask(ctxActivity, mInterface).execute();
						}
					}).setNegativeButton("取消", null).create().show();
		}
	}

	/**
	 * Static, so one value is shared by every instance of this fragment; it starts false, which
	 * keeps the load from onResume silent.
	 */
	public static boolean isShowProgressBar = false;

	// 获取用户扩展信息的回调
	private ExtInfoInterface mInterface = new ExtInfoInterface() {

		// Loads the cached photo URL into the avatar before the request finishes, falling back to
		// the default drawable.
		@Override
		public void onTaskStart() {
			new ShowImageView(ctxActivity).setPicture(iv_user,
					UserUtil.getFPhotoUrl(), R.drawable.h015);
			if (isShowProgressBar) {
				showDialogByStr("加载中，请稍候！");
			}
		}

		@Override
		public void onTaskEnd() {
			// Redraws the header from UserUtil, whose values the task is expected to have
			// refreshed.
			showInfo();
			dismissDialogs(0);
		}

		@Override
		public void onSuccess(String Msg) {
			dismissDialogs(0);
		}

		@Override
		public void onFail(String Msg) {
			Toast.makeText(ctxActivity, Msg, Toast.LENGTH_LONG).show();
			dismissDialogs(0);
		}

		@Override
		public void onNoWeb() {
			// Tag 1 also offers a retry dialog, in addition to the network error toast.
			dismissDialogs(1);
			Toast.makeText(ctxActivity, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError(String Msg) {
			// A password error is treated as logged out: the header is cleared and a login hint is
			// shown.
			dismissDialogs(0);
			setEmptyView();
			Globals.hintLogin(ctxActivity, null, Msg).show();
		}

		@Override
		public void onLinkChange(boolean bSuccess) {
			new ShowImageView(ctxActivity).setPicture(iv_user,
					UserUtil.getFPhotoUrl(), R.drawable.h015);
		}
	};

	/**
	 * Every header link uses this fragment as its click listener, so onClick tells them apart by
	 * view id.
	 */
	private void initView(View rootView) {
		tv_userName = (TextView) rootView.findViewById(R.id.tv_userName);
		tv_userGrades = (TextView) rootView.findViewById(R.id.tv_usergrades);
		tv_ig = (TextView) rootView.findViewById(R.id.tv_userintegration);
		iv_user = (ImageView) rootView.findViewById(R.id.iv_user);
		RelativeLayout ln_personal = (RelativeLayout) rootView.findViewById(R.id.ln_personal);
		TextView myArticle = (TextView) rootView.findViewById(R.id.my_article);
		TextView tips = (TextView) rootView.findViewById(R.id.my_tips);
		TextView collections = (TextView) rootView.findViewById(R.id.my_collections);
		TextView people = (TextView) rootView.findViewById(R.id.my_msg);
		grad_view = (GradeView) rootView.findViewById(R.id.grad_view);
		people.setOnClickListener(this);
		collections.setOnClickListener(this);
		tips.setOnClickListener(this);
		myArticle.setOnClickListener(this);
		ln_personal.setOnClickListener(this);

		list = (ListView) rootView.findViewById(R.id.list);

	}

	/**
	 * 需要登录才能使用的功能项
	 */
	private void initFunction() {
		// Rows at indexes 0, 1 and 3 (and any row sharing one of their titles) require login;
		// index 2 (share) and later rows do not.
		idlist.add(arrayName[0]);
		idlist.add(arrayName[1]);
		idlist.add(arrayName[3]);
	}

	/**
	 * Builds and configures the share service again on every share click, then opens its panel at
	 * once.
	 */
	private void initUmeng() {
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share",
						RequestType.SOCIAL);

		mController.getConfig()
				.supportWXPlatform(
						ctxActivity,
						"YOUR_WX_APP_ID",
						"http://www.umeng.com/social")
				.setWXTitle("友盟社会化组件还不错...");

		mController.getConfig()
				.supportWXCirclePlatform(
						ctxActivity,
						"YOUR_WX_APP_ID",
						"http://www.umeng.com/social")
				.setCircleTitle("友盟社会化组件还不错...");

		mController.setAppWebSite(SHARE_MEDIA.RENREN,
				"http://www.umeng.com/social");
		mController.setAppWebSite(SHARE_MEDIA.QZONE,
				"http://www.umeng.com/social");
		mController.setAppWebSite(SHARE_MEDIA.SINA,
				"http://www.umeng.com/social");
		// Share text is the app name, the share phrase and the download page string joined with no
		// separator.
		mController.setShareContent(getString(R.string.app_name)
				+ getString(R.string.app_shared) + getString(R.string.app_download_page));
		// Platforms removed here are not offered in the panel; the order set next applies to those
		// that remain.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SMS, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		mController.openShare(ctxActivity, false);
	}

	/**
	 * Sets the list's height to the sum of all its rows, so it shows every row at once without
	 * scrolling on its own.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		// Starts at 10 as extra padding; with 3 rows of 60 and divider 2, the height is 10 + 180 +
		// 2 × 2 = 194.
		int totalHeight = 10;

		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows, so a list of n rows adds n − 1 of them.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Opens login or registration; used by both click handlers when a login is required and no
	 * user is logged in.
	 */
	private void showAlert() {
		Intent intent = new Intent();
		intent.setClass(ctxActivity, LoginRegActivity.class);
		startActivity(intent);
	}

	/**
	 * Pre-fills the feedback form from the maps saved by onSubmitFB; a null map leaves its field
	 * unchanged.
	 */
	@Override
	public void onResetFB(Activity activity, Map<String, String> contactMap,
			Map<String, String> remarkMap) {
		EditText phone = (EditText) activity.findViewById(R.id.feedback_phone);
		EditText name = (EditText) activity.findViewById(R.id.feedback_name);
		if (remarkMap != null) {
			name.setText(remarkMap.get("name"));
		}
		if (contactMap != null) {
			phone.setText(contactMap.get("phone"));
		}

	}

	/**
	 * Stores the entered phone and name under "phone" and "name", the keys onResetFB reads back.
	 */
	@Override
	public void onSubmitFB(Activity activity) {
		EditText phone = (EditText) activity.findViewById(R.id.feedback_phone);
		EditText name = (EditText) activity.findViewById(R.id.feedback_name);

		Map<String, String> contactMap = new HashMap<String, String>();
		contactMap.put("phone", phone.getText().toString());
		UMFeedbackService.setContactMap(contactMap);

		Map<String, String> remarkMap = new HashMap<String, String>();
		remarkMap.put("name", name.getText().toString());
		UMFeedbackService.setRemarkMap(remarkMap);

	}

	@Override
	public void onClick(View v) {
		// The login check runs before the switch, so no target activity opens for a logged-out
		// user.
		if (idVlist.contains(v.getId()) && !Globals.isLogin(ctxActivity)) {
			showAlert();
			return;
		}
		switch (v.getId()) {
		case R.id.ln_personal:
			startActivity(new Intent(ctxActivity, MyInfo.class));
			break;
		// My articles and my collections both open MyArticleActivity; only the "isArticle" extra,
		// true or false, tells them apart.
		case R.id.my_article:
			Intent intent = new Intent(ctxActivity,
					MyArticleActivity.class);
			intent.putExtra("isArticle", true);
			startActivity(intent);
			break;
		case R.id.my_tips:
			Intent intent2 = new Intent(ctxActivity,
					NoticeCommentsActivity.class);
			intent2.putExtra("isMy", true);
			startActivity(intent2);
			break;
		case R.id.my_collections:
			Intent intent3 = new Intent(ctxActivity,
					MyArticleActivity.class);
			intent3.putExtra("isArticle", false);
			startActivity(intent3);
			break;
		case R.id.my_msg:
			Intent intent4 = new Intent(ctxActivity, MyMsgActivity.class);
			intent4.putExtra("type", 1);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * Rows come straight from arrayName; every row gets a fresh view, and each row's click is
	 * bound to its position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayName.length;
		}

		@Override
		public Object getItem(int position) {
			return arrayName[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row identity relies only on position.
			return 0;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// convertView is ignored and a new row is inflated each time, which setListViewHeight
			// relies on by passing null.
			View v = LayoutInflater.from(ctxActivity).inflate(
					R.layout.my_center_items, null);
			TextView array_name = (TextView) v.findViewById(R.id.array_name);
			TextView array_solution = (TextView) v
					.findViewById(R.id.array_solution);
			ImageView array_update = (ImageView) v
					.findViewById(R.id.updateimage_icon);
			// The badge appears only when isUpdata is set and the row text equals the
			// check-for-update string, so reordering rows does not move it.
			if (isUpdata
					&& arrayName[position].equals(getString(R.string.check_for_update))) {
				array_update.setVisibility(View.VISIBLE);
			}
			LinearLayout myitems = (LinearLayout) v.findViewById(R.id.my_items);
			array_name.setText(arrayName[position]);
			array_solution.setText(arrayRemark[position]);
			myitems.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login is checked by title through idlist, while the switch below picks the
					// action by position.
					if (idlist.contains(arrayName[position])
							&& !Globals.isLogin(ctxActivity)) {
						showAlert();
						return;
					}
					Intent intent = null;
					switch (position) {
					case 0:
						intent = new Intent();
						intent.setClass(ctxActivity, ReViewActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(ctxActivity,
								SystemSettingActivity.class);
						startActivity(intent);
						break;
					case 2:
						initUmeng();

						break;
					case 3:
						// Results go to mCheckInterface, which shows a waiting dialog for the
						// duration of the check.
						ReadVersionTask task = new ReadVersionTask();
						task.setListener(mCheckInterface);
						task.execute(ctxActivity, "Other", "2");
						break;
					case 4:
						intent = new Intent();
						intent.setClass(ctxActivity, AboutActivity.class);
						startActivity(intent);

						break;
					case 5:
						// The listener is set before the feedback screen opens, so onResetFB and
						// onSubmitFB receive that screen's callbacks.
						UMFeedbackService.setFeedBackListener(AppCenterFragment.this);
						UMFeedbackService.openUmengFeedbackSDK(ctxActivity);
						break;

					case 6:
						startActivity(new Intent(ctxActivity, TrafficCheckActivity.class));
						break;
					}
				}
			});
			return v;
		}

	}

	/**
	 * Callbacks for the version check: a waiting dialog from start to end, plus toasts on failure
	 * or no network.
	 */
	private TaskBaseListener<Boolean> mCheckInterface = new TaskBaseListener<Boolean>() {
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_waiting));
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		// Does nothing on success; the task itself handles the result.
		@Override
		public void onSuccess(Boolean result) {
		}

		@Override
		public void onFail(String Msg) {
			showToastShort(Msg);
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onPasswordError(String Msg) {
		}

	};

}
