/*
 * Lets the user pick a notice region from the local RegionSite table, shown as a list indexed by
 * first letter, with a search box and up to two remembered earlier picks. initData reads the
 * current region and the two history slots ("name,code" strings) from shared preferences, removes
 * repeats and collects their names and codes. getData then queries the table, builds flist and the
 * history rows, and setAdapter binds them. onResume either downloads fresh data through
 * GetRegionSiteTask or waits briefly with InitOldData, and both paths end in getData. Every pick
 * goes through selectData, which stores it, rotates the history and returns the region as the
 * result.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetRegionSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.RegionHomeAdapter;
import com.android.KnowingLife.display.widget.QuickAlphabeticBar;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeSelectRegionActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView regionList;
	private QuickAlphabeticBar alpha;
	private RegionHomeAdapter adapter;
	private SharedPreferences sp;
	EditText et_search;
	/**
	 * History slots, each stored as "name,code"; an empty string means the slot is unused.
	 */
	String firstCache, secondCache;
	String sp_loacation_one, sp_loacation_two;
	/**
	 * Region currently chosen; cleared by getName when it no longer exists in the table.
	 */
	String current_siteCode, current_location;
	AuxRegionInfoSite current_item;
	AuxRegionInfoSite cache_one;
	AuxRegionInfoSite cache_two;
	List<AuxRegionInfoSite> flist = new ArrayList<AuxRegionInfoSite>();
	/**
	 * Names and codes of the history entries and the current region. They are checked in each list
	 * separately, so a row matches when its name and its code each appear anywhere in them.
	 */
	List<String> arrName = new ArrayList<String>();
	List<String> arrCode = new ArrayList<String>();
	/**
	 * True when the list last built by getData contains a remembered region; list taps then go
	 * through selectData as history picks.
	 */
	boolean isSearch = false;
	LinearLayout ln_select_area, ln_first, ln_second;
	TextView tv_selected, tv_history_one, tv_history_two;

	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate instead.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_site_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title);
		regionList = (ListView) findViewById(R.id.acbuwa_list);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		// Index letters for the fast scroller, with "#" ahead of A to Z.
		alpha.setLetters(new String[] { "#", "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z" });
		// Both run before onResume, whose getData needs sp from initData and the views from
		// initView.
		initData();
		initView();
	}

	private void initData() {
		WebData.getInstance();
		sp = WebData.getSharedPreferences();
		current_location = sp.getString("NoticeRName", "");
		current_siteCode = sp.getString("NoticeRSCode", "");
		firstCache = sp.getString("NoticeRAreaOne", "");
		secondCache = sp.getString("NoticeRAreaTwo", "");

		// 判断区
		if (firstCache.equals(secondCache)) {
			sp.edit().putString("NoticeRAreaTwo", "").commit();
			secondCache = "";
		}
		// The history must never repeat the current region. With first "A,1", second "B,2" and
		// current A/1, the second moves up, giving first "B,2" and second ""; if the second also
		// equals the current one, both are cleared.
		if (firstCache.equals(current_location + "," + current_siteCode)) {
			if (secondCache.equals(current_location + "," + current_siteCode)) {
				sp.edit().putString("NoticeRAreaOne", "")
						.putString("NoticeRAreaTwo", "").commit();
				firstCache = "";
				secondCache = "";
			} else {
				sp.edit().putString("NoticeRAreaOne", secondCache)
						.putString("NoticeRAreaTwo", "").commit();
				firstCache = secondCache;
				secondCache = "";
			}
		}
		// Covers the case where only the second slot equals the current region.
		if (secondCache.equals(current_location + "," + current_siteCode)) {
			sp.edit().putString("NoticeRAreaTwo", "").commit();
			secondCache = "";
		}
		if (!firstCache.equals("")) {
			// Limit -1 keeps a trailing empty field, so "A," splits into ["A", ""] and names[1]
			// exists. A code is added only when its name is non-empty.
			String[] names = firstCache.split(",", -1);
			if (!names[0].equals("")) {
				arrName.add(names[0]);
				if (!names[1].equals("")) {
					arrCode.add(names[1]);
				}
			}
		}
		if (!secondCache.equals("")) {
			String[] names = secondCache.split(",", -1);
			if (!names[0].equals("")) {
				arrName.add(names[0]);
				if (!names[1].equals("")) {
					arrCode.add(names[1]);
				}
			}
		}
		// The current region is added last, after the history entries.
		if (!current_location.equals("")) {
			arrName.add(current_location);
			if (!current_siteCode.equals("")) {
				arrCode.add(current_siteCode);
			}
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title))
				.setText(R.string.string_sm_select_region);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		Button title_btn = (Button) findViewById(R.id.title_btn);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(R.string.string_insert_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence before, int start, int count,
					int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchKey = s.toString();
				// Apostrophes are stripped before the key is placed inside the quoted LIKE
				// patterns.
				if (searchKey.contains("'")) {
					searchKey = searchKey.replace("'", "");
				}
				// A non-empty key matches region or parent names containing it and keeps
				// remembered rows. An empty key restores the normal list, which leaves them out.
				if (!searchKey.equals("")) {
					getData(" FRName like '%" + searchKey
							+ "%' or FUpName like '%" + searchKey + "%'", false);
				} else {
					getData("", true);
				}
			}
		});
		ln_select_area = (LinearLayout) findViewById(R.id.ln_select_area);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		tv_selected.setOnClickListener(this);
		tv_history_one = (TextView) findViewById(R.id.tv_history_one);
		tv_history_two = (TextView) findViewById(R.id.tv_history_two);
		ln_first = (LinearLayout) findViewById(R.id.ln_first);
		ln_second = (LinearLayout) findViewById(R.id.ln_second);
	}

	/**
	 * Stores the chosen region as current, updates the two history slots, returns the region and
	 * closes. isCache is true for history picks and for taps on a list that shows remembered rows.
	 */
	void selectData(AuxRegionInfoSite acatch, boolean isCache) {
		String rname = acatch.getFRName();
		String siteID = acatch.getFSCode();
		sp.edit().putString("NoticeRName", rname)
				.putString("NoticeRSCode", siteID)
				.putString("NoticeRSName", acatch.getFSName())
				.putString("NoticeRSUpName", acatch.getFUpName()).commit();
		if (!isCache) {
			// For a normal pick, the previous region is kept only if one existed and both its name
			// and code differ. It fills the first empty slot; when both slots are full, the second
			// moves to the first and the old region takes the second, so the oldest entry is
			// dropped.
			if (!current_location.equals("")
					&& !current_location.equals(rname)
					&& !current_siteCode.equals(siteID)) {
				if (firstCache.equals("")) {
					sp.edit()
							.putString("NoticeRAreaOne",
									current_location + "," + current_siteCode)
							.commit();
				} else {
					if (secondCache.equals("")) {
						sp.edit()
								.putString(
										"NoticeRAreaTwo",
										current_location + ","
												+ current_siteCode).commit();
					} else {
						sp.edit()
								.putString("NoticeRAreaOne",
										secondCache)
								.putString(
										"NoticeRAreaTwo",
										current_location + ","
												+ current_siteCode).commit();
					}
				}
			}
		} else {
			// For a history pick, the old current region replaces the chosen entry. If the first
			// slot was chosen and the second is filled, the second moves up and the old region
			// goes second.
			if (firstCache.equals(rname + "," + siteID)) {
				if (!secondCache.equals("")) {
					sp.edit()
							.putString("NoticeRAreaOne", secondCache)
							.putString(
									"NoticeRAreaTwo",
									current_location + "," + current_siteCode)
							.commit();
				} else {
					sp.edit()
							.putString("NoticeRAreaOne",
									current_location + "," + current_siteCode)
							.commit();
				}
			} else if (secondCache.equals(rname + "," + siteID)) {
				sp.edit()
						.putString("NoticeRAreaTwo",
								current_location + "," + current_siteCode)
						.commit();
			}
		}
		// The caller reads the chosen AuxRegionInfoSite from the "result" extra.
		setResult(RESULT_OK, new Intent(this, NoticeActivity.class).putExtra(
				"result", acatch));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn:
			// Forces a download whatever the last fetch time is.
			new GetRegionSiteTask(this, mInterface).execute();
			break;
		case R.id.tv_selected:
			// Tapping the current selection leaves without changing anything.
			finish();
			break;
		case R.id.tv_history_one:
			selectData(cache_one, true);
			break;
		case R.id.tv_history_two:
			selectData(cache_two, true);
			break;
		}
	}

	/**
	 * Callbacks for GetRegionSiteTask. Every outcome except a password error rebuilds the list
	 * from the local table, so stale data is still shown when the download fails.
	 */
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_getting_data));
		}

		@Override
		public void onFail(String result) {
			Toast.makeText(NoticeSelectRegionActivity.this, result,
					Toast.LENGTH_LONG).show();
			getData("", true);
		}

		@Override
		public void onSuccess(String result) {
			// Recording the fetch time lets onResume skip the download until Globals.isDownload
			// allows another.
			sp.edit()
					.putLong("NoticeRSLastGetTime",
							System.currentTimeMillis()).commit();
			// Clears any filter so the rebuilt list is the normal view.
			et_search.setText("");
			getData("", true);
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(NoticeSelectRegionActivity.this,
					R.string.string_net_err, Toast.LENGTH_LONG).show();
			getData("", true);
		}

		@Override
		public void onPasswordError(String result) {
			// Only a login hint is shown here; the list is not rebuilt.
			Globals.hintLogin(NoticeSelectRegionActivity.this, null, result)
					.show();
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
	};

	@Override
	protected void onResume() {
		// The stored time is 0 when no fetch has succeeded yet.
		boolean b = Globals.isDownload(sp.getLong(
				"NoticeRSLastGetTime", 0));
		if (b) {
			new GetRegionSiteTask(this, mInterface).execute();
		} else {
			new InitOldData().execute();
		}
		super.onResume();
	}

	/**
	 * strSQL is a WHERE clause ("" for all rows) and isNormal marks the unfiltered view. Rows come
	 * ordered by FFistChar, which the alphabet bar relies on for grouping.
	 */
	private void getData(String strSQL, boolean isNormal) {
		flist.clear();
		isSearch = false;
		Cursor cursor = MainDbAdater.getInstance().queryAllData("RegionSite",
				strSQL, " FFistChar ");
		AuxRegionInfoSite region;
		List<String> chars = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				boolean checked = false;
				String rname = cursor.getString(cursor
						.getColumnIndex("FRName"));
				String site = cursor.getString(cursor
						.getColumnIndex("FSCode"));
				if (arrName.contains(rname) && arrCode.contains(site)) {
					checked = true;
				}
				// The normal view hides remembered rows because they already appear in the
				// selected and history rows above the list; search results keep them.
				if (isNormal && checked) {
					continue;
				}
				if (checked) {
					// isSearch is reset on each rebuild, so list taps are treated as history picks
					// only while the current list shows a remembered region.
					isSearch = true;
				}
				region = new AuxRegionInfoSite();
				String key = cursor
						.getString(cursor
								.getColumnIndex("FFistChar"));
				if (!chars.contains(key)) {
					chars.add(cursor.getString(cursor
							.getColumnIndex("FFistChar")));
				}
				region.setFFistChar(key);
				region.setFRName(cursor.getString(cursor
						.getColumnIndex("FRName")));
				region.setFSCode(cursor.getString(cursor
						.getColumnIndex("FSCode")));
				region.setFSName(cursor.getString(cursor
						.getColumnIndex("FSName")));
				region.setFUpName(cursor.getString(cursor
						.getColumnIndex("FUpName")));
				flist.add(region);
			}
			cursor.close();
		}
		// Read again from preferences because getName may have cleared stale entries during an
		// earlier rebuild.
		sp_loacation_one = sp.getString("NoticeRAreaOne", "");
		sp_loacation_two = sp.getString("NoticeRAreaTwo", "");
		cache_one = new AuxRegionInfoSite();
		cache_two = new AuxRegionInfoSite();
		current_item = new AuxRegionInfoSite();
		// Slot order matters: the index tells getName which preference to clear when an entry no
		// longer exists in the table.
		String[] cache = new String[] { sp_loacation_one, sp_loacation_two,
				current_location + "," + current_siteCode };
		for (int i = 0; i < cache.length; i++) {
			if (!cache[i].equals("")) {
				String[] ehhd = cache[i].split(",", -1);
				if (i == 0) {
					cache_one = getName(ehhd[0], ehhd[1], i);
				} else if (i == 1) {
					cache_two = getName(ehhd[0], ehhd[1], i);
				} else {
					current_item = getName(ehhd[0], ehhd[1], i);
				}
			}
		}
		// The selected row appears only in the normal view with a current region, shown as "name
		// (parent)" when a parent name exists.
		if (isNormal) {
			if (!current_location.equals("")) {
				ln_select_area.setVisibility(View.VISIBLE);
				String up = current_item.getFUpName();
				if (!up.equals("")) {
					tv_selected.setText(current_location + " (" + up + ")");
				} else {
					tv_selected.setText(current_location);
				}
			} else {
				ln_select_area.setVisibility(View.GONE);
			}
		} else {
			ln_select_area.setVisibility(View.GONE);
		}

		// A history row is shown only when its entry carries a region name, which getName sets
		// only when the table still has a matching row.
		if (cache_one.getFRName() == null) {
			ln_first.setVisibility(View.GONE);
		} else {
			ln_first.setVisibility(View.VISIBLE);
			tv_history_one.setVisibility(View.VISIBLE);
			String up1 = cache_one.getFUpName();
			if (!up1.equals("")) {
				tv_history_one.setText(cache_one.getFRName() + " (" + up1 + ")");
			} else {
				tv_history_one.setText(cache_one.getFRName());
			}
		}
		if (cache_two.getFRName() == null) {
			ln_second.setVisibility(View.GONE);
		} else {
			ln_second.setVisibility(View.VISIBLE);
			tv_history_two.setVisibility(View.VISIBLE);
			String up2 = cache_two.getFUpName();
			if (!up2.equals("")) {
				tv_history_two.setText(cache_two.getFRName() + " (" + up2 + ")");
			} else {
				tv_history_two.setText(cache_two.getFRName());
			}
		}
		// Set on every rebuild because the history views only become clickable once they are
		// filled.
		tv_history_one.setOnClickListener(this);
		tv_history_two.setOnClickListener(this);
		setAdapter();
	}

	/**
	 * Looks up a region by exact name and code, both escaped as SQL literals; if several rows
	 * match, the last one wins. When none match, the entry is removed from preferences: page 0
	 * moves the second slot up, page 1 empties the second, and page 2 clears the current region.
	 */
	private AuxRegionInfoSite getName(String r_name, String s_code, int page) {
		Cursor revery = MainDbAdater.getInstance().queryAllData("RegionSite",
				" FRName = " + DatabaseUtils.sqlEscapeString(r_name)
						+ " and FSCode =" + DatabaseUtils.sqlEscapeString(s_code), "");
		AuxRegionInfoSite region = new AuxRegionInfoSite();
		int count = revery.getCount();
		String[] reverys = new String[] { "NoticeRAreaOne",
				"NoticeRAreaTwo" };
		if (count == 0) {
			if (page == 0) {
				sp.edit()
						.putString(reverys[0], sp_loacation_two)
						.putString(reverys[1], "")
						.commit();
			} else if (page == 1) {
				sp.edit().putString(reverys[1], "").commit();
			} else {
				sp.edit().putString("NoticeRName", "")
						.putString("NoticeRSCode", "")
						.putString("NoticeRSName", "")
						.putString("NoticeRSUpName", "").commit();
				current_location = "";
				current_siteCode = "";
			}
		} else {
			if (revery != null) {
				while (revery.moveToNext()) {
					region.setFRName(revery.getString(revery
							.getColumnIndex("FRName")));
					region.setFSCode(revery.getString(revery
							.getColumnIndex("FSCode")));
					region.setFSName(revery.getString(revery
							.getColumnIndex("FSName")));
					region.setFUpName(revery.getString(revery
							.getColumnIndex("FUpName")));
				}
			}
		}
		revery.close();
		return region;
	}

	private void setAdapter() {
		// A new adapter is built on each rebuild, and the alphabet bar is rewired to the list.
		adapter = new RegionHomeAdapter(NoticeSelectRegionActivity.this, flist,
				alpha);
		regionList.setAdapter(adapter);
		alpha.init(this);
		alpha.setListView(regionList);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The isSearch flag from the latest getData decides whether the tap counts as a
				// history pick.
				if (!isSearch) {
					selectData(flist.get(position), false);
				} else {
					selectData(flist.get(position), true);
				}
			}
		});
	}

	/**
	 * Shows a wait dialog, pauses about one second on the background thread, then dismisses it and
	 * builds the list from local data on the UI thread.
	 */
	class InitOldData extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showDialogByStr(getString(R.string.string_wait_for_great));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// run() is called directly, so the sleep happens on doInBackground's own thread and
			// the UI stays responsive.
			new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}

				}
			}.run();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dimissDialog();
			getData("", true);
			super.onPostExecute(result);
		}

	}

}
