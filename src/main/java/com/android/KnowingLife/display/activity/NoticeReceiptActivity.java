/*
 * Lists the users who have a receipt for one notice, given by the "nid" extra, in a four-column
 * grid inside a pull-to-refresh scroll view. Data comes in pages of iPageSize rows from
 * GetNoticeReceiptTask, which receives the notice id, the page size and a time cursor. A refresh
 * clears the cursor and replaces the rows, while a load-more uses the last row's time as the
 * cursor and appends the results. The task listener sends each result either to refreshView or to
 * onLoadMoreView, depending on the pair's flag. A returned page of exactly iPageSize rows enables
 * further loading.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetNoticeReceiptTask;
import com.android.KnowingLife.display.adapter.NoticeReceipGridAdapter;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyGridView;
import com.android.KnowingLife.model.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class NoticeReceiptActivity extends BaseActivity {
	private LinearLayout llContent;
	private TextView tvNoDataOrErr;
	private Button button;
	private MyGridView gvList;
	private NoticeReceipGridAdapter gridAdapter;
	private String noticeId;
	private CustomScrollView scrollView = null;
	/**
	 * A page of exactly this many rows (32) signals that more rows may follow.
	 */
	private int iPageSize=32;
	/**
	 * Time cursor sent with each request; an empty string starts from the beginning.
	 */
	private String lastGetTime="";
	private GetNoticeReceiptTask getNoticeReceiptTask;
	private static final int I_ROWS = 8;
	private static final int I_LINE_COUNT = 4;
	/**
	 * The adapter holds this same list, so rows are changed in place and then notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<AuxNoticeReceiptUser> noticeRows= new ArrayList<AuxNoticeReceiptUser>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_receipt_layout);
		init();
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}
	
	
	private void init() {
		noticeId=this.getIntent().getStringExtra("nid");
		gvList = (MyGridView) findViewById(R.id.gridview);
		button = (Button)findViewById(R.id.btn_left);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
		gvList.setNumColumns(I_LINE_COUNT);// 动态指定列数
		gridAdapter = new NoticeReceipGridAdapter(this, noticeRows, gvList);
		gvList.setAdapter(gridAdapter);
		scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		scrollView.onRefreshFirst();
		scrollView
				.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clearing the cursor makes the refresh fetch the first page again.
						lastGetTime="";
						loadData(true);
					}
				});
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {

			@Override
			public void onLoad() {
				// The cursor is the FTime of the last loaded row, so the next page continues after
				// it. This needs at least one row to be loaded.
				lastGetTime = noticeRows.get(noticeRows.size() - 1).getFTime();
				loadData(false);
			}
		});
		
		
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				NoticeReceiptActivity.this.finish();				
			}			
			
		});
		
		// The first load is treated as a refresh, with an empty cursor.
		loadData(true);
	}
	private void loadData(boolean isRefresh) {
		if(getNoticeReceiptTask!=null){
			// Any request still running is cancelled first, so only the newest request is left
			// running.
			getNoticeReceiptTask.cancel(true);
		}
		getNoticeReceiptTask=new GetNoticeReceiptTask(taskListener, isRefresh);
		// Arguments in order: notice id, page size as a string, time cursor.
		getNoticeReceiptTask.execute(noticeId,String.valueOf(iPageSize),lastGetTime);
	
		
	}
	
	/**
	 * 加载更多事件处理
	 * 
	 * @param list
	 */
	private void onLoadMoreView(ArrayList<AuxNoticeReceiptUser> list) {
		if (list != null && list.size() > 0) {
			showOrHideLoadMore(list.size());
			// New rows are appended after the existing ones.
			noticeRows.addAll(noticeRows.size(),list);
			
			gridAdapter.notifyDataSetChanged();
		}else{
			showOrHideLoadMore(0);			
		}
		
	}
	
	/**
	 * 刷新UI
	 * 
	 * @param list
	 */
	public void refreshView(ArrayList<AuxNoticeReceiptUser> list) {
		if (list != null && list.size() > 0) {
			llContent.setVisibility(View.VISIBLE);
			// Cleared and refilled rather than replaced, because the adapter keeps a reference to
			// this list.
			noticeRows.clear();
			noticeRows.addAll(list);
			gridAdapter.notifyDataSetChanged();
			tvNoDataOrErr.setVisibility(View.GONE);
			showOrHideLoadMore(list.size());
		} else {
			// On an empty or null result, the earlier rows stay in the list and llContent keeps
			// its current visibility.
			tvNoDataOrErr.setVisibility(View.VISIBLE);
			showOrHideLoadMore(0);
		}
		// Both branches scroll back to the top.
		scrollView.smoothScrollTo(0, 0);
	
	}
	/**
	 * 是否有更多刷新
	 * 
	 * @param iSize
	 */
	private void showOrHideLoadMore(int iSize) {
		// Example: 32 rows means more may exist; 20 rows means this was the last page.
		if (iSize == iPageSize) {
			scrollView.setHaveMore(true);
		}else{
			scrollView.setHaveMore(false);			
		}
	}
	
	private void resetScrollView() {
		// Both indicators are stopped, so whichever one started this request ends.
		scrollView.onRefreshComplete();

		scrollView.onLoadComplete();
	}
	
	private TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>> taskListener = new TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>>() {

		@Override
		public void onTaskStart() {
			
		}
		@Override
		public void onTaskEnd() {
			// Runs when the task ends, after either a refresh or a load-more.
			resetScrollView();
		}

		@Override
		public void onSuccess(Pair<Boolean, ArrayList<AuxNoticeReceiptUser>> p) {
			// A true flag replaces the rows through refreshView; a false flag appends them through
			// onLoadMoreView.
			if (p.first) {
				refreshView(p.second);
			} else {
				onLoadMoreView(p.second);
			}

		}

		@Override
		public void onPasswordError(String errMsg) {
			
		}



		@Override
		public void onNoWeb() {
			// Shown when the task reports that no network is available.
			Toast.makeText(NoticeReceiptActivity.this,
					R.string.string_net_err, Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onFail(String failMsg) {
			Toast.makeText(NoticeReceiptActivity.this, failMsg,
					Toast.LENGTH_SHORT).show();

		}

	};
}
