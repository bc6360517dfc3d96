/*
 * Runs a dial pad beside a call-log list: keypad taps append digits, star or hash to the number
 * field, with a tone and/or vibration, and tapping the field opens a tel: URI. The list is
 * reloaded by a background task that syncs the system call log and then reads entries into
 * callList for the adapter. A static reference to the live instance lets static helpers switch
 * between the keypad and the title bar. The typed number survives pause and resume through the
 * static strNumber.
 */
package com.android.KnowingLife.display.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.adapter.CallPhoneAdapter;
import com.android.KnowingLife.display.adapter.KeyTxtAdapter;
import com.android.KnowingLife.model.interfaces.CallLogMenuListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class CallPhoneFragment extends BaseFragment implements View.OnClickListener {
	private EditText txtNumber;  
	private GridView keyTxtGrid;
	private ListView listView;

	/**
	 * Maps digits 0 to 9, then star (index 10) and hash (index 11), to ToneGenerator DTMF tones.
	 */
	private int[] mTones = new int[] { 0, // 0
			1, // 1
			2, // 2
			3, // 3
			4, // 4
			5, // 5
			6, // 6
			7, // 7
			8, // 8
			9, // 9
			10, // *
			11 }; 
	private ToneGenerator mToneGenerator; // 拨号音效
	private AudioManager audioManager; // 音量管理类
	private Vibrator vibrate; // 拨号震动
	/**
	 * Both flags are reloaded from shared preferences on every resume; the tone defaults to off
	 * and vibration defaults to on.
	 */
	private boolean bIsOpenDialTone; // 是否开通拨号音效
	private boolean bIsOpenDialVibrate; // 是否开通拨号震动
	private ImageButton btn_delete;
	private CallPhoneAdapter myAdapter;
	private ArrayList<CallEntry> callList = new ArrayList<CallEntry>();
	private GetCallListTask callListTask;
	/**
	 * Written in onPause and read back in onResume, so the typed number outlives a recreated view.
	 */
	public static String strNumber = "";
	private RelativeLayout relative_title;
	private RelativeLayout dial;
	private TextView txt_title_dial;
	/**
	 * Only the first list load shows the progress dialog; later reloads run silently.
	 */
	private boolean isInitFirst = true;

	/**
	 * Toggles the keypad: a visible title bar means the keypad is hidden, so it shows the keypad,
	 * and otherwise hides it.
	 */
	private void changeVisibility() {
		flushDial(relative_title.getVisibility() == View.VISIBLE);
	}

	/**
	 * Hiding sets the keypad to INVISIBLE, not GONE, so it keeps its layout space. The title then
	 * reads "call log" for an empty number and "search result" otherwise.
	 */
	private void flushDial(boolean isShow) {
		if (isShow) {
			AllGroupActivity.showDail();
			dial.setVisibility(View.VISIBLE);
			relative_title.setVisibility(View.GONE);
		} else {
			AllGroupActivity.hideDail();
			dial.setVisibility(View.INVISIBLE);
			relative_title.setVisibility(View.VISIBLE);
			txt_title_dial
					.setText(TextUtils.isEmpty(getNumber()) ? R.string.menu_dial_call_log
							: R.string.dial_search_result);
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy; the static helpers below do nothing while it is
	 * null.
	 */
	public static CallPhoneFragment callPhoneFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		callPhoneFragment = this;
		ctxActivity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.callphone_layout, container, false);
		// Listeners set in initMenu use myAdapter, which is only created in initView; this works
		// because they cannot fire before the view is returned.
		initData();
		initMenu(v);
		initView(v);
		return v;
	}

	/**
	 * Removes only the last character and moves the cursor to the end, so "123" becomes "12". An
	 * empty field is left as it is.
	 */
	public void doDelete() {
		this.myAdapter.clearPosition();
		String number = getNumber();
		if (!TextUtils.isEmpty(number)) {
			number = number.substring(0, number.length() - 1);
			txtNumber.setText(number);
			txtNumber.setSelection(number.length());
		}
	}

	private String getNumber() {
		// Returns "" before the view exists, so callers never see null.
		return txtNumber != null ? txtNumber.getText().toString() : "";
	}

	public void doCallNumber() {
		// Numbers of two characters or fewer are ignored, so "12" does nothing while "110" is
		// dialled.
		if (getNumber().length() > 2) {
			Log.d("kk_test", "add for no find activity crash from test:doCallNumber");
			 String number = getNumber();   
			 String telStr;
			 if (!number.startsWith("tel:")) {
				 telStr = "tel:" + number;
			 } else {
				 telStr = "";
			 }
			 Log.d("kk_test", "add for no find activity crash from test:telStr = "
			            + telStr);
			 Uri uri = Uri.parse(telStr);
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        intent.putExtra(Browser.EXTRA_APPLICATION_ID, ctxActivity.getPackageName());
			       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			       Log.d("kk_test", "add for no find activity crash from test:intent = "
			            + intent);
			       startActivity(intent);
			       // Cleared after launch, so the onPause that follows stores an empty number.
			       txtNumber.setText("");
		}
	}

	private void initView(View root) {
		relative_title = (RelativeLayout) root.findViewById(R.id.title_bar);
		txt_title_dial = (TextView) root
				.findViewById(R.id.txt_titile_dial);

		root.findViewById(R.id.btn_clear).setOnClickListener(this);
		dial = (RelativeLayout) root.findViewById(R.id.CallPhoneDial);
		btn_delete = (ImageButton) root.findViewById(R.id.btn_dial_delete);
		// A long press clears the whole number, while a short press removes one character through
		// onClick.
		btn_delete.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				txtNumber.setText("");
				return true;
			}
		});
		btn_delete.setOnClickListener(this);
		listView = (ListView) root.findViewById(R.id.ListCallPhone);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keypad, going through the static path to the
				// live instance.
				CallPhoneFragment.hideDail();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		myAdapter = new CallPhoneAdapter(ctxActivity, callList,
				new CallLogMenuListener() {

					@Override
					public void sendSMS(int postion) {
						ContactsHelper.sendSms(ctxActivity, callList.get(
								postion).getsPhoneNum());
					}

					@Override
					public void deleteLog(int position) {
						// Deletes every tbCallLog row with this entry's number, not just this one
						// entry, then reloads the list.
						MainDbAdater
								.getInstance()
								.deleteTableByKey(
										"tbCallLog",
										"number=?",
										new String[] { ""
												+ callList.get(position)
														.getsPhoneNum() });
						getCallList();
					}

					@Override
					public void call(int position) {
						Globals.DialPhone(ctxActivity, callList
								.get(position).getsPhoneNum());
					}

					@Override
					public void addNumberInfo(int position) {
						// VoIP entries are not added to contacts; a toast is shown instead.
						if(callList.get(position).isVoIP()){
							Toast.makeText(ctxActivity, "对不起，网络电话不可添加到通讯录。", Toast.LENGTH_LONG).show();
						}else{
							ContactsHelper.insertNumber(ctxActivity,
									callList.get(position).getsPhoneNum());
						}
						
					}
				});
		listView.setAdapter(myAdapter);
		txtNumber = (EditText) root.findViewById(R.id.et_number);
		txtNumber.setOnClickListener(this);
	}

	/**
	 * Any previous ToneGenerator is released before a new one is made, because onCreateView can
	 * run again on the same instance. Volume is 70 percent of MAX_VOLUME, which is 100 * 70 / 100
	 * = 70.
	 */
	private void initData() {
		audioManager = (AudioManager) ctxActivity
				.getSystemService(Context.AUDIO_SERVICE);
		vibrate = (Vibrator) ctxActivity
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (mToneGenerator != null) {
			mToneGenerator.release();
		}
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
				ToneGenerator.MAX_VOLUME * 70 / 100);

	}

	/**
	 * In vibrate mode only the 30 ms vibration can happen. In normal mode a 150 ms tone and the
	 * vibration each follow their own flag. Silent mode gives neither.
	 */
	private void playTone(int tone) {
		int ringerMode = audioManager.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_VIBRATE:
			if (bIsOpenDialVibrate)
				vibrate.vibrate(30);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			if (bIsOpenDialTone)
				mToneGenerator.startTone(tone, 150);
			if (bIsOpenDialVibrate)
				vibrate.vibrate(30);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts a keypad grid position into a character. Positions 0 to 8 give '1' to '9' as 49 +
	 * id, so 4 gives '5'. Position 10 gives '0', position 9 gives '*', and any other position
	 * gives '#'. The tone index is c - 48, so '5' plays mTones[5].
	 */
	private void SetTxtFromId(int id) {
		char c;
		if (id <= 8 && id >= 0 || id == 10) {
			if (id <= 8) {
				c = (char) (49 + id);
			} else {
				c = 48;
			}
			playTone(mTones[c - 48]);
			txtNumber.getText().append(c);
		} else if (id == 9) {
			playTone(mTones[10]);
			txtNumber.getText().append('*');
		} else {
			playTone(mTones[11]);
			txtNumber.getText().append('#');
		}
		txtNumber.setSelection(getNumber().length());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so settings changed elsewhere apply on return.
		bIsOpenDialTone = mSharedPreferences.getBoolean("DialToneV2", false);
		bIsOpenDialVibrate = mSharedPreferences.getBoolean("DialVibrateV2",
				true);
		txtNumber.setText(strNumber);
		getCallList();
	}
	private void getCallList(){
		// Cancelling with interrupt means the older task's onPostExecute does not run, so stale
		// results cannot overwrite newer ones.
		if (callListTask != null){
			callListTask.cancel(true);
		}
		
		callListTask = new GetCallListTask(new GetEnd() {
			
			@Override
			public void onEnd(ArrayList<CallEntry> callEntities) {
				// Replaces the contents of callList in place, since the adapter and the menu
				// callbacks all index into this list.
				callList.clear();
				callList.addAll(callEntities);
				myAdapter.notifyDataSetChanged();
			}
		});
		callListTask.execute();
	}
	@Override
	public void onPause() {
		super.onPause();
		strNumber = getNumber();
	}

	@Override
	public void onDestroy() {

		// Clearing the static reference stops the static helpers from reaching a destroyed
		// fragment.
		callPhoneFragment = null;
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_clear:
			// After confirmation, deletes from tbCallLog with an empty selection and no arguments,
			// then reloads the list.
			new AlertDialog.Builder(ctxActivity)
					.setCancelable(true)
					.setTitle(R.string.string_prompt)
					.setMessage("确定清楚全部通话记录吗？")
					.setPositiveButton(R.string.btn_sure,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MainDbAdater.getInstance().deleteTableByKey(
											"tbCallLog", "",
											null);
									getCallList();
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.btn_dial_delete:
			doDelete();
			break;
		// Tapping the number field places the call instead of editing it.
		case R.id.et_number:
			doCallNumber();
			break;
		}
	}

	private void initMenu(View view) {
		keyTxtGrid = (GridView) view.findViewById(R.id.KeyTxtGridCallPhone);
		keyTxtGrid.setAdapter(new KeyTxtAdapter(ctxActivity));
		keyTxtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each key press clears the adapter's position first, as doDelete does.
				myAdapter.clearPosition();
				SetTxtFromId(position);
			}
		});
		keyTxtGrid.setOnTouchListener(new View.OnTouchListener() {

			// consume move events so the keypad grid does not scroll
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}

	public static void showDail() {
		flushStatus(true);
	}

	public static void hideDail() {
		flushStatus(false);

	}

	/**
	 * Shared entry point for showDail and hideDail; it does nothing when no fragment is alive.
	 */
	public static void flushStatus(boolean isShow) {
		if (callPhoneFragment != null)
			callPhoneFragment.flushDial(isShow);
	}

	public static void changeStatus() {

		if (callPhoneFragment != null)
			callPhoneFragment.changeVisibility();
	}

	/**
	 * onPreExecute shows the dialog on the first run only. doInBackground syncs the system call
	 * log and then reads all entries by passing null. onPostExecute dismisses the dialog every
	 * time and hands the result to the GetEnd callback on the UI thread.
	 */
	class GetCallListTask extends AsyncTask<Void, Void, ArrayList<CallEntry>> {
		private GetEnd getEnd;

		public GetCallListTask(GetEnd end) {
			this.getEnd = end;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isInitFirst) {
				showDialogByStr("初始化通话记录中，请等待...");
				isInitFirst = false;
			}
		}

		@Override
		protected ArrayList<CallEntry> doInBackground(Void... arg0) {
			ContactsHelper.sysCallLog();
			return ContactsHelper.getCallEntries(null);
		}

		@Override
		protected void onPostExecute(ArrayList<CallEntry> result) {
			super.onPostExecute(result);
			dimissDialog();
			getEnd.onEnd(result);
		}
	}

	/**
	 * Callback for delivering the loaded entries back to the fragment.
	 */
	private interface GetEnd {
		void onEnd(ArrayList<CallEntry> callEntries);
	}

}
