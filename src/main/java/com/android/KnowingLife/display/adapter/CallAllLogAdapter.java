/*
 * Lists the calls in a SamePhoneData list, one row each with a direction icon, a formatted date
 * and a duration label. The type code picks both the icon and the duration wording, with 3 treated
 * as missed.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.contacts.SamePhoneData;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class CallAllLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SamePhoneData> sameEntries;
	private Context mContext;

	public CallAllLogAdapter(Context context,
			ArrayList<SamePhoneData> samoList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.sameEntries = samoList;

	}

	@Override
	public int getCount() {
		return sameEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calllog_show_three_items,
					null);
			// The background is cleared to transparent once, when the row is inflated.
			convertView.setBackgroundColor(0);

		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.img_calllog_three);

		int type = sameEntries.get(position).getType();
		// Type 1 gets the call-in icon, 2 the call-out icon, and any other value the missed-call
		// icon.
		if (type == 1) {
			imageView.setImageResource(R.drawable.call_log_callin);

		} else if (type == 2) {
			imageView.setImageResource(R.drawable.call_log_callout);

		} else {
			imageView.setImageResource(R.drawable.call_log_misscall);
		}

		TextView tv_date = (TextView) convertView
				.findViewById(R.id.txt_calllog_three_date);
		// Size and color are set on every bind, so recycled rows keep the same look.
		tv_date.setTextSize(14);
		tv_date.setTextColor(0xff3390dc);
		long lDate = sameEntries.get(position).getDate();
		tv_date.setText(Globals.getInfoForDate(mContext, lDate));

		TextView tv_duration = (TextView) convertView
				.findViewById(R.id.txt_calllog_three_duration);
		tv_duration.setTextSize(15);
		tv_duration.setTextColor(0xff3390dc);
		String duration = formatDuration(
				sameEntries.get(position).getDuration(), type);
		tv_duration.setText(duration);

		return convertView;
	}

	/**
	 * Builds the call label followed by hours, minutes and seconds, skipping zero hours and
	 * minutes: 3725 seconds gives 1 hour, leaving 125, which gives 2 minutes and then 5 seconds.
	 * Seconds always appear for non-negative input, so 0 yields only the zero-second part.
	 */
	private String formatDuration(long duration, int type) {
		String durationString = "";
		long hour = 0;
		long min = 0;
		long sec = 0;
		// Type 3 returns only the missed text and ignores the duration.
		if (type == 3) {
			durationString = new StringBuffer(
					mContext.getString(R.string.string_missed)).toString();
		} else {
			StringBuffer stringBuffer = new StringBuffer(
					mContext.getString(R.string.string_call));
			if ((hour = duration / 3600) > 0) {
				stringBuffer.append(hour
						+ mContext.getString(R.string.string_hour));
				duration %= 3600;
			}
			if ((min = duration / 60) > 0) {
				stringBuffer.append(min
						+ mContext.getString(R.string.string_minute));
				duration %= 60;
			}
			if ((sec = duration) >= 0) {
				stringBuffer.append(sec
						+ mContext.getString(R.string.string_second));
			}
			durationString = stringBuffer.toString();
		}

		return durationString;
	}

}
