/*
 * Sends the push registration parameters to the "PostPushRegV100" web method on a background
 * thread and reports the outcome to a TaskBaseListener on the main thread. The parameters are
 * serialized to JSON and sent as the single "param" argument. This task never calls onTaskStart.
 */
package com.android.KnowingLife.PushNotification;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPushParam;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostPushRegTask extends AsyncTask<Void, Void, WebResult<String>> {

	
	private AuxPushParam pushParam = null;
	TaskBaseListener<String> listener = null;
	/**
	 * The Context argument is not stored.
	 */
	public PostPushRegTask(Context context,TaskBaseListener<String> listener,
			AuxPushParam pushParam) {
		this.pushParam = pushParam;
		this.listener =listener;
	}

	@Override
	protected WebResult<String> doInBackground(Void... params) {
		
		// The two Gson types tell WebService how to parse the content and its WebResult wrapper.
		Type t = new TypeToken<String>(){}.getType();
		Type rt = new TypeToken<WebResult<String>>(){}.getType();
		WebService<String> ws = new WebService<String>(t,rt);
		return ws.getResult("PostPushRegV100", new String[]{"param"}, new Object[]{JsonUtil.toJson(pushParam)});
	}

	
	@Override
	protected void onPostExecute(WebResult<String> result) {
		// Flag 0 calls onSuccess with an empty string, dropping the server content. Flag 1 calls
		// onNoWeb, 2 calls onPasswordError and 3 calls onFail. Any other value gets no outcome
		// callback, but onTaskEnd still runs.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess("");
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
		
		
		listener.onTaskEnd();
		super.onPostExecute(result);
	}
}
