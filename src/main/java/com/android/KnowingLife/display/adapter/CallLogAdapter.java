/*
 * Shows CallEntry items as disabled rows, each with a call-type icon, the call time and a duration
 * text. A view holder is stored as the tag of each inflated row and reused when the ListView
 * recycles that row.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.util.DateUtil;
import com.android.KnowingLife_GR.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CallLogAdapter extends BaseAdapter {

	private ArrayList<CallEntry> entries;
	private LayoutInflater inflater;

	public CallLogAdapter(Context context, ArrayList<CallEntry> entries) {
		this.entries = entries;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable or selectable.
		return false;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item IDs come from each entry rather than from the position.
		return entries.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallEntry entry = entries.get(position);
		CallLogViewHolder callLogViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calllog_by_number_item,
					null);
			callLogViewHolder = new CallLogViewHolder();
			callLogViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.calllog_by_number_calltype_img);
			callLogViewHolder.callTimeView = (TextView) convertView
					.findViewById(R.id.calllog_by_number_calltime_tv);
			callLogViewHolder.lastTimeView = (TextView) convertView
					.findViewById(R.id.calllog_by_number_lasttime_tv);
			convertView.setTag(callLogViewHolder);
		} else {
			// Recycled rows already carry the holder set in the inflate branch.
			callLogViewHolder = (CallLogViewHolder) convertView.getTag();
		}
		callLogViewHolder.icon.setImageResource(getCallIconRes(entry
				.getiCallType()));
		// 通话时间
		Date date = new Date(entry.getlDate());
		// Shows month and day then 24-hour time, with no year; a new formatter is made on each
		// bind.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());
		callLogViewHolder.callTimeView.setText(dateFormat.format(date));
		// 通话时长
		callLogViewHolder.lastTimeView.setText(DateUtil.getLastTime(entry
				.getiDuration()));
		return convertView;
	}

	/**
	 * Incoming and outgoing types from CallLog.Calls get their own drawables; any other type,
	 * missed calls included, falls back to the missed-call drawable.
	 */
	private int getCallIconRes(int iCallType) {
		int type = R.drawable.call_log_misscall;
		switch (iCallType) {
		case android.provider.CallLog.Calls.INCOMING_TYPE:
			type = R.drawable.call_log_callin;
			break;
		case android.provider.CallLog.Calls.OUTGOING_TYPE:
			type = R.drawable.call_log_callout;
			break;
		}
		return type;
	}

	private class CallLogViewHolder {
		ImageView icon;
		TextView callTimeView, lastTimeView;
	}

}
