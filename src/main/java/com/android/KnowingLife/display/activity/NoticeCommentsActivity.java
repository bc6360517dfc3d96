/*
 * Shows comments in a WebView that loads a bundled HTML page, either for one notice (id extra) or
 * for the user's own remarks ("isMy" extra). When the page finishes loading, onTask starts a
 * remote task whose list result is pushed into the page through JavaScript calls. Paging is kept
 * by lastGetTime, which holds the FTime of the last remark received. The page calls back through
 * the "noticejs" bridge to load more, to prepare a reply or to open a notice. Refresh clears
 * lastGetTime and reloads the page, which restarts the fetch from the start.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetMyRemarkTask;
import com.android.KnowingLife.Task.GetNoticeRemarkTask;
import com.android.KnowingLife.display.widget.AddNoticeCommentView;
import com.android.KnowingLife.model.dto.AuxNoticeRemark163;
import com.android.KnowingLife.model.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

public class NoticeCommentsActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private static final int LIST_LIMIT = 20;
	private Button btnLeft, btnRefresh;
	private WebView wvComment;
	private TextView tvTitle;
	private AddNoticeCommentView addNoticeCommentView;

	private String noticeId = "";
	private String lastGetTime = "";

	private boolean isLoading = true;
	private boolean isMyComments = false;

	private GetNoticeRemarkTask getNoticeRemarkTask;
	private GetMyRemarkTask getMyRemarkTask;
	/**
	 * Receives the result of posting a comment from the bottom input view. A non-empty id sends
	 * the remark JSON through JsonUtil.toJson into addComment for that id. An empty id passes the
	 * JSON as it stands to initComment_new, with both flags true.
	 */
	private AddNoticeCommentListener addNoticeCommentListener = new AddNoticeCommentListener() {

		@Override
		public void onSucceed(String id, String noticeRemarkJson) {

			if(!id.equals("")){
				wvComment.loadUrl("javascript:addComment(\"" + id + "\"," + JsonUtil.toJson(noticeRemarkJson) +")");
			}else{
				wvComment.loadUrl("javascript:initComment_new(" + noticeRemarkJson +",true,true)");
			}
		}

		@Override
		public void onFail() {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_comment_layout);
		// initData must run first, because initView passes noticeId and isMyComments to the input
		// view. setWebView runs last, because it needs wvComment found.
		initData();
		initView();
		setWebView();
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		wvComment = (WebView) findViewById(R.id.wv_comment);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		addNoticeCommentView = (AddNoticeCommentView) findViewById(R.id.ancv_bottom);
		
		// The third argument is true only when viewing a single notice's comments.
		addNoticeCommentView.setParameter(noticeId, addNoticeCommentListener, !isMyComments,false);

		if (isMyComments) {
			tvTitle.setText(R.string.follows);
		}
		
		btnLeft.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	private void initData() {
		isMyComments = getIntent().getBooleanExtra("isMy", false);

		if (!isMyComments) {
			// In "my comments" mode noticeId stays "", since those remarks are not tied to one
			// notice.
			noticeId = getIntent().getStringExtra("id");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		WebSettings webSettings = wvComment.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		wvComment.addJavascriptInterface(new runJavaScript(), "noticejs");
		wvComment.loadUrl("file:///android_asset/notice/comment.html");
		WebViewClient wvClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every page load, including one caused by refresh, starts a fetch using the
				// current lastGetTime.
				onTask();

			}
		};
		wvComment.setWebViewClient(wvClient);
	}

	/**
	 * Any earlier task of the same kind is cancelled first, so at most one fetch of each kind is
	 * in flight. The two tasks take their arguments in different orders: limit then time, against
	 * id, time then limit.
	 */
	private void onTask() {

		if (isMyComments) {
			if (getMyRemarkTask != null) {
				getMyRemarkTask.cancel(true);
			}
			getMyRemarkTask = new GetMyRemarkTask(this, taskListener);
			getMyRemarkTask.execute(LIST_LIMIT + "", lastGetTime);
		} else {
			if (getNoticeRemarkTask != null) {
				getNoticeRemarkTask.cancel(true);
			}
			getNoticeRemarkTask = new GetNoticeRemarkTask(taskListener);
			getNoticeRemarkTask.execute(noticeId, lastGetTime, LIST_LIMIT + "");

		}
	}

	// Bridge exposed to the comment page as "noticejs"
	final class runJavaScript {
		/**
		 * Bridge methods are called off the UI thread, so each one posts its work through
		 * runOnUiThread.
		 */
		public void loadedmore() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onTask();
				}
			});
		}
		
		public void comment(final String replyNrid, final String uid, final String name,final String id,final String nid) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A tap on a remark by the current user (same FUID) does nothing, so users
					// never reply to themselves.
					if (!uid.equals(UserUtil.getFUID()))
					{
						String noticeId = nid;
						// If nid is blank or the all-zero id, the reply falls back to the notice
						// this screen was opened for.
						if (noticeId.trim().equals("00000000-0000-0000-0000-000000000000") || noticeId.trim().equals(""))
							noticeId = NoticeCommentsActivity.this.noticeId;
						
						addNoticeCommentView.setParameter(noticeId,addNoticeCommentListener,!isMyComments,false);
						addNoticeCommentView.setReplyParameter(replyNrid, uid,name,id);
					}
				}
			});
		}
		
		public void linkNoticeById(final String id){
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent=new Intent(NoticeCommentsActivity.this,NoticeDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			
		}
	}

	private TaskBaseListener<ArrayList<AuxNoticeRemark163>> taskListener = new TaskBaseListener<ArrayList<AuxNoticeRemark163>>() {

		@Override
		public void onTaskStart() {
			
		}

		@Override
		public void onTaskEnd() {
			
			// isLoading starts true and is cleared only here. Until the first task ends, refresh
			// only resets lastGetTime and does not reload.
			isLoading = false;
			btnRefresh.setClickable(true);
		}

		@Override
		public void onSuccess(
				ArrayList<AuxNoticeRemark163> noticeRemark163List) {

			if (null != noticeRemark163List && !noticeRemark163List.isEmpty()) {
				if (noticeRemark163List.get(noticeRemark163List.size() - 1)
						.getFTime() != null) {
					// The next page is requested from the time of the last remark in this batch.
					lastGetTime = noticeRemark163List.get(
							noticeRemark163List.size() - 1).getFTime();
				} else {
					lastGetTime = noticeRemark163List.get(
							noticeRemark163List.size() - 1).getFTime();
				}
				wvComment.loadUrl("javascript:initComment_new("
						+ JsonUtil.toJson(noticeRemark163List) + ",true)");
				// A full page means more may follow. For example, 20 items send loading(true) and
				// 7 items send loading(false).
				wvComment.loadUrl("javascript:loading("
						+ (noticeRemark163List.size() == LIST_LIMIT) + ")");
			} else {
				// A null or empty result tells the page there is nothing more to load.
				wvComment.loadUrl("javascript:loading(" + false + ")");
			}
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String msg) {
			showToastLong(msg);
		}

		@Override
		public void onPasswordError(String msg) {
			// On a password error, confirming opens the login screen and declining closes this
			// screen.
			Globals.hintLogin(NoticeCommentsActivity.this, new DialogListener() {

				@Override
				public void onPositive() {
					startActivity(new Intent(NoticeCommentsActivity.this,
							LoginRegActivity.class));
				}

				@Override
				public void onNegative() {
					finish();
				}
			}, msg).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			HideSoftKeyboard();
			finish();
			break;
		case R.id.btn_refresh:

			// Clearing lastGetTime makes the fetch after the reload start from the first page
			// instead of continuing.
			lastGetTime = "";
			if (!isLoading) {
				wvComment.reload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
