/*
 * Runs a site search with the criteria passed in the launching intent and lists the results,
 * letting the user open a site's details or start joining it. init reads the extras, builds the
 * adapter over listMapSearch and executes PostSiteSearchTask. Results replace the list contents,
 * while an empty result, no network or a failure show a message in tvPrompt. Both the join and the
 * detail screens are started with the same request code after storing the row in currentPosition.
 * A RESULT_OK from either one marks that row joined and sets SiteListFragment.isSiteChanged.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostSiteSearchTask;
import com.android.KnowingLife.display.adapter.SearchSiteListAdapter;
import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.model.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.model.interfaces.AddSiteListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 */
public class AddSiteSearchListActivity extends BaseActivity implements AddSiteListener {
	
	/**
	 * Request code used for both the JoinsiteActivity and the SiteDetailActivity launches, so
	 * onActivityResult cannot tell them apart.
	 */
	private int I_JOIN_SITE_REQUEST_CODE = 0;
	/**
	 * Records which row was sent to the join or detail screen. onActivityResult marks this row as joined.
	 */
	private int currentPosition = 0;

	/**
	 * 地域ID及查询条件
	 */
	private String sProvince, sCity, sCounty, sContidions;

	private Button ibBack;

	private ListView lvSearchList; // 显示搜索结果的列表
	private SearchSiteListAdapter mSearchSiteListAdapter; // 搜索结果列表的adapter
	private List<AuxSearchSiteInfo> listMapSearch; // 存放搜索结果的List

	private TextView tvPrompt; // 提示信息

	/**
	 * Passed as the fifth search argument; it stays "0" when the codeFull extra is absent.
	 */
	private String codeFullMatch = "0"; // 编码完全匹配标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_site_search_list_layout);
		ExitApplication.getInstance().addOtherActivity(this);

		init();

	}

	/** 初始化所有内容 */
	private void init() {
		// Each absent key becomes an empty string (codeFull becomes "0"), but if the intent
		// carries no extras at all, the four string fields stay null.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			sProvince = bundle.getString("province") == null ? "" : bundle
					.getString("province");// 省内码

			sCity = bundle.getString("city") == null ? "" : bundle
					.getString("city");// 市内码

			sCounty = bundle.getString("county") == null ? "" : bundle
					.getString("county");// 县级内码

			sContidions = bundle.getString("contidions") == null ? "" : bundle
					.getString("contidions");// 查询关键字

			codeFullMatch = bundle.getString("codeFull") == null ? "0" : bundle
					.getString("codeFull");
		}

		ibBack = (Button) findViewById(R.id.btn_back);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddSiteSearchListActivity.this.finish();
			}
		});

		lvSearchList = (ListView) findViewById(R.id.lv_search_result);
		listMapSearch = new ArrayList<AuxSearchSiteInfo>();
		mSearchSiteListAdapter = new SearchSiteListAdapter(
				AddSiteSearchListActivity.this, listMapSearch,
				AddSiteSearchListActivity.this, lvSearchList);
		lvSearchList.setAdapter(mSearchSiteListAdapter);
		PostSiteSearchTask task = new PostSiteSearchTask(
				new TaskBaseListener<List<AuxSearchSiteInfo>>() {

					@Override
					public void onTaskStart() {
						showDialogByStr(getString(R.string.string_loading));
					}

					@Override
					public void onTaskEnd() {
						dimissDialog();
					}

					@Override
					public void onSuccess(List<AuxSearchSiteInfo> listResult) {
						// Non-empty results replace the current rows in place and the adapter is
						// notified. Null or empty results leave the list unchanged and show the
						// no-data prompt.
						if (listResult != null && listResult.size() > 0) {
							listMapSearch.clear();
							listMapSearch.addAll(listResult);
							mSearchSiteListAdapter.notifyDataSetChanged();
						} else {
							tvPrompt.setVisibility(View.VISIBLE);
							tvPrompt.setText(R.string.no_data);
						}
					}

					@Override
					public void onPasswordError(String msg) {
					}

					@Override
					public void onNoWeb() {
						tvPrompt.setVisibility(View.VISIBLE);
						tvPrompt.setText(R.string.string_net_err);
					}

					@Override
					public void onFail(String errMsg) {
						tvPrompt.setVisibility(View.VISIBLE);
						tvPrompt.setText(errMsg);
					}
				});
		// Argument order is province, city, county, keyword, then the code match flag.
		task.execute(sProvince, sCity, sCounty, sContidions, codeFullMatch);
	}
	
	/**
	 * 加入站点
	 */
	@Override
	public void onAdd(int position) {
		// Joining needs a logged-in user; otherwise the login/register screen opens, without
		// requesting a result.
		if (Globals.isLogin(this)) {// 如果是已登录状态，才能添加
			AuxSearchSiteInfo site = listMapSearch.get(position);
			// A site with verify code 3 cannot be joined from here: only a toast is shown and
			// currentPosition keeps its previous value.
			if (site.getFVerifyCode() == 3) {
				Toast.makeText(this, R.string.string_cant_add_site,
						Toast.LENGTH_SHORT).show();
			} else {
				currentPosition = position; // 需要添加的站点在列表中的位置
				Intent joinSiteIntent = new Intent(AddSiteSearchListActivity.this,
						JoinsiteActivity.class);
				Bundle bundle = new Bundle();// 创建Bundle对象
				bundle.putString("sitecode", site.getFSCode());
				bundle.putString("sitename", site.getFName());
				bundle.putInt("auditmode", site.getFVerifyCode());
				bundle.putBoolean("flag", site.isFIsAllowPhoneVerifyJoin());
				bundle.putString("showflag", site.getFJoinNeedField());
				joinSiteIntent.putExtras(bundle);
				// Launched for a result so onActivityResult can mark the row at currentPosition as
				// joined.
				startActivityForResult(joinSiteIntent,
						I_JOIN_SITE_REQUEST_CODE);
			}
		} else {// 未登录状态，点击后转到"登录/注册 页面"
			Intent intent = new Intent(this, LoginRegActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK on this request code counts as a join, including one returned from
		// SiteDetailActivity.
		if (resultCode == RESULT_OK && requestCode == I_JOIN_SITE_REQUEST_CODE) {
			listMapSearch.get(currentPosition).setFIsJoined(true);
			mSearchSiteListAdapter.notifyDataSetChanged();
			SiteListFragment.isSiteChanged = true;// 加入站点后，站点列表应该重新加载数据
		}
	}
	
	
	/** 查看详情 */
	@Override
	public void onShowDetail(int currentposition) {
		AuxSearchSiteInfo siteInfo = listMapSearch.get(currentposition);
		currentPosition = currentposition; // 查看详情的站点在列表中的位置
		Intent intent = new Intent(this, SiteDetailActivity.class);
		// Flag 2 and the whole site object go to the detail screen in the intent extras.
		intent.putExtra("flag", 2);
		intent.putExtra("site", siteInfo);
		startActivityForResult(intent, I_JOIN_SITE_REQUEST_CODE);
	}

	@Override
	protected int getLayoutId() {
		// Returns -1; the layout is set with setContentView in onCreate.
		return -1;
	}


}
