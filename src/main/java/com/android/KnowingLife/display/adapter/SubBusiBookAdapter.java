/*
 * Shows the rows of a database cursor as company entries with a logo, a name and a main-business
 * line. It moves the cursor to each requested position and then reads columns by name. A null
 * cursor gives an empty list. Logos load asynchronously and are matched to rows by a URL tag
 * looked up in the given ListView.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

public class SubBusiBookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Cursor cursor;
	
	// 图片加载服务
	private AsyncImageLoader imageLoader;
	private ListView listView;
	
	public SubBusiBookAdapter(Context context, Cursor cursor, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.cursor = cursor;
		this.listView = listView;
		this.imageLoader = new AsyncImageLoader();
	}
	

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, not row data, so callers must read the cursor to get
		// values.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.country_child_item, null);
		}
		
		// If the cursor cannot move to this position, the view is returned unchanged, so a reused
		// row keeps its previous contents.
		if (cursor.moveToPosition(index)) {
			TextView tvCompanyName = (TextView)convertView.findViewById(R.id.tv_company_name);
			TextView tvCompanyBusi = (TextView)convertView.findViewById(R.id.tv_company_busi);
			ImageView ivCompanyLogo = (ImageView)convertView.findViewById(R.id.iv_company_logo);
			
			String url = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
			// The tag lets the load callback find this logo only while the row still shows the
			// same URL.
			ivCompanyLogo.setTag(url);
			
	    	if (url != null && !url.trim().equals("")) {
	    		Bitmap bitmap = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
	    			public void imageLoaded(Bitmap bitmap, String imageUrl) {
	    				ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
	    				if (imageView != null) {
	    					imageView.setImageBitmap(bitmap);
	    				}
	    			}
	    		});
	    		if (bitmap != null) 
	    			ivCompanyLogo.setImageBitmap(bitmap);
	    		else {
	    			ivCompanyLogo.setImageResource(R.drawable.icon_company);
	    		}
	    	} else {
	    		ivCompanyLogo.setImageResource(R.drawable.icon_company);
	    	}

			tvCompanyName.setText(cursor.getString(cursor.getColumnIndex("FName")));
			// The business line is the string_business resource followed directly by the
			// FMainBusiNames column value.
			tvCompanyBusi.setText(new StringBuilder(context.getString(R.string.string_business))
					.append(cursor.getString(cursor.getColumnIndex("FMainBusiNames"))).toString());
			
		}
	
		return convertView;
	}

}
