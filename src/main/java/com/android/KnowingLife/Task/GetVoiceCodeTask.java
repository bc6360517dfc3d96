/*
 * Requests a voice verification code. It follows the same flow as the SMS variant, with three
 * differences: an optional micro-site code is copied into the AuxPhoneParam, the key is built the
 * same way from phone number, serial number and VCode, and the request goes to GetVoiceCodeV110
 * with only the type and phone number. onPostExecute passes the server message to onSuccess,
 * reports no network for flag 1, and sends every other non-zero flag to onFail.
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
import com.tencent.mm.sdk.platformtools.Log;

import java.lang.reflect.Type;

/**
 * 语音验证码
 */
public class GetVoiceCodeTask extends AsyncTask<String, Void, WebResult<String>> {

	public final static String VCode = "YOUR_VCODE_SECRET";
	public final static String registerType = "1";
	public final static String getPasswordType = "2";
	public final static String addSiteType = "3";
	public final static String bindPhoneType = "4";

	private Context context;
	private TaskBaseListener<Object> listener;
	/**
	 * Null when the two-argument constructor is used, and then copied into the phone parameter as
	 * null.
	 */
	private String microSiteCode;

	public GetVoiceCodeTask(Context context, TaskBaseListener<Object> listener) {
		super();
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Chains to the two-argument constructor, so the listener and context are set before the site
	 * code.
	 */
	public GetVoiceCodeTask(Context context, TaskBaseListener<Object> listener,String aMicroSiteCode) {
		this(context,listener);
		this.microSiteCode = aMicroSiteCode;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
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

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	/**
	 * params[0] is the type and params[1] the phone number. Any further entries are ignored.
	 */
	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type World = new TypeToken<String>() {
		}.getType();
		Type result = new TypeToken<WebResult<String>>() {
		}.getType();
		WebService<String> safe = new WebService<String>(World, result);

		AuxPhoneParam phoneParam = new AuxPhoneParam();
		// Must be set before the JSON is built below, or the site code would be missing from
		// phoneParam.
		phoneParam.setFMicroSiteCode(this.microSiteCode);
		// For phone P and serial S, the hashed text is "P_SHT_S_" followed by VCode.
		String securityKey = MD5String.md5(params[1] + "_SHT_" + phoneParam.getFSerialNo() + "_" + VCode);

		// The names match the values below by position: key, type, phone, then the JSON phone
		// parameter.
		String[] params1 = new String[] { "securityKey", "type", "mobiPhone", "phoneParam" };
		WebResult<String> res = safe.getResult("GetVoiceCodeV110", params1, new String[] {
				securityKey, params[0], params[1], JsonUtil.toJson(phoneParam) });
		Log.i("123",securityKey+"  ,  "+params[0]+"  ,  "+params[1]+"  ,  "+JsonUtil.toJson(phoneParam));
		return res;
	}
}
