/*
 * Shows a swipeable three-page introduction: two full-screen images followed by an inflated last
 * page whose button opens AllGroupActivity. The pages are collected into list in order and handed
 * to ViewPagerAdapter, which the ViewPager displays.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.KnowingLife.display.adapter.ViewPagerAdapter;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 功能介绍
 */
public class ShowFunctionViewFlipperActivity extends BaseActivity {

	private ViewPager pager;
	private ViewPagerAdapter adapter;
	private ArrayList<View> list = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_function_view_flipper_layout);
		// Stores false under "IsShowVersionUpdate105" as soon as the screen opens, before any page
		// is viewed; commit writes it synchronously.
		WebData.getInstance().getSharedPreferences().edit().putBoolean("IsShowVersionUpdate105", false).commit();
		pager = (ViewPager) findViewById(R.id.viewPager);
		// One LayoutParams object fills both image pages, and FIT_XY stretches each image to the
		// page size.
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView one=new ImageView(this);
		one.setLayoutParams(p);
		one.setScaleType(ImageView.ScaleType.FIT_XY);
		one.setImageResource(R.drawable.welcome_help1);
		list.add(one);
		ImageView two=new ImageView(this);
		two.setLayoutParams(p);
		two.setScaleType(ImageView.ScaleType.FIT_XY);
		two.setImageResource(R.drawable.welcome_help2);
		list.add(two);
		ImageView three=new ImageView(this);
		View njInfo=LayoutInflater.from(this).inflate(R.layout.welcome_help_last, null);
		((Button)njInfo.findViewById(R.id.btn_start_use)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent() ; 
				intent.setClass( ShowFunctionViewFlipperActivity.this , AllGroupActivity.class) ;
				ShowFunctionViewFlipperActivity.this.startActivity(intent) ;
				// Finishing removes the introduction from the back stack, so pressing back in
				// AllGroupActivity does not return here.
				ShowFunctionViewFlipperActivity.this.finish();
			}
		});
		list.add(njInfo);
		adapter=new ViewPagerAdapter(list);
		pager.setAdapter(adapter);
	}
	@Override
	protected int getLayoutId() {
		return -1;
	}
}
