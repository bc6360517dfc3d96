/*
 * Shows a full-screen, swipeable gallery of notice images and a label with the current image's
 * one-based index over the total. The "images" extra supplies the image URLs, and the "position"
 * extra picks the image shown first; without any extras the activity closes. The selection
 * listener keeps the label current, and a gesture detector on the gallery makes a double tap
 * toggle the selected image's zoom.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.PhoneView.GalleryAdapter;
import com.android.KnowingLife.PhoneView.MyImageView;
import com.android.KnowingLife.PhoneView.PicGallery;
import com.android.KnowingLife.model.dto.NoticeImage;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeImageActivity extends BaseActivity {
	private PicGallery gallery;
	private GalleryAdapter mAdapter;
	/**
	 * Index of the image to show first, taken from the "position" extra.
	 */
	int position = 0;
	public GalleryAdapter getAdapter(){
		return mAdapter;
	}

	private ArrayList<NoticeImage> listImge=new ArrayList<NoticeImage>();;
	private TextView tvLabel;
	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate with setContentView instead.
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.images_layout);

		// Kept in public static fields, so the screen size can be read without a reference to this
		// activity.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		Intent intent=getIntent();
		Bundle bnd=intent.getExtras();
		if(bnd!=null){
			position=bnd.getInt("position");
			listImge=bnd.getParcelableArrayList("images");
			
			tvLabel=(TextView)this.findViewById(R.id.tv_label);
			// The label is one-based: position 0 with five images reads "1/5".
			tvLabel.setText(String.valueOf(position+1)+"/"+listImge.size());
			gallery = (PicGallery)this.findViewById(R.id.pic_gallery);
			gallery.setVerticalFadingEdgeEnabled(false);
			gallery.setHorizontalFadingEdgeEnabled(false);
			// Gestures on the gallery go to MySimpleGesture, which handles double taps.
			gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));
			mAdapter = new GalleryAdapter(this);
			gallery.setAdapter(mAdapter);
			
			gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Toast.makeText(NoticeImageActivity.this, "LongClick唤起复制、保存操作", Toast.LENGTH_SHORT).show();
					// Returning false leaves the long click unconsumed.
					return false;
				}
				
			});
			
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The listener's position shadows the field and is the newly selected index.
					tvLabel.setText(String.valueOf(position+1)+"/"+listImge.size());
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
			
			
			// The adapter receives only the URLs, in list order, so its indices match listImge and
			// the label.
			List<String> data = new ArrayList<String>();
			for (NoticeImage noticeImageInfo : listImge) {
				data.add(noticeImageInfo.getUrl());
			}
			mAdapter.setData(data);
			// Selection is set after setData, so the requested index exists in the adapter.
			gallery.setSelection(position);
		}else{
			// With no extras there is nothing to show, so the activity closes.
			finish();
		}
	}
	
	public static int screenWidth;
	public static int screenHeight;
	
	
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View v = gallery.getSelectedView();
			if (v instanceof MyImageView) {
				final MyImageView image = (MyImageView) v;
				// Above minimum zoom the image returns to minimum; otherwise it zooms to maximum.
				// Views that are not MyImageView are ignored.
				if (image.getScale() > image.getMiniZoom()) {
					image.zoomTo(image.getMiniZoom());
				} else {
					image.zoomTo(image.getMaxZoom());
				}
			}
			return true;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Single taps are consumed and do nothing.
			return true;
		}
	}
}
