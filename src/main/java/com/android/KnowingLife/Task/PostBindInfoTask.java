/*
 * Binds a phone number to the account. It sends the stored userId and UserPasswordV2 preferences,
 * together with the caller's phone number and verification code, to PostBindInfoV100. Only on
 * success does it record the number under userMobileNum. The listener receives the string "true"
 * on success.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 提交用户绑定手机信息
 */
public class PostBindInfoTask extends AsyncTask<String,Void,WebResult<String>>{
	
	private TaskBaseListener<Object> listener;
	private SharedPreferences prefs;
	
	public PostBindInfoTask(TaskBaseListener<Object> listener){
		this.listener = listener;
		// The preferences come from WebData rather than from a Context, so this task needs none.
		this.prefs = WebData.getSharedPreferences();
	}
	
	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	//params[0]: phoneNum   params[1]: verifyCode
	protected WebResult<String> doInBackground(String... params) {
		Type World = new TypeToken<String>(){}.getType();
        Type result = new TypeToken<WebResult<String>>(){}.getType();
        WebService<String> safWebService = new WebService<String>(World,result);
        String[] params1 = new String[]{"fUID","password","mobilePhone","verifyCode"};
        // Credentials are read from the preferences here rather than through UserUtil. A missing
        // key is sent as the default value.
        WebResult<String> work = safWebService.getResult("PostBindInfoV100", params1, 
        		new String[]{	prefs.getString("userId", ""),  //用户 UID
        						prefs.getString("UserPasswordV2", ""), //password
        						params[0], //手机号码
        						params[1]//验证码
        					});
        if(work.isSuccess()){
        	// commit writes synchronously, which is fine because this runs on the background
        	// thread.
        	prefs.edit().putString("userMobileNum", params[0]).commit();
        }
		return work;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// A fixed "true" is passed, not the server message.
			listener.onSuccess("true");
			break;
		case 1:
			listener.onNoWeb();
			break;
		// Password errors (flag 2) are not told apart here; they reach onFail with the other
		// failures.
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
