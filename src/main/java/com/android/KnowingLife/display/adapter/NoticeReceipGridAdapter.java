/*
 * Fills a grid of notice receipt users, showing each one's photo, name and a formatted time.
 * Photos load through a per-adapter AsyncImageLoader, and each image view is tagged with its URL
 * so a later callback can find it in the grid. The h015 avatar is shown when the URL is null or
 * blank, or when no bitmap comes back at once.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.display.widget.MyGridView;
import com.android.KnowingLife.model.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 通知回执人员明细
 */
public class NoticeReceipGridAdapter extends BaseAdapter {
	private ArrayList<AuxNoticeReceiptUser> userList;
	private AsyncImageLoader imageLoader;// 网络图片
	private MyGridView gridView;
	Context context;

	/**
	 * 构造器
	 * @param context 所在的Context
	 * @param userList 数据集合
	 */
	public NoticeReceipGridAdapter(Context context,
			ArrayList<AuxNoticeReceiptUser> userList, MyGridView myGridView) {
		this.userList = userList;
		this.context = context;
		this.gridView = myGridView;
		imageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notice_gridview_item, null);
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.itemImage);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView time = (TextView) convertView.findViewById(R.id.time);

		AuxNoticeReceiptUser user = (AuxNoticeReceiptUser) getItem(position);

		String imageUrl = user.getFPhotoUrl(); // 个人照的路径
		// The tag is set even for a null URL, which replaces any URL left from a recycled cell, so
		// a late callback for that old URL no longer finds this view.
		img.setTag(imageUrl);
		// Blank means empty after trimming, so whitespace-only URLs also get the placeholder.
		if (imageUrl != null && !imageUrl.trim().equals("")) {
			Bitmap cachedImage = imageLoader.loaDrawable(imageUrl,
					new AsyncImageLoader.ImageCallbackN() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageDrawable);
							}
						}
					});

			if (cachedImage != null)
				img.setImageBitmap(cachedImage);
			else
				img.setImageResource(R.drawable.h015);
		} else {
			img.setImageResource(R.drawable.h015);
		}
		name.setText(user.getFName());
		// The raw time is formatted through Globals using this adapter's context.
		time.setText(Globals.getFormatDate(context, user.getFTime()));

		return convertView;
	}

}
