/*
 * Runs a one-to-one or group instant-messaging screen on the CCP voice SDK. It sends text in
 * 100-character pieces, pictures from the camera or gallery, and recorded AMR voice clips, and it
 * lists the conversation from the local database. Each send goes through the device helper and is
 * stored with MainDbAdater. An IM_RECIVE broadcast then makes this same activity reload its list
 * through IMListyncTask. Send results and recording amplitude arrive on mIMChatHandler, which
 * onCreate hands to CCPHelper. Static fields hold both users' profiles, which
 * GetVoipUserInfoAsyncTask and getVoipInfoFromNet fill from a local table and a web service while
 * the adapter draws rows.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.entity.VoipUserInfo;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.DateUtil;
import com.android.KnowingLife.util.PictureUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.voice.voip.CCPAudioManager;
import com.voice.voip.CCPChatFooter;
import com.voice.voip.CCPHelper;
import com.voice.voip.CCPPreferenceSettings;
import com.voice.voip.CCPTextView;
import com.voice.voip.CCPUtil;
import com.voice.voip.CcpPreferences;
import com.voice.voip.GroupBaseActivity;
import com.voice.voip.IMChatMessageDetail;
import com.voice.voip.ITask;
import com.voice.voip.XQuickActionBar;
import com.voice.voip.utils.EmoticonUtil;
import com.voice.voip.utils.MimeTypesTools;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the footer listener, so recording and text-send events from
 * CCPChatFooter arrive directly as the onRecord and onSend methods below.
 */
@TargetApi(9)
public class VoipIMChatActivity extends GroupBaseActivity implements OnClickListener ,CCPChatFooter.OnChattingLinstener{
	
	/** 单对单聊天的状态 */
	public static final int CHAT_MODE_IM_POINT = 1;

	/** 单对群的聊天状态 */
	public static final int CHAT_MODE_IM_GROUP = 2;
	
	/**
	 * Intent extra keys read by initialize. The remote account itself comes from the "groupId"
	 * extra.
	 */
	public static final String IM_NAME = "name";
	public static final String IM_PHONE_NUMBER = "phoneNumber";
	public static final String PHOTO_URL = "photoUrl";
	
	/**
	 * Values of mRecordState. RECORD_ING blocks a second onRecordInit, and only RECORD_ING lets
	 * handleMotionEventActionUp and doProcesOperationRecordOver act.
	 */
	public static final int RECORD_NO = 0;
	public static final int RECORD_ING = 1;
	public static final int RECORD_ED = 2;
	
	 /** 发送图片请求码 */
    public static final int REQUEST_CODE_SELECT_FILE = 12;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to choose how
     * the picture path is found.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 11;
	
	/**
	 * Dialog request code used by onClick for the error icon, so that handleDialogOkEvent and
	 * handleDialogCancelEvent know the dialog is about resending the row in mPosition.
	 */
	private static final int REQUEST_KEY_RESEND_IMMESSAGE = 1;
	
	/**
	 * Values of mVoicePlayState. ViewPlayAnim only starts playback when the state is
	 * TYPE_VOICE_STOP, and releaseVoiceAnim only stops the device player when it is
	 * TYPE_VOICE_PLAYING.
	 */
	private static final int TYPE_VOICE_PLAYING = 3;
	private static final int TYPE_VOICE_STOP = 4;
	
	private TextView mNoticeTips;
	private TextView listEmptyText;
	private ListView mIMGroupListView;
	/**
	 * Null until the first non-empty history load or the first local picture or voice send.
	 * Several methods check it for null before touching it, and onDestroy clears it.
	 */
	private IMGroupChatItemAdapter mIMGroupApapter;
	/**
	 * Created in the constructor, so it is tied to the thread that constructs the activity.
	 * CCPHelper posts SDK events to it after onCreate hands it over.
	 */
	private Handler mIMChatHandler;
	private CCPChatFooter mChatFooter=null;
	
	private Toast mRecordTipsToast;
	
	/**
	 * Set by initialize: accounts beginning with "g" select CHAT_MODE_IM_GROUP, which changes the
	 * title, the right button and what handleTitleAction does.
	 */
	private int chatModel = CHAT_MODE_IM_POINT;
	
	/**
	 * File the camera is asked to write into. takePicture sets it, and onActivityResult reads it
	 * back, because the camera result intent is not used for the path.
	 */
	private File takepicfile;
	
    /**
     * Handler message that re-posts itself every 200 ms while recording, to drive
     * promptRecordTime.
     */
    private static final int WHAT_ON_COMPUTATION_TIME = 10000;
    
    /**
     * A millisecond timestamp plus ".amr", set on the recording thread in onRecordInit.
     * getCurrentVoicePath rebuilds the clip file from it when recording ends, so it must stay the
     * same between start and stop.
     */
    private String currentRecName;
    String fileName;
    /**
     * Row chosen for resend through the error icon. -1 means none, and it is restored to -1 when
     * the resend dialog is cancelled.
     */
    public int mPosition = -1;
    public int mRecordState = RECORD_NO;
    private XQuickActionBar quickActionBar;
	
	/**
	 * Static, so the adapter, the background profile tasks and the web thread all read and write
	 * the same objects. onCreate replaces both with fresh instances each time the activity is
	 * created.
	 */
	public static VoipUserInfo currentVoipUserInfo;// 当前登录用户信息
	public static VoipUserInfo remoteVoipUserInfo;// 对方用户信息
	
	private GetVoipUserInfoAsyncTask getCuttentVoipUserInfo;
	private GetVoipUserInfoAsyncTask getRemoteVoipUserInfo;
	
	private SharedPreferences preferences;
	/**
	 * Set to 0 in onResume and to 1 in onStop.
	 */
	public static int activityState = 0;// 0：用户在该页面中，正常运行 1：用户离开页面我的通知页面
	
	/**
	 * Static handle to the live activity. The web thread uses it to post adapter refreshes, and
	 * toasts use it as context. onDestroy sets it to null, which makes getVoipInfoFromNet skip the
	 * UI refresh.
	 */
	public static Activity activity;
	
	/**
	 * Message ids of recordings started with startVoiceRecording. A failed send result for an id
	 * found here only switches isRecordAndSend off. doProcesOperationRecordOver removes the id
	 * when the clip was recorded in record-and-send mode.
	 */
	public static HashMap<String, Boolean> voiceMessage = new HashMap<String, Boolean>();
	
	private static final String USER_DATA = "Speedtong";
	
	/**
	 * Id of the current voice message. It comes from startVoiceRecording, or it is replaced by the
	 * sendInstanceMessage result when the clip is sent only after recording stops.
	 */
	String uniqueId = null;
	
	/**
	 * Shortest clip, in ms, that is kept when not in record-and-send mode. MIX_TIME/5 is also the
	 * first delay of the time check.
	 */
	private static final int MIX_TIME = 1000;
	private long recodeTime = 0;
	
	/**
	 * Elapsed-realtime start of the current recording. A value of -1 tells promptRecordTime to
	 * take its first tick as the start, and readyOperation resets it for each recording.
	 */
	private long computationTime = -1;
	
	private boolean isEarpiece = true;// 如果为true听筒播放，否者为扬声器播放
	
	/**
	 * Latest history load started. A new broadcast replaces the reference, and onDestroy cancels
	 * whichever task is held here.
	 */
	private IMListyncTask iMListyncTask;
	
