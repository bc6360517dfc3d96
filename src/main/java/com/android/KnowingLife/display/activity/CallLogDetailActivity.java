/*
 * Shows one call-log entry passed in the intent together with every logged call to the same
 * number, and offers call, add-contact and message actions. Each action checks whether the entry
 * is a VoIP call: VoIP entries go to ContactsHelper's VoIP calling and messaging, and cannot be
 * added to contacts. Regular entries use the phone dialer, contact insertion and SMS.
 */
package com.android.KnowingLife.display.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.display.adapter.CallLogAdapter;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class CallLogDetailActivity extends BaseActivity implements View.OnClickListener {

	private CallEntry callEntry;
	private ArrayList<CallEntry> callEntryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_log_detail);
		initData();
		initView();
	}

	private void initView() {
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tvNum = (TextView) findViewById(R.id.tv_number);
		TextView tvCount = (TextView) findViewById(R.id.tv_call_log_count);
		// The count is the size of the history list loaded for this number in initData.
		tvCount.setText("通话次数：" + callEntryList.size());
		ListView lvCallLogHistory = (ListView) findViewById(R.id.callLog_history);
		lvCallLogHistory.setAdapter(new CallLogAdapter(this, callEntryList));

		tvName.setText(callEntry.getsName());
		if (callEntry.isVoIP()) {
			// VoIP entries show the app name with a free-call label instead of a phone number.
			tvNum.setText(getString(R.string.app_name) + " 免费通话");
		} else {
			tvNum.setText(callEntry.getsPhoneNum());
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_call).setOnClickListener(this);
		findViewById(R.id.tv_add_contact).setOnClickListener(this);
		findViewById(R.id.tv_send_message).setOnClickListener(this);
	}

	private void initData() {
		if (getIntent() != null) {
			// The entry arrives as a serializable extra under the key "log".
			callEntry = (CallEntry) getIntent().getSerializableExtra("log");
		} else {
			finish();
		}
		// History is looked up by the entry's phone number, so it needs callEntry to be set first.
		callEntryList = ContactsHelper.getCallEntries(callEntry.getsPhoneNum());
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.tv_call:// 拨打
			if (callEntry.isVoIP()) {
				// Passes the VoIP id along with the number, name, sCName and job fields so the
				// call screen can show them.
				ContactsHelper.startVoipCall(this,
						callEntry.getVoip(),
						callEntry.getsPhoneNum(),
						callEntry.getsName(),
						callEntry.getsCName(),
						callEntry.getJob());
			} else {
				Globals.DialPhone(this, callEntry.getsPhoneNum());
			}
			break;
		case R.id.tv_add_contact:// 添加到通讯录
			if(callEntry.isVoIP()){
				Toast.makeText(this, "对不起，网络电话不可添加到通讯录。", Toast.LENGTH_LONG).show();
			}else{
				ContactsHelper.insertNumber(this, callEntry.getsPhoneNum());
			}
			break;
		case R.id.tv_send_message:// 发送信息
			if (callEntry.isVoIP()) {
				// VoIP messages go to the entry's VoIP id, and regular ones open SMS to the phone
				// number.
				ContactsHelper.sendVoipMessage(this, callEntry.getVoip(), callEntry.getsName(), callEntry.getsPhoneNum());
			} else {
				ContactsHelper.sendSms(this, callEntry.getsPhoneNum());
			}
			break;
		default:
			break;
		}
	}
}
