/*
 * Shows a plain list of site types, binding one text per row from a map of values.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索圈子界面圈子类型适配器
 *
 */
public class SearchSiteAdapter extends BaseAdapter {
	
	/**
	 * Static, so changing it changes the key for every instance; each item map must hold a
	 * non-null value under this key or getView fails on toString.
	 */
	public static String dataName = "FName";
	
	private LayoutInflater inflater;
	/**
	 * The inflated layout must contain a TextView with id tv_name.
	 */
	private int layoutResId;
	private ArrayList<HashMap<String, Object>> items;
	
	public SearchSiteAdapter(Context context,ArrayList<HashMap<String, Object>> items, int layoutResId) {
		super();
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(layoutResId, null);
		TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		// The value is read under whatever dataName holds at bind time.
		tv_name.setText(items.get(position).get(dataName).toString());
		return convertView;
	}
}
