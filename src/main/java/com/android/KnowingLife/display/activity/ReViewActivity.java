/*
 * Starts GetSiteApplyAuditTask on create, filters the result into auditList and shows it in an
 * expandable list with every group open. When the audit screen returns with request code 1, the
 * audited application is removed from its group and any emptied group is dropped, without asking
 * the server again.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetSiteApplyAuditTask;
import com.android.KnowingLife.display.adapter.ReviewListAdapter;
import com.android.KnowingLife.model.dto.AuxSiteAudit;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The join applications waiting for the user's audit, one group per site. An application that
 * ReViewInfoActivity has audited leaves the list.
 */
public class ReViewActivity extends BaseActivity implements View.OnClickListener {
	private ExpandableListView elvReview;
	private TextView tvEmpty;
	/**
	 * One list object for the screen's whole life, cleared and refilled in place and never
	 * replaced.
	 */
	private List<AuxSiteAudit> auditList = new ArrayList<AuxSiteAudit>();
	private ReviewListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_activity);
		findViewById(R.id.btn_back).setOnClickListener(this);
		elvReview = (ExpandableListView) findViewById(R.id.elv_review);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ReviewListAdapter(this, auditList);
		elvReview.setAdapter(adapter);
		new GetSiteApplyAuditTask(listener).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * The spinner covers the task from start to end. Errors only show a toast and leave the
	 * previous list as it was.
	 */
	private TaskBaseListener<List<AuxSiteAudit>> listener = new TaskBaseListener<List<AuxSiteAudit>>() {
		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_loading);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(List<AuxSiteAudit> result) {
			auditList.clear();
			if (result != null) {
				for (AuxSiteAudit audit : result) {
					// Sites with a null or empty application list are dropped, so every group has
					// at least one child.
					if (audit.getLSiteApply() != null && audit.getLSiteApply().size() > 0) {
						auditList.add(audit);
					}
				}
			}
			refresh();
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

	private void refresh() {
		adapter.notifyDataSetChanged();
		// Every group is expanded on each refresh, so all applications stay visible.
		for (int i = 0; i < auditList.size(); i++) {
			elvReview.expandGroup(i);
		}
		tvEmpty.setVisibility(auditList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// upposition is the group (site) index and position is the child (application) index in
		// auditList, as sent back by ReViewInfoActivity.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			int group = data.getIntExtra("upposition", -1);
			int child = data.getIntExtra("position", -1);
			// The bounds checks ignore indexes that no longer fit the list. Example: group 0 has
			// one application and FCount 1. It loses that child, FCount becomes 0, and the group
			// is removed, so later groups move up by one.
			if (group >= 0 && group < auditList.size()) {
				AuxSiteAudit audit = auditList.get(group);
				if (child >= 0 && child < audit.getLSiteApply().size()) {
					audit.getLSiteApply().remove(child);
					// FCount drops by one but never below 0.
					audit.setFCount(Math.max(audit.getFCount() - 1, 0));
				}
				if (audit.getLSiteApply().isEmpty()) {
					auditList.remove(group);
				}
				refresh();
			}
		}
	}
}
