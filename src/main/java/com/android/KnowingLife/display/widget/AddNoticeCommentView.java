/*
 * Builds and runs a notice's comment bar: a function bar with share and collect buttons, an input
 * row with an anonymity toggle, an emoji grid and a submit button. Callers first pass the notice
 * id and an AddNoticeCommentListener through setParameter or setParameterInit, and may set a reply
 * target with setReplyParameter. Clicks go through onClick, which starts background tasks whose
 * callbacks update the UI and report to the listener. Focus on the comment field switches between
 * function-bar mode and input mode, and losing focus clears the reply target. Emoji are picked as
 * text codes and turned into numbered tags by encodeEmoji before they are sent.
 */
package com.android.KnowingLife.display.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.Task.PostNoticeRemarkTask;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.adapter.ViewPagerAdapter;
import com.android.KnowingLife.model.dto.AuxNoticeBaseRemark;
import com.android.KnowingLife.model.dto.AuxNoticeRemark;
import com.android.KnowingLife.model.dto.AuxNoticeRemark163;
import com.android.KnowingLife.model.dto.AuxNoticeUserGrade;
import com.android.KnowingLife.model.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.model.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 通知内容控件 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class AddNoticeCommentView extends LinearLayout implements View.OnClickListener {
	private View rootView;
	private ImageButton shareBtn;
	private ImageButton collectBtn;
	private EditText commentEdit;
	private ImageButton faceBtn;
	private ImageButton submitBtn;
	private ImageButton openBtn;
	private RelativeLayout addCommentLayout;
	private LinearLayout layoutShare;
	private RelativeLayout rl_emoji;
	// Read by initViews to set the collect button's visibility; true unless the boolean
	// constructor or setParameterInit says otherwise.
	private boolean collectionVisible = true;
	private ImageView[] imageViews;// 存放引导位置的视图
	private LinearLayout groupLinearLayout;// 放置图标的容器组

	public static boolean shareControl = true;
	private Context context;
	// 假定一个表情集为28个，可以分为4行7列
	private final int pageColumn = 7;
	private final int pageRow = 4;
	private int pageEmojiCount = pageColumn * pageRow;
	// Emoji text codes in resource order, loaded by initEmojiPanel. An entry's index plus one
	// becomes its tag number in encodeEmoji, and page*28+position finds the entry when an emoji is
	// tapped in the grid.
	private ArrayList<String> array = new ArrayList<String>();
	private AddNoticeCommentListener listener;
	private ViewPager vp_emoji;
	private String noticeId;
	private String replyId;
	private String replyUserId;
	// An empty string marks a top-level comment. The submit success handler checks it to choose
	// between building a full remark JSON and passing only the encoded text to the listener.
	private String parentId = "";
	private String ownerId;
	private String ownerName;

	private String ownerAvatar;

	// True while comments are public; the anonymity button flips it together with anonymousFlag,
	// which holds "1" for anonymous and "0" for public and is sent as the last submit parameter.
	private boolean openMode = true;
	private String anonymousFlag = "0";
	private boolean isLiked;
	private boolean isAllowShare;
	// Visibility the bar returns to when the comment field loses focus; setParameter and
	// setParameterInit apply it at once.
	private boolean showBar;
	// Chooses which remark shape the success handler serializes for a new top-level comment:
	// AuxNoticeBaseRemark wrapped in AuxNoticeRemark when true, AuxNoticeRemark163 when false.
	private boolean useBase;

	/**
	 * 设置是否允许分享
	 * 
	 * @param isAllowShare
	 */
	public void setIsAllowShare(boolean isAllowShare) {
		this.isAllowShare = isAllowShare;
	}

	/**
	 * 改变控件状态
	 * 
	 * @param useBase
	 *            使用BaseRemark
	 */
	public void setParameterInit(String noticeId, AddNoticeCommentListener listener, boolean showBar,
			boolean useBase, boolean collectionVisible) {
		this.noticeId = noticeId;
		this.listener = listener;
		this.showBar = showBar;
		this.useBase = useBase;
		this.collectionVisible = collectionVisible;
		// Unlike setParameter, this also re-applies collect-button visibility, overriding whatever
		// initViews set from the constructor.
		collectBtn.setVisibility(collectionVisible ? View.VISIBLE : View.GONE);
		rootView.setVisibility(showBar ? View.VISIBLE : View.GONE);
	}

	/**
	 * 改变控件状态
	 * 
	 * @param useBase
	 *            使用BaseRemark版本
	 */
	public void setParameter(String noticeId, AddNoticeCommentListener listener, boolean showBar, boolean useBase) {
		this.noticeId = noticeId;
		this.listener = listener;
		this.showBar = showBar;
		this.useBase = useBase;
		rootView.setVisibility(showBar ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置回复内容
	 * 
	 * @param replyId
	 *            父ID
	 * @param replyUserId
	 *            用户UID
	 * @param userName
	 *            用户User
	 * @param parentId
	 *            父ID
	 */
	public void setReplyParameter(String replyId, String replyUserId, String userName, String parentId) {
		this.replyId = replyId;
		this.replyUserId = replyUserId;
		// userName must not be null because equals is called on it; an empty name keeps the
		// current hint and only the reply ids change.
		if (!userName.equals("")) {
			StringBuilder hint = new StringBuilder(context.getString(R.string.string_reply_a));
			hint.append(userName);
			new Globals().changeNameHint(hint.toString(), commentEdit, hint.toString(), 0);
		}
		this.parentId = parentId;
		// Requesting focus fires the focus listener set in initViews, which opens the input row
		// and keyboard.
		showCommentInput();
	}

	/** 收藏参数 */
	public void setOwnerVisible(String ownerId, String ownerName, String noticeId, String replyId, String replyUserId,
			String ownerAvatar, String anonymousFlag) {
		this.ownerId = ownerId;
		this.ownerName = ownerName;
		this.noticeId = noticeId;
		this.replyId = replyId;
		this.replyUserId = replyUserId;
		this.ownerAvatar = ownerAvatar;
		this.anonymousFlag = anonymousFlag;
	}

	// Message 0 hides the share/collect function bar (8 is GONE) while typing; message 1 shows it
	// again (0 is VISIBLE). Unknown codes are ignored.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				layoutShare.setVisibility(8);
				break;
			case 1:
				layoutShare.setVisibility(0);
				break;
			default:
				break;
			}
		};
	};

	public AddNoticeCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AddNoticeCommentView(Context context, Activity act) {
		super(context);
		initViews(context);
	}

	public AddNoticeCommentView(Context context) {
		super(context);
		initViews(context);
	}

	// The flag is stored before initViews so the collect button's starting visibility follows it.
	public AddNoticeCommentView(Context context, boolean collectionVisible) {
		super(context);
		this.collectionVisible = collectionVisible;
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Inflated without a parent, so the layout params passed to addView below decide its size
		// inside this horizontal layout.
		rootView = LayoutInflater.from(context).inflate(R.layout.add_notice_comment_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(rootView, 0, lp);

		layoutShare = (LinearLayout) rootView.findViewById(R.id.ll_function_bar);
		shareBtn = (ImageButton) rootView.findViewById(R.id.img_btn_share);
		collectBtn = (ImageButton) rootView.findViewById(R.id.img_btn_collect);
		shareBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		// The field holds the constructor argument when one is given, else its initializer
		// value; setParameterInit updates the button again later.
		if (this.collectionVisible)
			collectBtn.setVisibility(View.VISIBLE);
		else
			collectBtn.setVisibility(View.GONE);

		((Button) rootView.findViewById(R.id.btn_add)).setOnClickListener(this);
		submitBtn = (ImageButton) rootView.findViewById(R.id.ib_submit);
		commentEdit = (EditText) rootView.findViewById(R.id.et_comment);
		openBtn = (ImageButton) rootView.findViewById(R.id.ib_open);
		faceBtn = (ImageButton) rootView.findViewById(R.id.ib_face);
		addCommentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_comment);
		rl_emoji = (RelativeLayout) rootView.findViewById(R.id.rl_emoji);
		vp_emoji = (ViewPager) rootView.findViewById(R.id.vp_emoji);
		groupLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_emoji_dot);
		// Must run after groupLinearLayout and vp_emoji are looked up, because it fills both.
		initEmojiPanel();
		submitBtn.setOnClickListener(this);
		faceBtn.setOnClickListener(this);
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus switches to input mode: the bar and input row are shown, the
				// function bar is hidden through the handler, and the keyboard opens.
				if (hasFocus) {
					rootView.setVisibility(View.VISIBLE);
					addCommentLayout.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
					showSoftKeyboard();
				} else {
					rootView.setVisibility(showBar ? View.VISIBLE : View.GONE);
					rl_emoji.setVisibility(View.GONE);
					addCommentLayout.setVisibility(View.GONE);
					handler.sendEmptyMessage(1);
					// Losing focus drops any reply target and restores the default hint, so the
					// next comment becomes a plain one unless setReplyParameter is called again.
					replyId = "";
					replyUserId = "";
					commentEdit.setHint(R.string.hint_comment);
					hideSoftKeyboard();
				}
			}
		});
		commentEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the text field closes the emoji panel; returning false lets the EditText
				// still handle the touch and place the cursor.
				rl_emoji.setVisibility(View.GONE);
				return false;
			}
		});
		openBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.open1));
		openBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast toast;
				LinearLayout linearLayout;
				ImageView imageView;
				// Each press flips between public and anonymous, updating the button icon,
				// anonymousFlag and openMode together and showing a centered toast with the new
				// icon.
				if (openMode) {
					openBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.builder1));
					toast = Toast.makeText(AddNoticeCommentView.this.context, R.string.builder, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					// Casting the toast's view to LinearLayout depends on the default toast
					// layout; the icon goes in at index 0 so it appears before the text.
					linearLayout = (LinearLayout) toast.getView();
					imageView = new ImageView(AddNoticeCommentView.this.context);
					imageView.setImageResource(R.drawable.builder1);
					linearLayout.addView(imageView, 0);
					toast.show();
					anonymousFlag = "1";
					openMode = false;
				} else {
					openBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.open1));
					toast = Toast.makeText(AddNoticeCommentView.this.context, R.string.open, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					linearLayout = (LinearLayout) toast.getView();
					imageView = new ImageView(AddNoticeCommentView.this.context);
					imageView.setImageResource(R.drawable.open1);
					linearLayout.addView(imageView, 0);
					toast.show();
					anonymousFlag = "0";
					openMode = true;
				}
			}
		});
	}

	private void initEmojiPanel() {
		int curPage = 0;
		// arr_emoji holds drawable names for the grid and arr_emoji_text the matching text codes;
		// both are read by index, so the two arrays must stay in the same order.
		String[] arr_emoji = context.getResources().getStringArray(R.array.arr_emoji);
		String[] arr_emoji_text = context.getResources().getStringArray(R.array.arr_emoji_text);
		for (int i = 0; i < arr_emoji_text.length; i++) {
			array.add(arr_emoji_text[i]);
		}
		// Page count is the ceiling of emoji count over 28; with 60 emoji, 60/28 = 2 remainder 4,
		// so 3 pages.
		if (arr_emoji.length % pageEmojiCount == 0) {
			curPage = arr_emoji.length / pageEmojiCount;
		} else {
			curPage = arr_emoji.length / pageEmojiCount + 1;
		}
		ArrayList<View> views = new ArrayList<View>();
		int top = 0;
		imageViews = new ImageView[curPage];
		groupLinearLayout.removeAllViews();
		for (int i = 0; i < curPage; i++) {
			GridView gv = new GridView(context);
			gv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			gv.setNumColumns(pageColumn);
			List<Map<String, Integer>> data_list = new ArrayList<Map<String, Integer>>();
			int count = 0;
			// Every page but the last holds 28 items; the last ends at the array's length, so in
			// the 60-emoji case page 2 covers indices 56 to 59.
			if (i != curPage - 1) {
				count = (i + 1) * pageEmojiCount;
			} else {
				count = arr_emoji.length;
			}
			for (int j = i * pageEmojiCount; j < count; j++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				// The drawable id is looked up by name at runtime; a name with no matching
				// drawable yields 0.
				map.put("emoji", context.getResources().getIdentifier(arr_emoji[j], "drawable", context.getPackageName()));
				data_list.add(map);
			}
			SimpleAdapter sim_adapter = new SimpleAdapter(context, data_list, R.layout.emoji_item,
					new String[] { "emoji" }, new int[] { R.id.iv_emoji });
			gv.setAdapter(sim_adapter);
			views.add(gv);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The inserted code comes from the current ViewPager page plus the tapped
					// position, e.g. page 1, position 3 gives array index 31, placed at the
					// cursor.
					int index = commentEdit.getSelectionStart();
					Editable editable = commentEdit.getText();
					int pos = vp_emoji.getCurrentItem();
					editable.insert(index, array.get(pos * pageEmojiCount + position));
				}
			});
			// Only one cell is measured; its height is used to size the pager for all four rows.
			if (top == 0) {
				View item = sim_adapter.getView(i, null, gv);
				item.measure(0, 0);
				top = item.getMeasuredHeight();
			}

			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageView.setPadding(15, 0, 15, 0);
			imageViews[i] = imageView;
			// One dot per page; the first starts highlighted to match the pager's first page, and
			// GuidePageChangeListener moves the highlight.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot_white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot_black);
			}
			groupLinearLayout.addView(imageViews[i]);
		}

		ViewPagerAdapter vp_adpter = new ViewPagerAdapter(views);
		// Pager height is four cell heights plus 10 pixels, so a full 4-by-7 page fits without
		// scrolling.
		vp_emoji.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, top * pageRow + 10));
		vp_emoji.setAdapter(vp_adpter);
		vp_emoji.setOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// A fresh comment clears parentId so the success handler treats it as top-level, even
			// after an earlier reply.
			if (Globals.isLogin(context)) {
				// 添加评论
				parentId = "";
				showCommentInput();
			} else {
				// 登录
				context.startActivity(new Intent(context, LoginRegActivity.class));
			}
			break;
		case R.id.img_btn_share:
			// With sharing off, a toast is shown and the share dialog is not opened.
			if (!isAllowShare) {
				Toast.makeText(context, context.getResources().getString(R.string.not_allow_share), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			openShareDialog();
			break;
		case R.id.img_btn_collect:
			if (Globals.isLogin(context)) {
				PostNoticeFunctionTask noticeFTask = new PostNoticeFunctionTask("PostUserCollectionV95",
						Constant.ARR_COLLECTION_PARAMS, new PostNoticeTaskListener() {
							@Override
							public void onTaskStart() {
								Globals.ShowDialog(context, R.string.string_submitting);
							}

							@Override
							public void onTaskEnd() {
								Globals.DialogDismiss();
							}

							@Override
							public void onSuccess(Object result) {
								// The state flips only on a successful response; a failure leaves
								// the star icon and isLiked as they were.
								isLiked = !isLiked;
								String msg = "收藏成功";
								if (isLiked) {
									collectBtn.setBackgroundResource(R.drawable.icon_star_coloected);
								} else {
									msg = "取消收藏成功";
									collectBtn.setBackgroundResource(R.drawable.icon_star);
								}
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onPasswordError(String errMsg) {
								Globals.hintLogin((Activity) context, null, errMsg).show();
							}

							@Override
							public void onNoWeb() {
								Toast.makeText(context, R.string.string_net_err, Toast.LENGTH_LONG).show();
							}

							@Override
							public void onFail(String errMsg, List<String> failList) {
							}

							@Override
							public void onFail(String errMsg) {
								Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
							}
						});
				// The last parameter is read from isLiked before the request: "2" when already
				// collected and "1" otherwise, so each press asks for the opposite of the current
				// state.
				noticeFTask.execute(new String[] { UserUtil.getFUID(), UserUtil.getWebRequestPassword(), "1",
						noticeId, isLiked ? "2" : "1" });
			} else {
				context.startActivity(new Intent(context, LoginRegActivity.class));
			}
			break;
		case R.id.ib_submit:
			final String comment = commentEdit.getText().toString();
			// Empty text is not sent, and no dialog or toast is shown.
			if (comment.equals(""))
				break;

			// The submit parameters are, in order, notice id, reply id, reply user id,
			// emoji-encoded text and the anonymity flag; the reply ids are empty unless a reply
			// target is set.
			PostNoticeRemarkTask postNoticeRemarkTask = new PostNoticeRemarkTask();
			postNoticeRemarkTask.setListener(new TaskBaseListener<Object>() {
				@Override
				public void onTaskStart() {
					Globals.ShowDialog(context, R.string.string_submitting);
				}

				@Override
				public void onTaskEnd() {
					Globals.DialogDismiss();
				}

				@Override
				public void onSuccess(Object result) {
					clearInput();
					StringBuffer showMsg = new StringBuffer(context.getString(R.string.string_post_suc));
					// A non-null result other than "0" is appended to the success toast after the
					// string_other_c text.
					if (result != null && !result.toString().equals("0")) {
						showMsg.append(context.getString(R.string.string_other_c));
						showMsg.append(result);
					}
					Toast.makeText(context, showMsg.toString(), Toast.LENGTH_LONG).show();
					// For a top-level comment a one-element list holding a remark built from the
					// current user's profile and grade counts is handed to the listener as JSON; a
					// reply passes only the encoded text.
					if (parentId.equals("")) {
						AuxNoticeUserGrade oUserGrade = new AuxNoticeUserGrade();
						oUserGrade.setFName(UserUtil.getFGradeName());
						oUserGrade.setFCrownCount(UserUtil.getFCrownCount());
						oUserGrade.setFMoonCount(UserUtil.getFMoonCount());
						oUserGrade.setFSunCount(UserUtil.getFSunCount());
						oUserGrade.setFStarCount(UserUtil.getFStarCount());

						if (useBase) {
							ArrayList<AuxNoticeRemark> arrayList = new ArrayList<AuxNoticeRemark>();
							AuxNoticeRemark oRemark = new AuxNoticeRemark();
							AuxNoticeBaseRemark oMasterRemark = new AuxNoticeBaseRemark();
							oMasterRemark.setFContent(encodeEmoji(comment));
							oMasterRemark.setFPhotoUrl(UserUtil.getFPhotoUrl());
							oMasterRemark.setFTime(Globals.getNow("yyyy-MM-dd HH:mm:ss"));
							oMasterRemark.setFUID(UserUtil.getFUID());
							oMasterRemark.setFUserName(UserUtil.getFUserName());
							// The new remark gets a locally generated id and the current time,
							// because only the remark built here is passed on.
							oMasterRemark.setFNAID(Globals.getGUID());
							oMasterRemark.setOUserGrade(oUserGrade);

							oRemark.setOMasterRemark(oMasterRemark);
							arrayList.add(oRemark);
							listener.onSucceed(parentId, JsonUtil.toJson(arrayList));
						} else {
							ArrayList<AuxNoticeRemark163> arrayList = new ArrayList<AuxNoticeRemark163>();
							AuxNoticeRemark163 oRemark = new AuxNoticeRemark163();
							oRemark.setFNID(noticeId);
							oRemark.setFContent(encodeEmoji(comment));
							oRemark.setFTime(Globals.getNow("yyyy-MM-dd HH:mm:ss"));
							oRemark.setFUID(UserUtil.getFUID());
							oRemark.setFUserName(UserUtil.getFUserName());
							oRemark.setFPhotoUrl(UserUtil.getFPhotoUrl());
							// The order is set to -1 on the locally built remark.
							oRemark.setFOrder(-1);
							oRemark.setOUserGrade(oUserGrade);
							arrayList.add(oRemark);
							listener.onSucceed(parentId, JsonUtil.toJson(arrayList));
						}
					} else {
						listener.onSucceed(parentId, encodeEmoji(comment));
					}
				}

				@Override
				public void onPasswordError(String errMsg) {
					Globals.hintLogin((Activity) context, null, errMsg).show();
				}

				@Override
				public void onNoWeb() {
					notifyFailure(context.getString(R.string.string_net_err));
				}

				@Override
				public void onFail(String errMsg) {
					notifyFailure(errMsg);
				}
			});
			// 发送通知评论
			postNoticeRemarkTask.execute(new String[] { noticeId, replyId, replyUserId, encodeEmoji(comment),
					anonymousFlag });
			break;
		case R.id.ib_face:
			show_hide_emoji();
			break;
		default:
			break;
		}
	}

	/** 设置收藏状态 */
	public void setLike(boolean flag) {
		// Only updates the flag and star icon; no request is sent, so callers use this to show the
		// state already stored on the server.
		isLiked = flag;
		if (isLiked)
			collectBtn.setBackgroundResource(R.drawable.icon_star_coloected);
		else
			collectBtn.setBackgroundResource(R.drawable.icon_star);
	}

	private void openShareDialog() {
		// Builds the share panel: some platforms are removed, an order is set, titles and site
		// links are configured, and the shared text is a link built from noticeId.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SMS, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);

		String appID = "WX_APP_ID";
		// 添加微信平台
		mController.getConfig().supportWXPlatform(context, appID, "http://www.umeng.com/social")
				.setWXTitle("友盟社会化组件还不错...");
		// 支持微信朋友圈
		mController.getConfig().supportWXCirclePlatform(context, appID, "http://www.umeng.com/social")
				.setCircleTitle("友盟社会化组件还不错...");

		mController.setAppWebSite(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
		mController.setAppWebSite(SHARE_MEDIA.QZONE, "http://www.umeng.com/social");
		mController.setAppWebSite(SHARE_MEDIA.SINA, "http://www.umeng.com/social");
		mController.setShareContent("http://www.share.example/s.aspx?n=" + noticeId);

		// The context must be an Activity, as it must also be for hintLogin in the task callbacks.
		mController.openShare((Activity) context, false);
	}

	// Clearing focus afterwards fires the focus listener, which closes the input row and keyboard
	// and brings back the function bar.
	private void clearInput() {
		replyId = "";
		replyUserId = "";
		commentEdit.setText("");
		commentEdit.clearFocus();
	}

	// Replaces each emoji text code starting with '/' by a numbered tag, trying 4, then 3, then 2
	// characters so the longest match wins. If "/ab" were array entry 0, "x/aby" becomes
	// "x{:001:}y"; a '/' with no match is copied as it is.
	private String encodeEmoji(String beforeEncode) {
		StringBuffer sb = new StringBuffer();
		// 跳过长度
		int jumpLength = -1;
		for (int i = 0; i < beforeEncode.length(); i++) {
			// After a match, jumpLength holds the index just past it, so the loop skips the
			// characters already consumed and resumes at that index.
			if (jumpLength != -1 && jumpLength != i)
				continue;

			if (beforeEncode.charAt(i) != '/') {
				sb.append(beforeEncode.charAt(i));
				jumpLength = -1;
				continue;
			}
			if (beforeEncode.length() >= i + 4 && array.contains(beforeEncode.substring(i, i + 4))) {
				sb.append(buildEmojiTag(array.indexOf(beforeEncode.substring(i, i + 4)) + 1));
				jumpLength = i + 4;
			} else if (beforeEncode.length() >= i + 3 && array.contains(beforeEncode.substring(i, i + 3))) {
				sb.append(buildEmojiTag(array.indexOf(beforeEncode.substring(i, i + 3)) + 1));
				jumpLength = i + 3;
			} else if (beforeEncode.length() >= i + 2 && array.contains(beforeEncode.substring(i, i + 2))) {
				sb.append(buildEmojiTag(array.indexOf(beforeEncode.substring(i, i + 2)) + 1));
				jumpLength = i + 2;
			} else {
				sb.append(beforeEncode.charAt(i));
				jumpLength = -1;
			}
		}
		return sb.toString();
	}

	// Pads the 1-based code to three digits inside "{:" and ":}", e.g. 5 gives "{:005:}" and 12
	// gives "{:012:}"; codes of 100 or more get one leading zero, so 123 gives "{:0123:}".
	private String buildEmojiTag(int tagCode) {
		StringBuffer emojiTag = new StringBuffer();
		emojiTag.append("{:");
		if (tagCode < 10)
			emojiTag.append("00");
		else
			emojiTag.append("0");
		emojiTag.append(tagCode).append(":}");
		return emojiTag.toString();
	}

	private void notifyFailure(String msg) {
		// The listener is told first, then the message is shown; this runs both for network loss
		// and for server failures.
		listener.onFail();
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private void showCommentInput() {
		// Focus triggers the input-mode switch in the focus listener; the explicit show and hide
		// below repeat it for when the field already has focus.
		commentEdit.requestFocus();
		addCommentLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(0);
	}

	private void show_hide_emoji() {
		// The panel and the soft keyboard take turns: showing emoji hides the keyboard and turns
		// the face button into a keyboard icon, and the reverse shows the keyboard again.
		if (rl_emoji.getVisibility() == View.GONE) {
			rl_emoji.setVisibility(View.VISIBLE);
			faceBtn.setImageResource(R.drawable.toolbar_btn_key_selector);
			hideSoftKeyboard();
		} else {
			rl_emoji.setVisibility(View.GONE);
			faceBtn.setImageResource(R.drawable.toolbar_btn_face_selector);
			showSoftKeyboard();
		}
	}

	private void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state, so this relies on it being hidden
		// when called.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Sets the selected page's dot white and every other dot black, keeping exactly one
			// dot highlighted.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.guide_dot_white);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.guide_dot_black);
				}
			}
		}
	}
}
