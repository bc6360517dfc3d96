/*
 * Takes the site audit ("item"), the application index "position" and the group index "upposition"
 * from the extras, and finishes at once when the item is missing. The form shows the application's
 * phone, model and time, with editable name and company. The group spinner lists the site's user
 * groups in LUserGroup order. Either button builds an AuxPostSiteAudit from the form and sends it
 * with PostSiteAuditTask, and only success closes the screen.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostSiteAuditTask;
import com.android.KnowingLife.model.dto.AuxNoticePostItem;
import com.android.KnowingLife.model.dto.AuxPostSiteAudit;
import com.android.KnowingLife.model.dto.AuxSiteApply;
import com.android.KnowingLife.model.dto.AuxSiteAudit;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One join application: the auditor may correct the name and company, pick the user group and
 * whether the member may publish, then agrees (FViewRight 1) or refuses (FViewRight 0). On
 * success the application's "upposition" and "position" go back to ReViewActivity.
 */
public class ReViewInfoActivity extends BaseActivity implements View.OnClickListener {
	private AuxSiteAudit audit;
	private AuxSiteApply apply;
	private int position;
	private int upposition;
	private EditText etName;
	private EditText etCompany;
	private CheckBox cbGroupUser;
	private Spinner spGroup;

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Returns before setContentView, so no view field is set and onClick is never reached.
		if (bundle == null || bundle.getSerializable("item") == null) {
			finish();
			return;
		}
		audit = (AuxSiteAudit) bundle.getSerializable("item");
		position = bundle.getInt("position");
		upposition = bundle.getInt("upposition");
		// position indexes the site's application list; upposition is only passed back.
		apply = audit.getLSiteApply().get(position);

		setContentView(R.layout.review_info_activity);
		((TextView) findViewById(R.id.tv_site)).setText(audit.getFName() + "(" + audit.getFSCode() + ")");
		((TextView) findViewById(R.id.tv_phone)).setText(apply.getFMPhone());
		((TextView) findViewById(R.id.tv_model)).setText(apply.getFModel());
		((TextView) findViewById(R.id.tv_time)).setText(apply.getFTime());
		etName = (EditText) findViewById(R.id.et_name);
		etName.setText(apply.getFName());
		etCompany = (EditText) findViewById(R.id.et_company);
		etCompany.setText(apply.getFCompany());
		cbGroupUser = (CheckBox) findViewById(R.id.cb_group_user);
		spGroup = (Spinner) findViewById(R.id.sp_group);
		// Names are added in LUserGroup order, so spinner position i is group i, and postAudit
		// depends on this.
		List<String> groupNames = new ArrayList<String>();
		if (audit.getLUserGroup() != null) {
			for (AuxNoticePostItem group : audit.getLUserGroup()) {
				groupNames.add(group.getFAddValue());
			}
		}
		// With no groups the whole group row is hidden and the spinner gets no adapter.
		if (groupNames.isEmpty()) {
			findViewById(R.id.ln_group).setVisibility(View.GONE);
		} else {
			ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, groupNames);
			groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spGroup.setAdapter(groupAdapter);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_refuse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_agree:
			// Agreeing needs a non-empty name after trimming; refusing sends whatever the form
			// holds.
			if (etName.getText().toString().trim().length() == 0) {
				etName.setError(getString(R.string.string_input_err));
				return;
			}
			postAudit(1);
			break;
		case R.id.btn_refuse:
			postAudit(0);
			break;
		}
	}

	private void postAudit(int viewRight) {
		AuxPostSiteAudit siteAudit = new AuxPostSiteAudit();
		siteAudit.setFPRUID(apply.getFPRUID());
		siteAudit.setFMPhone(apply.getFMPhone());
		siteAudit.setFName(etName.getText().toString().trim());
		siteAudit.setFCompany(etCompany.getText().toString().trim());
		// The publish flag is sent as the string "1" or "0".
		siteAudit.setFGroupUserFlag(cbGroupUser.isChecked() ? "1" : "0");
		String ugid = "";
		// A spinner with no adapter reports a negative position, which leaves ugid empty.
		// Otherwise the selected group's FIId is sent.
		if (audit.getLUserGroup() != null && spGroup.getSelectedItemPosition() >= 0
				&& spGroup.getSelectedItemPosition() < audit.getLUserGroup().size()) {
			ugid = audit.getLUserGroup().get(spGroup.getSelectedItemPosition()).getFIId();
		}
		siteAudit.setFUGID(ugid);
		// 1 agrees and 0 refuses, as passed from onClick.
		siteAudit.setFViewRight(viewRight);
		new PostSiteAuditTask(listener, siteAudit).execute();
	}

	/**
	 * A spinner covers the whole task. Failures show a toast and leave the form open for another
	 * try.
	 */
	private TaskBaseListener<String> listener = new TaskBaseListener<String>() {
		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_deal_data);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(String result) {
			showToastShort("审核完成");
			// The indexes go back unchanged, so ReViewActivity removes exactly this application
			// from its list.
			Intent data = new Intent();
			data.putExtra("position", position);
			data.putExtra("upposition", upposition);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onPasswordError(String msg) {
			showToastLong(msg);
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String msg) {
			showToastLong(msg);
		}
	};
}
