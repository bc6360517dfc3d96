/*
 * Drills through a hierarchy of resource sites, keeping the path as a stack of maps in listBtn.
 * Each entry holds code, type, name, leaf and right-code strings. The top entry decides which
 * fragment fills the content area, business or normal according to the "busi" extra. switchTitle
 * renders the whole stack as a ">"-joined breadcrumb, sets the visibility of the step-back and
 * jump buttons and rebuilds the jump popup. Fragments call changeFragment to push a level; the
 * forward button and the Back key pop one level, the jump popup pops to a chosen ancestor, and the
 * business popup resets to the root. Every change to the stack is followed by switchTitle and then
 * changeContent.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.display.adapter.SearchSiteAdapter;
import com.android.KnowingLife.display.fragment.BusiSiteDataFragment;
import com.android.KnowingLife.display.fragment.NormalSiteDataFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.OnSiteDataListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.LogUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc:主要用作一些窗口的跳转和对fragment的切换
 * 
 */
public class SiteDataDetailActivity extends BaseActivity implements View.OnClickListener,
		OnSiteDataListener {
	public SiteDataDetailActivity context;

	private Button btnForward;

	private Button btnGoto;

	private Fragment fragment;

	private TextView tvLocation;

	private Button btnHome;

	private List<HashMap<String, Object>> listBtn;

	private PopupWindow mpop;
	/**
	 * 用于传资源站编号
	 */
	public final static String SITE_CODE = "siteCode";

	private Button btnRight;

	/**
	 * Position of the chosen item in the busi_site_btn_select array, passed to
	 * BusiSiteDataFragment; it starts at 0.
	 */
	private int busiTypeCode = 0;

	private boolean isBusiSite = false;

	private PopupWindow busiPop;

	private RelativeLayout rlSiteListRefreshPrompt;

	private ImageView ivClosePrompt;

	/**
	 * Loaded from preferences in initData; the close icon clears it both here and in preferences.
	 */
	private boolean isShowRefreshPrompt = true;

	public final static String TYPE_ID = "typeId";

	public final static String BUSI_FBID = "fbid";

	public final static String IS_LEAF = "isLeaf";

	public final static String RIGHT_CODE = "rightCode";

	public final static String CURRENT_NAME = "currentName";

	public final static String BUSI_TYPE_CODE = "busiTypeCode";

	private String currentSiteName;

	private String siteCode;

	/**
	 * Keys of each breadcrumb map, written in addSwitchButton and read back in replaceBusiSite,
	 * replaceNormalSite and switchTitle.
	 */
	private String strCode = "FSCode";
	// typeId.
	private String strType = "typeId";
	// FName
	private String strName = "FName";
	// leaf
	private String strLeaf = "leaf";
	// rightCode
	private String strRightCode = "rCode";
	/**
	 * Taken from the "FBID" extra and set only for business sites.
	 */
	private String FBID;

	@Override
	protected int getLayoutId() {
		// onCreate calls setContentView itself, so this returns -1.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_data_detail);
		context = this;
		// The list must exist before initData, and initView must run first because initData pushes
		// the root entry, and switchTitle then writes to tvLocation and the buttons.
		listBtn = new ArrayList<HashMap<String, Object>>();
		initView();
		initData();
	}

	/**
	 * <p>
	 * Title:某些信息初始化
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void initData() {
		isShowRefreshPrompt = WebData.getInstance().getSharedPreferences()
				.getBoolean(Constant.S_SITE_LIST_REFRESH_PROMPT, true);
		rlSiteListRefreshPrompt.setVisibility(isShowRefreshPrompt ? View.VISIBLE
				: View.GONE);
		siteCode = getIntent().getStringExtra("FSCode");
		currentSiteName = getIntent().getStringExtra("FName");
		isBusiSite = getIntent().getBooleanExtra("busi", false);
		// busiPop is built only for business sites, and the btn_right branch of onClick uses it
		// only when isBusiSite is true.
		if (isBusiSite) {
			FBID = getIntent().getStringExtra("FBID");
			btnRight.setText(R.string.btn_citis_list);
			initBusiPop();
		}
		// The root entry gets an empty type and "0" for leaf and right code; with a stack of one,
		// both navigation buttons stay hidden.
		addSwitchButton(siteCode, currentSiteName, "", "0", "0");
		changeContent();
	}

	/**
	 * <p>
	 * Title:改变中间内容
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void changeContent() {
		if (isBusiSite)
			replaceBusiSite();
		else
			replaceNormalSite();

	}

	/**
	 * <p>
	 * Title:替换内容为行业资源中心
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void replaceBusiSite() {
		// Reads the top of the stack. The stack is never empty here: every pop path keeps at least
		// the root entry.
		int i = listBtn.size() - 1;
		fragment = null;
		Bundle bundle = new Bundle();
		bundle.putString(SITE_CODE, listBtn.get(i).get(strCode).toString());
		bundle.putString(TYPE_ID, listBtn.get(i).get(strType).toString());
		bundle.putString(IS_LEAF, listBtn.get(i).get(strLeaf).toString());
		bundle.putString(RIGHT_CODE, listBtn.get(i).get(strRightCode).toString());
		bundle.putString(CURRENT_NAME, listBtn.get(i).get(strName).toString());
		// The category index and FBID are the only arguments beyond those the normal-site fragment
		// receives.
		bundle.putInt(BUSI_TYPE_CODE, busiTypeCode);
		bundle.putString(BUSI_FBID, FBID);
		fragment = new BusiSiteDataFragment();
		fragment.setArguments(bundle);

		// replace discards the previous fragment, so going back builds a new fragment from the
		// stored strings instead of restoring the old instance.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.site_data_content, fragment).commit();
	}

	/**
	 * <p>
	 * Title:替换内容
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void replaceNormalSite() {
		int i = listBtn.size() - 1;
		fragment = null;
		Bundle bundle = new Bundle();
		bundle.putString(SITE_CODE, listBtn.get(i).get(strCode).toString());
		bundle.putString(TYPE_ID, listBtn.get(i).get(strType).toString());
		bundle.putString(IS_LEAF, listBtn.get(i).get(strLeaf).toString());
		bundle.putString(RIGHT_CODE, listBtn.get(i).get(strRightCode).toString());
		bundle.putString(CURRENT_NAME, listBtn.get(i).get(strName).toString());
		fragment = new NormalSiteDataFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.site_data_content, fragment).commit();
	}

	/**
	 * <p>
	 * Title:初始化控件
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void initView() {
		btnForward = (Button) findViewById(R.id.btn_forward);
		btnGoto = (Button) findViewById(R.id.btn_goto);
		btnHome = (Button) findViewById(R.id.btn_back);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		btnRight = (Button) findViewById(R.id.btn_right);
		rlSiteListRefreshPrompt = (RelativeLayout) // 提示刷新栏
		findViewById(R.id.rl_site_list_refresh_prompt);
		ivClosePrompt = (ImageView) findViewById(R.id.iv_close_prompt);// 关闭
		btnForward.setOnClickListener(this);
		btnGoto.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		ivClosePrompt.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	/**
	 * <p>
	 * Title:向按钮集合里里加一个按钮要显示的数据
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 
	 * @param siteCode
	 * @param name
	 * @param siteType
	 */
	private synchronized void addSwitchButton(String siteCode, String name,
			String siteType, String leaf, String strRCode) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(strCode, siteCode);
		map.put(strType, siteType);
		map.put(strName, name);
		map.put(strLeaf, leaf);
		map.put(strRightCode, strRCode);

		listBtn.add(map);
		// Every push re-renders the breadcrumb and rebuilds the jump popup.
		switchTitle();
	}

	/**
	 * 初始化行业选择listView
	 */
	private void initBusiPop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.search_site_list, null);
		busiPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// With a background drawable set, touching outside dismisses the popup.
		busiPop.setBackgroundDrawable(new BitmapDrawable());
		ListView lvSearch = (ListView) view.findViewById(R.id.lv_search);
		// Fixes the category list width at 150 pixels.
		LinearLayout.LayoutParams lpLv = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);
		lvSearch.setLayoutParams(lpLv);
		SearchSiteAdapter ad;
		final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String[] str = getResources().getStringArray(R.array.busi_site_btn_select);
		for (int i = 0; i < str.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(SearchSiteAdapter.dataName, str[i]);
			data.add(map);
		}
		ad = new SearchSiteAdapter(this, data, R.layout.search_site_item);
		lvSearch.setAdapter(ad);
		// 设置点击事件
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				busiPop.dismiss();
				// The last array item opens the industry search screen; every other item selects a
				// category.
				if (arg2 != data.size() - 1) {
					// Re-selecting the category already shown on the button does nothing.
					if (!data.get(arg2).get(SearchSiteAdapter.dataName).toString()
							.equals(btnRight.getText())) {
						btnRight.setText(data.get(arg2)
								.get(SearchSiteAdapter.dataName).toString());

						// A category change collapses the stack to the root entry before
						// reloading. For example, with the path A>B>C, choosing item 2 leaves only
						// A and loads its business fragment with busiTypeCode 2.
						HashMap<String, Object> hm = listBtn.get(0);
						listBtn.clear();
						listBtn.add(hm);
						switchTitle();
						busiTypeCode = arg2;
						changeContent();
					}

				} else {
					Intent intent = new Intent(SiteDataDetailActivity.this,
							IndustrySearchSiteActivity.class);
					intent.putExtra(SITE_CODE, siteCode);
					intent.putExtra(BUSI_FBID, FBID);
					startActivity(intent);
				}
			}
		};

		lvSearch.setOnItemClickListener(onItemClickListener);

	}

	/**
	 * <p>
	 * Title:初始化直接返回上一级的内部类
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 */
	private void initPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.search_site_list, null);
		mpop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mpop.setBackgroundDrawable(new BitmapDrawable());

		ListView lvSearch = (ListView) view.findViewById(R.id.lv_search);

		SearchSiteAdapter ad;

		final ArrayList<HashMap<String, Object>> listTemp = new ArrayList<HashMap<String, Object>>();
		// The popup lists every ancestor, meaning all entries except the top; for A>B>C it lists A
		// and B.
		listTemp.addAll(listBtn);
		listTemp.remove(listBtn.size() - 1);

		ad = new SearchSiteAdapter(this, listTemp, R.layout.search_site_item);
		lvSearch.setAdapter(ad);
		// 跳转到选中的上级位置

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mpop.dismiss();
				// listTemp keeps the stack's order, so the clicked position indexes listBtn
				// directly. Picking B (position 1) in A>B>C removes index 2 and leaves A>B.
				for (int i = listBtn.size() - 1; i > arg2; i--) {
					listBtn.remove(i);
				}
				switchTitle();
				changeContent();
			}
		};

		lvSearch.setOnItemClickListener(onItemClickListener);

	}

	/**
	 * <p>
	 * Title:切换标题
	 * </p>
	 * <p>
	 * Description:每点击一次按钮就重新切换按钮的上显示的信息
	 * </p>
	 */
	private void switchTitle() {

		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < listBtn.size(); i++) {
			sb.append(listBtn.get(i).get(strName));
			if (i != listBtn.size() - 1)
				sb.append(">");
		}
		tvLocation.setText(sb.toString());
		LogUtil.i(SiteDataDetailActivity.class, "tvLocation:" + sb.toString());
		// With one entry, both buttons are hidden. With two, only the one-step-back button shows.
		// With three or more, the jump button shows as well.
		switch (listBtn.size()) {
		case 0:
		case -1:
		case 1:
			btnForward.setVisibility(View.GONE);
			btnGoto.setVisibility(View.GONE);
			break;
		case 2:
			btnForward.setVisibility(View.VISIBLE);
			btnGoto.setVisibility(View.GONE);
			break;
		default:
			btnForward.setVisibility(View.VISIBLE);
			btnGoto.setVisibility(View.VISIBLE);
			break;
		}
		// The popup is rebuilt on every change so its snapshot of ancestors matches the current
		// stack.
		initPopup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			if (!isBusiSite) {
				Intent intent = new Intent(this, SiteSearchMemberActivity.class);
				intent.putExtra("code", siteCode);
				startActivity(intent);
			} else {
				// Each tap toggles the category popup below the button.
				if (!busiPop.isShowing()) {

					busiPop.showAsDropDown(v, 0, 0);
				} else {
					busiPop.dismiss();
				}
			}
			break;
		case R.id.btn_goto:
			if (!mpop.isShowing()) {
				// Each tap toggles the ancestor popup, shifted 50 pixels left of the button.
				mpop.showAsDropDown(v, -50, 0);
			} else {
				mpop.dismiss();
			}
			break;
		case R.id.btn_forward:
			// This button is visible only when the stack holds two or more entries, so the pop
			// never removes the root.
			listBtn.remove(listBtn.size() - 1);
			switchTitle();
			changeContent();

			break;
		case R.id.iv_close_prompt:
			// Persisting false keeps the hint bar hidden on later visits as well.
			WebData.getInstance().getSharedPreferences().edit()
					.putBoolean(Constant.S_SITE_LIST_REFRESH_PROMPT, false)
					.commit();
			isShowRefreshPrompt = false;
			rlSiteListRefreshPrompt
					.setVisibility(isShowRefreshPrompt ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back pops one level while above the root and finishes the activity at the root.
			if (listBtn.size() > 1) {
				listBtn.remove(listBtn.size() - 1);
				switchTitle();
				changeContent();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeFragment(String siteCode, String siteType, String typeId,
			String name, String rightCode) {
		// Arguments map by position onto addSwitchButton, so siteType is stored under the type key
		// and typeId under the leaf key.
		addSwitchButton(siteCode, name, siteType, typeId, rightCode);
		changeContent();
	}

}
