/*
 * Lets a member pick other members and record them as relatives, then uploads the new links.
 * Typing in the search box sends the text to a background HandlerThread, which queries members not
 * yet related to strBpid. The thread passes the rows back through LoadHandler on the main thread,
 * where they replace listItem and refresh the adapter. Tapping rows toggles their BPIDs in
 * arrayOfList. The add button builds relation records from that selection and posts them with
 * PostMemberRelationTask, and mInterface saves them locally once the server answers.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostMemberRelationTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.RelativeListAdapter;
import com.android.KnowingLife.model.dto.AuxSiteMemberRelBase;
import com.android.KnowingLife.model.entity.PhoneRelation;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RelativeActivity extends BaseActivity {
	private TextView txtTitle;
	private ListView listView;
	private Button butAdd;
	private EditText txtKey;
	/**
	 * Search results shown by the adapter; only its contents are replaced, never the list itself,
	 * so the adapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, String>> listItem;
	/**
	 * BPIDs of the checked rows, shared with the adapter. The add button reads it, and its size is
	 * shown on that button.
	 */
	private ArrayList<String> arrayOfList;
	private String strBpid;
	String sitecode;
	private static final String THREAD_NAME = "relativeActivity";
	private SearchRelativeContactsThread mSearchSiteContactsThread;
	private RelativeListAdapter mRelativeListAdapter;

	List<AuxSiteMemberRelBase> listUpload = new ArrayList<AuxSiteMemberRelBase>();
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the list and adapter. msg.obj is always the list built by getSearchRelativeMember.
	 */
	private Handler LoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listItem.clear();
			listItem.addAll(((ArrayList<HashMap<String, String>>) msg.obj));
			mRelativeListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.relativelayout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);

		this.initData();
		this.initView();
		this.initListView();
	}

	private void initData() {
		Bundle bunde = this.getIntent().getExtras();
		strBpid = bunde.getString("BPID");
		sitecode = bunde.getString("sitecode");
		listItem = new ArrayList<HashMap<String, String>>();
		arrayOfList = new ArrayList<String>();
		// The worker thread is started once here, and onDestroy quits it.
		if (mSearchSiteContactsThread == null) {
			mSearchSiteContactsThread = new SearchRelativeContactsThread(
					THREAD_NAME);
			mSearchSiteContactsThread.start();
		}

	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(R.string.string_add_relationship);
		listView = (ListView) findViewById(R.id.lvRelative);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tap toggles the row's checkbox itself, then mirrors the new state into
				// arrayOfList; remove drops the first equal BPID string.
				CheckBox chk = (CheckBox) view.findViewById(R.id.ItemCheckBox);
				chk.toggle();
				HashMap<String, String> map = listItem.get(position);
				String bpid = map.get("ItemBpid");
				if (chk.isChecked())
					arrayOfList.add(bpid);
				else
					arrayOfList.remove(bpid);
				// The label becomes the confirm text plus the count, so three selected rows put
				// "(3)" after it.
				butAdd.setText(RelativeActivity.this
						.getString(R.string.btn_sure)
						+ "(" + arrayOfList.size() + ")");
			}

		});

		butAdd = (Button) findViewById(R.id.butReAdd);
		txtKey = (EditText) findViewById(R.id.txtReName);
		txtKey.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every edit, including clearing the box, triggers a search; the list stays empty
			// until the first edit.
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				mSearchSiteContactsThread.requestSiteSearch(str);
			}
		});
		butAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Both lists are rebuilt from scratch on each tap, so a second tap does not send
				// the same relations twice.
				list.clear();
				listUpload.clear();
				for (int i = 0; i < arrayOfList.size(); i++) {
					// One GUID per selected member becomes the FPRID of both directions: the pair
					// strBpid to rbpid and the pair rbpid to strBpid share it. Only the first
					// direction is sent to the server.
					String uuid = Globals.getGUID();
					String rbpid = arrayOfList.get(i);

					PhoneRelation pare = new PhoneRelation();
					pare.setBPID(strBpid);
					pare.setIsAdd("1");
					pare.setIsPrivate("1");
					pare.setOrder("0");
					pare.setPRID(uuid);
					pare.setRBPID(rbpid);
					list.add(pare);

					AuxSiteMemberRelBase map1 = new AuxSiteMemberRelBase();
					map1.setFBPID(strBpid);
					map1.setFPRID(uuid);
					map1.setFRBPID(rbpid);
					listUpload.add(map1);

					PhoneRelation pare2 = new PhoneRelation();
					pare2.setBPID(rbpid);
					pare2.setIsAdd("1");
					pare2.setIsPrivate("1");
					pare2.setOrder("0");
					pare2.setPRID(uuid);
					pare2.setRBPID(strBpid);
					list.add(pare2);
				}
				// The task receives sitecode, the JSON of listUpload and an empty JSON array; with
				// nothing selected, only a toast is shown.
				if (arrayOfList.size() > 0)
					new PostMemberRelationTask(RelativeActivity.this,
							mInterface).execute(sitecode, JsonUtil
							.toJson(listUpload).toString(), JsonUtil
							.toJson(new ArrayList<String>()).toString());
				else
					Toast.makeText(RelativeActivity.this,R.string.string_add_relationship_no_data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initListView() {
		mRelativeListAdapter = new RelativeListAdapter(this, listItem, arrayOfList,
				R.layout.list_items);
		listView.setAdapter(mRelativeListAdapter);
	}

	/**
	 * PhoneRelation records for both directions from the last add tap, written to the database
	 * only in onSuccess.
	 */
	List<PhoneRelation> list = new ArrayList<PhoneRelation>();
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		@Override
		public void onTaskStart() {
			RelativeActivity.this
					.showDialogByStr(RelativeActivity.this.getString(R.string.string_uploading));
		}

		@Override
		public void onTaskEnd() {
			RelativeActivity.this.dimissDialog();
		}

		@Override
		public void onFail(String s) {
			Toast.makeText(RelativeActivity.this, s, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(RelativeActivity.this,
					R.string.string_net_err, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(String s) {
			// The upload dialog is replaced by a waiting dialog while the local inserts run in
			// this callback.
			RelativeActivity.this
					.showDialogByStr(RelativeActivity.this.getString(R.string.string_just_waiting));

			for (int i = 0; i < list.size(); i++) {
				MainDbAdater.getInstance().insertOrUpdateRelation(list.get(i));
			}

			// A reply of exactly "Relation" means plain success. Any other reply is parsed as a
			// JSON array of FPRIDs, each one is deleted from PbRelative, and the toast shows how
			// many, such as "2" followed by the tip text.
			if (!s.equals("Relation")) {
				List<String> stringList = new ArrayList<String>();
				stringList = (List<String>) JsonUtil.json2Any(s,
						new TypeToken<List<String>>() {
						}.getType());

				for (int i = 0; i < stringList.size(); i++) {
					MainDbAdater.getInstance().deleteTableByKey(
							"PbRelative",
							" FPRID = "
									+ DatabaseUtils.sqlEscapeString(stringList.get(i)), null);
				}

				Toast.makeText(
						RelativeActivity.this,
						stringList.size()
								+ RelativeActivity.this
										.getString(R.string.string_tips_b),
						Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(RelativeActivity.this,
						R.string.string_add_relationship_suc, Toast.LENGTH_SHORT).show();

			RelativeActivity.this.dimissDialog();
			// The screen closes after success, and RelationActivity reloads its list in onResume.
			RelativeActivity.this.finish();
		}

		@Override
		public void onPasswordError(String errorMsg) {
			Globals.hintLogin(RelativeActivity.this, null, errorMsg).show();
		}
	};

	/**
	 * A HandlerThread whose own looper runs the database searches, keeping the queries off the
	 * main thread.
	 */
	class SearchRelativeContactsThread extends HandlerThread implements
			Handler.Callback {

		public static final int SEARCH_SITE_RELATIVE = 0;
		private Handler mSearchThreadHandler;

		public SearchRelativeContactsThread(String name) {
			super(name);
		}

		public void requestSiteSearch(String key) {
			// The handler is created lazily on the first request. getLooper blocks until the
			// thread's looper exists, which is why start must already have been called in
			// initData.
			if (mSearchThreadHandler == null) {
				mSearchThreadHandler = new Handler(getLooper(),
						SearchRelativeContactsThread.this);
			}

			// Dropping a request that is still queued means fast typing searches only the newest
			// text; a search already running still finishes and posts its results.
			mSearchThreadHandler.removeMessages(SEARCH_SITE_RELATIVE);
			Message msg = mSearchThreadHandler.obtainMessage();
			msg.obj = key;
			msg.what = SEARCH_SITE_RELATIVE;
			mSearchThreadHandler.sendMessage(msg);
		}

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SITE_RELATIVE:
				String string = (String) msg.obj;
				Message mLoadHandlerMessae = new Message();
				// A fresh Message is used with what left at 0, which LoadHandler does not check.
				mLoadHandlerMessae.obj = getSearchRelativeMember(string);
				LoadHandler.sendMessage(mLoadHandlerMessae);
				break;
			default:
				break;
			}
			return true;
		}

		private ArrayList<HashMap<String, String>> getSearchRelativeMember(
				String filter) {

			// Columns are read by index (0 name, 1 company, 2 job, 3 BPID), so getNotRelativeData
			// must keep that column order.
			Cursor cur = MainDbAdater.getInstance().getNotRelativeData(filter,
					strBpid);

			ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
			while (cur.moveToNext()) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("ItemName", cur.getString(0));
				mHashMap.put("ItemCompany", cur.getString(1));
				mHashMap.put("ItemJob", cur.getString(2));
				mHashMap.put("ItemBpid", cur.getString(3));
				arrayList.add(mHashMap);
			}
			cur.close();
			return arrayList;
		}
	};

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit stops the looper and discards searches that are still queued.
		if (mSearchSiteContactsThread != null) {
			mSearchSiteContactsThread.quit();
			mSearchSiteContactsThread = null;
		}
	}

}
