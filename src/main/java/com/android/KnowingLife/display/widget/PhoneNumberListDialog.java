/*
 * Dialog listing a contact's phone numbers for calling, with the contact's name and a link to a
 * detail page. When the contact has no numbers it shows only a warning. Otherwise it builds the
 * list adapter, optionally with a site code and the site name looked up in the local database, and
 * starts the adapter's background thread, which dismiss interrupts. The detail link opens the
 * system contact page, or the app's member page when a member detail was given.
 */
package com.android.KnowingLife.display.widget;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.MemberDetailActivity;
import com.android.KnowingLife.display.adapter.PhoneNumberListAdapter;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife.model.interfaces.PhoneCall;
import com.android.KnowingLife_GR.R;

/**
 * 拨打电话对话框
 */
public class PhoneNumberListDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ContactBean contact;
	private PhoneNumberListAdapter adapter;
	private PhoneCall phoneCall;
	private SiteMemberDetail memberDetail;
	private String siteCode = "";
	private String siteName = "";

	/**
	 * @param context 
	 * @param contact
	 * @param phoneCall 电话接口
	 */
	public PhoneNumberListDialog(Context context, ContactBean contact,
			PhoneCall phoneCall) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.contact = contact;
		this.phoneCall = phoneCall;
		// Tapping outside the dialog closes it.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * @param context
	 * @param contact
	 * @param phoneCall 电话拨打接口
	 * @param siteCode 站点编号
	 * @param memberDetail 联系人对应的站点成员
	 */
	public PhoneNumberListDialog(Context context, ContactBean contact,
			PhoneCall phoneCall, String siteCode, SiteMemberDetail memberDetail) {
		// siteName is not passed in here; setupContent fills it from the database.
		this(context, contact, phoneCall);
		this.siteCode = siteCode;
		this.memberDetail = memberDetail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number_list);
		setupContent();
	}

	private void setupContent() {
		TextView textViewPersonName = (TextView) findViewById(R.id.tv_phone_number_list_person_name);
		textViewPersonName.setText(contact.getDisplayName());
		textViewPersonName.setOnClickListener(this);

		TextView textViewPersonDetail = (TextView) findViewById(R.id.tv_phone_number_list_detail);
		textViewPersonDetail.setOnClickListener(this);

		TextView textViewWarning = (TextView) findViewById(R.id.tv_phone_number_list_warning);
		if (contact.getCellPhoneNumberList().size() == 0
				&& contact.getOrdinaryPhoneNumberList().size() == 0) {
			textViewWarning.setVisibility(View.VISIBLE);
		} else {

			// A null or empty site code builds the adapter without site details.
			if (siteCode != null && !siteCode.equals("")) {
				MainDbAdater dbAdapter = MainDbAdater.getInstance();
				// sqlEscapeString wraps the code in quotes and doubles any single quotes, so it is
				// compared as a string literal.
				Cursor cursor = dbAdapter.queryAllData("tbJoinSite",
						" FSCode =" + DatabaseUtils.sqlEscapeString(siteCode), "");
				// If no joined site has this code, siteName stays empty.
				if (cursor.moveToFirst()) {
					siteName = cursor.getString(cursor
							.getColumnIndex("FName"));
				}
				if (cursor != null)
					cursor.close();
				adapter = new PhoneNumberListAdapter(context, contact, this,
						phoneCall, siteCode, siteName);
			} else {
				adapter = new PhoneNumberListAdapter(context, contact, this,
						phoneCall);
			}
			// The adapter owns this thread; dismiss interrupts it if it is still running when the
			// dialog closes.
			if (adapter.mGetViopThread.isAlive()) {
				adapter.mGetViopThread.interrupt();
			}
			adapter.mGetViopThread.start();

			ListView listView = (ListView) findViewById(R.id.list_view_phone);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone_number_list_detail: { // 进入联系人简介页
			// Without member detail, the contact id opens the system contacts viewer. With it, the
			// member page gets the site code and member id, and the dialog closes.
			if (memberDetail == null) {
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						contact.getContactId());
				context.startActivity(new Intent().setAction(Intent.ACTION_VIEW)
						.setData(uri));
			} else {
				Intent intent = new Intent(context, MemberDetailActivity.class);
				intent.putExtra("sitecode", siteCode);
				intent.putExtra("BPID", memberDetail.getbID());
				context.startActivity(intent);
				this.dismiss();
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The adapter stays null when the contact had no numbers or the dialog was never created,
		// so this check avoids a null dereference.
		if (adapter != null) {
			if (adapter.mGetViopThread.isAlive()) {
				adapter.mGetViopThread.interrupt();
			}
		}

	}

}
