/*
 * Builds the notice side menu: a fixed app-notice radio entry, an optional local-region radio
 * entry, a list of joined sites read from the local database, and user info with shortcut links.
 * The current choice is kept in shared preferences under S_NOTICE_LEFT_LOCATION as "A" for the app
 * entry, "L" for the local entry, "" for the all-sites row, or a row's JSON site-code list. Each
 * change of choice is reported to the NoticeLeftMenuListener given to the constructor. For a
 * logged-in user, initData starts a chain: GetSiteListTask if needed, then GetUpdateCountTask,
 * then LoadSiteTask, which refills the list and re-announces the restored choice. The click
 * handlers and the task share currentPosition, selectPosition, items and allSite.
 */
package com.android.KnowingLife.display.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.GetUpdateCountTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AddSiteSearchListActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyArticleActivity;
import com.android.KnowingLife.display.activity.MyInfo;
import com.android.KnowingLife.display.activity.NoticeCommentsActivity;
import com.android.KnowingLife.display.activity.NoticeSearchActivity;
import com.android.KnowingLife.display.activity.NoticeWriteArticleActivity;
import com.android.KnowingLife.display.activity.SiteDataDetailActivity;
import com.android.KnowingLife.display.adapter.NoticeLeftAdapter;
import com.android.KnowingLife.display.widget.GradeView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife.model.interfaces.NoticeLeftMenuListener;
import com.android.KnowingLife.model.interfaces.OnNoticeRefreshRegionListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * Lint flags fragments that lack a usable no-argument constructor; the only constructor here takes
 * the listener.
 */