	/**
	 * Handles the group-mode pop-up menu. The route item writes the opposite of isEarpiece to the
	 * handset preference and then reads it back, so isEarpiece matches what was stored. For
	 * example, true becomes false and the speaker notice is shown. The group-info item only shows
	 * a toast when the remote account is empty. Every choice dismisses the bar.
	 */
	private XQuickActionBar.OnPopClickListener popListener =  new XQuickActionBar.OnPopClickListener(){

		@Override
		public void onPopClick(int resId) {
			switch (resId) {
			case R.string.pull_mode_earpiece:
			case R.string.pull_mode_speaker:
				try {
					CcpPreferences
							.savePreference(
									CCPPreferenceSettings.SETTING_HANDSET,
									!isEarpiece, true);
					isEarpiece = CcpPreferences.getSharedPreferences()
							.getBoolean(
									CCPPreferenceSettings.SETTING_HANDSET
											.getId(),
									(Boolean) CCPPreferenceSettings.SETTING_HANDSET
											.getDefaultValue());

					int currentMode = isEarpiece ? R.string.fmt_route_phone
							: R.string.fmt_route_speaker;
					addNotificatoinToView(getString(currentMode), Gravity.TOP);
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
				break;
				
			case R.string.str_title_right_group_info:// 讨论组点击
				if(TextUtils.isEmpty(remoteVoipUserInfo.getFVoipAccount())){
					Toast.makeText(getApplicationContext(), R.string.toast_click_into_group_error, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
			quickActionBar.dismissBar();
		}
		
	};
	
	/**
	 * Builds the handler before onCreate runs, so it exists when CCPHelper is given it. The shared
	 * preferences are fetched here once.
	 */
	public VoipIMChatActivity() {
		super();
		WebData.getInstance();
		preferences = WebData.getSharedPreferences();
		mIMChatHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = null;
				// Only Bundle payloads are unpacked into b. Case 8221 reads b without a null
				// check, so that message must carry a Bundle.
				if (msg.obj instanceof Bundle) {
					b = (Bundle) msg.obj;
				}
				switch (msg.what) {
				case 8221:
					// Passes the recording amplitude from the Bundle to the footer's level
					// display.
					double amplitude = b.getDouble("com.ccp.phone.amplitude");
					if (mChatFooter !=null ) {
						mChatFooter.displayAmplitude(amplitude);
					}
					break;
				case 8236:
					// Setting the state to stop before releaseVoiceAnim keeps that call from
					// stopping the device player again. It only resets the bubble animation and
					// mPlayPosition before the speaker route is restored.
					mVoicePlayState = 4;
					releaseVoiceAnim(-1);
					CCPAudioManager.getInstance().resetSpeakerState(VoipIMChatActivity.this);
					break;
				case 8332:
					onPause();
					break;
				case 8234:
					// Ends the recording flow as a normal release, not a cancel. The clip is
					// stored and listed if it is long enough.
					doProcesOperationRecordOver(false);
					break;
				case WHAT_ON_COMPUTATION_TIME:
					// Re-posts itself every 200 ms only while promptRecordTime reports less than
					// 60 s and the state is still RECORD_ING. Once either check fails, the loop
					// stops.
					if(promptRecordTime() && getRecordState() == RECORD_ING)
						sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, 200);
					break;
				// Send result. Reason 0 marks the message sent (status 1), and any other outcome
				// stores status 2. The two early breaks below skip the database update entirely.
				case 8330:
					if(b != null) {
						int reason = b.getInt("com.ccp.phone.reason");
						InstanceMsg msg_send = (InstanceMsg) b.getSerializable("com.ccp.phone.mediamsg");
						if(msg_send == null) {
							break;
						}
						int status = 2;
						String messageId = null;
						if(msg_send instanceof IMAttachedMsg) {
							IMAttachedMsg msgVo = (IMAttachedMsg) msg_send; 
							messageId = msgVo.getMsgId();
							// A success plays a short sent tone. Status is 1 even when the tone
							// file cannot be played.
							if(reason == 0) {
								try {
									CCPUtil.playNotifycationMusic(getApplicationContext(),"voice_message_sent.mp3");
									status = 1;
								} catch (IOException e) {
									e.printStackTrace();
									status = 1;
								}
							}else if(reason == 230007 && mChatFooter != null && mChatFooter.isVoiceRecordCancle()) {
								// Reached for reason 230007 while the footer reports a cancelled
								// recording. The flag is cleared and the stored row is left
								// unchanged.
								mChatFooter.setCancle(false);
								break;
							}else {
								// A failure for a recording started in record-and-send mode (its
								// id is in voiceMessage) turns isRecordAndSend off, so later clips
								// are recorded first and sent afterwards. Other failures show a
								// toast and are stored as failed.
								if(voiceMessage.containsKey(msgVo.getMsgId())) {
									Log4Util.e("CCP_Demo", "isRecordAndSend");
									isRecordAndSend = false;
									break;
								}else {
									Toast.makeText(getApplicationContext() , R.string.toast_voice_send_failed, Toast.LENGTH_SHORT).show();
								}
							}
						}else if(msg_send instanceof IMTextMsg) {
							IMTextMsg msgVo = (IMTextMsg) msg_send; 
							messageId = msgVo.getMsgId();
							if(reason == 0) {
								status = 1;
							}
						}
						
						// Updates the stored row by message id, then broadcasts so the list
						// reloads with the new state.
						try {
							MainDbAdater.getInstance().updateIMMessageSendStatusByMessageId(messageId, status);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						sendbroadcast();
					}
					break;
				}
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_group_chat_activity;
	}
	
	int getFirstMsgListItemBodyTop(){
		return -1;
	}

	/**
	 * When true, startVoiceRecording is told to send while recording, and
	 * doProcesOperationRecordOver skips both the separate send and the minimum-length check.
	 * onCreate reads it from the chunked-voice preference.
	 */
	private boolean isRecordAndSend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned first, so toasts and the web thread have the activity even before setup
		// finishes.
		activity = this;
		
		// The local user's profile starts from UserUtil and the stored VoIP account.
		// GetVoipUserInfoAsyncTask fills in the rest later.
		currentVoipUserInfo = new VoipUserInfo();
		currentVoipUserInfo.setFName(UserUtil.getFName());
		WebData.getInstance();
		currentVoipUserInfo.setFVoipAccount(WebData.getSharedPreferences().getString(Constant.S_voip_Account, ""));
		currentVoipUserInfo.setFPhotoUrl(UserUtil.getFPhotoUrl());
		remoteVoipUserInfo = new VoipUserInfo();
		
		// Fills remoteVoipUserInfo from the intent and sets chatModel. It must run before the
		// self-chat check below, which compares the two accounts.
		initialize(savedInstanceState);
		
		// When the remote account equals one's own, the screen only shows a non-cancelable dialog
		// whose OK closes it. None of the views, receivers or tasks below are set up in that case.
		if(remoteVoipUserInfo.getFVoipAccount().equals(currentVoipUserInfo.getFVoipAccount())){
			NormalTextDialog mNormalTextDialog = new NormalTextDialog(VoipIMChatActivity.this, R.style.MyDialog,
					getString(R.string.cannot_send_free_messages_and_their),
					getString(R.string.btn_sure), null, new DialogListener() {
						
						@Override
						public void onPositive() {
							VoipIMChatActivity.this.finish();
						}
						
						@Override
						public void onNegative() {
							
						}
					});
			mNormalTextDialog.setCancelable(false);
			mNormalTextDialog.show();
		}else{
			
			EmoticonUtil.initEmoji();
			
			initResourceRefs();
			
			// These actions reach onReceiveBroadcast. A receive or delete event for this session
			// reloads the list, and a removal event closes the screen.
			registerReceiver(new String[] { 
					"com.voice.demo.INTENT_IM_RECIVE",
					"com.voice.demo.INTENT_REMOVE_FROM_GROUP", 
					"com.voice.demo.INTENT_DELETE_GROUP_MESSAGE"});
			
			isRecordAndSend = CcpPreferences.getSharedPreferences().getBoolean(
					CCPPreferenceSettings.SETTING_VOICE_ISCHUNKED.getId(),
					(Boolean) CCPPreferenceSettings.SETTING_VOICE_ISCHUNKED.getDefaultValue());
			
			// From here on, SDK events such as send results and amplitude are delivered to
			// mIMChatHandler.
			CCPHelper.getInstance().setHandler(mIMChatHandler);
			
			// Without a ready device helper, nothing is loaded and a dialog closes the screen.
			if(checkeDeviceHelper()) {
				iMListyncTask = new IMListyncTask();
				// A single argument makes IMListyncTask load the full history and mark the session
				// read.
				iMListyncTask.execute(remoteVoipUserInfo.getFVoipAccount());
				String title;
				String btn;
				if (chatModel == CHAT_MODE_IM_GROUP) {
					title = remoteVoipUserInfo.getFName();
					btn = getString(R.string.app_title_right_button_pull_down);
				} else {
					// Point chats use the display name as title, falling back to the user name.
					// ASCII titles keep 8 characters and others keep 4, followed by "..." when
					// longer. For example, "abcdefghijk" becomes "abcdefgh...".
					if(!TextUtils.isEmpty(remoteVoipUserInfo.getFName())){
						title = remoteVoipUserInfo.getFName();
					}else{
						title = remoteVoipUserInfo.getFUserName();
					}
					if (!TextUtils.isEmpty(title)) {
						boolean isEnglishString = isEnglishString(title);
						if (isEnglishString) {
							if (title.length() > 8) {
								String subTitle = title.substring(0, 8);
								title = subTitle + "...";
							}
						} else {
							if (title.length() > 4) {
								String subTitle = title.substring(0, 4);
								title = subTitle + "...";
							}
						}
					}
					btn = getString(R.string.btn_clear_all_text);
					listEmptyText.setText(getString(R.string.you_has_added) + title + getString(R.string.you_can_start_chatting));
				}
				handleTitleDisplay(getString(R.string.btn_title_back),
						title, btn);
				
				
				// Two tasks, keyed "current" and "remote", load each profile from the local table.
				// Either may start web lookups for missing fields.
				getCuttentVoipUserInfo = new GetVoipUserInfoAsyncTask();
				getCuttentVoipUserInfo.execute(currentVoipUserInfo.getFVoipAccount(),"current");
				getRemoteVoipUserInfo = new GetVoipUserInfoAsyncTask();
				getRemoteVoipUserInfo.execute(remoteVoipUserInfo.getFVoipAccount(),"remote");
			}else{
				NormalTextDialog mNormalTextDialog = new NormalTextDialog(VoipIMChatActivity.this, R.style.MyDialog,
						getString(R.string.unlogin_cloud_communication),
						getString(R.string.btn_sure), null, new DialogListener() {
							
							@Override
							public void onPositive() {
								VoipIMChatActivity.this.finish();
							}
							
							@Override
							public void onNegative() {
								
							}
						});
				mNormalTextDialog.setCancelable(false);
				mNormalTextDialog.show();
			}
			
		}
		
	}
	
	/*
	 * 个人聊天从服务器获取用户信息
	 */
	private void getVoipInfoFromNet(final VoipUserInfo voipUserInfo){
		// Does nothing without an account to query.
		if(voipUserInfo ==null || TextUtils.isEmpty(voipUserInfo.getFVoipAccount())){
			return ;
		}
		// Runs the blocking web call on a plain thread. Only non-empty fields of the reply
		// overwrite the passed profile, which is one of the shared static objects.
		new Thread(new Runnable() {
			
			@Override
			public synchronized void run() {
				Type type = new TypeToken<VoipUserInfo>() {
				}.getType();
				Type typeResult = new TypeToken<WebResult<VoipUserInfo>>() {
				}.getType();
				WebService<VoipUserInfo> infoService = new WebService<VoipUserInfo>(
						type, typeResult);
				// Calls GetVoipUserInfoV110 with the logged-in user's id, the request password and
				// the account to look up. A null or unsuccessful result leaves the profile
				// unchanged.
				WebResult<VoipUserInfo> webResult = infoService.getResult(
						"GetVoipUserInfoV110", new String[] { "uid", "pass",
								"viopNumber" }, new Object[] {
								UserUtil.getFUID(),
								UserUtil.getWebRequestPassword(),
								voipUserInfo.getFVoipAccount() });
				if (webResult == null || !webResult.isSuccess()) {
					return;
				}
				VoipUserInfo info = webResult.getContent();
				if(info != null){
					if(!TextUtils.isEmpty(info.getFName())){
						voipUserInfo.setFName(info.getFName());
					}
					if(!TextUtils.isEmpty(info.getFPhotoUrl())){
						voipUserInfo.setFPhotoUrl(info.getFPhotoUrl());
					}
					if(!TextUtils.isEmpty(info.getFMobiCode())){
						voipUserInfo.setFMobiCode(info.getFMobiCode());
					}
					if(!TextUtils.isEmpty(info.getFUID())){
						voipUserInfo.setFUID(info.getFUID());
					}
					// A returned user name also fills the display name when that is still empty,
					// so titles and the user data have something to show.
					if(!TextUtils.isEmpty(info.getFUserName())){
						voipUserInfo.setFUserName(info.getFUserName());
						if(TextUtils.isEmpty(voipUserInfo.getFName())){
							voipUserInfo.setFName(info.getFUserName());
						}
					}
					
					// The adapter reads the profiles while drawing rows, so it is refreshed on the
					// UI thread. This is skipped once onDestroy has cleared activity.
					if(activity != null){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mIMGroupApapter != null){
									mIMGroupApapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Removes the new-message notification whose id is the remote FUID read as an int. FUID must
	 * be numeric for Integer.parseInt. The call is skipped when FUID is empty, which is how
	 * onDestroy leaves it.
	 */
	private void clearNotification() {
		// 清除通知栏中的新消息提示
		if(CCPHelper.nmManager !=null && remoteVoipUserInfo != null && remoteVoipUserInfo.getFUID() !=null && remoteVoipUserInfo.getFUID().length() >0){
			CCPHelper.nmManager.cancel(Integer.parseInt(remoteVoipUserInfo.getFUID()));
		}
	}
	
	/**
	 * Returns true when every char is at most 127 (ASCII), and also for null or empty input. A
	 * single char above 127, such as a CJK character, makes it false.
	 */
	private boolean isEnglishString(String str) {
		boolean ret = true;
		if (!TextUtils.isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) < '\0' || str.charAt(i) > '\177') {
					ret = false;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Binds the views and listeners. onCreate calls it before any history load, because
	 * IMListyncTask uses the list and empty-text views.
	 */
	private void initResourceRefs() {
		// Detects the soft keyboard from layout changes. When the root view is more than 100 px
		// taller than the visible frame, the keyboard counts as shown. When that gap closes after
		// having been shown, a footer in mode 1 is moved to mode 2.
		final View act =findViewById(R.id.im_root);
		act.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				boolean showInput = false;
				@Override
				public void onGlobalLayout() {
					Rect rect = new Rect();
					act.getWindowVisibleDisplayFrame(rect);
					int heightDiff = act.getRootView().getHeight()
							- (rect.bottom - rect.top);
					if (heightDiff > 100) {
						showInput = true;
						if (heightDiff < 100) {
							if (mIMGroupListView != null) {
								if (mIMGroupApapter != null) {
									mIMGroupListView.setSelection(mIMGroupApapter.getCount() - 1);
								}
							}
							mChatFooter.setMode(1);
						}
					} else if (showInput) {
						showInput = false;
						if (mChatFooter.getMode() == 1) {
							mChatFooter.setMode(2, false);
						}
					}
				}
		});

		mNoticeTips = (TextView) findViewById(R.id.notice_tips);
			mNoticeTips.setVisibility(View.GONE);
		
		listEmptyText = (TextView)findViewById(R.id.list_empty_text);
		listEmptyText.setVisibility(View.GONE);

		mIMGroupListView = (ListView) findViewById(R.id.im_chat_list);
		// Always-scroll transcript mode keeps the newest row in view when items are added.
		mIMGroupListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		// Touching the list hides the keyboard and puts the footer in mode 2. Returning false lets
		// the list still handle the touch for scrolling.
		mIMGroupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HideSoftKeyboard();
				mChatFooter.setMode(2, false);
				return false;
			}
		});
		/** Initialize Foot View */
		mChatFooter = (CCPChatFooter) findViewById(R.id.nav_footer);

		// Recording and send callbacks from the footer come back to this activity as the
		// OnChattingLinstener methods.
		mChatFooter.setOnChattingLinstener(this);
	}
	
	/**
	 * Reads the target account from the "groupId" extra, plus optional name, photo URL and phone
	 * number extras. An empty account shows a toast and finishes the activity.
	 */
	private void initialize(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.hasExtra("groupId")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String groupId = (String) bundle.get("groupId");
				remoteVoipUserInfo.setFVoipAccount(groupId);
			}
		}
		if (intent.hasExtra(IM_NAME)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String name = (String) bundle.get(IM_NAME);
				remoteVoipUserInfo.setFName(name);
			}
		}
		
		if (intent.hasExtra(PHOTO_URL)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String photo_url = (String) bundle.get(PHOTO_URL);
				remoteVoipUserInfo.setFPhotoUrl(photo_url);
			}
		}
		
		if (intent.hasExtra(IM_PHONE_NUMBER)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String phone_number = (String) bundle.get(IM_PHONE_NUMBER);
				remoteVoipUserInfo.setFMobiCode(phone_number);
			}
		}
		
		if(TextUtils.isEmpty(remoteVoipUserInfo.getFVoipAccount())){
			Toast.makeText(getApplicationContext(), R.string.toast_group_id_error, Toast.LENGTH_SHORT).show();
			finish();
		}

		if (remoteVoipUserInfo.getFVoipAccount().startsWith("g")) {
			// 群聊
			chatModel = CHAT_MODE_IM_GROUP;
		} else {
			// 点聊
			chatModel = CHAT_MODE_IM_POINT;
		}
	}
	
