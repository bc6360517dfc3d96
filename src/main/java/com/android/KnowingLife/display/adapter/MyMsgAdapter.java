/*
 * Lists message objects, binding each message's sender name, formatted send time and content into
 * a my_msg_item row.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxMyMessage;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
	Context context;
	List<AuxMyMessage> messages = new ArrayList<AuxMyMessage>();
	int messageType;
	public MyMsgAdapter(Context context, List<AuxMyMessage> list,int type) {
		this.context = context;
		// The list is kept by reference, so changes made by the caller show after
		// notifyDataSetChanged.
		messages = list;
		messageType = type;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int which) {
		return messages.get(which);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * The views are looked up again on each call, and all three texts are set every time, so a
	 * recycled row shows only this index's message.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_msg_item, null);
		}

		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_pub_time = (TextView) convertView
				.findViewById(R.id.tv_pub_time);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);

		tv_name.setText(messages.get(index).getFSendName());
		// Globals.getFormatDate turns the stored time into display text, using the context.
		tv_pub_time.setText(Globals.getFormatDate(context, messages.get(index).getFTime()));
		tv_content.setText(messages.get(index).getFContent());
		return convertView;
	}
}
