/*
 * Signup form for a notice's activity: the user picks options, confirms a name and a mobile
 * number, and the choice is sent with PostNoticeFunctionTask. The options, their limits and the
 * notice ID arrive as intent extras, and the options are given as JSON. On success the server's
 * reply goes back to the caller as the activity result. When some chosen options are rejected,
 * they are marked by ID and the option view is drawn again.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.display.widget.ActivityOptionView;
import com.android.KnowingLife.model.dto.AuxNoticeActiveItem;
import com.android.KnowingLife.model.dto.AuxNoticePostActItem;
import com.android.KnowingLife.model.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NoticeActivePostActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnGoApply;
	private Button btnLeft;
	private ActivityOptionView optionView;
	private EditText etName;
	private EditText etPhone;
	private ArrayList<AuxNoticeActiveItem> activeItems = new ArrayList<AuxNoticeActiveItem>();
	private ArrayList<AuxNoticePostActItem> checkedItem = new ArrayList<AuxNoticePostActItem>();
	private int itemCode;
	private boolean haveCount;
	private int maxSelect;
	private String describe;
	private boolean isFirst;
	private String nid;
	/**
	 * Holds the options' FIDs in the same order as activeItems, so an ID returned by the server
	 * maps back to its option by index.
	 */
	private List<String> itemIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_apply_layout);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		Type type = new TypeToken<ArrayList<AuxNoticeActiveItem>>() {
		}.getType();
		// Options are decoded with Gson-style type tokens from the "items" JSON extra; the null
		// and size checks cover a missing or empty extra.
		activeItems = (ArrayList<AuxNoticeActiveItem>) JsonUtil.json2Any(
				intent.getStringExtra("items"), type);
		if (activeItems != null && activeItems.size() > 0) {
			for (AuxNoticeActiveItem item : activeItems) {
				itemIds.add(item.getFID());
			}
		}
		// Defaults when extras are absent: itemCode 1, maxSelect 0, no counts, isFirst false.
		itemCode = intent.getIntExtra("itemCode", 1);
		haveCount = intent.getBooleanExtra("haveCount", false);
		maxSelect = intent.getIntExtra("maxSelect", 0);
		describe = intent.getStringExtra("describe");
		isFirst = intent.getBooleanExtra("isFirst", false);
		nid = intent.getStringExtra("nid");

	}

	private void initView() {
		btnGoApply = (Button) findViewById(R.id.btn_submit);
		btnLeft = (Button) findViewById(R.id.btn_left);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		optionView = (ActivityOptionView) findViewById(R.id.aov_options);
		optionView.putOption(activeItems, haveCount, itemCode, maxSelect,
				describe, isFirst);
		btnGoApply.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		// The form starts filled with the signed-in user's name and mobile number.
		etName.setText(UserUtil.getFName());
		etPhone.setText(UserUtil.getFMPhone());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_submit:
			// With no options, the option check is skipped and checkedItem keeps its current
			// value, empty unless an earlier submit set it, so an empty list is sent.
			if(activeItems==null||activeItems.size()<=0){
				
			}else{
				checkedItem = optionView.getChecked();
				if (checkedItem.size() <= 0) {
					optionView.setErr();
					return;
				}
			}
			if (etName.getText().toString().equals("")) {
				etName.setError(getString(R.string.input_name));
				return;
			}
			// Accepts exactly 11 digits starting with 13, 14, 15 or 18, e.g. "13812345678" passes
			// and "12345678901" or a 10-digit number fails.
			String reg = "^((13)|(14)|(15)|(18))\\d{9}$";
			String phone = etPhone.getText().toString();
			if (!Pattern.compile(reg).matcher(phone).matches()) {
				etPhone.setError(getString(R.string.string_phone_err));
				return;
			}
			// The parameter names line up by position with the values given to execute below, e.g.
			// "itemMode" gets "1" when isFirst is true and "0" otherwise.
			PostNoticeFunctionTask task = new PostNoticeFunctionTask(
					"PostNoticeActV95", new String[] { "uid", "pass", "nid",
							"name", "mobiPhone", "itemMode", "items" },
					new PostNoticeTaskListener() {

						@Override
						public void onTaskStart() {
							showDialogByRes(R.string.string_submitting);
						}

						@Override
						public void onTaskEnd() {
							dimissDialog();
						}

						@Override
						public void onSuccess(Object result) {
							Intent returnIntent = new Intent(NoticeActivePostActivity.this,NoticeDetailActivity.class);
							// The reply text is returned as the "content" extra with RESULT_OK,
							// for the calling screen to read in its result handler.
							returnIntent.putExtra("content", result.toString());;
							setResult(RESULT_OK,returnIntent);
							finish();
						}

						@Override
						public void onPasswordError(String message) {
							
						}

						@Override
						public void onNoWeb() {
							showToastLong(R.string.string_net_err);
						}

						@Override
						public void onFail(String message) {
							showToastLong(message);
						}

						@Override
						public void onFail(String message, List<String> ids) {
							showToastLong(message);
							// Each rejected ID is found in itemIds and its option's count set to
							// 1; putOption then redraws the options from the changed list.
							for (String id : ids) {
								activeItems.get(itemIds.indexOf(id)).setFCount(1);
							}
							optionView.putOption(activeItems, haveCount, itemCode, maxSelect,
									describe, isFirst);
						}

					});
			task.execute(new String[] { UserUtil.getFUID(),
					UserUtil.getWebRequestPassword(), nid,
					etName.getText().toString(), etPhone.getText().toString(),
					isFirst ? "1" : "0", JsonUtil.toJson(checkedItem) });
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

}
