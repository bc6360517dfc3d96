/*
 * Lets the user build a site search from an optional region and a keyword, then opens
 * AddSiteSearchListActivity with them. onCreate wires the buttons and starts GetRegionTask, whose
 * progress bar shows while it runs. The region dialog can only open once that task has finished.
 * Region choices from SelectAreaDialog are kept in sProvID, sCityID and sCountryID and passed back
 * into the dialog each time it is opened.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetRegionTask;
import com.android.KnowingLife.display.widget.SelectAreaDialog;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.OnSelectAreaDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

public class AddSiteActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack, btnSearch, btnShowArea;
	private TextView tvArea;
	private EditText etSearchWord;
	private ProgressBar pbLoading;

	private GetRegionTask getRegionTask;// 获取省市县

	/**
	 * 传递到搜索界面的查询条件
	 */
	private String sProvID = "", sCityID = "", sCountryID = "";
	/**
	 * Keyword read from the search box when the search button is pressed.
	 */
	private String sSeachWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sites_layout);
		initView();
		// initView must come first because the task listener's onTaskStart uses pbLoading.
		initAreaData();
	}

	@Override
	protected void onResume() {
		// Registers with ExitApplication on every resume, not only once in onCreate.
		ExitApplication.getInstance().addOtherActivity(this);
		super.onResume();
	}

	/** 初始化各大区 */
	private void initAreaData() {
		getRegionTask = new GetRegionTask(this, new TaskBaseListener<Object>() {

			@Override
			public void onTaskStart() {

				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTaskEnd() {
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Object obj) {

			}

			@Override
			public void onPasswordError(String msg) {
				// A password error prompts for login: confirming opens LoginRegActivity, declining
				// closes this screen.
				Globals.hintLogin(AddSiteActivity.this, new DialogListener() {

					@Override
					public void onPositive() {
						startActivity(new Intent(AddSiteActivity.this,
								LoginRegActivity.class));
					}

					@Override
					public void onNegative() {
						finish();
					}
				}, msg).show();

			}

			@Override
			public void onNoWeb() {
				Toast.makeText(AddSiteActivity.this, R.string.string_net_err,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String errMsg) {
				Toast.makeText(AddSiteActivity.this, errMsg, Toast.LENGTH_LONG)
						.show();

			}
		});
		// The task is created and executed once per activity instance, and the btn_area check
		// below reads this instance's status.
		getRegionTask.execute();
	}

	/** 初始化view */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSearch = (Button) findViewById(R.id.btn_search);
		etSearchWord = (EditText) findViewById(R.id.et_search);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		btnShowArea = (Button) findViewById(R.id.btn_area);
		tvArea = (TextView) findViewById(R.id.tv_area);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnShowArea.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			new Globals();
			// Hides the soft keyboard before leaving.
			Globals.hideIMM(this, etSearchWord);
			finish();
			break;
		case R.id.btn_search:
			sSeachWord = etSearchWord.getText().toString();
			// At least one criterion must be non-empty; with no region and an empty keyword, a
			// toast asks for criteria instead. The keyword is not trimmed, so a single space
			// counts as a criterion.
			if (!(sProvID.equals("") && sCityID.equals("")
					&& sCountryID.equals("") && sSeachWord.equals(""))) {
				// 隐藏输入键盘
				new Globals();
				Globals.hideIMM(AddSiteActivity.this, etSearchWord);
				Intent adsiteintent = new Intent(this,
						AddSiteSearchListActivity.class);
				Bundle adbundle = new Bundle();
				// These keys must match what AddSiteSearchListActivity reads, including the
				// spelling contidions.
				adbundle.putString("province", sProvID);
				adbundle.putString("city", sCityID);
				adbundle.putString("county", sCountryID);
				adbundle.putString("contidions", sSeachWord);
				adsiteintent.putExtras(adbundle);
				startActivity(adsiteintent);
			} else {
				Toast.makeText(AddSiteActivity.this,
						R.string.enter_search_criteria, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btn_area:
			// FINISHED is reached whether the region request succeeded or failed, so the dialog
			// can open after an error too; while the task is pending or running, only a wait toast
			// appears.
			if (getRegionTask.getStatus() == AsyncTask.Status.FINISHED) {
				SelectAreaDialog mSelectAreaDialog = new SelectAreaDialog(this,
						sProvID, sCityID, sCountryID);
				mSelectAreaDialog
						.setListener(new OnSelectAreaDialogListener() {

							@Override
							public void onSubmit(String strArea, String provID,
									String cityID, String countryID) {
								// A blank area string clears all three IDs together, so no stale
								// city or county remains from an earlier choice.
								if (strArea.trim().equals("")) {
									tvArea.setVisibility(View.GONE);
									sCityID = "";
									sCountryID = "";
									sProvID = "";
								} else {
									tvArea.setText(strArea);
									tvArea.setVisibility(View.VISIBLE);
									sCityID = cityID;// 地区内码
									sCountryID = countryID;
									sProvID = provID;
								}

							}

						});

				// Not cancelable, so back presses and outside touches do not dismiss it; it closes
				// through its own controls.
				mSelectAreaDialog.setCancelable(false);
				mSelectAreaDialog.show();
			} else {
				Toast.makeText(AddSiteActivity.this,
						getString(R.string.string_just_waiting),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		// Returns -1; the layout is set with setContentView in onCreate.
		return -1;
	}
}
