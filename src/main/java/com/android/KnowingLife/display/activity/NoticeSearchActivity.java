/*
 * Searches notices by keyword, keeps a local history of searched words in a SQLite table, and
 * shows paged results. Editing the field shows the history list. A search starts from the button,
 * the keyboard action or a history tap; it stamps the word with the current time, switches to the
 * results view and starts a request with an empty publish time for a fresh first page. Scrolling
 * to the end passes the last row's publish time to fetch the next page. The shared isRefresh flag
 * tells the listener whether to replace the list or append to it, and preSearchWord stops a
 * repeated word from being fetched again.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostNoticeSearchTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.NoticeContentListAdapter;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.Date;

public class NoticeSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack, btnSearch;
	private EditText etWord;
	private LinearLayout llProgressBar, llSearch, llHistory;
	/**
	 * A page that comes back with exactly this many rows means more may follow. For example, 20
	 * rows keeps load-more on, and 7 rows turns it off.
	 */
	private final int I_PAGE_SIZE = 20;
	private MyListView lvNotice;
	private Cursor historyCursor;
	private ListView lvHistory;
	private ImageView ivClear;
	private TextView tvClearHistory, tvErr;
	private NoticeContentListAdapter searchAdapter;
	private SimpleCursorAdapter historyAdapter;
	private String preSearchWord, siteList;
	private ArrayList<AuxNoticeRow> noticeRows = new ArrayList<AuxNoticeRow>();
	/**
	 * Set each time a request starts: true for an empty publish time, which is a fresh search. The
	 * listener callbacks read it to choose between replacing the results and appending a page.
	 */
	private boolean isRefresh;
	private PostNoticeSearchTask searchTask;
	private CustomScrollView svSearch;

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which binds adapters to the views it finds.
		// showHistoryView then needs the historyAdapter that initData creates.
		setContentView(R.layout.search_notice_layout);
		initView();
		initData();
		showHistoryView();
	}

	private void initData() {
		siteList = getIntent().getStringExtra("siteList");
		// The table is created if it is missing, so the query below also works on first launch.
		// FTime holds milliseconds, and sorting on it in descending order puts the newest word
		// first.
		MainDbAdater.getInstance()
				.addTable(
						"create table IF NOT EXISTS SearchNoticeHistory(_id INTEGER PRIMARY KEY,FWord varchar,FTime long)");
		historyCursor = MainDbAdater.getInstance().queryAllData(
				"SearchNoticeHistory", "", " FTime DESC");
		historyAdapter = new SimpleCursorAdapter(this,
				R.layout.notice_search_history_layout, historyCursor,
				new String[] { "FWord" },
				new int[] { R.id.tv_search_history });
		lvHistory.setAdapter(historyAdapter);
		lvHistory.setVisibility(View.VISIBLE);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions match cursor rows because the adapter shows this cursor. If
				// moveToPosition fails, the tap is ignored.
				if (historyCursor.moveToPosition(position)) {
					String str = historyCursor.getString(historyCursor
							.getColumnIndex("FWord"));
					etWord.setText(str);
					// setText first fires afterTextChanged, which shows the history view.
					// searchNotice then switches to results and reads the field just filled.
					searchNotice(str);
				}
			}
		});
		changeTextViewHistory();
		searchAdapter = new NoticeContentListAdapter(this, noticeRows, true,
				false, lvNotice);
		lvNotice.setAdapter(searchAdapter);
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NoticeSearchActivity.this,
						NoticeDetailActivity.class);
				// The position indexes noticeRows directly because the adapter was built over this
				// same list.
				intent.putExtra("id", noticeRows.get(position).getFNID());
				intent.putExtra("collect", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * For a fresh search the error text replaces the result area until the next successful fresh
	 * search shows it again. A failed page load keeps the loaded rows and ends the footer's
	 * loading state.
	 */
	private void showSearchErr(String err) {
		if (!isRefresh) {
			svSearch.onLoadComplete();
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
			return;
		}
		tvErr.setText(err);
		tvErr.setVisibility(View.VISIBLE);
		svSearch.setVisibility(View.GONE);
	}

	/**
	 * The parameter shadows the field, so this.noticeRows is the list the adapter shows. The page
	 * is appended, and the page's own size decides whether load-more stays on.
	 */
	private void notifyAdapter(ArrayList<AuxNoticeRow> noticeRows) {
		this.noticeRows.addAll(noticeRows);
		svSearch.setHaveMore(noticeRows.size() == I_PAGE_SIZE);
		searchAdapter.notifyDataSetChanged();
	}

	private TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>> listener = new TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>>() {

		@Override
		public void onTaskStart() {
			// Only fresh searches switch views and show the progress bar. Page loads rely on the
			// scroll view's own loading footer.
			if (isRefresh) {
				showSearchView();
				llProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTaskEnd() {
			llProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(Pair<ArrayList<AuxNoticeRow>, Boolean> result) {
			// A true flag replaces the whole list with the result. An empty result shows the
			// no-data message in place of the list. A false flag appends the result as a further
			// page.
			if (result.second) {
				if (result.first != null && result.first.size() > 0) {
					tvErr.setVisibility(View.GONE);
					svSearch.setVisibility(View.VISIBLE);
					noticeRows.clear();
					notifyAdapter(result.first);
				} else {
					showSearchErr(getString(R.string.string_no_data));
				}
			} else {
				// An empty page turns off further loading instead of showing an error.
				svSearch.onLoadComplete();
				if (result.first != null && result.first.size() > 0) {
					notifyAdapter(result.first);
				} else {
					svSearch.setHaveMore(false);
				}
			}
		}

		@Override
		public void onPasswordError(String messgae) {
			// The positive button opens login and leaves this screen open. The negative button
			// closes the search screen.
			Globals.hintLogin(NoticeSearchActivity.this, new DialogListener() {

				@Override
				public void onPositive() {
					startActivity(new Intent(NoticeSearchActivity.this,
							LoginRegActivity.class));
				}

				@Override
				public void onNegative() {
					finish();
				}
			}, messgae).show();
		}

		@Override
		public void onNoWeb() {
			// Clearing the remembered word after a failed fresh search lets the same word be
			// searched again. Otherwise searchNotice would skip the request as a repeat.
			if (isRefresh) {
				preSearchWord = null;
			}
			showSearchErr(getString(R.string.string_net_err));
		}

		@Override
		public void onFail(String message) {
			if (isRefresh) {
				preSearchWord = null;
			}
			showSearchErr(message);

		}
	};

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSearch = (Button) findViewById(R.id.btn_search);
		etWord = (EditText) findViewById(R.id.et_search_words);
		llProgressBar = (LinearLayout) findViewById(R.id.ll_loading);
		llSearch = (LinearLayout) findViewById(R.id.ll_search_main);
		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		lvNotice = (MyListView) findViewById(R.id.lv_notice);
		ivClear = (ImageView) findViewById(R.id.iv_clear_search_word);
		tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
		tvErr = (TextView) findViewById(R.id.tv_load_err);
		svSearch = (CustomScrollView) findViewById(R.id.sv_search);
		// Only load-more is used; pull-to-refresh is off.
		svSearch.setHaveRefresh(false);
		svSearch.setOnLoadListener(new CustomScrollView.OnLoadListener() {

			@Override
			public void onLoad() {
				// The last loaded row's publish time is the paging point. Because it is non-empty,
				// the request counts as a page load.
				onSearchNotice(noticeRows.get(noticeRows.size() - 1).getFPubTime());
			}
		});
		btnBack.setOnClickListener(this);
		ivClear.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvClearHistory.setOnClickListener(this);
		etWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the field or filling it from history, returns to
				// the refreshed history list.
				showHistoryView();
			}
		});
		etWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false leaves the editor's default action handling in place.
				searchNotice(etWord.getText().toString().trim());
				return false;
			}
		});
	}

	private void changeTextViewHistory() {
		// With a null or empty cursor the label reads as no history and cannot be tapped.
		if (historyCursor == null || historyCursor.getCount() <= 0) {
			tvClearHistory.setText(R.string.string_no_history);
			tvClearHistory.setClickable(false);
		} else {
			tvClearHistory.setText(R.string.string_clear_history);
			tvClearHistory.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideIMM();
			finish();
			break;
		case R.id.btn_search:
			searchNotice(etWord.getText().toString().trim());
			break;
		case R.id.iv_clear_search_word:
			etWord.setText("");
			break;
		case R.id.tv_clear_history:
			// Deletes rows through the adapter with an empty key. showHistoryView then requeries
			// the cursor and updates the label.
			MainDbAdater.getInstance().deleteTableByKey("SearchNoticeHistory",
					"", null);
			showHistoryView();
			break;
		default:
			break;
		}
	}

	private void searchNotice(String word) {
		// Checks the text field, not the argument. Callers fill the field first, so both hold the
		// same word, and a blank field does nothing.
		if (!etWord.getText().toString().trim().equals("")) {
			hideIMM();

			// quotes doubled so the word stays inside the SQL string literal
			String escapedWord = word.replace("'", "''");
			// An existing word only gets a new timestamp, so it moves to the top. A new word gets
			// a row, keeping one row per word.
			if (MainDbAdater.getInstance().isExsitThisValue(
					"FWord='" + escapedWord + "'", "SearchNoticeHistory")) {
				MainDbAdater.getInstance().updateTable(
						"SearchNoticeHistory",
						new String[] { "FTime" },
						new String[] { (new Date()).getTime() + "" },
						"FWord='" + escapedWord + "'");
			} else {
				MainDbAdater.getInstance().insertTable(
						"SearchNoticeHistory",
						new String[] { "FWord", "FTime" },
						new String[] { word, (new Date()).getTime() + "" });
			}
			showSearchView();
			// Searching the same word again only shows the results view without a new request. For
			// example, "rent" searched twice sends one request.
			if (!word.equals(preSearchWord)) {
				preSearchWord = word;
				// An empty publish time requests the first page.
				onSearchNotice("");
			}
		}
	}

	private void hideIMM() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(etWord.getWindowToken(), 0);
	}

	private void showHistoryView() {
		llSearch.setVisibility(View.GONE);
		llHistory.setVisibility(View.VISIBLE);
		if (etWord.getText().toString().equals("")) {
			ivClear.setVisibility(View.GONE);
		} else {
			ivClear.setVisibility(View.VISIBLE);
		}
		// Requery picks up words added or deleted since the cursor was opened.
		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
		changeTextViewHistory();
	}

	private void showSearchView() {
		llHistory.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		// Returns the results to the top when the view is shown.
		svSearch.smoothScrollTo(0, 0);
	}

	private void onSearchNotice(String Fpubtime) {
		// Any earlier task is cancelled before the next starts. isRefresh is reset here, so
		// callbacks read the mode of the latest request.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		isRefresh = Fpubtime.equals("");
		searchTask = new PostNoticeSearchTask(listener);
		// The arguments go in order: user id, request password, site list, search word, page size
		// and paging publish time.
		searchTask.execute((new String[] { UserUtil.getFUID(),
				UserUtil.getWebRequestPassword(), siteList, preSearchWord,
				I_PAGE_SIZE + "", Fpubtime }));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard as the screen is destroyed.
		hideIMM();
	}
}
