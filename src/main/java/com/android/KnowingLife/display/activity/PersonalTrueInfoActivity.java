/*
 * Shows the user's name and a list of units loaded from the local table tbUserOrgan, and lets the
 * user edit that name and add, rename, delete or mark a unit as default through
 * PostUserRealNameTask. Each action stores its operation in flag and the affected index in
 * modifyPosition or delPosition, often changes listAllData first, then starts a task whose
 * mInterface callbacks either undo that change or finish it. After each success the whole table is
 * cleared and rewritten from listAllData. These shared fields hold a single pending operation, and
 * each new action overwrites them.
 */
package com.android.KnowingLife.display.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserRealNameTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalTrueInfoActivity extends BaseActivity implements
		OnClickListener {

	ListView list;
	/**
	 * Reads listAllData directly, so list changes appear on screen only after
	 * notifyDataSetChanged.
	 */
	private Myadapter adapter;

	TextView tv_name;
	Button btn_add;

	private EditDialog dialog;
	/**
	 * Index used by the modify and set-default success and rollback paths; the delete follow-up
	 * sets it to 0.
	 */
	int modifyPosition;
	/**
	 * Index removed from listAllData only once the delete succeeds; the list is not touched before
	 * that request.
	 */
	int delPosition;
	/**
	 * Row positions in the ListView are indexes into this list.
	 */
	List<AuxUserOrgan> listAllData = new ArrayList<AuxUserOrgan>();

	/**
	 * These values label the operation in flag, not the rows of the operation dialog: there which
	 * 0 maps to MENU_MODIFY (2), 1 to MENU_DEL (1) and 2 to MENU_SET_DEFAULT (0).
	 */
	final int MENU_SET_DEFAULT = 0;
	final int MENU_DEL = 1;
	final int MENU_MODIFY = 2;

	final int MENU_NAME = 3;
	final int MENU_ADD = 4;

	// Operation (one of the MENU_* values) the running submit task belongs to
	int flag;

	/**
	 * Set when the default unit is deleted while other units remain, so a successful delete then
	 * makes the new first unit default.
	 */
	boolean delDefault = false;

	/**
	 * New name applied to the item again when the modify request succeeds.
	 */
	String modifyName = "";

	// Name the modified item had before the running modify request, restored if it fails
	String modifyOldName = "";
	
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		/** Undoes what the failed request changed in listAllData before it was sent. */
		private void rollBack() {
			if (flag == MENU_ADD) {
				listAllData.remove(listAllData.size() - 1);
			} else if (flag == MENU_MODIFY) {
				listAllData.get(modifyPosition).setFName(modifyOldName);
			} else if (flag == MENU_SET_DEFAULT) {
				listAllData.get(modifyPosition).setFIsDefault(false);
			}
		}

		@Override
		public void onNoWeb() {
			rollBack();
			Toast.makeText(PersonalTrueInfoActivity.this, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		// The progress dialog shown here is closed in onTaskEnd.
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String result) {
			rollBack();
			Toast.makeText(PersonalTrueInfoActivity.this, result, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(String result) {
			// Runs the branch for flag, then rewrites tbUserOrgan from listAllData whatever the
			// branch.
			AuxUserOrgan data = null;
			switch (flag) {
			case MENU_ADD:
				// The item was already appended in addItem, so success only refreshes the view and
				// resizes the list.
				adapter.notifyDataSetChanged();
				setListViewHeight(list);
				setVisibale();
				// The add dialog stays open while the request runs and closes here on success.
				dialog.dismiss();
				showToastLong(R.string.add_suc);
				break;
			case MENU_DEL:
				Toast.makeText(PersonalTrueInfoActivity.this, R.string.delete_suc,
						Toast.LENGTH_SHORT).show();

				listAllData.remove(delPosition);
				setVisibale();
				adapter.notifyDataSetChanged();
				if (delDefault) {
					data = new AuxUserOrgan();
					// After the removal, index 0 holds the next unit; it exists because delDefault
					// needs size > 1. With three units and the default at 0 deleted, the former
					// index 1 becomes 0 and is marked default.
					data = listAllData.get(0);
					data.setFIsDefault(true);
					modifyPosition = 0;
					new PostUserRealNameTask(PersonalTrueInfoActivity.this,
							mInterface, data).execute("", "2");
					delDefault = false;
					// Resetting flag to MENU_SET_DEFAULT makes the follow-up task's success
					// run the set-default branch for modifyPosition 0.
					flag = MENU_SET_DEFAULT;
				}

				break;
			case MENU_NAME:
				Toast.makeText(PersonalTrueInfoActivity.this, R.string.copy_to_sdcard_success,
						Toast.LENGTH_SHORT).show();
				tv_name.setText(UserUtil.getFName());
				break;
			case MENU_MODIFY:
				listAllData.get(modifyPosition).setFName(modifyName);
				adapter.notifyDataSetChanged();
				showToastLong(R.string.delete_suc);
				break;
			case MENU_SET_DEFAULT:
				// Clears every default mark before setting the one at modifyPosition, leaving
				// exactly one default.
				for (int i = 0; i < listAllData.size(); i++) {
					if (listAllData.get(i).isFIsDefault()) {
						listAllData.get(i).setFIsDefault(false);
					}
				}
				listAllData.get(modifyPosition).setFIsDefault(true);
				adapter.notifyDataSetChanged();
				showToastLong(R.string.string_modify_suc);
				break;
			}

			// Writes FIsDefault as 1 or 0, the same encoding initData reads back.
			MainDbAdater.getInstance().deleteTableByKey("tbUserOrgan", "", null);
			for (int i = 0; i < listAllData.size(); i++) {
				int intdefault = 0;
				if (listAllData.get(i).isFIsDefault()) {
					intdefault = 1;
				}
				MainDbAdater.getInstance()
						.insertTable(
								"tbUserOrgan",
								new String[] { "FIsDefault", "FName", "FUOID" },
								new Object[] { intdefault,
										listAllData.get(i).getFName(),
										listAllData.get(i).getFUOID() });

			}

		}

		@Override
		public void onPasswordError(String isPwd) {
			Globals.hintLogin(PersonalTrueInfoActivity.this, null, isPwd)
					.show();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.true_info);
		// Must run before initView, since the adapter and setVisibale read listAllData.
		initData();
		initView();
	}

	@Override
	protected int getLayoutId() {
		// The layout is set with setContentView in onCreate instead.
		return -1;
	}

	private void initData() {
		Cursor cursor = MainDbAdater.getInstance().queryAllData("tbUserOrgan",
				"", "");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AuxUserOrgan item = new AuxUserOrgan();
				// A stored value of 1 means default; any other value means not default.
				item.setFIsDefault(cursor.getInt(cursor
						.getColumnIndex("FIsDefault")) == 1 ? true : false);
				item.setFName(cursor.getString(cursor.getColumnIndex("FName")));
				item.setFUOID(cursor.getString(cursor.getColumnIndex("FUOID")));
				// The table holds no phone column, so the phone is left empty.
				item.setFOPhone("");
				listAllData.add(item);

			}
			cursor.close();
		}

	}

	void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setOnClickListener(this);
		tv_name.setText(UserUtil.getFName());
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		adapter = new Myadapter();
		list = (ListView) findViewById(R.id.list_address);
		list.setAdapter(adapter);
		setVisibale();
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The default unit gets the arr_op_one choices and others get arr_op_two; which is
				// 0, 1 or 2 in the switch below.
				new AlertDialog.Builder(PersonalTrueInfoActivity.this)
						.setTitle(R.string.string_select_operate)
						.setItems(
								listAllData.get(position).isFIsDefault() ? getResources()
										.getStringArray(R.array.arr_op_one)
										: getResources().getStringArray(
												R.array.arr_op_two),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										switch (which) {
										case 0:
											flag = MENU_MODIFY;
											dialog = new EditDialog(
													PersonalTrueInfoActivity.this,
													R.style.MyDialog,
													getString(R.string.fc_please_input),
													listAllData.get(position)
															.getFName(),
													new EditDialogListener() {

														@Override
														public void onEditSure(
																String value) {
															AuxUserOrgan data = new AuxUserOrgan();
															// data is the list's own object, so setFName changes
															// the item in memory before the server replies, and
															// a failure restores the previous name.
															data = listAllData
																	.get(position);
															// An empty name only shows a toast and sends
															// nothing; the dialog is dismissed either way.
															if (value
																	.equals("")) {
																Toast.makeText(
																		PersonalTrueInfoActivity.this,
																		R.string.string_forbid_empty,
																		Toast.LENGTH_LONG)
																		.show();
															} else {
																modifyPosition = position;
																modifyName = value;
																modifyOldName = data.getFName();
																data.setFName(value);

																new PostUserRealNameTask(
																		PersonalTrueInfoActivity.this,
																		mInterface,
																		data)
																		.execute(
																				"",
																				"2");
															}
															dialog.dismiss();
														}

														@Override
														public void onEditCancel() {
															dialog.dismiss();
														}
													});
											dialog.show();
											break;
										case 1:
											// The delete request carries a fresh object holding
											// only the unit's FUOID.
											AuxUserOrgan data = new AuxUserOrgan();
											data.setFUOID(listAllData.get(
													position).getFUOID());

											delPosition = position;

											flag = MENU_DEL;
											// Both branches send the same request with "3"; they
											// differ only in setting delDefault. Across this class
											// the second argument is "1" for add, "2" for rename
											// and set-default and "3" for delete.
											if (listAllData.get(position)
													.isFIsDefault()
													&& listAllData.size() > 1) {
												delDefault = true;
												new PostUserRealNameTask(
														PersonalTrueInfoActivity.this,
														mInterface, data)
														.execute("", "3");
											} else {
												new PostUserRealNameTask(
														PersonalTrueInfoActivity.this,
														mInterface, data)
														.execute("", "3");
											}
											break;
										case 2:
											AuxUserOrgan da = new AuxUserOrgan();
											da = listAllData.get(position);
											// Setting the flag on the list's own item happens
											// before the request, so the item is already marked;
											// a failed request clears the mark again.
											da.setFIsDefault(true);
											flag = MENU_SET_DEFAULT;
											modifyPosition = position;
											new PostUserRealNameTask(
													PersonalTrueInfoActivity.this,
													mInterface, da).execute(
													"", "2");
											break;
										}
									}
								}).show();

			}

		});
		setVisibale();

	}

	private void addItem() {
		dialog = new EditDialog(this, R.style.MyDialog,
				getString(R.string.string_add_new_unit), "",
				new EditDialogListener() {

					@Override
					public void onEditSure(String value) {
						if (!value.equals("")) {
							AuxUserOrgan info = new AuxUserOrgan();
							// The first unit added to an empty list becomes the default.
							info.setFIsDefault((listAllData.size() == 0 ? true
									: false));
							info.setFName(value);
							// The new unit gets a fresh GUID as its FUOID.
							info.setFUOID(Globals.getGUID());
							info.setFOPhone("");
							// Appended before the request, so the new unit is the last element; a
							// failure then removes that last element. An empty value sends nothing
							// and leaves the dialog open.
							listAllData.add(info);

							flag = MENU_ADD;

							new PostUserRealNameTask(PersonalTrueInfoActivity.this,
									mInterface, info).execute("", "1");
						}

					}

					@Override
					public void onEditCancel() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_name) {
			dialog = new EditDialog(this, R.style.MyDialog,
					getString(R.string.input_name), UserUtil.getFName(),
					new EditDialogListener() {

						@Override
						public void onEditSure(String value) {
							flag = MENU_NAME;
							// The name goes as the first argument with an empty AuxUserOrgan and
							// an empty second argument; tv_name is refreshed from UserUtil only on
							// success.
							new PostUserRealNameTask(PersonalTrueInfoActivity.this,
									mInterface, new AuxUserOrgan()).execute(
									value, "");

							dialog.dismiss();
						}

						@Override
						public void onEditCancel() {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			// Any other registered view, which here is btn_add.
			addItem();
		}
	}

	private void setVisibale() {

		// An empty list is hidden; otherwise it is resized to show every row.
		if (listAllData.size() >= 1) {
			setListViewHeight(list);
			list.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.GONE);
		}
	}

	// Sizes the list to the full height of its items so it does not scroll on its own
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Starts from 10 px of padding. For three rows of 50 px each and a 2 px divider, the
		// height is 10 + 150 + 2 × 2 = 164.
		int totalHeight = 10;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listAllData.size();
		}

		@Override
		public AuxUserOrgan getItem(int position) {
			return listAllData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView; setListViewHeight also
			// calls this with null.
			convertView = LayoutInflater.from(PersonalTrueInfoActivity.this)
					.inflate(R.layout.my_unit_item, null);
			TextView tv_default = (TextView) convertView
					.findViewById(R.id.tv_default);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			tv_content.setText(listAllData.get(position).getFName());
			// The default unit shows the default label and bold text; other units show neither.
			if (listAllData.get(position).isFIsDefault()) {
				tv_default.setText(R.string.string_default);
				tv_content.getPaint().setFakeBoldText(true);
			} else {
				tv_default.setText("");
				tv_content.getPaint().setFakeBoldText(false);
			}
			return convertView;
		}

	}
}
