/*
 * Adapts a list of sign-up entries for a ListView, inflating a new row for each position. Each row
 * shows the name in bold followed by a phone number, the chosen options when there are any, and an
 * icon for the confirmation status.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxNoticeActiveSign;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 活动/表单 报名用户列表的适配器
 */
public class ActivityApplyUserAdapter extends BaseAdapter{
	
	private Context context;
	private	ArrayList<AuxNoticeActiveSign> applyUsers;
	private boolean maskPhone;//为true时显示完整电话并可点击拨号，否则将电话打码
	
	public ActivityApplyUserAdapter(Context context, ArrayList<AuxNoticeActiveSign> applyUsers,boolean maskPhone){
		this.context = context;
		this.applyUsers = applyUsers;
		this.maskPhone = maskPhone;
	}

	@Override
	public int getCount() {
		return applyUsers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return applyUsers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_apply_user_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_option= (TextView) view.findViewById(R.id.tv_option);
		ImageView iv_affirm = (ImageView) view.findViewById(R.id.iv_affirm);
		String userPhone = applyUsers.get(position).getFMPhone();
		//将电话用户打码
		if(!maskPhone&&userPhone !=null&& !userPhone.equals("") && userPhone.length() == 11){
			String pre = userPhone.substring(0, 7);
			String endphone = userPhone.substring(10,11);
			userPhone = pre + "***" +endphone;
		}
		if(maskPhone){
			// The text becomes a tappable phone link only when maskPhone is true.
			tv_name.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		tv_name.setText(Html.fromHtml("<b>" +applyUsers.get(position).getFName() +"</b>,"+userPhone));
		
		if(applyUsers.get(position).getFSelectedItemNames().equals("")){
			tv_option.setVisibility(View.GONE);
		}else{
			tv_option.setVisibility(View.VISIBLE);
		}
		tv_option.setText(applyUsers.get(position).getFSelectedItemNames());
		// Status 1 hides the icon, as does any code other than 2 or 3; 2 shows the confirmed icon
		// and 3 shows the failed one.
		if(applyUsers.get(position).getFSignStatusCode() == 1){
			iv_affirm.setVisibility(View.GONE);
		}
		else if(applyUsers.get(position).getFSignStatusCode() == 2){//已确认
			iv_affirm.setImageResource(R.drawable.ic_apply_affirm);
			iv_affirm.setVisibility(View.VISIBLE);
		}
		else if(applyUsers.get(position).getFSignStatusCode() == 3){//确认失败
			iv_affirm.setImageResource(R.drawable.ic_apply_cancel);
			iv_affirm.setVisibility(View.VISIBLE);
		}else{
			iv_affirm.setVisibility(View.GONE);
		}
		
		return view;
	}

}
