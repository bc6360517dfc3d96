/*
 * Lets the user rate and comment on a member, posts the comment, and marks the member as commented
 * in the local database. init reads the member's id, name and type from the intent and wires a
 * character counter under the comment box. onClick hides the keyboard, then either closes the page
 * or checks the comment length and calls submit. submit serializes the comment to JSON and runs
 * PostMemberCommentTask, whose listener shows progress, updates the table that matches the member
 * type and returns RESULT_OK.
 */
package com.android.KnowingLife.display.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostMemberCommentTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.dto.AuxMemberComment;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_GR.R;

public class SiteMemberCommentActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvName, tvTextRemain;
	private RatingBar rb;
	private EditText etAverage, etComment;
	private Button btnBack, btnSubmit;
	private String memberId, memberName;
	/**
	 * A memberType of 1 means a personal contact; any other value means a business-site member.
	 * Comments need at least I_MIN_TEXT characters, and I_MAX_TEXT is used only by the counter.
	 */
	private int memberType,I_MIN_TEXT = 10, I_MAX_TEXT = 200;
	/**
	 * @see com.android.KnowingLife.display.activity.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return -1;
	}
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_member_comment_layout);
		init();
	}
	
	private void init(){
		memberId = getIntent().getStringExtra("id");
		memberName = getIntent().getStringExtra("name");
		memberType = getIntent().getIntExtra("type", 0);
		rb = (RatingBar)findViewById(R.id.rb_rating);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvTextRemain = (TextView)findViewById(R.id.tv_remain);
		etAverage = (EditText)findViewById(R.id.et_average);
		etComment = (EditText)findViewById(R.id.et_comment);
		btnBack =  (Button)findViewById(R.id.btn_back);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		tvName.setText(memberName);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Below the minimum the counter shows how many characters are still needed,
				// otherwise how many are left up to the maximum. For example, 4 characters gives 6
				// still needed and 50 gives 150 left.
				if(s.length() < I_MIN_TEXT){
					tvTextRemain.setText(new StringBuilder(getString(R.string.string_still_tips)).
							append(I_MIN_TEXT - s.length()).append(getString(R.string.string_word)).toString());
				}else{
					tvTextRemain.setText(new StringBuilder(getString(R.string.string_still_remain)).
							append(I_MAX_TEXT - s.length()).append(getString(R.string.string_word)).toString());
				}
				
			}
		});
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Runs for every button before the switch, so the keyboard closes on Back as well as on
		// Submit.
		hideIMM();
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// The length counts the untrimmed text, spaces included; a short comment gets an
			// inline error and no request is sent.
			if(etComment.getText().toString().length() < I_MIN_TEXT){
				etComment.setError(getString(R.string.string_input_err));
				break;
			}
			submit();
			break;
		}
	}
	
	private void submit(){
		PostMemberCommentTask pmct = new PostMemberCommentTask();
		pmct.setListener(new TaskBaseListener<Object>() {
			
			@Override
			public void onTaskStart() {
				Globals.ShowDialog(SiteMemberCommentActivity.this, R.string.string_submitting);
			}
			
			@Override
			public void onTaskEnd() {
				Globals.DialogDismiss();
			}
			
			@Override
			public void onSuccess(Object result) {
				// On success FIsRemark is set to 1, in PbBasePhone by FBPID for type 1 and
				// otherwise in SubBusiSiteTable by FMID, with the id escaped for SQL.
				Toast.makeText(SiteMemberCommentActivity.this, R.string.string_post_suc, Toast.LENGTH_LONG).show();
				//更改数据库点评状态标识
				if(memberType == 1)// 个人
					MainDbAdater.getInstance().updateTable("PbBasePhone", 
							new String[]{"FIsRemark"} , new Object[]{1}, "FBPID=" + DatabaseUtils.sqlEscapeString(String.valueOf(memberId)));
				else
				    MainDbAdater.getInstance().updateTable("SubBusiSiteTable",
							new String[]{"FIsRemark"}, new Object[]{1},
							"FMID=" + DatabaseUtils.sqlEscapeString(String.valueOf(memberId)));
				// RESULT_OK lets the caller refresh the member's commented state.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onPasswordError(String e) {
				// A password error offers a login; choosing login opens LoginRegActivity, and
				// declining closes the page.
				Globals.hintLogin(SiteMemberCommentActivity.this, new DialogListener() {
					
					@Override
					public void onPositive() {
						startActivity(new Intent(SiteMemberCommentActivity.this, LoginRegActivity.class));
					}
					
					@Override
					public void onNegative() {
						finish();
					}
				}, e).show();
			}
			
			@Override
			public void onNoWeb() {
				Toast.makeText(SiteMemberCommentActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFail(String msg) {
				Toast.makeText(SiteMemberCommentActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
		//提交内容
		AuxMemberComment amc = new AuxMemberComment();
		// An empty or blank average is sent as 0; otherwise the text is parsed with
		// Integer.valueOf.
		amc.setFAverage(etAverage.getText().toString().trim().equals("") ? 0 : Integer.valueOf(etAverage.getText().toString()));
		amc.setFContent(etComment.getText().toString());
		amc.setFMID(memberId);
		// The rating is truncated to a whole number, so 3.5 stars is sent as 3.
		amc.setFScore((int)rb.getRating());
		amc.setFTypeCode(memberType);
		
		pmct.execute(JsonUtil.toJson(amc));
	}
	
	private void hideIMM(){
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both fields are checked because either one may be holding the keyboard.
		im.hideSoftInputFromWindow(etAverage.getWindowToken(), 0);
		im.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
	}
}
