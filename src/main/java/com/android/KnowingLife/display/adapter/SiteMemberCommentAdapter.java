/*
 * Displays member comments, one row per entry of the supplied list. Each row shows the author's
 * photo, name, formatted time, comment text, grade, score and an optional per-person average. Rows
 * are reused through convertView and every field is rebound on each call. Photos load through an
 * AsyncImageLoader and reach their row through a URL tag looked up in the given ListView.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.KnowingLife.display.widget.GradeView;
import com.android.KnowingLife.model.dto.AuxMemberCommentExt;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class SiteMemberCommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AuxMemberCommentExt> comments;
	// 图片加载服务
	private AsyncImageLoader imageLoader;
	/**
	 * Must be the list that shows these rows, because image callbacks search it for the ImageView
	 * tagged with the loaded URL.
	 */
	private ListView listView;
	
	public SiteMemberCommentAdapter(Context context,
			ArrayList<AuxMemberCommentExt> comments,
			ListView listView) {
		this.context = context;
		this.comments = comments;
		this.listView = listView;
		
		// 图片加载
		this.imageLoader = new AsyncImageLoader();
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.site_member_comment_list_item, null);
		}
		
		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
		GradeView gv = (GradeView)convertView.findViewById(R.id.gv);
		TextView tvAverage = (TextView)convertView.findViewById(R.id.tv_average);
		TextView tvComment = (TextView)convertView.findViewById(R.id.tv_comment);
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_time);
		RatingBar rbRating = (RatingBar)convertView.findViewById(R.id.rb_rating);
		
		AuxMemberCommentExt infoExt = comments.get(index);
		String url = infoExt.getFPhotoUrl();
		
		// The URL tag lets a late load find the row that still shows this URL. A reused row now
		// tagged with another URL is not matched, and the default h015 image stays until a bitmap
		// arrives.
		ivIcon.setTag(url);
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
    			ivIcon.setImageBitmap(bitmap);
    		else {
    			ivIcon.setImageResource(R.drawable.h015);
    		}
    	} else {
    		ivIcon.setImageResource(R.drawable.h015);
    	}
    	
    	tvName.setText(infoExt.getFUserName());
    	tvTime.setText(Globals.getFormatDate(context, infoExt.getFTime()));
    	tvComment.setText(infoExt.getFContent());
    	
		// The comment's grade object passes its crown, sun, moon and star counts to GradeView, in
		// that order.
		gv.setParam(infoExt.getOUserGrade().getFCrownCount(),
				infoExt.getOUserGrade().getFSunCount(),
				infoExt.getOUserGrade().getFMoonCount(),
				infoExt.getOUserGrade().getFStarCount());
		rbRating.setRating(infoExt.getFScore());
		
		// An average of 0 hides the label. Any other value gets the prefix, so an average of 35
		// gives [人均] ￥35.
		if(infoExt.getFAverage() == 0) {
			tvAverage.setVisibility(View.GONE);
		} else {
			tvAverage.setVisibility(View.VISIBLE);
			tvAverage.setText("[人均] ￥" + infoExt.getFAverage());
		}
    	
		// Measures the row with unspecified width and height, since both specs are 0, before
		// returning it.
		convertView.measure(0, 0);
		
		return convertView;
	}

}
