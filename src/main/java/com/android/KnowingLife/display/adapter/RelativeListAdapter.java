/*
 * Shows a checkable list of people, each row built from a map holding name, job, company and id
 * under the ITEM_ keys. A row's box is ticked when its id is in the selected list. That list is
 * held by reference, so a change made by the caller shows on the next redraw.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelativeListAdapter extends BaseAdapter {
	public static final String ITEM_NAME = "ItemName";
	public static final String ITEM_JOB = "ItemJob";
	public static final String ITEM_COMPANY = "ItemCompany";
	public static final String ITEM_BPID = "ItemBpid";

	private LayoutInflater inflater;
	private List<? extends Map<String, ?>> items;
	private int layoutResId;
	private ArrayList<String> selectedIds;
	
	public RelativeListAdapter(Context context,
			List<? extends Map<String, ?>> items, ArrayList<String> selectedIds, int layoutResId) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutResId = layoutResId;
		this.selectedIds = selectedIds;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map, so callers have to read items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is rebound in full below, including the checkbox state.
		if (convertView == null) {
			view = this.inflater.inflate(layoutResId, null);
		}
		// Values are cast to String; a missing key yields null, which appears as the text null in
		// the row.
		String name = (String) items.get(position).get(ITEM_NAME);
		String company = (String) items.get(position).get(ITEM_COMPANY);
		String job = (String) items.get(position).get(ITEM_JOB);
		String bpId = (String) items.get(position).get(ITEM_BPID);

		((TextView) view.findViewById(R.id.ItemTxt)).setText(name + " " + job);
		((TextView) view.findViewById(R.id.ItemPhone)).setText(company);
		((CheckBox) view.findViewById(R.id.ItemCheckBox)).setChecked(this.selectedIds
				.contains(bpId));

		return view;
	}

}
