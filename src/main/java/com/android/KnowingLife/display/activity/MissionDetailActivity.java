/*
 * Shows the details of one mission from the intent extras "name" and "golden", with a back button
 * that closes the screen.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

/**
 * 任务明细
 */
public class MissionDetailActivity  extends BaseActivity{
	@Override
	protected int getLayoutId() {
		return -1;
	}
	String name;
	String golden;
	String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_detail_layout);
		initData();
		initView();
	}

	private void initData() {
		// Extras are read in onCreate before initView runs, because initView displays them.
		name = getIntent().getStringExtra("name");
		golden = getIntent().getStringExtra("golden");
		status = getIntent().getStringExtra("status");
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MissionDetailActivity.this.finish();
			}
		});
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(name);
		// 去掉末尾 5 个字符
		TextView tv_goldens = (TextView) findViewById(R.id.tv_goldens);
		// Requires a non-null golden at least 5 characters long, or substring throws. For example,
		// an 8-character value shows its first 3 characters.
		tv_goldens.setText(golden.substring(0, golden.length()-5));
		TextView tv_exp = (TextView) findViewById(R.id.tv_exp);
		tv_exp.setText(golden.substring(0, golden.length()-5));
	}
}
