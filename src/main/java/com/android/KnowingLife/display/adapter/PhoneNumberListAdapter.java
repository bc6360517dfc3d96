/*
 * Lists each phone number of one contact as a row in a dialog, offering call, in-app chat, invite
 * and text actions depending on whether the number is linked to a VoIP account. The constructor
 * turns the contact's cell and ordinary numbers into match records with no account yet. MyThread
 * then fills in accounts from the local tbVoipUnoin table and hands the remaining mobile numbers
 * to GetVoipUserInfoTask, whose listener writes its results back into the same records. Each
 * change is followed by message 0 to the handler, which redraws the rows, and getView picks the
 * buttons from each record's account state.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVoipUserInfoTask;
import com.android.KnowingLife.Task.PostInviteUserTask;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.VoipIMChatActivity;
import com.android.KnowingLife.model.dto.AuxVoipLocalMatchInfo;
import com.android.KnowingLife.model.dto.AuxVoipUserInfo;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife.model.interfaces.PhoneCall;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Receives the number when the call button is tapped; the dialog is dismissed first.
	 */
	public PhoneCall call;
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	/**
	 * Created with the adapter but not started here; a caller has to start it for any account
	 * lookup to happen, and as a Thread it can be started only once.
	 */
	public MyThread mGetViopThread = new MyThread();
	private ContactBean contact;
	/**
	 * Group and company ids sent with an invite; they stay empty when the four-argument
	 * constructor is used.
	 */
	private String inviteGroupId = "";
	private String inviteCompanyId = "";

	/**
	 * Built without a Looper, so it posts to the thread that creates the adapter; message 0 is the
	 * only code handled, and it redraws every row.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			}
			return false;
		}
	});

	final UMSocialService shareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	public PhoneNumberListAdapter(Context context, ContactBean contact,
			Dialog dialog, PhoneCall call) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contact = contact;
		this.dialog = dialog;
		this.call = call;
		// Replaces the contact's match list with fresh records, so any account found by an earlier
		// adapter for this contact is dropped and every mobile row starts in the loading state.
		contact.setVoipLocalMatchInfoList(buildMatchInfoList());
	}

	public PhoneNumberListAdapter(Context context, ContactBean contact,
			Dialog dialog, PhoneCall call, String groupId, String companyId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contact = contact;
		this.dialog = dialog;
		this.call = call;
		inviteGroupId = groupId;
		inviteCompanyId = companyId;
		contact.setVoipLocalMatchInfoList(buildMatchInfoList());
	}

	@Override
	public int getCount() {
		// The row count follows the match list built in the constructor, not the contact's raw
		// number lists.
		return contact.getVoipLocalMatchInfoList().size();
	}

	@Override
	public Object getItem(int position) {
		return contact.getVoipLocalMatchInfoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 将phone list 转为AuxVoipLocalMatchInfo 列表
	 */
	private List<AuxVoipLocalMatchInfo> buildMatchInfoList() {
		// Cell numbers come first, then ordinary numbers, each as a record holding only the
		// number; for example, two cell numbers and one landline give rows 0 and 1 for the cells
		// and row 2 for the landline. Repeated numbers are kept as separate rows.
		List<AuxVoipLocalMatchInfo> list = new ArrayList<AuxVoipLocalMatchInfo>();
		if (contact.getCellPhoneNumberList().size() > 0) {
			for (int i = 0; i < contact.getCellPhoneNumberList().size(); i++) {
				AuxVoipLocalMatchInfo auxMatch = new AuxVoipLocalMatchInfo();
				auxMatch.setFMobiCode(contact.getCellPhoneNumberList().get(i));
				list.add(auxMatch);
			}
		}
		if (contact.getOrdinaryPhoneNumberList().size() > 0) {
			for (int i = 0; i < contact.getOrdinaryPhoneNumberList().size(); i++) {
				AuxVoipLocalMatchInfo auxMatch = new AuxVoipLocalMatchInfo();
				auxMatch.setFMobiCode(contact.getOrdinaryPhoneNumberList().get(
						i));
				list.add(auxMatch);
			}
		}
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_phone, null);
			holder = new ViewHolder();
			holder.callButton = (Button) convertView
					.findViewById(R.id.bt_phone_call);
			holder.imButton = (Button) convertView.findViewById(R.id.bt_im);
			holder.inviteButton = (Button) convertView
					.findViewById(R.id.bt_invite);
			holder.shortMessageButton = (Button) convertView
					.findViewById(R.id.bt_short_message);
			holder.loadingView = (RelativeLayout) convertView
					.findViewById(R.id.pb_loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Number and account are reread from the record on each call, so a redraw after a lookup
		// picks up accounts written since the last pass.
		holder.mobileCode = contact.getVoipLocalMatchInfoList().get(position)
				.getFMobiCode();
		holder.voipAccount = contact.getVoipLocalMatchInfoList().get(position)
				.getFVoipAccount();
		holder.callButton.setText(holder.mobileCode);
		// Each button carries its own data in its tag, so the single onClick serves every row
		// without needing the position.
		holder.callButton.setTag(holder.mobileCode);
		holder.callButton.setOnClickListener(this);

		holder.shortMessageButton.setTag(holder.mobileCode);
		holder.shortMessageButton.setOnClickListener(this);
		holder.inviteButton.setTag(holder.mobileCode);
		holder.inviteButton.setOnClickListener(this);
		// The chat button's tag is the VoIP account, which may still be null while the lookup
		// runs.
		holder.imButton.setTag(holder.voipAccount);
		holder.imButton.setOnClickListener(this);
		// Buttons are chosen only for mobile numbers, from the account state. Null means not yet
		// resolved, so only the spinner shows. A non-empty account shows chat and text. An empty
		// string, set once the lookup found nothing, shows invite and text.
		if (isMobileNumber(holder.mobileCode)) {
			if (holder.voipAccount == null) {
				setHolderVisibility(holder, View.VISIBLE, View.GONE, View.GONE,
						View.GONE);
			} else {
				if (!StringUtil.isNullOrEmpty(holder.voipAccount)) {
					setHolderVisibility(holder, View.GONE, View.VISIBLE,
							View.GONE, View.VISIBLE);
				} else {
					setHolderVisibility(holder, View.GONE, View.GONE,
							View.VISIBLE, View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Arguments run loading, chat, invite, text, which is not the order the setters are called in.
	 */
	private void setHolderVisibility(ViewHolder holder,
			int loadingViewVisibility, int imButtonVisibility,
			int inviteButtonVisibility,
			int shortMessageButtonVisibility) {
		holder.loadingView.setVisibility(loadingViewVisibility);
		holder.shortMessageButton.setVisibility(shortMessageButtonVisibility);
		holder.inviteButton.setVisibility(inviteButtonVisibility);
		holder.imButton.setVisibility(imButtonVisibility);
	}

	/**
	 * Collects mobile numbers whose account is still null or empty after the local pass and sends
	 * them as one JSON array to GetVoipUserInfoTask. When there is nothing to ask for, no task is
	 * started.
	 */
	private void queryVoipAccounts() {
		List<String> phoneList = new ArrayList<String>();
		for (int i = 0; i < contact.getVoipLocalMatchInfoList().size(); i++) {
			String voipAccount = contact.getVoipLocalMatchInfoList().get(i)
					.getFVoipAccount();
			String phone = contact.getVoipLocalMatchInfoList().get(i)
					.getFMobiCode();
			if (StringUtil.isNullOrEmpty(voipAccount) && isMobileNumber(phone)) {
				phoneList.add(phone);
			}
		}
		if (phoneList.size() > 0) {
			new GetVoipUserInfoTask(voipInfoListener).execute(JsonUtil
					.toJson(phoneList));
		}
	}

	/**
	 * Runs the local lookup off the UI thread. For each mobile row it queries tbVoipUnoin by the
	 * SQL-escaped number and copies any non-empty FVoipAccount into the record; if several rows
	 * match, the last non-empty one wins.
	 */
	public class MyThread extends Thread {

		@Override
		public synchronized void run() {
			for (int i = 0; i < contact.getVoipLocalMatchInfoList().size(); i++) {
				String mobileCode = contact.getVoipLocalMatchInfoList().get(i)
						.getFMobiCode();
				if (isMobileNumber(mobileCode)) {
					Cursor c = MainDbAdater.getInstance()
							.queryData("tbVoipUnoin",
									new String[] { "FMobiCode",
											"FVoipAccount" },
									"FMobiCode="
											+ DatabaseUtils.sqlEscapeString(mobileCode),
									"");
					// moveToNext is called once before the do-while, so an empty cursor skips the
					// loop and the first row is not read twice.
					if (c != null && c.moveToNext()) {
						do {
							if (!StringUtil.isNullOrEmpty(c.getString(c
									.getColumnIndex("FVoipAccount")))) {
								String voipAccount = c.getString(c
										.getColumnIndex("FVoipAccount"));
								contact.getVoipLocalMatchInfoList().get(i)
										.setFVoipAccount(voipAccount);
							}
						} while (c.moveToNext());
					}
					if (c != null)
						c.close();
				}
			}
			// The list is refreshed through the handler, on the thread that owns it.
			handler.sendEmptyMessage(0);
			// Called after the refresh, so rows resolved locally can appear before the network
			// request; it reads the records on this background thread.
			queryVoipAccounts();
		}
	}

	private boolean isMobileNumber(String phone) {
		return StringUtil.isCellPhoneNumber(phone);
	}

	/**
	 * Invite progress and outcome are reported only as toasts; the Boolean result is not
	 * inspected, so every success callback shows the success message.
	 */
	TaskBaseListener<Boolean> inviteListener = new TaskBaseListener<Boolean>() {

		@Override
		public void onTaskStart() {
			Toast.makeText(context, R.string.string_invite, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(Boolean res) {
			showInviteSuccess(res);
		}

		@Override
		public void onFail(String failMsg) {
			Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(context,
					context.getString(R.string.string_net_err),
					Toast.LENGTH_LONG).show();
		}

		public void showInviteSuccess(Boolean result) {
			Toast.makeText(context, R.string.string_invite_suc,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTaskEnd() {
		}

		@Override
		public void onPasswordError(String info) {

		}
	};

	/**
	 * Merges server results into the match records by exact number match.
	 */
	private TaskBaseListener<Object> voipInfoListener = new TaskBaseListener<Object>() {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onSuccess(Object res) {
			if (res != null) {
				@SuppressWarnings("unchecked")
				List<AuxVoipUserInfo> userList = (List<AuxVoipUserInfo>) res;
				if (userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						String mobilePhone = userList.get(i).getFMobiPhone();
						String voipAccount = userList.get(i).getFVoipAccount();
						// A user returned without an account gets an empty string, which getView
						// turns into the invite button.
						if (voipAccount == null) {
							voipAccount = "";
						}
						for (int j = 0; j < contact.getVoipLocalMatchInfoList()
								.size(); j++) {
							if (contact.getVoipLocalMatchInfoList().get(j)
									.getFMobiCode().equals(mobilePhone)) {
								contact.getVoipLocalMatchInfoList().get(j)
										.setFVoipAccount(voipAccount);
							}
						}
					}
					// Redraws only when the server returned at least one user; onTaskEnd redraws
					// again.
					handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void onFail(String failMsg) {
			Toast.makeText(context, failMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(context,
					context.getString(R.string.string_net_err),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskEnd() {
			// Any record still null here, including numbers the server did not return, becomes
			// empty, so no row is left on the spinner after the task ends.
			for (int i = 0; i < contact.getVoipLocalMatchInfoList().size(); i++) {
				if (contact.getVoipLocalMatchInfoList().get(i)
						.getFVoipAccount() == null) {
					contact.getVoipLocalMatchInfoList().get(i)
							.setFVoipAccount("");
				}
			}
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPasswordError(String info) {
			
		}
	};

	/**
	 * Stored in the row's tag; mobileCode and voipAccount hold the values bound by the last
	 * getView for that row.
	 */
	public static class ViewHolder {
		Button callButton;

		Button imButton;

		Button shortMessageButton;

		Button inviteButton;

		RelativeLayout loadingView;

		String mobileCode;

		String voipAccount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_phone_call:
			dialog.dismiss();
			// The number is taken from the button text, which getView set to the same value as the
			// tag.
			String phone = ((Button) v).getText().toString();
			 call.makePhoneCall(phone);
			break;
		case R.id.bt_im:
			String displayName = contact.getDisplayName();
			String photoUrl = contact.getPhotoUrl();
			Intent intent = new Intent(context, VoipIMChatActivity.class);
			// The VoIP account from the tag is what the chat screen receives as its groupId extra.
			intent.putExtra("groupId", v.getTag().toString());
			intent.putExtra("name", displayName);
			intent.putExtra("photoUrl", photoUrl);
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.bt_invite:
			// The invite is sent with the group and company ids given to the constructor; the
			// dialog closes right away and the outcome shows later as a toast.
			final String mPhone = ((Button) v).getTag().toString();
			new PostInviteUserTask(context, mPhone, inviteGroupId,
					inviteCompanyId, inviteListener).execute();
			dialog.dismiss();
			break;
		case R.id.bt_short_message:
			// Unlike the other actions, sending a text leaves the dialog open.
			ContactsHelper.sendSms(context, (String) v.getTag());
			break;
		}

	}
}
