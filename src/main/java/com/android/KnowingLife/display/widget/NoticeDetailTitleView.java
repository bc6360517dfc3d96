/*
 * Title bar with a back button and a follow-up count button, inflated from a layout and placed
 * first in a vertical LinearLayout. Clicks go to the nested OnClickListener given through
 * setParams, which must be set before any click. The count button asks for more comments only when
 * setCommentCount has stored a positive count; otherwise it shows a notice.
 */
package com.android.KnowingLife.display.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.KnowingLife_GR.R;

/**
 * 我的关注公告详情：返回-题目-跟进
 */
public class NoticeDetailTitleView extends LinearLayout implements View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private Context context;
	private View contentView;
	private LayoutParams layoutParams;
	private int commentCount;
	/**
	 * This is the nested OnClickListener, not View.OnClickListener; the class implements the
	 * latter through its qualified name.
	 */
	private OnClickListener listener;

	public NoticeDetailTitleView(Context context) {
		super(context);
		init(context);
		this.context = context;
	}

	public NoticeDetailTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		contentView = LayoutInflater.from(context).inflate(R.layout.notice_detail_title, null);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(contentView,0,layoutParams);

		leftButton = (Button) contentView.findViewById(R.id.btn_left);
		rightButton = (Button) contentView.findViewById(R.id.btn_right);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * Replaces the Context set in init, so later getString and Toast calls use this Activity.
	 */
	public void setParams(Activity context,OnClickListener listener){
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 设置跟进按钮的数目
	 * @param canShow 是否显示
	 * @param count 数目
	 */
	public void setCommentCount(boolean canShow, int count) {

		if (canShow) {
			rightButton.setVisibility(View.VISIBLE);
			// The count is stored only when the button is shown; hiding it keeps the previous
			// value.
			this.commentCount = count;
			rightButton.setText(count + context.getString(R.string.txt_follow_up_count));
		}else {
			rightButton.setVisibility(View.GONE);
		}

		contentView.invalidate();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_left:
			listener.onBack();
			break;
		case R.id.btn_right:
			// A zero or never-set count shows a no-comments notice instead of calling the
			// listener.
			if(commentCount>0){
				listener.onGoMoreComments();
				
			}else{
				Toast.makeText(context, context.getString(R.string.string_no_comments), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public interface OnClickListener{

		public void onBack();

		public void onGoMoreComments();
	}

}
