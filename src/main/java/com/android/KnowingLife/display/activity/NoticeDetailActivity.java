/*
 * Shows one notice in a WebView that renders a bundled HTML template and fills it through
 * JavaScript calls. onCreate reads the intent extras in init, then setWebView loads the template.
 * Every finished page load calls getDetail, whose task result is stored in content and pushed to
 * the page by type code, together with the comment count, images and receipt state. The page calls
 * back through the noticejs bridge, whose methods open other screens or post votes, surveys,
 * sign-ups and receipts. postNoticeTaskListener re-renders the page from each post's result, and
 * nid, content, typeCode and commentCount are shared by all these paths.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetNoticeInfoTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.AddNoticeCommentView;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.display.widget.NoticeDetailTitleView;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.NoticeImage;
import com.android.KnowingLife.model.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {
	private WebView wvDetail;
	/**
	 * Every image the page can load, indexed by the position that showImage and getImgById use;
	 * for type 8 the product photos are appended after the LImage entries.
	 */
	private ArrayList<NoticeImage> imageList = new ArrayList<NoticeImage>();
	/**
	 * Holds only the LImage images, copied before any product photos are added; lookImg hands this
	 * list to the full-screen viewer.
	 */
	private ArrayList<NoticeImage> clickImages = new ArrayList<NoticeImage>();

	private NoticeDetailTitleView titleView;
	private AddNoticeCommentView addCommentView;
	private String nid;
	/**
	 * Shown in the title bar; reset from FRemarkCount on each load and raised locally when a
	 * comment is posted.
	 */
	private int commentCount = 0;
	/**
	 * Latest notice map from the detail task; bridge methods later read fields such as FPartCount
	 * and FItemCode from it, so they rely on a load having succeeded.
	 */
	private HashMap<String, Object> content = new HashMap<String, Object>();
	private boolean isNoticeMain = false;
	private boolean isCanCollect = true;
	private boolean isAllowShare;
	/**
	 * Stays -1 unless the intent carries the extra; 0 and 1 choose the screen that finishDetail
	 * opens when leaving.
	 */
	private int from = -1;
	private Class goClass = null;
	/**
	 * Set once setWebView has run, so onNewIntent does not register the bridge and the client a
	 * second time.
	 */
	private boolean isInitWebView = false;
	/**
	 * Type code of the loaded notice; postNoticeTaskListener reads it to pick which page function
	 * re-renders a post result.
	 */
	private int typeCode;
	private boolean isCanComment = true;
	private boolean isPubUser;// 发布人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_layout);
		init(getIntent());
		// init only looks up the WebView when nid is non-empty, so a null wvDetail means the
		// screen is already finishing.
		if (wvDetail != null) {
			setWebView();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init(intent);
		// An existing WebView is reused; only from == 1 reloads the template, and that load's
		// onPageFinished fetches the notice for the new nid.
		if (!isInitWebView) {
			setWebView();
		} else {
			if (from == 1) {
				wvDetail.loadUrl("file:///android_asset/notice/notice_template.html");
			}
		}
	}

	private void init(Intent intent) {
		if (getIntent() != null) {
			nid = intent.getStringExtra("id");
			isNoticeMain = intent.getBooleanExtra("main", false);
			isCanCollect = intent.getBooleanExtra("collect", true);
			isCanComment = intent.getBooleanExtra("comment", true);
			from = intent.getIntExtra(Constant.S_NOTICE_DETAIL_FROM, -1);
		}
		// The return target is chosen here, before the id check, so even an immediate close below
		// can route back to the right screen.
		if (from == 0) {
			goClass = AllGroupActivity.class;
		} else if (from == 1) {
			goClass = NoticeActivity.class;
		}
		// An empty id leaves nothing to show, so the screen closes straight away.
		if (nid.equals("")) {
			finishDetail();
		} else {
			wvDetail = (WebView) findViewById(R.id.wv_detail);
			titleView = (NoticeDetailTitleView) findViewById(R.id.title_view);
			titleView.setParams(this, new NoticeDetailTitleView.OnClickListener() {

				@Override
				public void onGoMoreComments() {
					goComments();
				}

				@Override
				public void onBack() {
					finishDetail();
				}
			});
			addCommentView = (AddNoticeCommentView) findViewById(R.id.ancv_bottom);
			addCommentView.setParameterInit(nid, new AddNoticeCommentListener() {

				@Override
				public void onSucceed(String id, String content) {
					titleView.setCommentCount(true, ++commentCount);
					wvDetail.loadUrl("javascript:initComment(" + content + ",false,true)");
				}

				@Override
				public void onFail() {

				}
			}, true, true, isCanCollect);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		isInitWebView = true;
		WebSettings webSettings = wvDetail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		// Exposes runJavaScript to page scripts under the name noticejs.
		wvDetail.addJavascriptInterface(new runJavaScript(), "noticejs");
		wvDetail.loadUrl("file:///android_asset/notice/notice_template.html");
		WebViewClient myWebViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				getDetail();
			}

		};
		wvDetail.setWebViewClient(myWebViewClient);
	}

	private void getDetail() {
		// Guests send an empty fuid.
		String fuid = "";
		if (Globals.isLogin(this)) {
			fuid = UserUtil.getFUID();
		}
		new GetNoticeInfoTask(new TaskBaseListener<Pair<Object, Integer>>() {

			@Override
			public void onSuccess(Pair<Object, Integer> p) {
				writeRead();
				content = new HashMap<String, Object>((Map<String, Object>) p.first);
				isAllowShare = Boolean.valueOf(content.get("FIsAllowShare").toString());
				addCommentView.setIsAllowShare(isAllowShare);
				boolean isAllowRemark = Boolean.valueOf(content.get("FIsAllowRemark").toString());
				// The count is parsed through Float so a value written as 3.0 still yields 3 after
				// the cast.
				float temp = Float.valueOf(content.get("FRemarkCount").toString());
				commentCount = (int) temp;
				// The comment bar shows only when both the intent's comment extra and the notice's
				// FIsAllowRemark allow it.
				if (isCanComment && isAllowRemark) {
					addCommentView.setVisibility(View.VISIBLE);
				} else {
					addCommentView.setVisibility(View.GONE);
				}
				addCommentView.setLike(Boolean.valueOf(content.get("FIsCollect").toString()));
				titleView.setCommentCount(isAllowRemark, commentCount);
				// The current user counts as the publisher when their FUID equals FPubUID; this is
				// passed on to the sign-up list.
				isPubUser = (UserUtil.getFUID().equals(content.get("FPubUID"))) ? true : false;
				String json = JsonUtil.toJson(p.first);
				if (content.get("LImage") != null) {
					imageList.clear();
					clickImages.clear();
					ArrayList<Map<String, Object>> temps = (ArrayList<Map<String, Object>>) content.get("LImage");
					for (int i = 0; i < temps.size(); i++) {
						NoticeImage nImage = new NoticeImage();
						nImage.setName((String) temps.get(i).get("FUrl"));
						nImage.setUrl((String) temps.get(i).get("FUrl"));
						imageList.add(nImage);
					}
					// clickImages is filled here, before any type-8 product photos are appended to
					// imageList.
					clickImages.addAll(imageList);
				}
				typeCode = p.second;
				// Type codes 0 to 4 share initNotice, with null as the second argument and the
				// current user id as the third; 5 to 8 each have their own page function.
				switch (p.second) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					wvDetail.loadUrl("javascript:initNotice(" + json + ",null,\"" + UserUtil.getFUID() + "\")");
					break;
				case 5:
					wvDetail.loadUrl("javascript:initActive(" + json + ",true)");
					break;
				case 6:
					wvDetail.loadUrl("javascript:initVote(" + json + ",true)");
					break;
				case 7:
					wvDetail.loadUrl("javascript:initInverst(" + json + ",true)");
					break;
				case 8:
					wvDetail.loadUrl("javascript:initSale(" + json + ",true)");
					ArrayList<Map<String, Object>> temps1 = (ArrayList<Map<String, Object>>) content.get("LProduct");
					if (temps1 != null) {
						for (int i = 0; i < temps1.size(); i++) {
							NoticeImage nImage = new NoticeImage();
							nImage.setName((String) temps1.get(i).get("FPhotoURL"));
							nImage.setUrl((String) temps1.get(i).get("FPhotoURL"));
							imageList.add(nImage);
						}
					}
					break;
				}
				// On Wi-Fi images always load; otherwise they load unless the autoLoadImg
				// preference is true. For example, with no Wi-Fi and the preference true, the flag
				// is false.
				boolean isAutoLoadImage = Globals.isWIFIConnection(NoticeDetailActivity.this);
				if (!isAutoLoadImage) {
					isAutoLoadImage = !WebData.getSharedPreferences().getBoolean("autoLoadImg", false);
				}
				wvDetail.loadUrl("javascript:creatImagPanel(" + isAutoLoadImage + ")");
				// showImage is called once per imageList index, so the index given to the page
				// matches the position that getImgById later parses.
				for (int i = 0; i < imageList.size(); i++) {
					showImage(i, isAutoLoadImage);
				}
			}

			@Override
			public void onPasswordError(String str) {

			}

			@Override
			public void onNoWeb() {
				// The error text and nid go through toJsString so that quotes or other characters
				// in them cannot end the script string early.
				wvDetail.loadUrl("javascript:initNotice(" + toJsString(NoticeDetailActivity.this.getString(R.string.string_net_err)) + "," + toJsString(nid) + ",\"" + UserUtil.getFUID() + "\")");
				showToastLong(R.string.string_net_err);
			}

			@Override
			public void onFail(String error) {
				wvDetail.loadUrl("javascript:initNotice(" + toJsString(error) + "," + toJsString(nid) + ",\"" + UserUtil.getFUID() + "\")");
				showToastLong(error);
			}

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskEnd() {
			}
		}, nid).execute(fuid);

	}

	private static String toJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * Marks nid as read in the local NoticeRead table on the UI thread; when opened from the main
	 * notice list, that list is told to refresh so the read state shows.
	 */
	private void writeRead() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// quotes in the id are doubled so it stays a single SQL literal
				MainDbAdater.getInstance().insertOrUpdata("NoticeRead", new String[] { "NoticeID" }, new String[] { nid },
						"NoticeID='" + nid.replace("'", "''") + "'");
				if (isNoticeMain) {
					NoticeActivity.notifyAdapter();
				}
			}
		});
	}

	private void showImage(int positon, boolean isAutoLoadImage) {
		new ShowImageView(this).setWebPicture(wvDetail, imageList.get(positon).getUrl(), positon, isAutoLoadImage);
	}

	private void goComments() {
		// Guests are sent to login; signed-in users open the comment list only when the count is
		// above zero, otherwise they see a toast.
		if (!Globals.isLogin(this)) {
			startActivity(new Intent(this, LoginRegActivity.class));
		} else {
			if (commentCount > 0) {
				Intent intent = new Intent(this, NoticeCommentsActivity.class);
				intent.putExtra("isMy", false);
				intent.putExtra("id", nid);
				startActivity(intent);
			} else {
				showToastLong(R.string.string_no_comment);
			}
		}
	}

	/**
	 * The page script calls these methods off the UI thread, so each one posts its work with
	 * runOnUiThread before touching views or starting activities.
	 */
	final class runJavaScript {

		public void getImgById(final String id) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// id is the index the page was given, parsed as an int into imageList; a
					// manual request always loads, whatever the auto-load setting.
					int i = Integer.valueOf(id);
					showImage(i, true);
				}
			});
		}

		public void commentRedirect() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goComments();
				}
			});

		}

		public void spreadRedirect(final String id, final String strUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The click is posted first; a blank url then loads the other notice in place
					// by swapping nid and reloading, while a non-blank url opens it in
					// NoticeWebViewActivity.
					new PostClickTask(2).execute(id, WebData.getSharedPreferences().getString("detailAddress", ""), UserUtil.getFUID(), NoticeDetailActivity.this.getString(R.string.app_name));
					if (strUrl == null || strUrl.trim().equals("")) {
						nid = id;
						wvDetail.reload();
					} else {
						Intent intent = new Intent(NoticeDetailActivity.this, NoticeWebViewActivity.class);
						intent.putExtra("url", strUrl);
						intent.putExtra("id", id);
						startActivity(intent);
					}
				}
			});
		}

		public void sureListRedirect() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// FPartCount is parsed through Float before the int cast, the same as the
					// other numeric fields.
					float temp = Float.valueOf(content.get("FPartCount").toString());
					Intent intent = new Intent(NoticeDetailActivity.this, NoticeActiveSignActivity.class);
					intent.putExtra("nid", nid);
					intent.putExtra("isPub", isPubUser);
					intent.putExtra("count", (int) temp);
					startActivity(intent);
				}
			});
		}

		public void submitActive() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!Globals.isLogin(NoticeDetailActivity.this)) {
						startActivity(new Intent(NoticeDetailActivity.this, LoginRegActivity.class));
					} else {
						Intent intent = new Intent(NoticeDetailActivity.this, NoticeActivePostActivity.class);
						// Numeric fields arrive as decimal text and go through Float before the
						// int cast; request code 0 ties the result to onActivityResult.
						intent.putExtra("content", content);
						String items = (content.get("LItems") != null) ? JsonUtil.toJson(content.get("LItems")) : "";
						String describe = (content.get("FItemMemo") != null) ? content.get("FItemMemo").toString() : "";
						intent.putExtra("items", items);
						intent.putExtra("itemCode", (int) Float.valueOf(content.get("FItemCode").toString()).floatValue());
						intent.putExtra("haveCount", Boolean.valueOf(content.get("FIsUseNumber").toString()));
						intent.putExtra("maxSelect", (int) Float.valueOf(content.get("FItemMax").toString()).floatValue());
						intent.putExtra("describe", describe);
						intent.putExtra("isFirst", Boolean.valueOf(content.get("FIsFirstSelect").toString()));
						intent.putExtra("nid", nid);
						startActivityForResult(intent, 0);
					}
				}
			});
		}

		public void submitVote(final int itemCode, final String items, final int touch) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!Globals.isLogin(NoticeDetailActivity.this)) {
						startActivity(new Intent(NoticeDetailActivity.this, LoginRegActivity.class));
					} else {
						// The page sends touch as 0 only when it allows the submit; any other
						// value shows a toast instead of posting.
						if (touch == 0) {
							new PostNoticeFunctionTask("PostNoticeVoteV95", new String[] { "uid", "pass", "nid", "itemMode", "items" }, postNoticeTaskListener).execute(UserUtil.getFUID(),
									UserUtil.getWebRequestPassword(), nid, itemCode + "", items);
						} else {
							Toast.makeText(NoticeDetailActivity.this, "操作失败，请选择完整后再提交。", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}

		public void submitInverst(final String quests, final int touch) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!Globals.isLogin(NoticeDetailActivity.this)) {
						startActivity(new Intent(NoticeDetailActivity.this, LoginRegActivity.class));
					} else {
						if (touch == 0) {
							new PostNoticeFunctionTask("PostNoticeInvestV95", new String[] { "uid", "pass", "nid", "quests" }, postNoticeTaskListener).execute(UserUtil.getFUID(),
									UserUtil.getWebRequestPassword(), nid, quests);
						} else {
							Toast.makeText(NoticeDetailActivity.this, "操作失败，请选择完整后再提交。", Toast.LENGTH_LONG).show();
						}
					}
				}
			});

		}

		public void saleRedirect(final String sid, final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Records the product click before opening its url in the in-app web view.
					new PostClickTask(1).execute(nid, sid, WebData.getSharedPreferences().getString("detailAddress", ""), UserUtil.getFUID(), getString(R.string.app_name));
					Intent intent = new Intent(NoticeDetailActivity.this, NoticeWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}

		public void submitReadBack(final String str) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!Globals.isLogin(NoticeDetailActivity.this)) {
						startActivity(new Intent(NoticeDetailActivity.this, LoginRegActivity.class));
					} else {
						// Signed-in users post a receipt; on success the default branch of
						// postNoticeTaskListener marks FIsReceipt locally.
						new PostNoticeFunctionTask("PostNoticeReceiptV95", new String[] { "uid", "pass", "nid" }, postNoticeTaskListener).execute(UserUtil.getFUID(),
								UserUtil.getWebRequestPassword(), nid);
					}
				}
			});
		}

		public void readBackList() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(NoticeDetailActivity.this, NoticeReceiptActivity.class);
					intent.putExtra("nid", nid);
					startActivity(intent);
				}
			});
		}

		public void reloadNotice(final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A plain reload runs onPageFinished again, which fetches the notice anew.
					wvDetail.reload();
				}
			});
		}

		public void cancelActive() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Asks for confirmation first; the cancel post is sent only from onPositive.
					new NormalTextDialog(NoticeDetailActivity.this, R.style.MyDialog, "确定撤销报名吗？", "确定", "取消", new DialogListener() {
						@Override
						public void onPositive() {
							new PostNoticeFunctionTask("PostNoticeCancelActV95", new String[] { "uid", "pass", "nid" }, postNoticeTaskListener).execute(UserUtil.getFUID(),
									UserUtil.getWebRequestPassword(), nid);
						}

						@Override
						public void onNegative() {
						}
					}).show();
				}
			});
		}

		public void lookImg(final String position) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(NoticeDetailActivity.this, NoticeImageActivity.class);
					Bundle b = new Bundle();
					// position is parsed as an index into clickImages, which is passed whole to
					// the viewer.
					b.putInt("position", Integer.valueOf(position));
					b.putParcelableArrayList("images", clickImages);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
		}

		public void playVideo(final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(NoticeDetailActivity.this, PlayVideoActivity.class);
					intent.putExtra("id", url);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from submitActive; the returned content re-renders the sign-up
		// section with false as its second argument.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0)
				wvDetail.loadUrl("javascript:initActive(" + data.getStringExtra("content") + ",false)");
		}
	}

	private PostNoticeTaskListener postNoticeTaskListener = new PostNoticeTaskListener() {

		@Override
		public void onSuccess(Object data) {
			// Types 5 to 7 re-render from the server's reply; every other type, including 8, is
			// treated as a receipt and re-rendered from the cached content.
			switch (typeCode) {
			case 5:
				wvDetail.loadUrl("javascript:initActive(" + data.toString() + ",false)");
				break;
			case 6:
				wvDetail.loadUrl("javascript:initVote(" + data.toString() + ",false)");
				break;
			case 7:
				wvDetail.loadUrl("javascript:initInverst(" + data.toString() + ",false)");
				break;
			default:
				// The receipt flag is set only in the local map so the page can redraw without
				// fetching again.
				content.put("FIsReceipt", true);
				wvDetail.loadUrl("javascript:initNotice(" + JsonUtil.toJson(content) + ",null,\"" + UserUtil.getFUID() + "\")");
				break;
			}
		}

		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_submitting);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onPasswordError(String error) {
			Globals.hintLogin(NoticeDetailActivity.this, null, error).show();
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		// This onFail overload shows the prompt and then reloads, so the page refetches its state
		// from the server.
		@Override
		public void onFail(String prompt, List<String> erroeList) {
			showToastLong(prompt);
			wvDetail.reload();
		}

		@Override
		public void onFail(String prompt) {
			showToastLong(prompt);
		}

	};

	/**
	 * Hides the keyboard, opens the return screen chosen from the from extra if there is one, then
	 * closes this screen.
	 */
	private void finishDetail() {
		hideIMM();
		if (goClass != null) {
			Intent intent = new Intent(this, goClass);
			this.startActivity(intent);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eat = false;
		switch (keyCode) {
		// Back always goes through finishDetail, so leaving by key also returns to the chosen
		// screen.
		case KeyEvent.KEYCODE_BACK:
			finishDetail();
			break;
		default:
			eat = super.onKeyDown(keyCode, event);
		}
		return eat;
	}

	private void hideIMM() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// addCommentView is null when init closed the screen early, so the keyboard is hidden only
		// when the view exists.
		if (addCommentView != null) {
			imm.hideSoftInputFromWindow(addCommentView.getWindowToken(), 0);
		}
	}

	@Override
	protected int getLayoutId() {
		// The layout is set explicitly by onCreate through setContentView; this method returns -1.
		return -1;
	}
}
