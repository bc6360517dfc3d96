/*
 * Fetches one page of the user's messages of a given type from the web service on a background
 * thread and reports the outcome to a TaskBaseListener on the UI thread. onPreExecute signals
 * start, and doInBackground makes the call and saves the response as JSON in a per-type cache file
 * when the request had an empty lastGetTime. onPostExecute then maps the result flag to one
 * listener callback and always ends with onTaskEnd. Callers pass pageSize, then lastGetTime, to
 * execute.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxMyMessage;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetMyMessageTask extends AsyncTask<String, String, WebResult<List<AuxMyMessage>>>{
	private TaskBaseListener<List<AuxMyMessage>> listener;
	private int messageType;
	private String cachePath;
	
	public GetMyMessageTask(Context context, TaskBaseListener<List<AuxMyMessage>> listener, int messageType)
	{
		this.listener = listener;
		this.messageType = messageType;
		// The message type is part of the file name, so each type keeps its own cache file; for
		// example, type 2 writes ".../mymsg/2.cache".
		this.cachePath = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/mymsg/" + messageType + ".cache";
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.onTaskStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<List<AuxMyMessage>> doInBackground(String... params)
	{
		Type itemType = new TypeToken<List<AuxMyMessage>>(){}.getType();
		Type type = new TypeToken<WebResult<List<AuxMyMessage>>>(){}.getType();
		WebService<List<AuxMyMessage>> service = new WebService<List<AuxMyMessage>>(itemType, type);
		WebResult<List<AuxMyMessage>> result = service.getResult("GetMyMessageV95", 
				new String[]{"uid","pass","type","pageSize","lastGetTime"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(), messageType, params[0], params[1]});
		// A response is saved only if it succeeded and was requested with an empty lastGetTime, so
		// requests with a non-empty lastGetTime leave the cached copy untouched.
		if(result != null && result.isSuccess() && params[1].equals("")){
		    CacheFileUtil.saveFile(JsonUtil.toJson(result), cachePath);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<List<AuxMyMessage>> result)
	{
		
		super.onPostExecute(result);
		// Flags 0 to 3 select onSuccess, onNoWeb, onPasswordError and onFail; any other flag gets
		// no outcome callback, but onTaskEnd still runs.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(result.getContent());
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
		default:
			break;
		}
		listener.onTaskEnd();
	}
	
}
