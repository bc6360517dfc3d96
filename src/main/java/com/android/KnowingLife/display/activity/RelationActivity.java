/*
 * Shows the relatives linked to one member, lets the user remove them, and syncs pending relation
 * changes with a server. Rows come from the local PbRelative data through MainDbAdater, and their
 * FIsAdd flag drives both the list and the upload. An upload sends pending additions and deletions
 * through PostMemberRelationTask. The mInterface callbacks then update the local table to match
 * the server's answer. The listUpload and listDel fields are filled just before the task runs, and
 * onSuccess reads them, so they hold the batch in flight between the two.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostMemberRelationTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.dto.AuxSiteMemberRelBase;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationActivity extends BaseActivity implements View.OnClickListener {
	MyMainAdapter mSimpleAdapter;
	ArrayList<HashMap<String, Object>> listItem;
	String sitecode;
	String sValuesList = "", bpid;
	List<AuxSiteMemberRelBase> listUpload;
	List<String> listDel;

	/**
	 * Callbacks for the upload task; onSuccess applies the batch collected in onClick to the local
	 * table and then empties both lists.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		@Override
		public void onTaskStart() {
			RelationActivity.this
					.showDialogByStr(RelationActivity.this.getString(R.string.upload_relative_wait));
		}

		@Override
		public void onTaskEnd() {
			RelationActivity.this.dimissDialog();
		}

		@Override
		public void onFail(String s) {
			Toast.makeText(RelationActivity.this, s, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(RelationActivity.this,
					R.string.string_net_err, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(String s) {
			// mark uploaded relations as synced
			for (int i = 0; i < listUpload.size(); i++) {
				// FIsAdd goes from 0 to 1, so these rows are no longer picked up as pending by the
				// next upload query.
				MainDbAdater.getInstance().updateTable("PbRelative",
						new String[] { "FIsAdd" }, new Object[] { "1" },
						" FPRID = '" + listUpload.get(i).getFPRID() + "'");
			}
			// Rows flagged 2 were sent as deletions, so once the server accepts them they are
			// removed locally too.
			for (int i = 0; i < listDel.size(); i++) {
				MainDbAdater.getInstance().deleteTableByKey("PbRelative",
						" FPRID = '" + listDel.get(i) + "'", null);
			}

			// "Relation" stands for an answer with no refused ids
			if (!s.equals("Relation")) {
				List<String> stringList = new ArrayList<String>();
				// Any other answer is parsed as a JSON list of FPRID strings, and each of those
				// rows is deleted locally.
				stringList = (List<String>) JsonUtil.json2Any(s,
						new TypeToken<List<String>>() {
						}.getType());
				for (int i = 0; i < stringList.size(); i++) {
					MainDbAdater.getInstance().deleteTableByKey("PbRelative",
							" FPRID = " + DatabaseUtils.sqlEscapeString(stringList.get(i)), null);
				}
			}

			listUpload.clear();
			listDel.clear();
			Toast.makeText(RelationActivity.this,
					R.string.string_sync_suc, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError(String errorMsg) {
		}
	};

	@Override
	protected int getLayoutId() {
		// onCreate sets the layout itself with setContentView instead of using this value.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.relation_layout);
		// initData must run before initView, because the adapter is built over the listItem that
		// initData creates.
		this.initData();
		this.initView();
	}

	private void initData() {
		this.bpid = this.getIntent().getStringExtra("BPID");
		this.sitecode = this.getIntent().getStringExtra("sitecode");
		this.listItem = new ArrayList<HashMap<String, Object>>();
		this.listUpload = new ArrayList<AuxSiteMemberRelBase>();
		this.listDel = new ArrayList<String>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes relatives added in RelativeActivity show up when the
		// user returns here.
		this.getData();
	}

	/**
	 * Rebuilds listItem in place and then notifies the adapter; it relies on onCreate having
	 * already created mSimpleAdapter.
	 */
	private void getData() {
		String text = "";

		this.listItem.clear();

		Cursor cur = MainDbAdater.getInstance().getRelativeListData(bpid);
		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndex("FName"));
				String company = cur.getString(cur.getColumnIndex("FCName"));
				String jop = cur.getString(cur.getColumnIndex("FJob"));
				String rbpid = cur.getString(cur.getColumnIndex("FBPID"));

				// A result of "1" adds the private label in front of the name, company and job;
				// any other value adds the common label.
				String strPris = MainDbAdater.getInstance()
						.getIsPrivateFromRelation(bpid, rbpid);
				if (strPris.equals("1"))
					text = this.getString(R.string.string_private) + name + " "
							+ company + " " + jop;
				else
					text = this.getString(R.string.string_common) + name + " "
							+ company + " " + jop;
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", text);
				map.put("ItemPhoneID", rbpid);
				// Looks up the PbRelative row for this member and relative to read its FIsAdd
				// flag; if several rows match, the last one read wins, and if none match, the map
				// gets no IsAdd key.
				Cursor curs = MainDbAdater.getInstance().queryAllData(
						"PbRelative", " FBPID = '" + bpid + "' and FRBPID ='"
								+ rbpid + "'", "");
				if (curs != null) {
					while (curs.moveToNext()) {
						String isAdd = curs.getString(curs
								.getColumnIndex("FIsAdd"));

						map.put("IsAdd", isAdd);
					}
					curs.close();
				}

				listItem.add(map);
			}
			cur.close();
		}
		if (this.listItem.size() == 0)
			Toast.makeText(this, R.string.string_no_relation, Toast.LENGTH_SHORT)
					.show();
		this.mSimpleAdapter.notifyDataSetChanged();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		Button mButRelative = (Button) findViewById(R.id.butRelative);
		Button mButRelUpDate = (Button) findViewById(R.id.butRelativeUpDate);
		mButRelative.setOnClickListener(this);
		mButRelUpDate.setOnClickListener(this);

		ListView mListView = (ListView) findViewById(R.id.list);
		 this.mSimpleAdapter = new MyMainAdapter(this, listItem,
		 R.layout.phonelist_items,
		 new String[] { "ItemText" },
		 new int[] {R.id.DetailItem});
		
		mListView.setAdapter(this.mSimpleAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.butRelative:
			Intent intent = new Intent();
			intent.setClass(RelationActivity.this, RelativeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BPID", bpid);
			intent.putExtras(bundle);
			RelationActivity.this.startActivity(intent);
			break;

		case R.id.butRelativeUpDate:

			// Pending rows are those flagged 0 (added, not yet uploaded) or 2 (marked for
			// deletion) for this member.
			Cursor cc = MainDbAdater.getInstance().queryAllData("PbRelative",
					" (FIsAdd=0 or FIsAdd=2) and FBPID ='" + bpid + "'", "");
			if (cc.getCount() < 1) {
				Toast.makeText(this, this.getString(R.string.string_no_relational_data), Toast.LENGTH_SHORT)
				.show();
				cc.close();
			} else {
				AuxSiteMemberRelBase map;
				this.listUpload.clear();
				this.listDel.clear();
				if (cc != null) {
					while (cc.moveToNext()) {
						map = new AuxSiteMemberRelBase();
						String gg = cc.getString(cc.getColumnIndex("FIsAdd"));
						// For example, three pending rows flagged 0, 0 and 2 give two entries in
						// listUpload and one FPRID in listDel, as long as neither added row has
						// FPRID equal to FRBPID.
						if (Integer.parseInt(gg) == 0) {
							map.setFBPID(this.bpid);
							String PRID = cc
									.getString(cc.getColumnIndex("FPRID"));
							map.setFPRID(PRID);
							String FRBPID = cc
									.getString(cc.getColumnIndex("FRBPID"));
							map.setFRBPID(FRBPID);
							// A row whose FPRID equals its FRBPID is neither uploaded nor deleted,
							// so it keeps flag 0 and is picked up again on the next upload.
							if (!PRID.equals(FRBPID)) {
								this.listUpload.add(map);
								Log.i("1", "get :  BPID = " + this.bpid
										+ "   FPRID =" + PRID + "  RBPID = "
										+ FRBPID);
							}
						} else
							this.listDel.add(cc.getString(cc
									.getColumnIndex("FPRID")));
					}
					cc.close();
				}
				// The arguments are the site code, then the additions as JSON, then the deletion
				// ids as JSON.
				new PostMemberRelationTask(this, mInterface).execute(sitecode,
						JsonUtil.toJson(listUpload), JsonUtil.toJson(listDel));
			}
			break;
		}
	}

	/**
	 * Adapter that draws each relative's text and a delete button for each row, reading straight
	 * from the listItem it was given.
	 */
	public class MyMainAdapter extends SimpleAdapter {
		private List<? extends Map<String, ?>> mList;
		LayoutInflater mInflater;
		Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

		@SuppressLint("UseSparseArrays")
		public MyMainAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			this.mInflater = LayoutInflater.from(context);
			this.mList = data;
			// listItem is still empty when the adapter is built in initView, so this loop adds no
			// entries at that point.
			for (int i = 0; i < mList.size(); i++)
				map.put(i, false);
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row view when there is one, and only inflates a new row otherwise.
			if (view == null)
				view = mInflater.inflate(R.layout.phonelist_items, null);

			TextView mTextView = ((TextView) view.findViewById(R.id.DetailItem));
			mTextView.setText((String) mList.get(position).get("ItemText"));

			final String strPhoneId = (String) mList.get(position).get("ItemPhoneID");
			Button bt = ((Button) view.findViewById(R.id.ButDelItem));
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The IsAdd value must be a numeric string here. A row still flagged 0 is
					// removed from the list straight away, before the stored row is changed.
					if (Integer.parseInt((String) listItem.get(position).get("IsAdd")) == 0)
						listItem.remove(position);
					MainDbAdater.getInstance().updateRelative(strPhoneId, bpid);
					Toast.makeText(RelationActivity.this,RelationActivity.this.getString(R.string.delete_suc), Toast.LENGTH_LONG).show();
					// The list is reloaded from the database, so rows whose stored state changed
					// are redrawn from that data.
					getData();
				}
			});

			return view;
		}

	}
}
