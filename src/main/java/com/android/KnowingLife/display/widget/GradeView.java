/*
 * Shows a grade as a horizontal row of icons: setParam adds crown, sun, moon and star images in
 * that order, as many of each as its count.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.KnowingLife_GR.R;

public class GradeView extends LinearLayout{

	private Context context;

	private LinearLayout.LayoutParams itemParams;
	
	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public GradeView(Context context) {
		super(context);

		initView(context);
	}

	private void initView(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);

		this.context = context;
		itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 刷新显示评级显示
	 * @param crown 皇冠
	 * @param sun 太阳
	 * @param moon 月亮
	 * @param star 星星
	 */
	public void setParam(int crown, int sun, int moon, int star){
		// Clearing first makes repeated calls replace the row instead of appending. For example,
		// setParam(1, 0, 2, 3) gives one crown, two moons and three stars, six icons in all.
		this.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for(int i=0; i<4; i++){
			int imgResId = 0;
			int count = 0;
			
			switch (i) {
			case 0: // 皇冠
				imgResId = R.drawable.ic_grades_crown;
				count = crown;
				break;
			case 1: // 太阳
				imgResId = R.drawable.ic_grades_sun;
				count = sun;
				break;
			case 2: // 月亮
				imgResId = R.drawable.ic_grades_moon;
				count = moon;
				break;
			case 3: // 星星
				imgResId = R.drawable.ic_grades_star;
				count = star;
				break;
			}
			
			// A count of 0 or less adds no icons of that kind.
			for(int j=0; j<count; j++){
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(params);
				iv.setImageResource(imgResId);
				this.addView(iv);
			}
			
		}
	}
}
