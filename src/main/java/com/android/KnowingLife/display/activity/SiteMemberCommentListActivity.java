/*
 * Shows one member's comments as a paged list that can be refreshed and extended, loading each
 * page through GetMemberCommentTask with the type, the member id and a time to continue from. A
 * first load or pull-to-refresh sends an empty time and replaces the list. A load-more sends the
 * FTime of the last comment shown and appends the new page. The isRefresh field is set before
 * every onTask call, and the shared listener reads it to choose between replacing and appending.
 * The right button opens SiteMemberCommentActivity, and an OK result from it reloads the first
 * page.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetMemberCommentTask;
import com.android.KnowingLife.display.adapter.SiteMemberCommentAdapter;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.model.dto.AuxMemberCommentExt;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class SiteMemberCommentListActivity extends BaseActivity implements View.OnClickListener{

	private String mid;
	private Button btnLeft;
	private Button btnRight;
	private TextView tvErr;
	private TextView tvName;
	private MyListView lvMemberComment;
	private CustomScrollView scrollView;
	private SiteMemberCommentAdapter	adapter;
	/**
	 * The adapter is built on this same list, so it is changed in place and the adapter is
	 * notified after each change.
	 */
	private ArrayList<AuxMemberCommentExt> comments = new ArrayList<AuxMemberCommentExt>();
	private String memberName;
	private int type;
	/**
	 * True means the next result replaces the list, and false means it is appended. It starts true
	 * so the first load replaces the list.
	 */
	private boolean isRefresh = true;
	private GetMemberCommentTask task;
	private boolean isRemark;
	/**
	 * Page size: a page of exactly 20 items marks that more may follow, and any other count stops
	 * load-more.
	 */
	private final int I_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_member_comment_list_layout);

		// initData must run first, because initView reads memberName and isRemark.
		initData();
		initView();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvErr = (TextView) findViewById(R.id.tv_err);
		tvName= (TextView) findViewById(R.id.tv_name);
		lvMemberComment = (MyListView) findViewById(R.id.lv_list);
		scrollView = (CustomScrollView) findViewById(R.id.sv);
		tvName.setText(memberName);
		// When isRemark is set, the right button is hidden, which removes the way into
		// SiteMemberCommentActivity.
		if (isRemark) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}
		scrollView.setHaveRefresh(true);
		scrollView.addHeadAndFooter();

		adapter = new SiteMemberCommentAdapter(this, comments , lvMemberComment);
		lvMemberComment.setAdapter(adapter);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				//请求网络
				onTask();
			}
		});
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				isRefresh = false;
				//请求网络
				onTask();
			}
		});
		// Shows the refresh header, then starts the first load with isRefresh still true.
		scrollView.onRefreshFirst();
		onTask();
	}

	private void initData() {
		mid = getIntent().getStringExtra("mid");
		memberName = getIntent().getStringExtra("name");
		// The type defaults to 1 when the extra is absent, and it is sent as the first task
		// parameter.
		type = getIntent().getIntExtra("type", 1);
		isRemark = getIntent().getBooleanExtra("isRemark", false);
	}

	private void onTask() {
		// Cancels any earlier task so that two requests do not both feed the listener.
		if (task != null) {
			task.cancel(true);
		}
		String lastTimeStr = "";
		// Load-more requires at least one loaded comment, because it takes the last item's FTime
		// as the point to continue from, while a refresh sends an empty string.
		if (!isRefresh) {
			AuxMemberCommentExt exe = comments.get(comments.size() - 1);
			lastTimeStr = exe.getFTime();
		}
		task = new GetMemberCommentTask(taskListener);
		// The parameter order is type, member id, then the continue-from time.
		task.execute(new String[]{String.valueOf(type), mid , lastTimeStr});
	}
	
	private TaskBaseListener<ArrayList<AuxMemberCommentExt>> taskListener = new TaskBaseListener<ArrayList<AuxMemberCommentExt>>() {
		
		@Override
		public void onTaskStart() {
			

			
		}
		
		@Override
		public void onTaskEnd() {
			// Closes both the refresh header and the load footer, whichever action started the
			// task.
			resetScrollView();
		}
		
		@Override
		public void onSuccess(ArrayList<AuxMemberCommentExt> result) {
			// For example, a refresh returning 20 items replaces the list and keeps load-more on,
			// 7 items turn it off, and null or empty shows the no-data text and hides the list.
			if (isRefresh) {
				if (result != null && result.size() > 0) {
					tvErr.setVisibility(View.GONE);
					lvMemberComment.setVisibility(View.VISIBLE);
					comments.clear();
					comments.addAll(result);
					adapter.notifyDataSetChanged();
					scrollView.setHaveMore(result.size() == I_SIZE);
				} else {
					tvErr.setText(R.string.string_no_data);
					tvErr.setVisibility(View.VISIBLE);
					lvMemberComment.setVisibility(View.GONE);
				}
			} else {
				// A null or empty load-more result leaves size at 0, so setHaveMore(false) stops
				// further loads, and 20 appended items keep it going.
				int size = 0;
				if (result != null && result.size() > 0) {
					size = result.size();
					comments.addAll(result);
					adapter.notifyDataSetChanged();
				}
				scrollView.setHaveMore(size == I_SIZE);
			}
			
			
		}

		@Override
		public void onPasswordError(String msg) {
		}

		@Override
		public void onNoWeb() {
			// Only the message is shown: the list's visibility is left as it was.
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(R.string.string_net_err);
			
		}
		
		@Override
		public void onFail(String msg) {
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(msg);
		}
	};


	private void resetScrollView() {
			scrollView.onRefreshComplete();
			scrollView.onLoadComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.btn_right:
			Intent intent = new Intent(this, SiteMemberCommentActivity.class);
			intent.putExtra("id", mid);
			intent.putExtra("name", memberName);
			intent.putExtra("type", type);
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	* 跳转Activity回传的时候此方法会被调用
	* RESULT_OK = -1 是Activity中默认的已经定义好的值
	*/
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 0 with RESULT_OK reloads, and it reloads from the first page.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			isRefresh = true;
			onTask();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected int getLayoutId() {
		// The layout is set directly with setContentView in onCreate.
		return -1;
	}

}
