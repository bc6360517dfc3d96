/*
 * Reads the callee's details from the intent extras and shows them. When CCPHelper has a device
 * and the voip account is non-empty, it starts a voice call and keeps the call id. The hang-up
 * button and the back key both go through hangUp, which ends the call and writes one log entry.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.android.KnowingLife.util.VoipCallUtil;
import com.android.KnowingLife_GR.R;
import com.hisun.phone.core.voice.Device;
import com.voice.voip.CCPHelper;

/**
 * The VoIP call screen: calls the "VoIPInput" account through the VoIP device and shows who is
 * called ("Name", "Company", "job", the phone number "srcPhone"). Hanging up ends the call and
 * keeps it in the app's call log.
 */
public class CallOutActivity extends BaseActivity implements View.OnClickListener {
	private String voip;
	private String phone;
	private String name;
	private String company;
	private String job;
	private Device device;
	private String callId;
	private long startTime;
	private boolean ended = false;

	/**
	 * Returning -1 lets BaseActivity request the title feature but leaves the layout to onCreate
	 * below.
	 */
	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_netphone_voip_call_activity);
		voip = getIntent().getStringExtra("VoIPInput");
		phone = getIntent().getStringExtra("srcPhone");
		name = getIntent().getStringExtra("Name");
		company = getIntent().getStringExtra("Company");
		job = getIntent().getStringExtra("job");

		((TextView) findViewById(R.id.tv_call_name)).setText(name == null || name.equals("") ? phone : name);
		((TextView) findViewById(R.id.tv_call_company)).setText((company == null ? "" : company)
				+ " " + (job == null ? "" : job));
		((TextView) findViewById(R.id.tv_call_number)).setText(phone);
		TextView tvStatus = (TextView) findViewById(R.id.tv_call_status);
		findViewById(R.id.btn_hangup).setOnClickListener(this);

		// Taken before the call is placed, so the logged duration runs from opening the screen to
		// hanging up, ringing included. An entry is logged even when no call was made.
		startTime = System.currentTimeMillis();
		device = CCPHelper.getInstance().getDevice();
		if (device == null || voip == null || voip.equals("")) {
			tvStatus.setText("网络电话暂不可用");
		} else {
			callId = device.makeCall(Device.CallType.VOICE, voip);
			tvStatus.setText("正在呼叫…");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_hangup) {
			hangUp();
		}
	}

	@Override
	public void onBackPressed() {
		hangUp();
	}

	private void hangUp() {
		// The ended flag writes the log entry only once even if hang-up and back are both pressed;
		// finish still runs every time.
		if (!ended) {
			ended = true;
			if (device != null && callId != null) {
				device.releaseCall(callId);
			}
			VoipCallUtil.saveCallLog(voip, phone, name, System.currentTimeMillis() - startTime,
					CallLog.Calls.OUTGOING_TYPE, startTime, company, job);
		}
		finish();
	}
}
