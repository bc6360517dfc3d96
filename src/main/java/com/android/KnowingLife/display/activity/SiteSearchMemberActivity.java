/*
 * Searches the local PbBasePhone table for rows whose name, FCName, job or any of eight phone
 * columns contain the typed text, limited to one site when a "code" extra is given. The result
 * cursor is walked once and split into groups of consecutive rows that share an FSCode. siteList
 * gets one map per group holding the code and the field to display, and memberPositionList gets,
 * at the same index, that group's cursor positions. The cursor and both lists go to
 * SearchMemberAdapter. Tapping a child moves the cursor to the stored position and opens
 * MemberDetailActivity with the row's FSCode and FBPID.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.SearchMemberAdapter;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 站点查询 客户
 * 
 * */
public class SiteSearchMemberActivity extends BaseActivity {

	private EditText etSearch;
	private Button btnBack;
	private Button btn_search_mem;
	private TextView tvPrompt;
	private ExpandableListView elvResult;

	private SearchMemberAdapter adapter;
	private String siteCode = "";
	/**
	 * Set when searching inside one site; it is passed to the adapter, and the group indicator is
	 * removed.
	 */
	private boolean isHideGroup = false;
	private ArrayList<HashMap<String, String>> siteList = new ArrayList<HashMap<String, String>>();// 记录拥有搜索条件的站点
	private ArrayList<ArrayList<Integer>> memberPositionList = new ArrayList<ArrayList<Integer>>();// 与siteList一一对应，记录搜索到的该site的member∂在cursor中得游标
	/**
	 * Kept as a field because the child-click handler reads rows from it by position after the
	 * search ends.
	 */
	private Cursor memCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.site_search_member);

		init();
	}

	private void init() {
		siteCode = getIntent().getStringExtra("code");

		btnBack = (Button) findViewById(R.id.btn_back);
		btn_search_mem = (Button) findViewById(R.id.btn_search_mem);
		etSearch = (EditText) findViewById(R.id.et_search);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		elvResult = (ExpandableListView) findViewById(R.id.elv_site);

		// A missing or empty code searches across all sites.
		if (siteCode != null && !siteCode.equals("")) {// 在某一个站点下对客户进行搜索
			elvResult.setGroupIndicator(null);
			isHideGroup = true;
		}

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Globals().hideIMM(SiteSearchMemberActivity.this, etSearch);
				SiteSearchMemberActivity.this.finish();
			}
		});

		btn_search_mem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only exactly empty text is rejected, so text made only of spaces is still
				// searched.
				if (!etSearch.getText().toString().equals("")) {
					searchMember(etSearch.getText().toString());
				} else {
					showToastLong("请输入查询内容");
				}
			}
		});
	}

	private void searchMember(String text) {
		if (!text.equals("")) {
			// Both lists are cleared together so their indices stay matched for the new cursor.
			memberPositionList.clear();
			siteList.clear();

			// escape quotes so the input stays inside the SQL string literals
			text = text.replace("'", "''");

			// Each column gets a '%text%' substring match, and all eleven are OR'd inside one pair
			// of parentheses. For example, "13" gives "(FName like '%13%' or FCName like '%13%'
			// ... )".
			StringBuffer where = new StringBuffer();
			where.append("(FName like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FCName like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FJob like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FMPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FOPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FTPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FUPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FXPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FXUPhone like '%");
			where.append(text);
			where.append("%' ");

			where.append("or FXTPhone like '%");
			where.append(text);
			where.append("%')");

			// Appended after the closing parenthesis, so the site filter applies to every OR term.
			if (siteCode!=null&&!siteCode.equals("")) {
				where.append(" and FSCode=");
				where.append(sqlLiteral(siteCode));
				where.append(" ");
			} 
			memCursor = MainDbAdater.getInstance().queryAllData(
					"PbBasePhone", where.toString(),"FSCode");

			// Trace for FSCode values A, A, B: row 0 adds site A with [0], row 1 matches A giving
			// [0,1], row 2 differs so [0,1] is stored and site B starts with [2], and as the last
			// row [2] is stored, giving sites [A,B] and positions [[0,1],[2]].
			ArrayList<Integer> memPS= new ArrayList<Integer>();
			if (memCursor != null) {
				while(memCursor.moveToNext()){
					// Rows are merged only with the row right before them, so one site forms a
					// single group only if its rows come back together.
					String MSCode=memCursor.getString(memCursor.getColumnIndex("FSCode"));
					if (memCursor.getPosition()==0) {//第一个客户
						addSiteInfo(MSCode);
						memPS.add(memCursor.getPosition());
					}else if (MSCode.equals(siteList.get(siteList.size()-1).get("code"))) {//与上一个客户所在站点一致
						memPS.add(memCursor.getPosition());
					}else {
						memberPositionList.add(memPS);
						memPS=new ArrayList<Integer>();
						addSiteInfo(MSCode);
						memPS.add(memCursor.getPosition());
					}
					// The last row flushes the pending group, and a cursor with no rows leaves
					// both lists empty.
					if (memCursor.getPosition()==memCursor.getCount()-1) {//最后一条客户
						memberPositionList.add(memPS);
					}
				}
			}

			// A non-empty siteList means at least one row matched, because each group adds a site
			// entry.
			if (siteList.size() > 0) {// 有结果
				elvResult.setVisibility(View.VISIBLE);
				tvPrompt.setVisibility(View.GONE);
				adapter = new SearchMemberAdapter(this,memCursor,siteList, memberPositionList,
						isHideGroup, elvResult);
				elvResult.setAdapter(adapter);

				elvResult.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition,long id) {
						// Turns the (group, child) pair into the cursor row recorded for it during
						// grouping.
						int p = memberPositionList.get(groupPosition).get(childPosition);
						if (memCursor!=null&&memCursor.moveToPosition(p)) {
							Intent intent = new Intent(SiteSearchMemberActivity.this, MemberDetailActivity.class);
							intent.putExtra("sitecode", memCursor.getString(memCursor.getColumnIndex("FSCode")));
							intent.putExtra("BPID", memCursor.getString(memCursor.getColumnIndex("FBPID")));
							startActivity(intent);
						}
						return false;
					}
				});

				// Expands every group so all matches show at once.
				for (int i = 0; i < siteList.size(); i++) {
					elvResult.expandGroup(i);
				}
			} else {
				elvResult.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.VISIBLE);
			}
		}
	}

	private void addSiteInfo(String code) {
		HashMap<String, String> siteInfo = new HashMap<String, String>();
		siteInfo.put("code", code);
		// Uses the first FFieldName row for this site with FIsShowList=1 as the field to show.
		Cursor cu= MainDbAdater.getInstance().queryData("tbSiteMembNameOrder",new String[] { "FFieldName" }, "FSCode="+sqlLiteral(code)+" and FIsShowList=1", "");
		if (cu!=null&&cu.moveToNext()) {
			siteInfo.put("show", cu.getString(cu.getColumnIndex("FFieldName")));
		}else {
			// Falls back to FCName when the site has no such row.
			siteInfo.put("show", "FCName");
		}
		siteList.add(siteInfo);
	}

	private static String sqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any inner ones, so ab'c becomes 'ab''c'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	protected int getLayoutId() {
		// The layout is set with setContentView in onCreate.
		return -1;
	}
}
