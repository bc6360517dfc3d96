/*
 * Shows a list of notices for a region or site picked in a left sliding menu, filtered by a row of
 * type tabs, with a pager of top images above the list. Choosing a menu item or a tab calls
 * refreshData, which starts ReadBuff to show the cached page from external storage and then always
 * calls loadData(true) for the network page. taskListener either replaces the screen through
 * refreshView and rewrites the cache, or appends a page for load-more. Paging sends the last row's
 * FLastRemarkTime as a cursor, 20 rows at a time. The tasks share currentLeftItem, currentType,
 * getType and isApp, which must be set before refreshData runs.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetNoticeListTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.Task.PostPushTagTask;
import com.android.KnowingLife.display.adapter.NoticeContentListAdapter;
import com.android.KnowingLife.display.adapter.ViewPagerAdapter;
import com.android.KnowingLife.display.fragment.NoticeLeftViewFragment;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxNoticeList;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.AuxNoticeTopAd;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife.model.interfaces.NoticeLeftMenuListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.BufferStore;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private NoticeLeftViewFragment leftView;
	private HorizontalScrollView hsvTop;
	private ImageButton ibMenu;
	private ImageView ivClose;
	/**
	 * The index of each tab here becomes currentType, which is sent to the server and also picks
	 * the cache name in noticeFileArr, so both nine-entry arrays must stay in the same order.
	 */
	private int[] rgTopArr = { R.id.rb_all, R.id.rb_notice,
			R.id.rb_publlentin, R.id.rb_news, R.id.rb_topic, R.id.rb_active,
			R.id.rb_vote, R.id.rb_survey, R.id.rb_sale };
	private RadioGroup rgTop;
	private TextView tvTitle;
	private NoticeLeftItem currentLeftItem;
	private GetNoticeListTask getNoticeListTask;
	private ReadBuff readBuff;
	private RelativeLayout rlViewPager;
	private LinearLayout llContent;
	private TextView tvNoDataOrErr;
	/**
	 * Index of the checked tab; 0 is the first tab (rb_all), and only then does the list adapter
	 * get show type true.
	 */
	private int currentType = 0;
	/**
	 * Last flag given to refreshData; tab changes reuse it and loadData passes it to
	 * GetNoticeListTask.
	 */
	private boolean isApp = true;
	/**
	 * The first left-menu callback comes from initial data and must not toggle the menu; every
	 * later one closes or opens it.
	 */
	private boolean isInitData = true;

	private ImageView ivLocal; // 当地

	private TextView tvTopTitle; // 顶部标题
	private TextView tvTopType; // 顶部类型
	private ViewPager viewPager; // 顶部图片
	private ViewPagerAdapter viewPagerAdapter; // 适配器
	private ArrayList<View> ivViewPagerList; // 图片集合
	private ViewGroup group; // 点
	private ImageView ivDotArr[]; // 点的集合

	private ArrayList<AuxNoticeTopAd> topAds = new ArrayList<AuxNoticeTopAd>();// 顶部图片
	private CustomScrollView scrollView = null; // 刷新View
	/**
	 * Empty means ask for the first page; otherwise it holds the last shown row's FLastRemarkTime
	 * and works as the paging cursor.
	 */
	private String lastGetTime = ""; // 上一页最后一条信息的更新时间
	/**
	 * Sent as the page size; a page with exactly this many rows is taken to mean more rows may
	 * exist.
	 */
	private static final int I_PAGE_SIZE = 20;

	/**
	 * Indexed by a top ad's FTypeCode, so it has entries for codes 0 to 2, and only code 2 gets a
	 * visible label.
	 */
	private String[] topTypeArr; // 顶部图片标题类型

	/**
	 * Registers the push tag only until postPushTagListener succeeds and sets the flag; later
	 * calls do nothing.
	 */
	private void initPushTag(String siteCode) {

		if (!preferences.getBoolean(Constant.IS_PUSH_TAG__INITIALIZE, false)) {
			mPostPushTagTask = new PostPushTagTask(postPushTagListener);
			mPostPushTagTask.execute(siteCode, "1");
		}
	}

	/**
	 * Assigned first in onCreate because initSlidingMenu and initView read it.
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, which is called inside initSlidingMenu.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		preferences = WebData.getSharedPreferences();
		topTypeArr = new String[] { "", "", getString(R.string.string_granded) };
		// initSlidingMenu sets the content layout, so it must come before initView looks up views.
		initSlidingMenu();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Keeps the dots and the title and type texts in step with the page the user swipes to.
	 */
	class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each pass paints the selected dot white and the dot i black unless it is the
			// selected one; the title and type are set again with the same values each time.
			for (int i = 0; i < ivDotArr.length; i++) {
				ivDotArr[position]
						.setBackgroundResource(R.drawable.guide_dot_white);
				tvTopTitle.setText(topAds.get(position).getFTitle());
				tvTopType.setText(topTypeArr[topAds.get(position).getFTypeCode()]);
				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (position != i) {
					ivDotArr[i]
							.setBackgroundResource(R.drawable.guide_dot_black);
				}

			}

		}

	}

	/**
	 * Sets up the left menu, installs both layouts and adds the fragment whose callback drives all
	 * loading by region.
	 */
	private void initSlidingMenu() {
		this.getSlidingMenu().setMode(
				com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.LEFT);
		this.getSlidingMenu().setTouchModeAbove(
				com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_MARGIN);
		this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		this.getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		this.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		this.getSlidingMenu().setFadeDegree(0.0f);
		this.getSlidingMenu().setBehindScrollScale(1.0f);
		setContentView(R.layout.notice_activity_layout);
		setBehindContentView(R.layout.notice_left_content);
		leftView = new NoticeLeftViewFragment(new NoticeLeftMenuListener() {
			@Override
			public void onClick(NoticeLeftItem item, boolean isLocal,
					boolean isAppData) {

				// The first callback only clears isInitData, so the menu stays as it is at start.
				if (!isInitData) {
					toggle();// 自动显示隐藏左拉菜单
				} else {
					isInitData = false;
				}
				hsvTop.smoothScrollTo(0, 0);
				tvTitle.setText(item.getName());
				currentType = 0;
				// If another tab was checked, this fires rgTopChange while currentLeftItem is
				// still the old one; the refreshData call below then cancels that cache read.
				rgTop.check(R.id.rb_all);
				currentLeftItem = item;
				// "0" means a local region, which uses the R cache files and asks the server to
				// resolve the location; "1" means sites and uses the S files.
				getType = isLocal ? "0" : "1";
				ivLocal.setVisibility(isLocal ? View.VISIBLE : View.GONE);
				refreshData(isAppData);

				ivLocal.setVisibility(isLocal ? View.VISIBLE : View.GONE);
			}

		});

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, leftView).commit();

	}

	private RadioGroup.OnCheckedChangeListener rgTopChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < rgTopArr.length; i++) {
				if (checkedId == rgTopArr[i]) {
					currentType = i;
					break;
				}
			}
			// Tabs from index 4 on sit off screen, so the strip is scrolled right by 1000 pixels
			// to show them.
			if (currentType >= 4) {
				hsvTop.smoothScrollTo(1000, 0);
			} else {
				hsvTop.smoothScrollTo(0, 0);
			}
			refreshData(isApp);
		}
	};

	private void initView() {
		rgTop = (RadioGroup) findViewById(R.id.rg_top);
		rgTop.setOnCheckedChangeListener(rgTopChange);
		hsvTop = (HorizontalScrollView) findViewById(R.id.hsv_top);
		ibMenu = (ImageButton) findViewById(R.id.ib_left);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		// Looks up the same RadioGroup again; the listener set above stays on it.
		rgTop = (RadioGroup) findViewById(R.id.rg_top);
		tvTitle = (TextView) findViewById(R.id.tv_notice_title);
		tvTitle.setText(preferences.getString(
				Constant.S_NOTICE_LEFT_LOCATION_NAME, ""));
		ibMenu.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		rlViewPager = (RelativeLayout) findViewById(R.id.rl_view_pager);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
		lvList = (MyListView) findViewById(R.id.lv_notice);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopType = (TextView) findViewById(R.id.tv_top_type);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		ivLocal = (ImageView) findViewById(R.id.iv_local);

		// 列表适配器
		listAdapter = new NoticeContentListAdapter(NoticeActivity.this,
				noticeRows, true, false, lvList);
		// 设置适配器
		lvList.setAdapter(listAdapter);

		/** 初始化图片视图 */
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// refreshView clears and refills this same list, and the pager adapter keeps this
		// reference, so it must not be replaced.
		ivViewPagerList = new ArrayList<View>();
		// 设置适配器
		viewPagerAdapter = new ViewPagerAdapter(ivViewPagerList);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new PagerListener());

		scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		scrollView.addHeadAndFooter();
		scrollView.onRefreshFirst();
		ivLocal.setOnClickListener(this);

		// 下拉刷新
		scrollView
				.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down clears the cursor so the network load returns the first page.
						lastGetTime = "";
						loadData(true);
					}
				});

		// 上拉加载
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more takes the cursor from the last row; with no rows or a null time it
				// falls back to "", which loads the first page as more rows.
				String temp = null;
				if (noticeRows != null && noticeRows.size() > 0) {
					// 取出最后一页最后的更新时间
					temp = noticeRows.get(noticeRows.size() - 1)
							.getFLastRemarkTime();
				}
				lastGetTime = temp == null ? "" : temp;
				loadData(false);
			}
		});

		// 公告信息详细页
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions map straight to noticeRows, which the adapter also shows.
				goDetail(noticeRows.get(position).getFNID());
			}
		});
	}

	private MyListView lvList;

	// 刷新数据
	private void refreshData(boolean isApp) {

		// Resets the cursor and reads the cache only once a left item exists, since the cache path
		// and the request need its codes.
		this.isApp = isApp;
		listAdapter.setShowType(currentType == 0);
		lastGetTime = "";
		scrollView.onRefreshFirst();
		if (currentLeftItem != null) {
			onReadBuffer();
		}
	}

	private String bufferStoreFile = "notice.cache"; // 缓存文件名称
	/**
	 * Static and rebuilt by each ReadBuff; taskListener writes to it, so a refresh is cached under
	 * the file of the latest read.
	 */
	private static BufferStore<AuxNoticeList> bufferStore;

	/**
	 * 初始化地区信息
	 */
	private NoticeLeftItem initLocalInfo() {
		// Builds an item from the saved region, e.g. NoticeRName "A" and NoticeRSUpName "B" give
		// name "A·B". With no saved code it uses current_city "X" and current_county "Y": name
		// "X·Y", region "X,Y", and it saves X and Y as the up name and region name.
		NoticeLeftItem noticeLeftItem = new NoticeLeftItem();
		StringBuffer locationStr = new StringBuffer();
		String rsCode = preferences.getString("NoticeRSCode", "");
		if (!rsCode.equals("")) {
			// 上次选择的地区
			noticeLeftItem.setRegionName(preferences
					.getString("NoticeRName", ""));
			noticeLeftItem.setRipCode(rsCode);
			locationStr.append(noticeLeftItem.getRegionName());
			if (!preferences.getString("NoticeRSUpName", "").equals("")) {
				locationStr.append("·");
				locationStr
						.append(preferences.getString("NoticeRSUpName", ""));
			}
		} else {
			// 用户所在地
			if (!preferences.getString("current_city", "").equals("")) {
				locationStr.append(preferences.getString("current_city", ""));
				locationStr.append("·");
			}
			locationStr.append(preferences.getString("current_county", ""));
			noticeLeftItem.setRipCode("");
			noticeLeftItem.setRegionName(preferences.getString("current_city",
					"") + ","
					+ preferences.getString("current_county", ""));
			preferences.edit()
					.putString("NoticeRSUpName",
							preferences.getString("current_city", ""))
					.putString("NoticeRName",
							preferences.getString("current_county", "")).commit();
		}
		noticeLeftItem.setName(locationStr.toString());
		noticeLeftItem.setSiteCodes(JsonUtil.toJson(new ArrayList<String>()));
		return noticeLeftItem;
	}

	/**
	 * 读取缓存
	 */
	private void onReadBuffer() {

		// Cancels an older read so only the newest selection reaches onPostExecute and starts a
		// network load.
		if (readBuff != null) {
			readBuff.cancel(true);
		}
		readBuff = new ReadBuff();
		readBuff.execute();
	}

	private String getType = "1";

	/**
	 * 在线加载
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void loadData(Boolean isRefresh) {

		// Only one list request runs at a time; arguments go in the order site codes, type,
		// cursor, page size, getType.
		if (getNoticeListTask != null) {
			getNoticeListTask.cancel(true);
		}

		getNoticeListTask = new GetNoticeListTask(taskListener, isRefresh,
				isApp);

		getNoticeListTask.execute(currentLeftItem.getSiteCodes(),
				String.valueOf(currentType), lastGetTime,
				I_PAGE_SIZE + "", getType);
	}

	/**
	 * 刷新和加载更多数据的回调
	 */
	private TaskBaseListener<HashMap<String, Object>> taskListener = new TaskBaseListener<HashMap<String, Object>>() {

		@Override
		public void onTaskStart() {
			tvNoDataOrErr.setVisibility(View.GONE);
		}

		@Override
		public void onTaskEnd() {
			resetScrollView(); // 还原下拉刷新和上拉更多的设置
		}

		@Override
		public void onSuccess(HashMap<String, Object> map) {
			AuxNoticeList data = (AuxNoticeList) map.get("content"); // 公告数据
			// The task puts the request's isRefresh flag in the map, so replies to refresh and
			// load-more are told apart here.
			boolean isRefresh = Boolean.valueOf(map.get("isRefresh").toString()); // 是否刷新或者加载更多数据
			if (isRefresh) {
				// In local mode the server returns the resolved region; its name is shown as
				// "Up·Name", or just "Name" when the up name is blank.
				if (getType.equals("0")) {// 刷新本地数据
					AuxRegionInfoSite info = (AuxRegionInfoSite) map
							.get("local");
					if (info != null) {
						leftView.setLocalItem(info);// 设置位置列表当地信息
						currentLeftItem
								.setName(info.getFUpName()
										+ (info.getFUpName().trim().equals("") ? ""
												: "·") + info.getFRName());
						currentLeftItem.setRipCode(info.getFSCode());

						initPushTag(info.getFSCode());
					}

				}
				tvTitle.setText(currentLeftItem.getName());
				ArrayList<AuxNoticeList> _list = new ArrayList<AuxNoticeList>();
				_list.add(data);
				// Saves the fresh page as a one-item list, the same shape ReadBuff reads back.
				bufferStore.write(_list, 1); // 保存缓存文件更新
				refreshView(data, false); // 刷新界面数据
				String rsUpName = preferences.getString("NoticeRSUpName", "");
				// E.g. NoticeRSUpName "B" with no NoticeRName gives "B·" plus the country string;
				// an empty up name drops the dot.
				String nameStr = rsUpName
						+ (rsUpName.trim().equals("") ? "" : "·")
						+ preferences.getString("NoticeRName",
								getString(R.string.string_country)); // 默认显示内容

				// "10000" is used when no region code was saved.
				String cCode = preferences.getString("NoticeRSCode", "10000"); // 默认地区编码
				initPushTag(cCode);

				leftView.getLeftListener().onRefreshNoticeRegionName(nameStr,
						cCode);
			} else {
				// 加载更多
				onLoadMoreView(data.getLBase());
			}

		}

		@Override
		public void onPasswordError(String data) {

		}

		@Override
		public void onNoWeb() {
			Toast.makeText(NoticeActivity.this, R.string.string_net_err,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFail(String msg) {
			Toast.makeText(NoticeActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}
	};

	// 还原下拉刷新和上拉更多的设置
	private void resetScrollView() {
		scrollView.onRefreshComplete();
		scrollView.onLoadComplete();
	}

	private PostPushTagTask mPostPushTagTask;
	private TaskBaseListener<Object> postPushTagListener = new TaskBaseListener<Object>() {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onPasswordError(String data) {

		}

		@Override
		public void onNoWeb() {

		}

		@Override
		public void onFail(String msg) {

		}

		@Override
		public void onTaskEnd() {

		}

		@Override
		public void onSuccess(Object data) {
			// Sets the flag after the first success so initPushTag stops posting.
			if (!preferences.getBoolean(Constant.IS_PUSH_TAG__INITIALIZE, false)) {
				preferences.edit().putBoolean(Constant.IS_PUSH_TAG__INITIALIZE,
						true).commit();
			}
		}
	};

	/**
	 * Reads the cached page for the current tab and region on a background thread, shows it, then
	 * starts the network refresh.
	 */
	private class ReadBuff extends AsyncTask<Void, Void, ArrayList<AuxNoticeList>> {

		@Override
		protected ArrayList<AuxNoticeList> doInBackground(Void... params) {
			if (getType.equals("0")) {
				// E.g. tab 3 with rip code 123 reads "/RNEWS123".
				bufferStore = new BufferStore<AuxNoticeList>(
						Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/notice",
						"/R" + noticeFileArr[currentType]
						+ currentLeftItem.getRipCode());

			} else {
				// The site codes are a JSON list with quotes removed, e.g. ["a","b"] on tab 3
				// gives "/SNEWS[a,b]notice.cache".
				bufferStore = new BufferStore<AuxNoticeList>(
						Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/notice",
						"/S" + noticeFileArr[currentType]
						+ currentLeftItem.getSiteCodes().replace("\"", "")
						+ bufferStoreFile);

			}
			return (ArrayList<AuxNoticeList>) bufferStore.read();
		}

		@Override
		protected void onPostExecute(ArrayList<AuxNoticeList> result) {
			super.onPostExecute(result);

			// Cached data is shown with isReadBuffer true so no error text appears; with no cache
			// the content is hidden and the network load fills it.
			if (result != null && result.size() > 0) {
				refreshView(result.get(0), true); // 缓存数据刷新界面
			} else {
				llContent.setVisibility(View.GONE);
			}
			loadData(true);
		}

	}

	// 用于保存的文件
	private String[] noticeFileArr = { "ALL", "NOTI", "PUBL", "NEWS", "TOPIC",
			"ACTI", "VOTE", "SURY", "SALE" };

	/**
	 * Static so notifyAdapter can be called without an instance; it holds the adapter of the
	 * latest created activity.
	 */
	private static NoticeContentListAdapter listAdapter;
	private ArrayList<AuxNoticeRow> noticeRows = new ArrayList<AuxNoticeRow>();// 公告信息

	/**
	 * Redraws the list from the shared static adapter.
	 */
	public static void notifyAdapter() {
		listAdapter.notifyDataSetChanged();
	}

	// 刷新界面
	public void refreshView(final AuxNoticeList noticeList,
			final boolean isReadBuffer) {

		runOnUiThread(new Runnable() {
			public void run() {
				// 初始化建图片视图
				ivViewPagerList.clear();
				noticeRows.clear();

				if ( noticeList != null
						&& (noticeList.getLBase() != null || noticeList
								.getLTopAd() != null)) {
					// 数据正确
					llContent.setVisibility(View.VISIBLE);
					tvNoDataOrErr.setVisibility(View.GONE);
					topAds = noticeList.getLTopAd();
					if (topAds != null && topAds.size() > 0) { // 有图片
						rlViewPager.setVisibility(View.VISIBLE);
						for (final AuxNoticeTopAd topAd : topAds) {
							// 添加图片
							ImageView view = new ImageView(NoticeActivity.this);
							ShowImageView imgView = new ShowImageView(
									NoticeActivity.this);

							imgView.setPicture(view, topAd.getFImgUrl(),
									R.drawable.img_notice_top);
							view.setScaleType(ImageView.ScaleType.FIT_XY);
							view.setBackgroundResource(R.color.bg_light_dark);
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Ads of type code 2 also post a click report with the saved
									// address, user id and app name before the detail opens.
									if (topAd.getFTypeCode() == 2) {
										PostClickTask pcTask = new PostClickTask(
												2);
										pcTask.execute(
												topAd.getFNID(),
												WebData.getSharedPreferences()
														.getString(
																"detailAddress",
																""),
												UserUtil.getFUID(),
												getString(R.string.app_name));
									}
									goDetail(topAd.getFNID());
								}
							});
							ivViewPagerList.add(view);
						}

						// One dot per image, the first white to match page 0, whose title and type
						// are set below.
						ivDotArr = new ImageView[ivViewPagerList.size()]; // 创建点
						group.removeAllViews(); // 清除小圆点
						for (int i = 0; i < ivViewPagerList.size(); i++) {
							ImageView imageView = new ImageView(
									NoticeActivity.this);
							imageView
									.setLayoutParams(new LinearLayout.LayoutParams(
											20, 20));
							imageView.setPadding(15, 0, 15, 0);
							ivDotArr[i] = imageView;
							if (i == 0) {// 表示当前图片
								ivDotArr[i]
										.setBackgroundResource(R.drawable.guide_dot_white);
							} else {
								ivDotArr[i]
										.setBackgroundResource(R.drawable.guide_dot_black);
							}
							group.addView(imageView);
						}
						tvTopTitle.setText(topAds.get(0).getFTitle());
						tvTopType.setText(topTypeArr[topAds.get(0)
								.getFTypeCode()]);
						viewPagerAdapter.notifyDataSetChanged();
					} else {
						rlViewPager.setVisibility(View.GONE); // 隐藏图片
					}

					// 加载公告信息
					ArrayList<AuxNoticeRow> lBase = noticeList.getLBase();
					if (lBase != null && lBase.size() > 0) {
						noticeRows.addAll(lBase);
					}
					listAdapter.setShowType(currentType == 0);
					listAdapter.notifyDataSetChanged();
					// With a full first page of 20 rows, load-more is turned on.
					showOrHideLoadMore(noticeRows.size()); // 显示更多

				} else {
					// 数据错误或无数据
					llContent.setVisibility(View.GONE);
					// After a cache read the error text stays hidden, since the network load comes
					// next and may fill the screen.
					if (!isReadBuffer) {
						tvNoDataOrErr.setVisibility(View.VISIBLE);
					}

				}
				// Scrolls back to the top so a new page starts at its first row.
				scrollView.smoothScrollTo(0, 0);
				scrollView.invalidate();
			}
		});
	}

	// 在线加载更多
	private void onLoadMoreView(ArrayList<AuxNoticeRow> data) {
		// E.g. 20 new rows keep load-more on, 7 turn it off, and an empty or null page turns it
		// off without adding rows.
		if (data != null && data.size() > 0) {
			showOrHideLoadMore(data.size()); // 显示更多
			noticeRows.addAll(noticeRows.size(), data); // 添加新的数据
			listAdapter.notifyDataSetChanged();
		} else {
			showOrHideLoadMore(0);
		}
	}

	// 显示或者隐藏 加载更多
	private void showOrHideLoadMore(int dataSize) {
		if (dataSize == I_PAGE_SIZE) {// 还有更多数据
			scrollView.setHaveMore(true);
		} else {// 已加载完毕
			scrollView.setHaveMore(false);
		}
	}

	// 查看公告详细
	private void goDetail(String id) {
		// Opens the detail page for the given notice id with the "main" extra set to true.
		Intent intent = new Intent(NoticeActivity.this,
				NoticeDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("main", true);
		startActivity(intent);
	}

	public void killTask() {
		// Cancels both tasks and drops their references so neither delivers later results.
		if (readBuff != null) {
			readBuff.cancel(true);
		}
		if (getNoticeListTask != null) {
			getNoticeListTask.cancel(true);
		}
		getNoticeListTask = null; // 加载更多界面数据的task
		readBuff = null; // 缓存读取Task
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			toggle();
			break;
		case R.id.iv_close:
			// Close opens AllGroupActivity and finishes this screen.
			startActivity(new Intent(this, AllGroupActivity.class));
			finish();
			break;
		case R.id.iv_local:
			Intent _intent = new Intent(this, NoticeSelectRegionActivity.class);
			// Uses request code 0; onActivityResult reacts to any RESULT_OK whatever the code.
			startActivityForResult(_intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked region replaces the site codes with its FSCode and the name with FRName,
		// posts the push tag without checking the flag, and reloads from the network without
		// reading the cache; getType is not changed.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			AuxRegionInfoSite info = (AuxRegionInfoSite) bundle
					.getSerializable("result");
			currentLeftItem.setSiteCodes(info.getFSCode());
			currentLeftItem.setName(info.getFRName());

			// Process Push data
			mPostPushTagTask = new PostPushTagTask(postPushTagListener);
			mPostPushTagTask.execute(info.getFSCode(), "1");

			loadData(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
