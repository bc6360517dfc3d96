/*
 * Loads the sign-up entries of one notice from the web service in the background and reports them
 * to a TaskBaseListener. execute takes the notice id and lastGetTime, while the page size is fixed
 * at "20". onTaskEnd is called before the outcome callback, so listeners see the end signal first
 * and then success, no network, a password error or a failure.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeActiveSign;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetNoticeActiveSignTask extends AsyncTask<String, Void, WebResult<ArrayList<AuxNoticeActiveSign>>>{

	private TaskBaseListener<ArrayList<AuxNoticeActiveSign>> listener;
	
	public GetNoticeActiveSignTask(TaskBaseListener<ArrayList<AuxNoticeActiveSign>> listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<ArrayList<AuxNoticeActiveSign>> doInBackground(String... params)
	{
		Type itemType = new TypeToken<ArrayList<AuxNoticeActiveSign>>(){}.getType();
		Type webResultType = new TypeToken<WebResult<ArrayList<AuxNoticeActiveSign>>>(){}.getType();
		WebService<ArrayList<AuxNoticeActiveSign>> ws = new WebService<ArrayList<AuxNoticeActiveSign>>(itemType, webResultType);
		// Names and values are matched by position, so the values must follow the order of the
		// names array: nid comes from params[0] and lastGetTime from params[1].
		WebResult<ArrayList<AuxNoticeActiveSign>> result = ws.getResult("GetNoticeActiveSignV95", 
				new String[]{"uid","pass","nid","lastGetTime","pageSize"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(), params[0],params[1],"20"});
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeActiveSign>> result)
	{
		super.onPostExecute(result);
		listener.onTaskEnd();
		
		// Every flag other than 0, 1 and 2, including unknown ones, goes to onFail with the server
		// message.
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
		default:
		    listener.onFail(result.getMsg());
			break;
		}
	}

}
