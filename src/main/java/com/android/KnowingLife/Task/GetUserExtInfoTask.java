/*
 * Fetches the signed-in user's extended profile in the background, stores it locally and reports
 * the outcome to an ExtInfoInterface listener. onPreExecute signals the start. doInBackground
 * calls GetUserExtInfoV100 with the stored UID and request password, compares the returned photo
 * URL with the one kept in the "StoreVersion" preferences, then saves the profile. onPostExecute
 * reports whether the link changed and then dispatches on the result flag. The iconLinkChanged
 * field is the only state handed from the background step to the UI-thread step.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxUserInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.ExtInfoInterface;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取用户扩展信息
 */
public class GetUserExtInfoTask extends AsyncTask<String, Object, WebResult<AuxUserInfo>>{

	private ExtInfoInterface listener;
	/**
	 * Written only in doInBackground and read in onPostExecute. It stays false when the request
	 * fails or returns no content.
	 */
	private boolean iconLinkChanged = false;
	private SharedPreferences prefs;
	
	public GetUserExtInfoTask(Context context, ExtInfoInterface listener) {
		this.listener = listener;
		prefs = context.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<AuxUserInfo> doInBackground(String... params) {
        Type World = new TypeToken<AuxUserInfo>() {}.getType();
        Type result = new TypeToken<WebResult<AuxUserInfo>>(){}.getType();
        WebService<AuxUserInfo> safWebService = new WebService<AuxUserInfo>(World,result);
        String[] params1 = new String[]{"fUID","password"};
        String[] params2 = new String[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword()};
        WebResult<AuxUserInfo> workData = safWebService.getResult("GetUserExtInfoV100", params1, params2);
        //如果请求到的头像地址与本地保存的地址不一致，则标记头像地址已变化
        if(workData.isSuccess() && workData.getContent() != null){
        	String aPrefsName = prefs.getString("userIconLink", "");
        	// The stored value is the receiver of equals, so a null photo URL from the server also
        	// counts as a change.
        	if (! aPrefsName.equals(workData.getContent().getFPhotoUrl())) {
        		iconLinkChanged = true;
        	}
        	UserUtil.saveUserInfo(workData.getContent(), UserUtil.getUserPassword());
        }
		return workData;
	}

	@Override
	protected void onPostExecute(WebResult<AuxUserInfo> result) {
		listener.onTaskEnd();
		
		// Sent before the result switch, so the listener gets this call on every outcome, with
		// false whenever nothing was fetched.
		listener.onLinkChange(iconLinkChanged);
		// Flags 0 to 3 map to success, no network, password error and other failure. Any other
		// value triggers no callback beyond onTaskEnd and onLinkChange.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess("OK");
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
