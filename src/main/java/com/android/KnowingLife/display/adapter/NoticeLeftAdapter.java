/*
 * Backs a left-side category list in which each row shows an item's name, a red dot when the item
 * has new content and a highlighted background when the item's own select flag is set. Row taps
 * are passed by position to the LeftAdapterListener given at construction. The selectPosition
 * value is only stored and returned; setting it triggers a redraw, but getView styles rows from
 * each item's select flag.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.NoticeLeftItem;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class NoticeLeftAdapter extends BaseAdapter {

	private ArrayList<NoticeLeftItem> items;
	private LayoutInflater inflater;
	private LeftAdapterListener listener;

	public interface LeftAdapterListener {

		void onItemClick(int position);
	}

	/**
	 * Starts at 0 and is kept for callers, since row highlighting reads NoticeLeftItem.isSelect
	 * instead.
	 */
	private int selectPosition = 0;

	public NoticeLeftAdapter(Context context,
			ArrayList<NoticeLeftItem> items, LeftAdapterListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;

	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder = null;
		// The two child views are looked up once per new row and cached in a holder tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_left_item, null);
			holder = new ItemViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			holder.redDot = (ImageView) convertView
					.findViewById(R.id.iv_red_dot);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		holder.redDot.setVisibility(items.get(position).isHaveNew() ? View.VISIBLE
				: View.GONE);
		holder.title.setText(items.get(position).getName());

		// The handler is replaced on every bind, so a recycled row reports its current position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});

		if (items.get(position).isSelect()) {
			convertView.setBackgroundResource(R.drawable.sort_bg_selected);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}

		return convertView;
	}

	private class ItemViewHolder {

		TextView title;
		ImageView redDot;
	}

}
