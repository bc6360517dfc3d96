/*
 * Lists the user's task entries with their score and progress. onCreate starts GetUserScoreTask
 * with mInterface, and when the task reports success, getData re-reads the ToJoblist table into
 * the shared data list. It then notifies the adapter built in initData, which initView attaches to
 * the list. Tapping a row passes its three display strings to MissionDetailActivity.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetUserScoreTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InlinedApi")
public class ToJobActivity extends BaseActivity {
	private static ListView list;
	SimpleAdapter adapter;
	ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Callbacks for GetUserScoreTask: a progress dialog spans start to end, network and failure
	 * messages go to toasts, password errors are ignored, and only success refreshes the list.
	 */
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_getting_data));
		}
		
		@Override
		public void onPasswordError(String msg) {
		}
		
		@Override
		public void onNoWeb() {
			Toast.makeText(ToJobActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFail(String msg) {
			Toast.makeText(ToJobActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
		
		@Override
		public void onSuccess(String msg) {
			getData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tojob_layout);
		new GetUserScoreTask(this, mInterface).execute();
		initData();
		initView();
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	private void initData() {
		adapter = new SimpleAdapter(this, data, R.layout.tojob_items,
				new String[] { "item", "gold", "status" }, new int[] {
						R.id.tv_item, R.id.tv_gold, R.id.tv_status });

	}

	/**
	 * 获取数据
	 */
	void getData() {
		// Clears first so each successful run rebuilds the rows instead of appending duplicates;
		// with a null cursor the list ends up empty.
		data.clear();
		MainDbAdater ad = MainDbAdater.getInstance();
		Cursor cursor = ad.queryAllData("ToJoblist", "", "");
		if (cursor != null) {// 是否存在数据
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				String fname = cursor.getString(cursor
						.getColumnIndex("FName"));
				// Treats the marker as the last four characters: "Share {AN}" becomes "Share "
				// followed by the app name.
				if (fname.contains("{AN}")) {
					fname = fname.substring(0, fname.length() - 4);
					fname = fname + getString(R.string.app_name);
				}
				item.put("item", fname);
				
				item.put("gold", "+"
						+ cursor.getInt(cursor.getColumnIndex("FScore")) + getString(R.string.fc_goldens_jy));
				int FStatusCode = cursor.getInt(cursor
						.getColumnIndex("FStatusCode"));
				int FCount = cursor.getInt(cursor.getColumnIndex("FCount"));
				// Done when FStatusCode reaches FCount. Multi-step entries otherwise show the
				// count so far plus FUnit: FStatusCode 1 with FCount 3 gives "1" followed by the
				// unit. Single-step entries show not done.
				if (FStatusCode>=FCount)
					item.put("status", getString(R.string.string_done));
				else if(FCount>1)
					item.put(
							"status",
							FStatusCode
									+ cursor.getString(cursor
											.getColumnIndex("FUnit")));
				else
					item.put(
							"status",
							getString(R.string.string_undo));
				data.add(item);
			}
			cursor.close();
		}
		
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.tv);
		Display display = getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 1-pixel-high invisible view at 90% of the screen width, such as 972 px on a 1080 px
		// display; it takes space in the layout but draws nothing.
		params.width = (int) (display.getWidth() * 0.9);
		params.height = 1;
		tv.setLayoutParams(params);
		tv.setVisibility(View.INVISIBLE);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.fc_tojob);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ToJobActivity.this, MissionDetailActivity.class);
				// Rows map one to one to data by position, so the extras are the same strings
				// shown in the tapped row.
				intent.putExtra("name", (String) data.get(position).get("item"));
				intent.putExtra("golden", (String) data.get(position).get("gold"));
				intent.putExtra("status", (String) data.get(position).get("status"));
				startActivity(intent);
			}
		});
		
		((Button)findViewById(R.id.btn_close)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
