/*
 * Sends an invitation to another mobile number, optionally tied to a site. It builds an
 * AuxInviteFriend from the device ID, the app name and download-page resources, the user's name,
 * the number stored under userMobileNum in the "StoreVersion" preferences, the destination number
 * and the site details. It signs the request with an MD5 key over the destination number, serial
 * number and VCode, then posts it with the user's UID and password to PostInviteUserV100. A
 * progress dialog from Globals stays up from onPreExecute until onPostExecute. The listener gets
 * true on success; unlike the other tasks it receives no onTaskStart or onTaskEnd call.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.KnowingLife.internet.MD5String;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxInviteFriend;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 邀请好友任务
 */
public class PostInviteUserTask extends	AsyncTask<String, Void, WebResult<String>> {

	public final static String VCode = "YOUR_VCODE_SECRET";
	
	private TaskBaseListener<Boolean> listener;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Null when only the two-argument constructor is used. In that case string concatenation puts
	 * the text "null" at the start of the key.
	 */
	private String destMobile;
	/**
	 * Package-private and set only by the five-argument constructor. Both fields stay null
	 * otherwise and are then sent as empty strings.
	 */
	String siteName;
	String siteCode;
	
	public PostInviteUserTask(Context context, TaskBaseListener<Boolean> listener) {
		super();
		this.listener = listener;
		this.context = context;
		prefs = context.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
	}
	
	
	public PostInviteUserTask(Context context, String destMobile,
			TaskBaseListener<Boolean> listener) {
		// Chains upward so that listener, context and preferences are always set before the extra
		// fields.
		this(context,listener);
		this.destMobile = destMobile;
	}
	
	public PostInviteUserTask(Context context, String destMobile , String siteCode,String siteName,
			TaskBaseListener<Boolean> listener) {
		this(context,destMobile,listener);
		this.siteName = siteName;
		this.siteCode = siteCode;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog needs a Context that can show UI. It appears before the background work
		// starts.
		Globals.ShowDialog(context, context.getResources().getString(R.string.string_submitting));
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type World = new TypeToken<String>(){}.getType();
        Type result = new TypeToken<WebResult<String>>(){}.getType();
        WebService<String> safe = new WebService<String>(World, result);
        AuxInviteFriend aux = new AuxInviteFriend();
        // The device ID serves as the serial number, and the security key below reads it back from
        // this object.
        aux.setFSerialNo(WebData.getDeviceID());
        aux.setFCustomName(context.getString(R.string.app_name));
        aux.setFDownUrl(context.getString(R.string.app_download_page));
        
    	if (!StringUtil.isNullOrEmpty(UserUtil.getFName()) && UserUtil.getFName() == null) {
            aux.setFName(UserUtil.getFUserName());
    	} else {
    		aux.setFName(UserUtil.getFName());
    		
    	}
    	aux.setFName(UserUtil.getFName());
    	// This is the sender's own number, read from the same preferences file the constructor
    	// opened.
    	String mobileNum = prefs.getString("userMobileNum", "");
    	if(mobileNum!=null){
    		aux.setFMobiCode(mobileNum);
    	}else{
    		aux.setFMobiCode("");
    	}
    	aux.setFDestMobiCode(destMobile);
    	Log.i("123","phoneNumber"+destMobile);
    	if(siteCode!=null){
    		aux.setFSiteCode(siteCode);
    	}else{
    		aux.setFSiteCode("");
    	}if(siteCode!=null){
    		aux.setFSiteCode(siteCode);
    	}else{
    		aux.setFSiteCode("");
    	}if(!StringUtil.isNullOrEmpty(siteName)&&siteName!=null){
    		aux.setFSiteName(siteName);
    	}else{
    		aux.setFSiteName("");
    	}
    	// For destination D and serial S, the hashed text is "D_SHT_S_" followed by VCode. This is
    	// the same pattern as the verify-code tasks, but keyed on the invitee's number.
    	String securityKey = MD5String.md5(destMobile+"_SHT_"
    			+ aux.getFSerialNo() + "_" + VCode);
    	
    	String name=UserUtil.getFUID();
    	Log.i("name", "name"+name);
    	String pass=UserUtil.getWebRequestPassword();
    	Log.i("sh", "pass***");
    	// The whole invite object travels as a single JSON string parameter.
    	String inviteParam=JsonUtil.toJson(aux);
        String[] params1 = new String[]{"securityKey","uid","password","inviteParam"};
        WebResult<String> res = safe.getResult("PostInviteUserV100", params1, new String[]{securityKey,name,
        		 pass,inviteParam});
        Log.i("sh","methodGetAuxInviteFriend:   PostInviteUserV100,  securityKey:   "+securityKey+",   fuid:   "+UserUtil.getFUID()+", password: ***,  inviteParam:  "+JsonUtil.toJson(aux));
    	
    	
		return res;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		// The dialog is closed before the dispatch, whatever the outcome.
		Globals.DialogDismiss();
		// Flags 0 to 3 map to success, no network, password error and failure. Other values only
		// close the dialog.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(true);
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError(result.getMsg());
			break;
		case 3:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
