/*
 * Supplies the twelve dial-pad key images in grid order 1 to 9, star, 0, pound, one ImageView per
 * position.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.KnowingLife_GR.R;

public class KeyTxtAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Position indexes this array directly, so position 9 is star and 11 is pound; getCount
	 * follows its length.
	 */
	private int[] dialIcons = {
			R.drawable.dial_1,R.drawable.dial_2,R.drawable.dial_3,R.drawable.dial_4,
			R.drawable.dial_5,R.drawable.dial_6,R.drawable.dial_7,R.drawable.dial_8,
			R.drawable.dial_9,R.drawable.num_star,R.drawable.dial_0,R.drawable.num_pound
	};
	
	public KeyTxtAdapter(Context pContext){
		context = pContext;
	}

	@Override
	public int getCount() {
		return dialIcons.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView icon;
		// A recycled view is cast straight to ImageView, which holds because this adapter only
		// ever returns ImageViews.
		if(convertView == null)
			icon = new ImageView(context);
		else
			icon = (ImageView) convertView;
		icon.setImageResource(dialIcons[position]);
		return icon;
	}

}
