/*
 * Handles callbacks from the push SDK's message receiver. On a successful bind it compares the
 * returned user and channel ids with the pair saved in shared preferences, saves the new pair, and
 * posts it to the app's server through PostPushRegTask. The "isPushRegToServer" flag is set to 1
 * only when that post succeeds. When a notification is tapped, its custom JSON content is read for
 * an "fnid" value, and if one is found the notice detail screen opens for it. The tag and message
 * callbacks are empty, and unbind only logs.
 */
package com.android.KnowingLife.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxPushParam;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuPushReceiver extends FrontiaPushMessageReceiver{

	/* (non-Javadoc)
	 * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onBind(android.content.Context, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.d("BaiDuPushReceiver","onBind");
		Log.d("BaiDuPushReceiver","onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId);
		
		// A non-zero errorCode means the bind failed, so nothing is saved or sent.
		if(errorCode==0){
			SharedPreferences sp = WebData.getSharedPreferences();
			int tag = sp.getInt("isPushRegToServer", 0);
			// The saved ids are compared only after the server has acknowledged a registration.
			// While the flag is still 0, the ids are saved and posted again even if they have not
			// changed. For example, with the flag at 1 and both ids equal to the stored ones, the
			// method returns without a network call.
			if(tag!=0){
				String fuserToken = sp.getString("PushUserId", null);
				String fdeviceToken = sp.getString("PushChannelId", null);
				// Both ids must match to skip re-registering. A stored null never equals the id
				// passed in, so a first bind always falls through.
				if(userId.equals(fuserToken)&&channelId.equals(fdeviceToken))
					return;
			}
			// Each id is written with its own commit before the server call, so these values stay
			// saved whatever the post's outcome.
			sp.edit().putString("PushUserId", userId).commit();//保存百度推送服务的userID
			sp.edit().putString("PushChannelId", channelId).commit();//保存百度推送服务的channelID
			//把注册信息发送到服务器
			if(errorCode==0){
				AuxPushParam pushParam = new AuxPushParam();
				pushParam.setFPushServer(1);//百度推送服务
				pushParam.setFDeviceType(1);//Android系统
				pushParam.setFSerialNo(WebData.getDeviceID());//设备ID
				pushParam.setFUserToken(userId);//百度推送服务的userID
				pushParam.setFDeviceToKen(channelId);//百度推送服务的channelID
				pushParam.setFCustChanCode("");
				pushParam.setFAppKey("YOUR_BAIDU_APP_KEY");
				pushParam.setFAppSecret("YOUR_BAIDU_APP_SECRET");
				// The task posts on a background thread. Only onSuccess changes state, so a failed
				// post leaves the flag as it was.
				new PostPushRegTask(context,new TaskBaseListener<String>() {

					@Override
					public void onSuccess(String t) {
						markPushRegistered(t);
					}

					@Override
					public void onTaskStart() {
						
					}

					@Override
					public void onTaskEnd() {
						
					}

					// Sets the flag read at the top of onBind. The response string passed in is
					// ignored.
					public void markPushRegistered(String data){
						WebData.getSharedPreferences().edit().putInt("isPushRegToServer", 1).commit();
					}

					@Override
					public void onPasswordError(String msg) {
						
					}

					@Override
					public void onNoWeb() {
						
					}

					@Override
					public void onFail(String msg) {
						
					}

				},pushParam).execute();
			}
		}
	}

	/**删除tag的回调*/
	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		
	}

	/**获取tag列表的回调*/
	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2,
			String arg3) {
		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		
	}

	/* (non-Javadoc)
	 * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onNotificationClicked(android.content.Context, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		
		
		// fnid stays null when the content is missing, is not valid JSON (the exception is only
		// printed), or has no non-null "fnid" key.
		String fnid = null;
		if(customContentString != null&&customContentString != ""){
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if(!customJson.isNull("fnid")){
					fnid = customJson.getString("fnid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(fnid != null&&!fnid.equals("")){
			Intent intent = new Intent();
			// A receiver's context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, NoticeDetailActivity.class);
			// The notice id travels under the "id" key, together with a source marker of 1 and
			// "main" set to false.
			intent.putExtra("id", fnid);
			intent.putExtra(Constant.S_NOTICE_DETAIL_FROM,1);
			intent.putExtra("main", false);
			context.startActivity(intent);
		}
		
	}

	/**设置tag的回调*/
	@Override
	public void onSetTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		
	}

	/**停止推送服务的回调*/
	@Override
	public void onUnbind(Context context, int errorCode, String requestId){
		Log.d("BaiDuPushReceiver","onUnbind");
	}

}