@SuppressLint("ValidFragment")
public class NoticeLeftViewFragment extends BaseFragment implements
		View.OnClickListener {

	private View mView;
	private MyListView lvItem;
	private NoticeLeftAdapter adapter;
	private ArrayList<NoticeLeftItem> items;
	private NoticeLeftMenuListener menuListener;
	private RadioButton rbAppNotice, rbLocal;
	/**
	 * Index in items of the selected list row; 0 is the all-sites row and -1 means the app or
	 * local radio entry holds the selection.
	 */
	private int currentPosition = -1;
	/**
	 * Selection keys: "A" and "L" mark the two radio entries, "" the all-sites row, and any other
	 * value is the JSON code list of one row.
	 */
	private String appPosition = "A", localPosition = "L", selectPosition = "";
	private TextView tvName;
	private ImageView ivIcon;
	private RelativeLayout rlLocal, rlApp;
	/**
	 * Starts with no name; filled by setLocalItem, initLocalInfo, the region listener or
	 * onActivityResult.
	 */
	private NoticeLeftItem localItem = new NoticeLeftItem();
	private Button btnGoSite;
	private GetSiteListTask getSiteListTask;
	/**
	 * FSCode of every list row after the all-sites row, in the order LoadSiteTask read them.
	 */
	private ArrayList<String> allSite = new ArrayList<String>();
	/**
	 * Read once, when the view is first inflated, and forced false for guests; it decides whether
	 * the local entry is shown.
	 */
	private boolean isOpenLocal = false;

	public NoticeLeftViewFragment(NoticeLeftMenuListener menuListener) {
		super();
		this.menuListener = menuListener;
	}

	public NoticeLeftItem getLocalItem() {
		return localItem;
	}

	/**
	 * Display name is upper name, a dot, then region name, with the dot only when the upper name
	 * is non-blank, e.g. "CityA" and "CountyB" give "CityA·CountyB". Uses rbLocal and mView, so
	 * onCreateView must have run first.
	 */
	public void setLocalItem(AuxRegionInfoSite localSite) {
		StringBuilder builder = new StringBuilder();
		builder.append(localSite.getFUpName());
		builder.append(localSite.getFUpName().trim().equals("") ? "" : "·");
		builder.append(localSite.getFRName());
		localItem.setName(builder.toString());
		localItem.setRegionName(localSite.getFSName());
		localItem.setRipCode(localSite.getFSCode());
		rbLocal.setText(localItem.getName());
		mView.invalidate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading so that one request triggers one reload; onCreateView
		// sets it so that the first resume loads.
		if (Globals.isNoticeLeftRefreshList) {
			Globals.isNoticeLeftRefreshList = false;
			this.initData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here so that initData, the task callbacks and the click handlers can use the
		// activity.
		ctxActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept, so initView and the isOpenLocal read happen only on
		// the first call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.notice_left_fragment, container,
					false);
			if (Globals.isLogin()) {
				isOpenLocal = mSharedPreferences.getBoolean(
						Constant.IS_OPEN_LOCAL_NOTICE, false);
			} else {
				isOpenLocal = false;
			}
			Globals.isNoticeLeftRefreshList = true;
			initView();
		}
		return mView;

	}

	/**
	 * Reads the saved selection key, then rebuilds the adapter over a new empty list, restores the
	 * radio states, and either starts the load chain (logged in) or selects the app entry directly
	 * (guest).
	 */
	private void initData() {
		selectPosition = mSharedPreferences.getString(
				Constant.S_NOTICE_LEFT_LOCATION, "");
		// When called on the main thread, as from onResume, the runnable runs at once.
		ctxActivity.runOnUiThread(new Runnable() {
			public void run() {

				Button btnGoLogin = (Button) mView
						.findViewById(R.id.btn_go_login);
				items = new ArrayList<NoticeLeftItem>();
				adapter = new NoticeLeftAdapter(ctxActivity, items,
						new NoticeLeftAdapter.LeftAdapterListener() {

							@Override
							public void onItemClick(int position) {
								// Tapping the already selected row does nothing.
								if (position != currentPosition) {
									NoticeLeftItem item = items.get(position);
									rbAppNotice.setChecked(false);
									rbLocal.setChecked(false);
									selectPosition = item.getSiteCodes();
									// The all-sites row is saved as "", because its JSON list
									// changes whenever the joined sites change; LoadSiteTask
									// selects row 0 for an empty key.
									if (position == 0) {
										selectPosition = "";
									}
									mSharedPreferences
											.edit()
											.putString(
													Constant.S_NOTICE_LEFT_LOCATION,
													selectPosition)
											.putString(
													Constant.S_NOTICE_LEFT_LOCATION_NAME,
													item.getName()).commit();
									// Clears the previous row's flag through the adapter's stored
									// index, which still points at the old row at this point.
									if (currentPosition != -1) {
										items.get(adapter.getSelectPosition())
												.setSelect(false);
									}
									rbAppNotice.setChecked(false);
									item.setSelect(true);

									// The stored click count drives LoadSiteTask's
									// "FNoticeClickCount desc" ordering, so rows picked more often
									// move up on the next load.
									item.setClickCount(item.getClickCount() + 1);
									item.setHaveNew(false);
									if (position > 0) {
										// Position 0 is "all sites" and has no allSite entry,
										// hence the offset of one.
										MainDbAdater.getInstance()
												.updateTable(
														"tbJoinSite",
														new String[] { "FNoticeClickCount" },
														new Object[] { item
																.getClickCount() },
														" FSCode='"
																+ allSite
																		.get(position - 1)
																+ "'");
									}
									adapter.setSelectPosition(position);
									// List rows are reported with both flags false; setAppOrLocal
									// sends the local and app flags instead.
									menuListener.onClick(item, false, false);
									currentPosition = position;
									// Resets the site's unread count in the database, matching the
									// setHaveNew(false) applied to the row above.
									if (position != 0) {
										MainDbAdater
												.getInstance()
												.updateTable(
														"tbJoinSite",
														new String[] { "FNewInfoCount" },
														new Object[] { 0 },
														"FSCode = '"
																+ allSite
																		.get(position - 1)
																+ "'");
									}
								}
							}
						});

				lvItem.setAdapter(adapter);

				rlApp.setVisibility(View.VISIBLE);
				rbAppNotice.setText("掌上广饶");
				// The app entry starts checked when the saved key is "A" or when nobody is logged
				// in.
				boolean isChecked = selectPosition.equals(appPosition)
						|| !Globals.isLogin(ctxActivity);
				rbAppNotice.setChecked(isChecked);
				// 第一次登陆的话 设置掌上广饶默认选中
				if (mSharedPreferences.getBoolean("is_frist_login", true)
						&& Globals.isLogin(ctxActivity)) {
					rbAppNotice.setChecked(true);
					selectPosition = appPosition;
					mSharedPreferences.edit()
							.putInt(Constant.S_APP_NEW_NOTICE_COUNT, 0)
							.commit();
					mSharedPreferences
							.edit()
							.putString(Constant.S_NOTICE_LEFT_LOCATION,
									selectPosition)
							.putString(Constant.S_NOTICE_LEFT_LOCATION_NAME,
									getAppNoticeItem().getName()).commit();
					// 查询掌上广饶的数据
					menuListener.onClick(getAppNoticeItem(), false, true);
					mSharedPreferences.edit()
							.putBoolean("is_frist_login", false).commit();
				}
				rbAppNotice
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									selectPosition = appPosition;
									// The two radio buttons sit in separate layouts, so each
									// listener unchecks the other one itself.
									rbLocal.setChecked(false);
									setAppOrLocal(getAppNoticeItem(), true);
									mSharedPreferences
											.edit()
											.putInt(Constant.S_APP_NEW_NOTICE_COUNT,
													0).commit();
								}
							}
						});

				// The local entry appears only for a logged-in user who has turned it on;
				// localItem is filled from preferences if it has no name yet.
				if (Globals.isLogin(ctxActivity) && isOpenLocal) {
					if (localItem.getName() == null
							|| localItem.getName().equals("")) {
						localItem = initLocalInfo();
					}
					rlLocal.setVisibility(View.VISIBLE);
					rbLocal.setText(localItem.getName());
					rbLocal.setChecked(selectPosition.equals(localPosition));
					rbLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectPosition = localPosition;
								rbAppNotice.setChecked(false);
								setAppOrLocal(localItem, false);
								mSharedPreferences
										.edit()
										.putInt(Constant.S_REGION_NEW_NOTICE_COUNT,
												0).commit();
							}
						}
					});

					// Inside this branch the user is logged in, so the test reduces to whether the
					// saved key is "L".
					if (!rbAppNotice.isChecked()) {
						if (!Globals.isLogin(ctxActivity)
								|| (Globals.isLogin(ctxActivity) && selectPosition
										.equals(localPosition))) {
							rbLocal.setChecked(true);
						} else {
							rbLocal.setChecked(false);
						}
					}
				} else {
					if (!Globals.isLogin(ctxActivity)) {

					}
					rlLocal.setVisibility(View.GONE);
				}
				GradeView grade = (GradeView) mView
						.findViewById(R.id.grad_view);
				if (Globals.isLogin(ctxActivity)) {
					tvName.setText(UserUtil.getFUserName());
					grade.setParam(UserUtil.getFCrownCount(),
							UserUtil.getFSunCount(), UserUtil.getFMoonCount(),
							UserUtil.getFStarCount());

					// A saved "L" is dropped when the local entry is off, so LoadSiteTask falls
					// back to the all-sites row.
					if (!isOpenLocal
							&& selectPosition.equals(localPosition)) {
						selectPosition = "";
					}
					ShowImageView imageshow = new ShowImageView(ctxActivity);
					imageshow.setPicture(ivIcon, UserUtil.getFPhotoUrl(),
							R.drawable.h015);
					// The server site list is fetched only while WebData's "isInitSite" flag is
					// not true; on success, or when skipped, getNoticeUpdateCount continues the
					// chain. On failure or no network only a toast is shown and the list is not
					// loaded.
					if (!WebData
							.getInstance()
							.getSharedPreferences()
							.getBoolean(
									"isInitSite",
									false)) {

						getSiteListTask = new GetSiteListTask(ctxActivity,
								new TaskBaseListener<Object>() {

									@Override
									public void onTaskStart() {
										Globals.ShowDialog(ctxActivity,
												R.string.string_loading);
									}

									@Override
									public void onTaskEnd() {
										Globals.DialogDismiss();
									}

									@Override
									public void onSuccess(Object result) {
										getNoticeUpdateCount();
									}

									@Override
									public void onPasswordError(
											String newPassword) {

									}

									@Override
									public void onNoWeb() {
										Toast.makeText(
												ctxActivity,
												R.string.string_net_err,
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void onFail(String msg) {
										Toast.makeText(ctxActivity, msg,
												Toast.LENGTH_LONG).show();
									}
								});
						getSiteListTask.execute();
					} else {
						getNoticeUpdateCount();
					}
					btnGoLogin.setVisibility(View.GONE);
				} else {
					tvName.setText(ctxActivity
							.getString(R.string.string_un_logion));
					grade.setParam(0, 0, 0, 0);
					ShowImageView imageshow = new ShowImageView(ctxActivity);
					imageshow.setPicture(ivIcon, "", R.drawable.h015);
					// Guests get no site list; the app entry is saved and announced at once.
					setAppOrLocal(getAppNoticeItem(), true);
				}
			}
		});
	}

	/**
	 * Caller must set selectPosition first, since it is what gets saved. Clears any list-row
	 * selection, sets currentPosition to -1, saves the key and the item's name, then notifies the
	 * listener with (isLocal, isApp).
	 */
	private void setAppOrLocal(NoticeLeftItem item, boolean isApp) {
		// Only logged-in users have list rows; for guests items stays empty, so the row lookup is
		// skipped.
		if (Globals.isLogin(ctxActivity)) {
			items.get(adapter.getSelectPosition()).setSelect(false);
			adapter.notifyDataSetChanged();
		}
		currentPosition = -1;
		mSharedPreferences
				.edit()
				.putString(Constant.S_NOTICE_LEFT_LOCATION, selectPosition)
				.putString(Constant.S_NOTICE_LEFT_LOCATION_NAME, item.getName())
				.commit();
		menuListener.onClick(item, !isApp, isApp);
	}

	/**
	 * Binds the views kept in fields and routes the clicks of the menu entries, the user header
	 * and the login button to onClick.
	 */
	private void initView() {
		lvItem = (MyListView) mView.findViewById(R.id.lv_site);
		rbAppNotice = (RadioButton) mView.findViewById(R.id.rb_app_notice);
		rbLocal = (RadioButton) mView.findViewById(R.id.rb_local_notice);
		TextView tvSearch = (TextView) mView
				.findViewById(R.id.tv_search_notice);
		TextView tvArticle = (TextView) mView.findViewById(R.id.my_article);
		TextView tvTips = (TextView) mView.findViewById(R.id.my_tips);
		TextView tvCollections = (TextView) mView
				.findViewById(R.id.my_collections);
		tvName = (TextView) mView.findViewById(R.id.tv_name);
		ivIcon = (ImageView) mView.findViewById(R.id.iv_icon);
		TextView tvPubNotice = (TextView) mView.findViewById(R.id.tv_pub_notice);
		RelativeLayout rlUserInfo = (RelativeLayout) mView
				.findViewById(R.id.rl_user_info);

		rlLocal = (RelativeLayout) mView.findViewById(R.id.rl_local);

		rlApp = (RelativeLayout) mView.findViewById(R.id.rl_app_notice);
		btnGoSite = (Button) mView.findViewById(R.id.btn_go_site);

		tvCollections.setOnClickListener(this);
		tvTips.setOnClickListener(this);
		tvArticle.setOnClickListener(this);
		tvPubNotice.setOnClickListener(this);
		rlUserInfo.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		btnGoSite.setOnClickListener(this);
		mView.findViewById(R.id.btn_go_login).setOnClickListener(this);
	}

	/**
	 * Created by getNoticeUpdateCount for every load; killTask cancels the current one.
	 */
	private LoadSiteTask loadSiteTask;

	public void killTask() {
		if (loadSiteTask != null) {
			loadSiteTask.cancel(true);
		}
		loadSiteTask = null;
	}

	/**
	 * Reads the joined sites on a background thread and builds one row per site plus a leading
	 * all-sites row; onPostExecute swaps them into the adapter's list and announces the selection.
	 */
	private class LoadSiteTask extends
			AsyncTask<Void, Void, ArrayList<NoticeLeftItem>> {

		private ArrayList<String> sites = new ArrayList<String>();

		@Override
		protected ArrayList<NoticeLeftItem> doInBackground(Void... params) {
			ArrayList<NoticeLeftItem> result = new ArrayList<NoticeLeftItem>();
			// Selects top-level sites (empty FPreCode) with status '0', excluding one fixed code,
			// ordered by click count then FDefault2.
			Cursor c = MainDbAdater
					.getInstance()
					.queryData(
							"tbJoinSite",
							new String[] { "FName", "FSCode",
									"FNoticeClickCount",
									"FNewInfoCount" },
							" FStatusCode='0' and FSCode in(select FNextCode from tbGroupNext where FPreCode='' and FNextCode <> '10000')",
							" FNoticeClickCount desc,FDefault2 desc");

			while (c.moveToNext()) {
				ArrayList<String> codes = new ArrayList<String>();
				NoticeLeftItem item = new NoticeLeftItem();
				String code = c.getString(c
						.getColumnIndex("FSCode"));
				// The codes are collected in row order and become allSite when the load completes,
				// so allSite.get(position - 1) in the click handler maps a list position back to
				// its FSCode.
				sites.add(code);
				codes.add(code);
				// A row's key is the JSON of a one-element list, the same form compared with the
				// saved key below and saved by the click handler.
				item.setSiteCodes(JsonUtil.toJson(codes));
				item.setName(c.getString(c.getColumnIndex("FName")));
				item.setClickCount(c.getInt(c
						.getColumnIndex("FNoticeClickCount")));
				if (selectPosition.equals(JsonUtil.toJson(codes))) {
					item.setSelect(true);
					item.setHaveNew(false);
					// Plus one because the all-sites row is inserted at index 0 afterwards, e.g.
					// cursor position 2 becomes list index 3.
					currentPosition = c.getPosition() + 1;
				} else {
					item.setHaveNew(c.getInt(c
							.getColumnIndex("FNewInfoCount")) > 0);
				}
				result.add(item);
			}
			c.close();

			NoticeLeftItem item = new NoticeLeftItem();
			// 如果选择为空 !!
			if (selectPosition.equals("")
					|| (Globals.isLogin(ctxActivity) && (!isOpenLocal && selectPosition
							.equals(localPosition)))) {
				selectPosition = "";
				mSharedPreferences
						.edit()
						.putString(Constant.S_NOTICE_LEFT_LOCATION, "")
						.putString(Constant.S_NOTICE_LEFT_LOCATION_NAME,
								item.getName()).commit();
				item.setSelect(true);
				currentPosition = 0;
			}
			item.setName(ctxActivity.getString(R.string.string_all_site));
			// Holds every loaded code; the search shortcut passes this list on.
			item.setSiteCodes(JsonUtil.toJson(sites));
			result.add(0, item);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<NoticeLeftItem> result) {
			super.onPostExecute(result);
			items.clear();
			items.addAll(result);
			// allSite is swapped on the main thread together with items, so position - 1 in the
			// click handler matches these rows.
			allSite = sites;
			adapter.notifyDataSetChanged();
			// With no matching row, a saved "A" reselects the app entry and any other key selects
			// the local entry.
			if (currentPosition != -1) {
				adapter.setSelectPosition(currentPosition);
				menuListener.onClick(items.get(currentPosition), false, false);
			} else {
				if (selectPosition.equals(appPosition)) {
					setAppOrLocal(getAppNoticeItem(), true);
				} else {

					if (localItem.getName() == null
							|| localItem.getName().equals("")) {
						localItem = initLocalInfo();
					}
					setAppOrLocal(localItem, false);
				}

			}
		}

	}

	/**
	 * With a saved region code the name is region then upper name ("Region·Up"). Otherwise it is
	 * built from current_city and current_county, e.g. "X" and "Y" give name "X·Y" and region name
	 * "X,Y" with an empty code, and those two values are stored as NoticeRSUpName and NoticeRName.
	 */
	private NoticeLeftItem initLocalInfo() {
		NoticeLeftItem item = new NoticeLeftItem();
		SharedPreferences sp = WebData.getInstance().getSharedPreferences();
		StringBuffer sb = new StringBuffer();
		String code = sp.getString("NoticeRSCode", "");
		if (!code.equals("")) {
			item.setRegionName(sp.getString("NoticeRName", ""));
			item.setRipCode(code);
			sb.append(item.getRegionName());
			if (!sp.getString("NoticeRSUpName", "").equals("")) {
				sb.append("·");
				sb.append(sp.getString("NoticeRSUpName", ""));
			}
		} else {
			if (!sp.getString("current_city", "").equals("")) {
				sb.append(sp.getString("current_city", ""));
				sb.append("·");
			}
			sb.append(sp.getString("current_county", ""));
			item.setRipCode("");
			item.setRegionName(sp.getString("current_city", "") + ","
					+ sp.getString("current_county", ""));
			sp.edit()
					.putString("NoticeRSUpName",
							sp.getString("current_city", ""))
					.putString("NoticeRName",
							sp.getString("current_county", "")).commit();
		}
		item.setName(sb.toString());
		ArrayList<String> codes = new ArrayList<String>();
		item.setSiteCodes(JsonUtil.toJson(codes));
		return item;
	}

	/**
	 * The count result is ignored; when the task ends a new LoadSiteTask is created and started.
	 */
	private void getNoticeUpdateCount() {
		(new GetUpdateCountTask(new TaskStartAndEnd<Integer>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd(Integer result4Dialog) {
				loadSiteTask = new LoadSiteTask();
				loadSiteTask.execute();
			}

		})).execute();
	}

	/**
	 * Returns a new item on each call, with a fixed name and site code; it is never part of items.
	 */
	public NoticeLeftItem getAppNoticeItem() {
		NoticeLeftItem item = new NoticeLeftItem();
		item.setName("掌上广饶");
		item.setSiteCodes("4000");
		return item;
	}

	/**
	 * Lets other screens rename the local entry; only localItem and the radio text change, not the
	 * saved selection.
	 */
	private OnNoticeRefreshRegionListener leftListener = new OnNoticeRefreshRegionListener() {

		@Override
		public void onRefreshNoticeRegionName(String regionName, String fSCode) {
			localItem.setName(regionName);
			localItem.setRipCode(fSCode);
			rbLocal.setText(regionName);
		}
	};

	public OnNoticeRefreshRegionListener getLeftListener() {
		return leftListener;
	}

	/**
	 * Guests are sent to login whatever they tap; for a logged-in user, an id with no case of its
	 * own, such as the login button, also goes to login.
	 */
	@Override
	public void onClick(View v) {
		if (Globals.isLogin(ctxActivity)) {
			switch (v.getId()) {
			case R.id.my_article:
				Intent it1 = new Intent(ctxActivity, MyArticleActivity.class);
				it1.putExtra("isArticle", true);
				startActivity(it1);
				break;
			case R.id.my_tips:
				Intent it2 = new Intent(ctxActivity,
						NoticeCommentsActivity.class);
				it2.putExtra("isMy", true);
				startActivity(it2);
				break;
			case R.id.my_collections:
				Intent it3 = new Intent(ctxActivity, MyArticleActivity.class);
				it3.putExtra("isArticle", false);
				startActivity(it3);
				break;
			case R.id.rl_user_info:
				Intent it4 = new Intent(ctxActivity, MyInfo.class);
				startActivity(it4);
				break;
			case R.id.tv_pub_notice:
				Intent it5 = new Intent(ctxActivity,
						NoticeWriteArticleActivity.class);
				startActivity(it5);
				break;
			case R.id.tv_search_notice:
				// Search needs the loaded list; row 0 carries the JSON list of all site codes.
				if (items != null && items.size() > 0) {
					Intent it6 = new Intent(ctxActivity,
							NoticeSearchActivity.class);
					it6.putExtra("siteList", items.get(0).getSiteCodes());
					startActivity(it6);
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.btn_go_site:
				goSite();
				break;
			default:
				goLogin();
				break;
			}
		} else {
			goLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 0 the region is read back from preferences, e.g. "A" and "B" give
		// "A·B", or just "B" when the upper name is blank, and the local entry becomes the
		// selection.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				String city = mSharedPreferences.getString("NoticeRSUpName", "");
				city = city
						+ (mSharedPreferences.getString("NoticeRSUpName", "")
								.trim().equals("") ? "" : "·");
				city += mSharedPreferences.getString("NoticeRName", "");
				String code = mSharedPreferences.getString("NoticeRSCode", "");
				localItem.setName(city);
				localItem.setRipCode(code);
				selectPosition = localPosition;
				rbAppNotice.setChecked(false);
				setAppOrLocal(localItem, false);
			}
		}
	}

	/**
	 * Does nothing when the local region code is blank; quotes are stripped before the code is
	 * placed in the where clause.
	 */
	private void goSite() {
		String code = localItem.getRipCode();
		String whereSql;
		if (!StringUtil.isTrimBlank(code)) {
			code = code.replace("'", "");
			whereSql = "FNextCode='" + code + "' and FPreCode=''";
			// A region that is not a top-level group entry opens AddSiteSearchListActivity with
			// the code as the search condition; otherwise the joined site's row supplies the
			// extras for its detail screen.
			if (!MainDbAdater
					.getInstance()
					.isExsitThisValue(whereSql,
							"tbGroupNext")) {
				Intent it = new Intent(ctxActivity,
						AddSiteSearchListActivity.class);
				Bundle bl = new Bundle();
				bl.putString("province", "");
				bl.putString("city", "");
				bl.putString("county", "");
				bl.putString("contidions", code);
				bl.putString("codeFull", "1");
				it.putExtras(bl);
				ctxActivity.startActivity(it);
			} else {
				whereSql = "FSCode='" + code + "'";
				Cursor c = MainDbAdater.getInstance().queryAllData(
						"tbJoinSite", whereSql, "");
				c.moveToFirst();
				Intent it = new Intent(ctxActivity,
						SiteDataDetailActivity.class);
				it.putExtra("FSCode",
						c.getString(c.getColumnIndex("FSCode")));
				it.putExtra("FIsGroupUser", c.getInt(c
						.getColumnIndex("FIsGroupUser"))
						+ "");
				it.putExtra("FDataRightCode", c.getInt(c
						.getColumnIndex("FDataRightCode"))
						+ "");
				it.putExtra("FIsGroupSite", c.getInt(c
						.getColumnIndex("FIsGroupSite"))
						+ "");
				it.putExtra("FName",
						c.getString(c.getColumnIndex("FName")));
				// "busi" is true only when FTypeCode is 3.
				it.putExtra(
						"busi",
						c.getInt(c.getColumnIndex("FTypeCode")) == 3 ? true
								: false);
				it.putExtra("FBID",
						c.getString(c.getColumnIndex("FBID")));
				ctxActivity.startActivity(it);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only the site-list task is cancelled here; LoadSiteTask is cancelled through killTask.
		if (getSiteListTask != null) {
			getSiteListTask.cancel(true);
			getSiteListTask = null;
		}
	}

	private void goLogin() {
		Intent it = new Intent(ctxActivity, LoginRegActivity.class);
		ctxActivity.startActivity(it);
	}

}
