/*
 * Shows a paged list of the people signed up for one notice, fetched by GetNoticeActiveSignTask
 * for the notice id passed in the intent. Pull-to-refresh reloads the first page and replaces the
 * list, while load-more passes the last item's sign time and appends what comes back. Starting a
 * load cancels any task still running, so only the latest request feeds the list.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetNoticeActiveSignTask;
import com.android.KnowingLife.display.adapter.ActivityApplyUserAdapter;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.model.dto.AuxNoticeActiveSign;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 通告报名
 */
public class NoticeActiveSignActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLeft;
	private TextView tvTitle;
	private MyListView lvApplyUsers;
	private TextView tvErr;
	private CustomScrollView scrollView;

	private ActivityApplyUserAdapter adapter;

	private String nid;
	/**
	 * Chooses how onSuccess merges a result: true replaces signs, false appends to it. It is set
	 * just before each onTask call and read again when that task's result arrives.
	 */
	private boolean isRefresh = true;
	private boolean isPubUser;
	private ArrayList<AuxNoticeActiveSign> signs = new ArrayList<AuxNoticeActiveSign>();
	
	private GetNoticeActiveSignTask task;
	/**
	 * Page size used to decide whether load-more stays on, e.g. 20 results keep it on and 13 turn
	 * it off.
	 */
	private final int I_SIZE = 20;

	@Override
	protected int getLayoutId() {
		// onCreate sets the layout itself with setContentView.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list_layout);

		// initData must run first, because initView builds the adapter with isPubUser and starts
		// the first load with nid.
		initData();
		initView();
	}

	private void initView(){

		btnLeft = (Button) findViewById(R.id.btn_left);
		tvErr = (TextView) findViewById(R.id.tv_err);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.txt_apply_user);
		
		lvApplyUsers = (MyListView) findViewById(R.id.lv_list);
		scrollView = (CustomScrollView) findViewById(R.id.sv);
		
		scrollView.setHaveRefresh(true);
		scrollView.addHeadAndFooter();
		
		// The adapter is given the signs list itself, so later changes to signs appear after
		// notifyDataSetChanged.
		adapter = new ActivityApplyUserAdapter(this, signs, isPubUser);
		lvApplyUsers.setAdapter(adapter);
		
		btnLeft.setOnClickListener(this);
		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				onTask();
			}
		});
		scrollView.setOnLoadListener(new CustomScrollView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				isRefresh = false;
				onTask();
			}
		});
		
		scrollView.onRefreshFirst();
		onTask();
	}
	
	private void initData(){
		nid = getIntent().getStringExtra("nid");
		isPubUser = getIntent().getBooleanExtra("isPub", false);
	}
	
	private void onTask(){
		if (task != null) {
			task.cancel(true);
		}
		
		// An empty sign time asks for the first page, and the last shown item's sign time asks for
		// the page after it.
		String signTime = "";
		if(!isRefresh){
			signTime = signs.get(signs.size() - 1).getFSignTime();
		}
		
		task = new GetNoticeActiveSignTask(taskListener);
		task.execute(nid, signTime);
	}
	
	private TaskBaseListener<ArrayList<AuxNoticeActiveSign>> taskListener = 
			new TaskBaseListener<ArrayList<AuxNoticeActiveSign>>() {
		
		@Override
		public void onTaskStart() {
		}
		
		@Override
		public void onTaskEnd() {
			// Both indicators are cleared because the listener does not record whether a refresh
			// or a load started the task.
			resetScrollView();
		}
		
		@Override
		public void onSuccess(ArrayList<AuxNoticeActiveSign> result) {
			int lastItemNum = 0;
			if(isRefresh){
				if(result != null && result.size() > 0){
					tvErr.setVisibility(View.GONE);
					lvApplyUsers.setVisibility(View.VISIBLE);
					
					signs.clear();
					signs.addAll(result);
					adapter.notifyDataSetChanged();
					lastItemNum = result.size();
					scrollView.setHaveMore(lastItemNum == I_SIZE);
				}
				else{
					tvErr.setText(R.string.string_no_data);
					tvErr.setVisibility(View.VISIBLE);
					lvApplyUsers.setVisibility(View.GONE);
				}
			}
			else{
				if(result != null && result.size() > 0){
					signs.addAll(result);
					adapter.notifyDataSetChanged();
					lastItemNum = result.size();
				}
				// A null or empty page leaves lastItemNum at 0, which turns load-more off.
				scrollView.setHaveMore(lastItemNum == I_SIZE);
			}
		}

		@Override
		public void onFail(String msg) {
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(msg);
		}

		@Override
		public void onNoWeb() {
			tvErr.setVisibility(View.VISIBLE);
			tvErr.setText(R.string.string_net_err);
		}

		@Override
		public void onPasswordError(String msg) {
		}
		
	};
	
	private void resetScrollView(){
		scrollView.onRefreshComplete();
		scrollView.onLoadComplete();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		}
		
	}
}
