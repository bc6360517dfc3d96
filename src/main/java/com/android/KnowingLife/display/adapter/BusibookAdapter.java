/*
 * Binds a list of string maps to rows of a caller-chosen layout, showing a name, two IDs, a
 * bracketed member count and an update-count button. The public constants are the keys each row is
 * read by, so callers must fill every map under these keys with String values.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.util.List;
import java.util.Map;

public class BusibookAdapter extends BaseAdapter {

	public static final String FName ="FName";
	public static final String FTID ="fTID";
	public static final String FUpID ="fUpID";
	public static final String FMemCount ="fMemCount";
	public static final String FUpdateCount ="fUpdateCount";
	
	private List<? extends Map<String, ?>> data;
	private LayoutInflater inflater;
	private int layoutRes;

	public BusibookAdapter(Context context,
			List<? extends Map<String, ?>> data, int layoutRes) {
		super();
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, ?> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// The caller's layout must contain all five view IDs looked up below.
			convertView = inflater.inflate(layoutRes, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.tv_busi_list_items);
		textView.setText((String) data.get(position).get(FName));
		TextView textViewLastId = (TextView) convertView
				.findViewById(R.id.tv_city_id);
		textViewLastId.setText((String) data.get(position).get(FTID));
		TextView textViewSelfId = (TextView) convertView
				.findViewById(R.id.tv_up_id);
		textViewSelfId.setText((String) data.get(position).get(FUpID));
		TextView textViewCount = (TextView) convertView
				.findViewById(R.id.tv_count);
		// A member count of "12" shows as "[12]"; a missing value shows as "[null]".
		textViewCount.setText("[" + (String) data.get(position).get(FMemCount)
				+ "]");
		Button button = (Button) convertView
				.findViewById(R.id.btn_show_update_count);
		// This value must be a non-null String: "0" hides the button, and any other text shows it
		// with that text, so "3" displays 3.
		String string = (String)data.get(position).get(FUpdateCount);
		if (string.equals("0")) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		button.setText(string + "");

		return convertView;
	}

}
