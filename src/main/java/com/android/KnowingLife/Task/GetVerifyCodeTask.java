/*
 * Requests a verification code for a phone number. Callers pass the type code, phone number and
 * site code as params. doInBackground builds an AuxPhoneParam, signs the request with an MD5 key
 * derived from the phone number, that object's serial number and VCode, and calls
 * GetVerifyCodeV900. onPostExecute passes the server message to onSuccess. Flag 1 means no
 * network, and every other non-zero flag goes to onFail.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.MD5String;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取验证码任务
 */
public class GetVerifyCodeTask  extends AsyncTask<String, Void, WebResult<String>>{
	
	public final  static String VCode = "YOUR_VCODE_SECRET";
	/**
	 * Values callers pass as params[0] (typeCode) to choose which kind of code is requested.
	 */
	public final static String registerType = "1";
	public final static String getPasswordType = "2";
	public final static String addSiteType = "3";
	public final static String bindPhoneType = "4";
	private TaskBaseListener<Object> listener;
	
	private Context context;

	
	public GetVerifyCodeTask(Context context ,TaskBaseListener<Object> listener) {
		super();
		this.context=context;
		this.listener = listener;
	}


	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		 // params[0]:typeCode params[1]:phoneNum params[2]:siteCode
        Type World = new TypeToken<String>(){}.getType();
        Type result = new TypeToken<WebResult<String>>(){}.getType();
        WebService<String> safe = new WebService<String>(World, result);
        
		// The serial number that goes into the key is read from the same object that is
		// serialized, so the key and the phoneParam JSON always agree.
		AuxPhoneParam phoneParam = new AuxPhoneParam();
		String jsonPhoneParam = JsonUtil.toJson(phoneParam);
		
        // For phone P and serial S, the hashed text is "P_SHT_S_" followed by VCode.
        String securityKey = MD5String.md5( params[1] + "_SHT_" + phoneParam.getFSerialNo() + "_" + VCode );
        
        String[] params1 = new String[]{"securityKey","typeCode","fMPhone","fSCode","phoneParam"};
		// The five values line up by position with params1. params must hold at least three
		// entries, or the indexing throws.
		return safe.getResult("GetVerifyCodeV900", params1, new String[]{securityKey, params[0], params[1], params[2], jsonPhoneParam});
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// On success the listener receives the server message, not the content.
			listener.onSuccess(result.getMsg());
			break;
		case 1:
			listener.onNoWeb();
			break;
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