	/**
	 * Runs ITask work handed over by the base activity. Key 4, queued by the clear button in point
	 * chats, deletes the session's rows and then the local files of the listed messages.
	 */
	@Override
	protected void handleTaskBackGround(ITask itask) {
		super.handleTaskBackGround(itask);
		int operator = itask.getKey();
		try {
			// 清空聊天记录
			if (operator == 4) {
				MainDbAdater.getInstance().deleteIMMessageBySessionId(remoteVoipUserInfo.getFVoipAccount());
				
				//删除图片或语音文件
				if(mIMGroupApapter!=null){
					// Text rows (type 1) have no file. Voice rows (type 3) delete the recording,
					// and picture rows (type 2) delete only the compressed copy in filePathTemp.
					for(int i=0;i<mIMGroupApapter.getCount();i++){
						IMChatMessageDetail detail = mIMGroupApapter.getItem(i);
						if(detail==null || detail.getMessageType()==1)
							continue;
						if(detail.getMessageType()==3){
							CCPUtil.delFile(detail.getFilePath());
						}
						if(detail.getMessageType()==2 && detail.getFilePathTemp()!=null){
							CCPUtil.delFile(detail.getFilePathTemp());
						}
					}
				}
				
				// The broadcast makes onReceiveBroadcast reload, which finds no rows and shows the
				// empty text.
				sendbroadcast();
				
				closeConnectionProgress();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * reqType 2 is the right title button. Group chats get a pop-up offering the other audio route
	 * and group info. Point chats show a progress dialog and queue ITask 4 to clear the history.
	 */
	@Override
	protected void handleTitleAction(int reqType) {
		// 标题栏右侧按钮
		if (reqType == 2) {
			if (chatModel == CHAT_MODE_IM_GROUP) {
				if(quickActionBar==null){
					quickActionBar = new XQuickActionBar(findViewById(R.id.voice_right_btn));
					quickActionBar.setOnPopClickListener(popListener);
				}
				
				// The first entry names the route to switch to, not the current one. While on the
				// earpiece, it offers the speaker.
				int[] array = {R.string.pull_mode_earpiece,R.string.str_title_right_group_info };
				if (isEarpiece) {
					array[0] = R.string.pull_mode_speaker;
				} else {
					array[0] = R.string.pull_mode_earpiece;
				}
				quickActionBar.setArrays(array);
				quickActionBar.show();
			}else{
				showConnectionProgress(getString(R.string.str_dialog_message_default));
				addTask(new ITask(4));
			}
		}else {
			super.handleTitleAction(reqType);
		}
	}
	
	/**
	 * Starts recording once per press. It sets RECORD_ING, stops playback, beeps and vibrates, and
	 * shows the voice dialog sized to the space above the footer. It then starts the SDK recording
	 * on a worker thread.
	 */
	@Override
	public void onRecordInit() {
		if (getRecordState() != RECORD_ING) {
			setRecordState(RECORD_ING);
			releaseVoiceAnim(-1);
			readyOperation();
			mChatFooter.showVoiceDialog(findViewById(R.id.im_root).getHeight() - mChatFooter.getHeight());
			new Thread(new Runnable() {
				public void run() {
					// The file name is taken here on the worker thread, and the clip path is
					// rebuilt from it when recording ends.
					currentRecName = System.currentTimeMillis() + ".amr";
					File file = getCurrentVoicePath();
					if (checkeDeviceHelper()) {
						try {
							uniqueId = getDeviceHelper().startVoiceRecording(
									remoteVoipUserInfo.getFVoipAccount(),
									file.getAbsolutePath(), isRecordAndSend,getUserData());
							// The returned id is remembered so that a later send failure can be
							// matched to this recording in the handler.
							voiceMessage.put(uniqueId, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Restarts the 200 ms time check. Removing pending ticks first keeps only one loop running.
	 */
	@Override
	public void onRecordStart() {
		mIMChatHandler.removeMessages(WHAT_ON_COMPUTATION_TIME);
		mIMChatHandler.sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, MIX_TIME/5);
	}

	/**
	 * Both end callbacks share handleMotionEventActionUp and differ only in the cancel flag.
	 */
	@Override
	public void onRecordCancle() {
		handleMotionEventActionUp(true);
	}

	@Override
	public void onRecordOver() {
		handleMotionEventActionUp(false);
	}

	/**
	 * Empty text is ignored. Without a logged-in or online device, a toast is shown and nothing is
	 * sent. Longer text goes out in 100-character pieces, so 250 characters are sent as three
	 * messages of 100, 100 and 50.
	 */
	@Override
	public void onSendTextMesage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		
		if(!checkeDeviceHelper()){
			Toast.makeText(activity, R.string.unlogin_cloud_communication, Toast.LENGTH_LONG).show();
			return;
		}
		
		if(getDeviceHelper().isOnline() != Device.State.ONLINE){
			Toast.makeText(activity, R.string.unonline_cloud_communication, Toast.LENGTH_LONG).show();
			return;
		}
		
		while (msg.length() > 0) {
			if (msg.length() > 100) {
				sendTextMesage(msg.substring(0, 100));
				msg = msg.substring(100);
			} else {
				sendTextMesage(msg);
				msg = "";
			}
		}
	}
	
	/**
	 * Sends one piece. When the SDK returns an id, the row is stored with the user data and remote
	 * contact details, and a broadcast reloads the list. An empty id shows a toast and marks the
	 * detail failed, but that detail is not stored.
	 */
	private void sendTextMesage(String msg) {
		IMChatMessageDetail detail = IMChatMessageDetail.getGroupItemMessage(
				1, 0, remoteVoipUserInfo.getFVoipAccount());
		detail.setMessageContent(msg);
		try {
			String messageId;
			messageId = getDeviceHelper().sendInstanceMessage(
					remoteVoipUserInfo.getFVoipAccount(), msg.toString(), null, getUserData());
			if (TextUtils.isEmpty(messageId)) {
				MyApplication.getInstance().showToast(R.string.toast_send_group_message_failed);
				detail.setImState(2);
			} else {
				detail.setMessageId(messageId);
				detail.setUserData(getUserData());
				detail.setPhoneNumber(remoteVoipUserInfo.getFMobiCode());
				detail.setName(remoteVoipUserInfo.getFName());
				MainDbAdater.getInstance().insertIMMessage(detail);
				sendbroadcast();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offers the camera (item 0) or the gallery (item 1), and both results come back in
	 * onActivityResult. The gallery branch checks again that external storage is mounted before
	 * picking.
	 */
	@Override
	public void onSelectFile() {
		if (!CCPUtil.isExistExternalStore()) {
			Toast.makeText(getApplicationContext(), "SD card is un_mounted ",Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(VoipIMChatActivity.this)
					.setItems(R.array.arr_upload_pictures,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										takePicture();
									} else if (which == 1) {
										if (!Environment.getExternalStorageState().equals(
												Environment.MEDIA_MOUNTED)) {
											Toast.makeText(getApplicationContext(),
													R.string.sdcard_not_file_trans_disable,
													Toast.LENGTH_SHORT).show();
											return;
										}
										Intent intent = new Intent(Intent.ACTION_PICK,null);
										intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
										startActivityForResult(intent,REQUEST_CODE_SELECT_FILE);
									}
								}
					}).setTitle(R.string.dialog_list_item_title).create();
			dialog.show();
		}
	}
	
	
	/**
	 * Acts only while recording. It cancels or stops the SDK recording, then lets
	 * doProcesOperationRecordOver decide whether a message is stored. It does nothing when not
	 * recording, so onPause and onDestroy can call it at any time.
	 */
	private void handleMotionEventActionUp(boolean cancle) {
		if (getRecordState() == RECORD_ING) {
			if (checkeDeviceHelper()) {
				if (cancle) {
					getDeviceHelper().cancelVoiceRecording();
				} else { 
					getDeviceHelper().stopVoiceRecording();
				}
			}
			doProcesOperationRecordOver(cancle);
			Log4Util.d("CCP_Demo", "handleMotionEventActionUp");
		}
	}
	
	/**
	 * Resets the time check and the tips toast for a new recording. It plays a beep that a delayed
	 * post stops after 200 ms, and vibrates for 50 ms.
	 */
	private void readyOperation() {
		computationTime = -1;
		mRecordTipsToast = null;
		playTone(ToneGenerator.TONE_PROP_BEEP, 200);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopTone();
			}
		}, 200);
		vibrate(50);
	}

	/**
	 * Only the failed-send icon is handled. Its tag is the row position set in getView, which is
	 * stored in mPosition before the resend dialog opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_Icon:
			try {
				Integer position = (Integer) v.getTag();
				if (mIMGroupApapter != null) {
					if (mIMGroupApapter.getItem(position) == null) {
						break;
					}
					mPosition = position;
					showAlertTipsDialog(REQUEST_KEY_RESEND_IMMESSAGE,
							getString(R.string.str_chatting_resend_title),
							getString(R.string.str_chatting_resend_content),
							getString(R.string.dialog_btn),
							getString(R.string.dialog_cancle_btn));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void handleDialogOkEvent(int requestCode) {
		if (requestCode == REQUEST_KEY_RESEND_IMMESSAGE) {
			if (mPosition != -1) {
				reSendImMessage(mPosition);
			}
		} else {
			super.handleDialogOkEvent(requestCode);
		}
	}

	@Override
	protected void handleDialogCancelEvent(int requestCode) {
		if (requestCode == REQUEST_KEY_RESEND_IMMESSAGE) {
			mPosition = -1;
		} else {
			super.handleDialogCancelEvent(requestCode);
		}
	}
	
	
	/**
	 * Resends a stored row: text by its content, anything else by its file path. On success, the
	 * old row is deleted by its old id and reinserted with the new id and state 0. On failure,
	 * only the in-memory state becomes 2.
	 */
	public void reSendImMessage(int position) {
		if (mIMGroupApapter != null) {
			IMChatMessageDetail tempDate = mIMGroupApapter.getItem(position);
			if (tempDate == null) {
				return;
			}
			try {
				if(!checkeDeviceHelper()){
					Toast.makeText(activity, R.string.unlogin_cloud_communication, Toast.LENGTH_LONG).show();
					return;
				}
				
				if(getDeviceHelper().isOnline() != Device.State.ONLINE){
					Toast.makeText(activity, R.string.unonline_cloud_communication, Toast.LENGTH_LONG).show();
					return;
				}
				String messageId = null;
				if (tempDate.getMessageType() == 1) {
					messageId = getDeviceHelper().sendInstanceMessage(remoteVoipUserInfo.getFVoipAccount(),
							tempDate.getMessageContent(), null, getUserData());
					
				} else {
					messageId = getDeviceHelper().sendInstanceMessage(remoteVoipUserInfo.getFVoipAccount(),
							null, tempDate.getFilePath(), getUserData());
				}
				if (TextUtils.isEmpty(messageId)) {
					MyApplication.getInstance().showToast(R.string.toast_send_group_message_failed);
					tempDate.setImState(2);
				}else {
					MainDbAdater.getInstance().deleteIMMessageByMessageId(tempDate.getMessageId());
					tempDate.setMessageId(messageId);
					tempDate.setImState(0);
					tempDate.setPhoneNumber(remoteVoipUserInfo.getFMobiCode());
					tempDate.setName(remoteVoipUserInfo.getFName());
					MainDbAdater.getInstance().insertIMMessage(tempDate);
					mIMGroupApapter.notifyDataSetChanged();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Marks the session read and clears its notification each time the screen returns. It also
	 * rereads the route preference, which the pop-up menu may have changed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		activityState = 0;
		updateReadStatus();
		clearNotification();
		
		isEarpiece = CcpPreferences.getSharedPreferences().getBoolean(
				CCPPreferenceSettings.SETTING_HANDSET.getId(),
				(Boolean) CCPPreferenceSettings.SETTING_HANDSET.getDefaultValue());
	}
	
	/**
	 * Starts at TYPE_VOICE_STOP (4), so the first tap on a clip can play it.
	 */
	private int mVoicePlayState = 4;
	
	/**
	 * Volume keys step the stream chosen by isEarpiece by a seventh of its maximum, at least 1.
	 * For example, a maximum of 15 gives steps of 2. Back first returns a footer that is not in
	 * mode 2 to mode 2 before leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log4Util.d("CCP_Demo", "isEarpiece :" + isEarpiece);
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int STREAM = isEarpiece? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
		int max = audio.getStreamMaxVolume(STREAM) / 7;
		if(max == 0) {
			max = 1;
		}
		int current = audio.getStreamVolume(STREAM);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.setStreamVolume(STREAM, current - max,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { 
			audio.setStreamVolume(STREAM, current + max,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mChatFooter != null){
				Log4Util.d("CCP_Demo", "keycode back , chatfooter mode: " +mChatFooter.getMode());
				if(mChatFooter.getMode() !=2){
					mChatFooter.setMode(2, false);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks every message of this session as read in the database.
	 */
	private void updateReadStatus(){
		try {
			MainDbAdater.getInstance().updateIMMessageUnreadStatusToReadBySessionId(remoteVoipUserInfo.getFVoipAccount(), 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ends any recording and playback, then drops the footer, adapter and handler. It blanks the
	 * remote FUID so clearNotification skips, cancels the three tasks and clears the static
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mChatFooter != null) {
				handleMotionEventActionUp(mChatFooter.isVoiceRecordCancle());
			}
			releaseVoiceAnim(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mChatFooter != null) {
			mChatFooter.onDistory();
			mChatFooter = null;
		}
		
		mIMGroupApapter = null;
		
		if (mIMChatHandler != null) {
			mIMChatHandler = null;
		}
		if(remoteVoipUserInfo !=null){
			remoteVoipUserInfo.setFUID("");
		}
		if(getCuttentVoipUserInfo !=null){
			getCuttentVoipUserInfo.cancel(true);
		}
		
		if(getRemoteVoipUserInfo !=null){
			getRemoteVoipUserInfo.cancel(true);
		}
		if(iMListyncTask !=null){
			iMListyncTask.cancel(true);
		}
		activity = null;
	}

	/**
	 * Finishes an active recording, as cancelled if the footer says so, and stops playback, so
	 * nothing continues off screen. The handler also calls this method for message 8332.
	 */
	@Override
	public void onPause() {
		super.onPause();
		HideSoftKeyboard();
		if (mChatFooter != null) {
			handleMotionEventActionUp(mChatFooter.isVoiceRecordCancle());
		}
		releaseVoiceAnim(-1);
	}

	@Override
	public void onStop() {
		super.onStop();
		activityState = 1;
	}
	
	/**
	 * Camera results need RESULT_OK and take the path from takepicfile. Gallery results need data
	 * and resolve the path from the MediaStore DATA column. The picture is compressed and stored
	 * as a type 2 row, or type 3 when its extension is amr. It is sent by its original path and
	 * appended to the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log4Util.d("CCP_Demo","[IMChatActivity] onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		if(requestCode == REQUEST_CODE_TAKE_PICTURE){
			if (resultCode != Activity.RESULT_OK) {
				Log4Util.d("CCP_Demo", "[GroupChatActivity] onActivityResult: bail due to resultCode=" + resultCode);
				return;
			}
		}else {
			if (data == null) {
                return;
            }
		}
		
		String filePath = null;
		// This local fileName shadows the field and starts null, so the name always comes from the
		// file path.
		String fileName = null;
		switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				if(takepicfile!=null && takepicfile.exists()){
					filePath = takepicfile.getAbsolutePath() ;
				}else{
					return ;
				}
				break;
			case REQUEST_CODE_SELECT_FILE:
				Uri fileUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = this.getContentResolver().query(fileUri, proj, null, null, null);
				if (actualimagecursor != null) {
					try {
						int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// A negative column index or an empty cursor leaves filePath null, which
						// leads to the not-found toast.
						if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
							filePath = actualimagecursor.getString(actual_image_column_index);
						}
					} finally {
						actualimagecursor.close();
					}
				}
				break;
			}

			if (TextUtils.isEmpty(filePath)) {
				// 文件不存在
				Toast.makeText(this, R.string.toast_file_exist,Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(fileName)) {
					File pictureFile = new File(filePath);
					fileName = pictureFile.getName();
				}
				// The compressed copy is used for the thumbnail and is deleted when the history is
				// cleared. The send itself uses the original path.
				String compressFilePath = PictureUtil.compressFileAndSave(filePath);
				
				IMChatMessageDetail detail = IMChatMessageDetail.getGroupItemMessage(
						2, 0, remoteVoipUserInfo.getFVoipAccount());

				detail.setMessageContent(fileName);
				detail.setFilePath(filePath);
				
				if(compressFilePath!=null)
					detail.setFilePathTemp(compressFilePath);
				
				String ext = VoiceUtil.getExtensionName(fileName);
				if("amr".equals(ext))
					detail.setMessageType(3);
				detail.setFileExt(ext);

				// These checks run after the detail is built. An offline device returns here with
				// nothing stored or sent.
				if(!checkeDeviceHelper()){
					Toast.makeText(activity, R.string.unlogin_cloud_communication, Toast.LENGTH_LONG).show();
					return;
				}
				
				if(getDeviceHelper().isOnline() != Device.State.ONLINE){
					Toast.makeText(activity, R.string.unonline_cloud_communication, Toast.LENGTH_LONG).show();
					return;
				}
				String messageId;
				try {
					messageId = getDeviceHelper().sendInstanceMessage(
							remoteVoipUserInfo.getFVoipAccount(), null, filePath, getUserData());
					detail.setMessageId(messageId);
					detail.setPhoneNumber(remoteVoipUserInfo.getFMobiCode());
					detail.setName(remoteVoipUserInfo.getFName());
					MainDbAdater.getInstance().insertIMMessage(detail);
					detail.setUserData(getUserData());
					// Appends the row to the list directly instead of broadcasting, so it shows
					// without a reload.
					notifyGroupDateChange(detail);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
		}

	}
	
	/**
	 * 刷新数据
	 */
	private void notifyGroupDateChange(IMChatMessageDetail detailon) {
		// With no adapter yet, one is created holding only this row. Otherwise the row is
		// appended. In both cases the list scrolls to the end.
		if (mIMGroupApapter == null) {
			ArrayList<IMChatMessageDetail> list = new ArrayList<IMChatMessageDetail>();
			list.add(detailon);
			mIMGroupApapter = new IMGroupChatItemAdapter(list);
			mIMGroupListView.setAdapter(mIMGroupApapter);
		} else {
			mIMGroupApapter.insert(detailon, mIMGroupApapter.getCount());
		}
		mIMGroupListView.setSelection(mIMGroupListView.getCount());
	}

	/**
	 * Loads messages off the UI thread. One argument (the account) returns the full history after
	 * marking the session read. More than one argument returns only new messages, marks them read
	 * and asks onPostExecute to append them.
	 */
	class IMListyncTask extends AsyncTask<String, Void, ArrayList<IMChatMessageDetail>> {
		
		boolean isReceiveNewMessage = false;

		@Override
		protected ArrayList<IMChatMessageDetail> doInBackground(String... params) {
			if(params ==null || params.length<=0){
				return null;
			}
			try {
				if (params.length > 1) {
					ArrayList<IMChatMessageDetail> list = MainDbAdater.getInstance().queryNewIMMessagesBySessionId(
							params[0]);
					// 更新消息未读状态
					MainDbAdater.getInstance().updateIMMessageUnreadStatusToRead(list, 1);
					isReceiveNewMessage = true;
					return list;
				} else {
					updateReadStatus();
					return MainDbAdater.getInstance().queryIMMessagesBySessionId(params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<IMChatMessageDetail> result) {
			super.onPostExecute(result);
			// Full loads are sorted by dateCreated when both rows have one, else by curDate, else
			// treated as equal, and then replace the adapter. An empty or failed load clears the
			// list and shows the empty text.
			if (result != null && !result.isEmpty()) {
				// New messages are appended only when an adapter exists. Otherwise they take the
				// full-load path.
				if(isReceiveNewMessage && mIMGroupApapter != null){
					for(IMChatMessageDetail detail : result){
						mIMGroupApapter.insert(detail, mIMGroupApapter.getCount());
					}
				}else{
					Collections.sort(result, new Comparator<IMChatMessageDetail>() {
						@Override
						public int compare(IMChatMessageDetail lhs, IMChatMessageDetail rhs) {
							if(lhs.getDateCreated() != null && rhs.getDateCreated() != null){
								return lhs.getDateCreated().compareTo(rhs.getDateCreated());
							}else if(lhs.getCurDate() != null && rhs.getCurDate() != null){
								return lhs.getCurDate().compareTo(rhs.getCurDate());
							}
							return 0;
						}
					});
					mIMGroupApapter = new IMGroupChatItemAdapter(result);
					mIMGroupListView.setAdapter(mIMGroupApapter);
					listEmptyText.setVisibility(View.GONE);
				}
			} else {
				mIMGroupListView.setAdapter(null);
				listEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws each message as a left bubble or a right bubble. imState 3 gives a left bubble with
	 * the remote avatar. Every other state gives a right bubble with one's own avatar and a
	 * progress or error marker. Message type 3 uses the voice layout, type 1 the emoji text and
	 * type 2 the image thumbnail.
	 */
	class IMGroupChatItemAdapter extends ArrayAdapter<IMChatMessageDetail> {
		LayoutInflater mInflater = getLayoutInflater();
		public IMGroupChatItemAdapter(List<IMChatMessageDetail> objects) {
			super(VoipIMChatActivity.this, 0, objects);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupMsgHolder holder;
			// Views are inflated and their listeners attached once per recycled view and kept in
			// GroupMsgHolder. Views with no tag are inflated again.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.list_item_voice_mseeage, null);
				holder = new GroupMsgHolder();
				convertView.setTag(holder);
				holder.lavatar = (ImageView) convertView.findViewById(R.id.voice_chat_avatar_l);
				holder.ravatar = (ImageView) convertView.findViewById(R.id.voice_chat_avatar_r);
				
				// The left avatar opens the remote user's details, and the right avatar opens the
				// local user's.
				holder.lavatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VoipIMChatActivity.this, UserDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("voipUserInfo", remoteVoipUserInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				holder.ravatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VoipIMChatActivity.this, UserDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("voipUserInfo", currentVoipUserInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			
				holder.gLayoutLeft = (LinearLayout) convertView.findViewById(R.id.voice_item_left);
				holder.gLayoutRight = (LinearLayout) convertView.findViewById(R.id.voice_item_right);
				holder.gVoiceChatTimeLeft = (TextView) convertView.findViewById(R.id.voice_chat_time_left);
				holder.gVoiceChatTimeRight = (TextView) convertView.findViewById(R.id.voice_chat_time_right);
				holder.gTime = (TextView) convertView.findViewById(R.id.voice_chat_time);
				holder.gTime.setVisibility(View.GONE);
				holder.gNameleft = (TextView) convertView.findViewById(R.id.name_l);
				holder.gNameRight = (TextView) convertView.findViewById(R.id.name_r);
				holder.gNameleft.setVisibility(View.GONE);
				holder.gNameRight.setVisibility(View.GONE);

				//文字与图片共用
				holder.gVoiceChatLyLeft = (LinearLayout) convertView.findViewById(R.id.voice_chat_ly_l);
				holder.gIMChatLyLeft= (LinearLayout) convertView.findViewById(R.id.im_chat_ly);
				holder.gVoiceChatLyRight= (LinearLayout) convertView.findViewById(R.id.voice_chat_ly_r);
				holder.gIMChatLyRight= (LinearLayout) convertView.findViewById(R.id.im_chat_ly_r);
				holder.imFileIconL = (ImageView) convertView.findViewById(R.id.im_chatting_file_icon_l);
				holder.imFileIconR= (ImageView) convertView.findViewById(R.id.im_chatting_file_icon);
				holder.imFileNameLeft= (CCPTextView) convertView.findViewById(R.id.file_name_left);
				holder.imFileNameRight= (CCPTextView) convertView.findViewById(R.id.file_name_right);

				holder.imTimeLeft= (TextView) convertView.findViewById(R.id.im_chat_time_left);
				holder.imTimeRight= (TextView) convertView.findViewById(R.id.im_chat_time_right);
				holder.rProBar = (ProgressBar) convertView.findViewById(R.id.voice_sending_r);
				holder.lDuration = (TextView) convertView.findViewById(R.id.voice_content_len_l);
				holder.rDuration = (TextView) convertView.findViewById(R.id.voice_content_len_r);
				holder.vChatContentFrom = (ImageView) convertView.findViewById(R.id.voice_chat_recd_tv_l);
				holder.vChatContentTo = (ImageView) convertView.findViewById(R.id.voice_chat_recd_tv_r);
				holder.vErrorIcon = (ImageView) convertView.findViewById(R.id.error_Icon);
				// The activity handles error-icon taps in onClick, using the position tag set
				// further down.
				holder.vErrorIcon.setOnClickListener(VoipIMChatActivity.this);
				
			} else {
				holder = (GroupMsgHolder) convertView.getTag();
			}
			
			final IMChatMessageDetail item = (IMChatMessageDetail) getItem(position);
			if (item != null) {
				if (item.getImState() == 3) {
					holder.gLayoutLeft.setVisibility(View.VISIBLE);
					holder.gLayoutRight.setVisibility(View.GONE);
					
					item.getGroupSender();
					if(remoteVoipUserInfo!=null){
						ShowImageView showImageView = new ShowImageView(VoipIMChatActivity.this);
						showImageView.setPicture(holder.lavatar, remoteVoipUserInfo.getFPhotoUrl(), R.drawable.h015);
					}
	
					// 语音消息
					if (item.getMessageType() == 3) {
						holder.gVoiceChatLyLeft.setVisibility(View.VISIBLE);
						holder.gIMChatLyLeft.setVisibility(View.GONE);
						
						// Duration in whole seconds from the SDK's millisecond value. time / 1000
						// is long division, so 2500 ms gives 2, and 0 is shown as 1. The label is
						// padded with two spaces per second, up to 25 pairs.
						int duration = 0;
						if(checkeDeviceHelper()){	
							long time = getDeviceHelper().getVoiceDuration(item.getFilePath());
						    duration = (int) Math.ceil(time / 1000);
						}
						if (duration == 0) {
							duration = 1;
						}
						
						int format = duration > 25 ? 25 : duration;
						String s = "";
						for (int i = 0; i < format; i++) {
							s += "  ";
						}
						holder.lDuration.setText(s + duration + "''");
						// A tap plays the clip if its file still exists. Otherwise a toast is
						// shown.
						holder.gVoiceChatLyLeft.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!TextUtils.isEmpty(item.getFilePath()) && new File(item.getFilePath()).exists()) {
									ViewPlayAnim(holder.vChatContentFrom, item.getFilePath(), position);
								}else{
									Toast.makeText(getApplicationContext(), R.string.media_ejected, Toast.LENGTH_LONG).show();
								}
							}
						});

						if (item.getDateCreated() != null) {
							holder.gVoiceChatTimeLeft.setText(dateTimeToPersonalStr(item.getDateCreated().trim()));
						}
					}else{
						holder.gVoiceChatLyLeft.setVisibility(View.GONE);
						holder.gIMChatLyLeft.setVisibility(View.VISIBLE);
						if (item.getMessageType() == 1) {
							holder.imFileNameLeft.setEmojiText(item.getMessageContent());
							holder.imFileNameLeft.setVisibility(View.VISIBLE);
							holder.imFileIconL.setVisibility(View.GONE);
						}else if (item.getMessageType() == 2) {
							holder.imFileIconL.setVisibility(View.VISIBLE);
							holder.imFileNameLeft.setVisibility(View.GONE);
							if(item.getFilePathTemp() !=null){
								// The thumbnail comes from the compressed copy's path, while a tap
								// opens the original file.
								Uri options = Uri.parse(item.getFilePathTemp());
								holder.imFileIconL.setImageURI(options);
							}
							holder.imFileIconL.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									//打开图片
									snedFilePrevieIntent(item.getFilePath()) ;
								}
							});
							holder.imFileNameLeft.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									//打开图片
									snedFilePrevieIntent(item.getFilePath()) ;
								}
							});

						}
					}
					
					if (item.getDateCreated() != null) {
						holder.imTimeLeft.setText(dateTimeToPersonalStr(item.getDateCreated().trim()));
					}

				} else {
					holder.gLayoutLeft.setVisibility(View.GONE);
					holder.gLayoutRight.setVisibility(View.VISIBLE);
					if(currentVoipUserInfo!=null){
						ShowImageView showImageView = new ShowImageView(VoipIMChatActivity.this);
						showImageView.setPicture(holder.ravatar, currentVoipUserInfo.getFPhotoUrl(), R.drawable.h015);
					}
					if (item.getMessageType() == 3) {
						holder.gVoiceChatLyRight.setVisibility(View.VISIBLE);
						holder.gIMChatLyRight.setVisibility(View.GONE);
						
						int duration = 0;
						if(checkeDeviceHelper()){
							long time = getDeviceHelper().getVoiceDuration(item.getFilePath());
							duration = (int) Math.ceil(time / 1000);
						}
						if (duration == 0) {
							duration = 1;
						}
						int format = duration > 25 ? 25 : duration;
						String s = "";
						for (int i = 0; i < format; i++) {
							s += "  ";
						}
	
						// On this side the padding follows the number instead of preceding it.
						holder.rDuration.setText(duration + "''" + s);
						holder.gVoiceChatLyRight.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!TextUtils.isEmpty(item.getFilePath()) && new File(item.getFilePath()).exists()) {
									ViewPlayAnim(holder.vChatContentTo, item.getFilePath(), position);
								}else{
									Toast.makeText(getApplicationContext(), R.string.media_ejected, Toast.LENGTH_LONG).show();
								}
							}
						});
						if (item.getDateCreated() != null) {
							holder.gVoiceChatTimeRight.setText(dateTimeToPersonalStr(item.getDateCreated().trim()));
						}
					}else{//文本和文件
						holder.gVoiceChatLyRight.setVisibility(View.GONE);
						holder.gIMChatLyRight.setVisibility(View.VISIBLE);
						
						if (item.getMessageType() == 1) {
							holder.imFileNameRight.setEmojiText(item.getMessageContent());
							holder.imFileNameRight.setVisibility(View.VISIBLE);
							holder.imFileIconR.setVisibility(View.GONE);
							holder.rProBar.setVisibility(View.GONE);
						}else if (item.getMessageType() == 2) {
							holder.imFileIconR.setVisibility(View.VISIBLE);
							holder.imFileNameRight.setVisibility(View.GONE);
							if(item.getFilePathTemp() !=null){
								Uri options = Uri.parse(item.getFilePathTemp());
								holder.imFileIconR.setImageURI(options);
							}
							holder.imFileIconR.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									//打开图片
									snedFilePrevieIntent(item.getFilePath()) ;
								}
							});
						}
					}
					
					if (item.getDateCreated() != null) {
						holder.imTimeRight.setText(dateTimeToPersonalStr(item.getDateCreated().trim()));
					}

					// 0：发送中 1：发送成功 2：发送失败
					if (item.getImState() == 0) {
						holder.rProBar.setVisibility(View.VISIBLE);
						holder.vErrorIcon.setVisibility(View.GONE);
					} else if (item.getImState() == 1) {
						holder.rProBar.setVisibility(View.GONE);
						holder.vErrorIcon.setVisibility(View.GONE);
					} else if (item.getImState() == 2) {
						holder.vErrorIcon.setVisibility(View.VISIBLE);
						holder.rProBar.setVisibility(View.GONE);
						// Only failed rows get their position tag, which onClick reads to resend.
						holder.vErrorIcon.setTag(position);
					}
				}
			}
			return convertView;
		}

		// 将时间字符串转为相对时间显示
		String dateTimeToPersonalStr(String createDtim) {
			// Parses "yyyy-MM-dd HH:mm:ss" and converts it with DateUtil.getTimeForDate. A result
			// equal to the zero-minutes-ago text is replaced by the just-now text. Unparsable
			// input gives an empty string.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = "";
			try {
				Date date;
				date = df.parse(createDtim);
				dateTime = DateUtil.getTimeForDate(date.getTime());
				if (dateTime.equals(getString(R.string.zero_minute_ago)))
					dateTime = getString(R.string.txt_date_just);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dateTime;
		}

		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		class GroupMsgHolder {
			ImageView lavatar;

			ImageView ravatar;
			
			TextView gTime;
			TextView gNameleft;
			TextView gNameRight;

			TextView gVoiceChatTimeLeft;
			TextView gVoiceChatTimeRight;
			
			LinearLayout gLayoutLeft;
			LinearLayout gLayoutRight;
			
			ImageView vErrorIcon;
			ImageView imFileIconR;
			ImageView imFileIconL;

			ProgressBar rProBar;
			
			ImageView vChatContentFrom;
			ImageView vChatContentTo;

			TextView lDuration;
			TextView rDuration;
			
			CCPTextView imFileNameLeft;
			CCPTextView imFileNameRight;
			
			TextView imTimeLeft;
			TextView imTimeRight;

			LinearLayout gVoiceChatLyLeft;
			LinearLayout gVoiceChatLyRight;
			
			LinearLayout gIMChatLyLeft;
			LinearLayout gIMChatLyRight;
		}
	}
	
	/**
	 * Row whose clip is playing, or -1 when none. releaseVoiceAnim returns it, so ViewPlayAnim can
	 * recognise a second tap on the same row.
	 */
	private int mPlayPosition = -1;
	AnimationDrawable mVoiceAnimation = null;
	ImageView mVoiceAnimImage;
	
	
	/**
	 * Works as a toggle: stopping playback returns the previous row, and if that is the tapped
	 * row, nothing restarts. With row 5 playing, tapping 5 stops it, and tapping 7 stops 5 and
	 * plays 7. Playback starts only for an existing local file while the state is stopped. It
	 * routes audio by isEarpiece and animates the bubble's drawable.
	 */
	void ViewPlayAnim(final ImageView view, final String filePath, int postion) {
		int tempPosition = releaseVoiceAnim(postion);
		if (tempPosition == postion) {
			return;
		}
		mPlayPosition = postion;
		try {
			if (!TextUtils.isEmpty(filePath) && isLocalAmr(filePath)) {
				if (mVoicePlayState == TYPE_VOICE_STOP && checkeDeviceHelper()) {
					mVoiceAnimation = (AnimationDrawable) view.getDrawable();
					mVoiceAnimImage = view;
					CCPAudioManager.getInstance().switchSpeakerEarpiece(VoipIMChatActivity.this, isEarpiece);
					// The second argument is the opposite of isEarpiece, matching the route
					// switched just before.
					getDeviceHelper().playVoiceMsg(filePath, !isEarpiece);
					updateVoicePlayModelView(isEarpiece);
					mVoiceAnimation.start();
					mVoicePlayState = TYPE_VOICE_PLAYING;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateVoicePlayModelView(boolean isEarpiece) {
		String fmt = isEarpiece ? getString(R.string.voice_listen_earpiece) : getString(R.string.voice_listen_speaker);
		addNotificatoinToView(fmt, Gravity.TOP);
	}
	
	/**
	 * Stops the bubble animation and resets its drawable to the left or right animation by view
	 * id. Setting 0 first makes the same resource load again. Passing -1 also clears
	 * mPlayPosition. If a clip was playing, it stops the SDK player, resets the speaker and
	 * returns the row that was playing. Otherwise it returns -1.
	 */
	private int releaseVoiceAnim(int position) {
		if (mVoiceAnimation != null) {
			mVoiceAnimation.stop();
			int recourse = 0;
			if (mVoiceAnimImage.getId() == R.id.voice_chat_recd_tv_l) {
				recourse = R.anim.voice_play_from;
			} else if (mVoiceAnimImage.getId() == R.id.voice_chat_recd_tv_r) {
				recourse = R.anim.voice_play_to;
			}
			mVoiceAnimImage.setImageResource(0);
			mVoiceAnimImage.setImageResource(recourse);
			mVoiceAnimation = null;
			mVoiceAnimImage = null;
		}
		if (position == -1) {
			mPlayPosition = position;
		}
		if (mVoicePlayState == TYPE_VOICE_PLAYING) {
			if(!checkeDeviceHelper()){
				return -1;
			}
			getDeviceHelper().stopVoiceMsg();
			CCPAudioManager.getInstance().resetSpeakerState(VoipIMChatActivity.this);
			mVoicePlayState = TYPE_VOICE_STOP;
			return mPlayPosition;
		}
		return -1;
	}

	/**
	 * Only checks that the file exists, showing a toast when it does not.
	 */
	boolean isLocalAmr(final String path) {
		File file = new File(path);
		boolean isLoadOk = false;
		if (file.exists()) {
			isLoadOk = true;
		} else {
			Toast.makeText(this, R.string.toast_local_voice_file_does_not_exist,Toast.LENGTH_SHORT).show();
		}
		return isLoadOk;
	}
	
	/**
	 * 拍照
	 */
	private void takePicture() {
		// Asks the camera to write into a new file from CCPUtil. Without one, takepicfile is null
		// and onActivityResult returns early.
		Intent open_camera = new Intent("android.media.action.IMAGE_CAPTURE");
		takepicfile = CCPUtil.TackPicFilePath();
		if (takepicfile != null) {
			Uri photoUri = Uri.fromFile(takepicfile);
			if (photoUri != null) {
				open_camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}
		}
		startActivityForResult(open_camera, REQUEST_CODE_TAKE_PICTURE);
	}
	
	/**
	 * Voice store directory plus currentRecName. This is only valid after the recording thread has
	 * set that name.
	 */
	private File getCurrentVoicePath() {
		return new File(MyApplication.getInstance().getVoiceStore(), currentRecName);
	}
	
	/**
	 * Returns false once 60 s have passed since the first call for this recording. From 50 s to 60
	 * s, each tick shows the remaining whole seconds, vibrating once when the toast is first made.
	 * At 53,500 ms it shows 6.
	 */
	private boolean promptRecordTime() {
		boolean isReady = true;
		if(computationTime == -1) {
			computationTime = SystemClock.elapsedRealtime();
		}
		long time = SystemClock.elapsedRealtime() - computationTime;
		// 录音最后10秒提示剩余时间，满60秒结束
		if( time >= 50000L  && time <= 60000L) {
			if(mRecordTipsToast == null) {
				vibrate(50);
				int sec = (int)((60000L - time)/1000);
				Log4Util.i("CCP_Demo", "The remaining recording time :" + sec);
				mRecordTipsToast =  Toast.makeText(getApplicationContext(), getString(R.string.chatting_rcd_time_limit,sec), Toast.LENGTH_SHORT);
			}
			if(mRecordTipsToast != null) {
				int sec = (int)((60000L - time)/1000);
				Log4Util.i("CCP_Demo", "The remaining recording time :" + sec);
				mRecordTipsToast.setText(getString(R.string.chatting_rcd_time_limit,sec));
				mRecordTipsToast.show();
			}
		}else if( time >= 60000L) {
			isReady = false;
		}
		return isReady;
	}
	
	/**
	 * Broadcasts a receive event for this session. This activity is registered for that action, so
	 * every call leads to a reload of the list.
	 */
	private void sendbroadcast() {
		Intent intent = new Intent("com.voice.demo.INTENT_IM_RECIVE");
		intent.putExtra("groupId", remoteVoipUserInfo.getFVoipAccount());
		sendBroadcast(intent);
	}

	/**
	 * Opens the file in an app that handles the MIME type reported by MimeTypesTools.
	 */
	void snedFilePrevieIntent(String filePath) {
		Intent it = new Intent();
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(android.content.Intent.ACTION_VIEW);
		String mimetype = MimeTypesTools.getMimeType(
				getApplicationContext(), filePath);
		it.setDataAndType(Uri.fromFile(new File(filePath)), mimetype);
		startActivity(it);
	}

	/**
	 * Reloads the full history for receive or delete events of this session only. A removal event
	 * closes the screen whatever group it names.
	 */
	@Override
	protected void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		if(intent == null) {
			return;
		}
		
		if ("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction()) || "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent.getAction())) {
			if(intent.hasExtra("groupId")) {
				String groupId = intent.getStringExtra("groupId");
				if(intent.hasExtra("messageId")) {
					intent.getStringExtra("messageId");
				}
				
				if(!TextUtils.isEmpty(groupId) && groupId.equals(remoteVoipUserInfo.getFVoipAccount())) {
					iMListyncTask = new IMListyncTask();
					iMListyncTask.execute(remoteVoipUserInfo.getFVoipAccount());
				}
			}
		} else if ("com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction())) {
			finish();
		}
	}
	
	/**
	 * Decides what happens to a finished recording. A clip is kept when its file exists and it is
	 * at least MIX_TIME long, or whenever record-and-send mode is on. A short clip that was not
	 * cancelled shows the too-short popup and stops there. For example, a 600 ms clip is dropped
	 * and a 1500 ms clip is stored. A kept clip is sent now unless record-and-send mode is on,
	 * then stored and appended.
	 */
	private void doProcesOperationRecordOver(boolean isCancle) {
		boolean isToEnd = true;
		if (getRecordState() == RECORD_ING) {
			File file = new File(getCurrentVoicePath().getAbsolutePath());
			if (file.exists() && checkeDeviceHelper()) {
				long time = getDeviceHelper().getVoiceDuration(getCurrentVoicePath().getAbsolutePath());
				
				recodeTime = time;
				if (isRecordAndSend || time >= MIX_TIME) {
					isToEnd = false;
				}
			}
			
			// The state returns to RECORD_NO before any early return, so a new recording can
			// start.
			setRecordState(RECORD_NO);
			
			if(mChatFooter != null) {
				if(isToEnd && !isCancle ) {
					mChatFooter.tooShortPopuWindow();
					return;
				}else {
					mChatFooter.removePopuWindow();
				}
			}
			
			if (!isCancle) {
				IMChatMessageDetail detail = IMChatMessageDetail.getGroupItemMessage(
						3, 0, remoteVoipUserInfo.getFVoipAccount());
				detail.setFilePath(getCurrentVoicePath().getAbsolutePath());
				
				if (!isRecordAndSend && checkeDeviceHelper()) {
					uniqueId = getDeviceHelper().sendInstanceMessage(remoteVoipUserInfo.getFVoipAccount(), null,
									getCurrentVoicePath().getAbsolutePath(), getUserData());
				}else {
					// In record-and-send mode the id from startVoiceRecording is reused and
					// removed from voiceMessage.
					voiceMessage.remove(uniqueId);
				}
				try {
					detail.setMessageId(uniqueId);
					detail.setUserData(getUserData());
					detail.setFileExt("amr");
					detail.setPhoneNumber(remoteVoipUserInfo.getFMobiCode());
					detail.setName(remoteVoipUserInfo.getFName());
					MainDbAdater.getInstance().insertIMMessage(detail);
					notifyGroupDateChange(detail);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// recodeTime holds the measured duration only during this call.
		recodeTime = 0;
	}

	public int getRecordState() {
		return mRecordState;
	}

	public void setRecordState(int state) {
		mRecordState = state;
	}
	
	/**
	 * Builds the JSON string attached to each send. It holds the display name from UserUtil (or
	 * the local user name when that is null), the user id and the mobile number. A JSON error
	 * leaves later fields out instead of failing.
	 */
	String getUserData() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (UserUtil.getFName() != null) {
				jsonObject.put("DisplayName", UserUtil.getFName());
			} else {
				jsonObject.put("DisplayName", currentVoipUserInfo.getFUserName());
			}
			jsonObject.put("FUID", UserUtil.getFUID());
			jsonObject.put("MobilePhone", UserUtil.getFMPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * params[0] is the account, and params[1] is "current" or "remote", naming which shared
	 * profile to fill from the first matching row of the local table. Non-empty columns overwrite
	 * existing values, but the photo URL is taken only when none is set yet. Afterwards, either
	 * profile still missing a name, photo or mobile number is looked up on the web.
	 */
	class GetVoipUserInfoAsyncTask extends AsyncTask<String, Void, VoipUserInfo> {
		
		@Override
		protected VoipUserInfo doInBackground(final String... params) {
			try {
				if(!TextUtils.isEmpty(params[0])){
					// sqlEscapeString quotes the account, so it is embedded in the where clause as
					// a string literal.
					Cursor cursor = MainDbAdater.getInstance().queryData("tbVoipUnoin", 
							new String[]{"FName","FMobiCode","FPhotoUrl","FUID","FUserName"}, 
							"FVoipAccount=" + DatabaseUtils.sqlEscapeString(params[0]),"");
					if(cursor!=null && cursor.moveToNext()){
						if(params[1].equals("current")){
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FName")))){
								currentVoipUserInfo.setFName(cursor.getString(cursor.getColumnIndex("FName")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FMobiCode")))){
								currentVoipUserInfo.setFMobiCode(cursor.getString(cursor.getColumnIndex("FMobiCode")));
							}
							if(TextUtils.isEmpty(currentVoipUserInfo.getFPhotoUrl())){
								currentVoipUserInfo.setFPhotoUrl(cursor.getString(cursor.getColumnIndex("FPhotoUrl")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FUID")))){
								currentVoipUserInfo.setFUID(cursor.getString(cursor.getColumnIndex("FUID")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FUserName")))){
								currentVoipUserInfo.setFUserName(cursor.getString(cursor.getColumnIndex("FUserName")));
							}
						}else if(params[1].equals("remote")){
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FName")))){
								remoteVoipUserInfo.setFName(cursor.getString(cursor.getColumnIndex("FName")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FMobiCode")))){
								remoteVoipUserInfo.setFMobiCode(cursor.getString(cursor.getColumnIndex("FMobiCode")));
							}
							if(TextUtils.isEmpty(remoteVoipUserInfo.getFPhotoUrl())){
								remoteVoipUserInfo.setFPhotoUrl(cursor.getString(cursor.getColumnIndex("FPhotoUrl")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FUID")))){
								remoteVoipUserInfo.setFUID(cursor.getString(cursor.getColumnIndex("FUID")));
							}
							if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("FUserName")))){
								remoteVoipUserInfo.setFUserName(cursor.getString(cursor.getColumnIndex("FUserName")));
							}
						}
					}
					if(cursor!=null)
						cursor.close();
					
					//如果当前用户或和对方的信息有一个或两个没有，则从服务器查询获取对方用户信息接口
					if(TextUtils.isEmpty(currentVoipUserInfo.getFName()) || TextUtils.isEmpty(currentVoipUserInfo.getFPhotoUrl())
							|| TextUtils.isEmpty(currentVoipUserInfo.getFMobiCode())){
						getVoipInfoFromNet(currentVoipUserInfo);
					}
					if(TextUtils.isEmpty(remoteVoipUserInfo.getFName()) || TextUtils.isEmpty(remoteVoipUserInfo.getFPhotoUrl())
							|| TextUtils.isEmpty(remoteVoipUserInfo.getFMobiCode())){
						getVoipInfoFromNet(remoteVoipUserInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Clears the notification now that FUID may be known, and redraws rows with the loaded
		 * profiles. The web lookup refreshes the rows again when it finishes.
		 */
		@Override
		protected void onPostExecute(VoipUserInfo result) {
			super.onPostExecute(result);
			clearNotification();
			if(mIMGroupApapter != null){
				mIMGroupApapter.notifyDataSetChanged();
			}
		}
	}
}
