/*
 * Requests a page of the user's remarks from the web service in the background and hands the
 * outcome to a TaskBaseListener. The listener sees onTaskStart before the request, at most one
 * outcome callback chosen by the result flag, then onTaskEnd. Callers pass pageSize and then
 * lastGetTime to execute.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeRemark163;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMyRemarkTask extends AsyncTask<String, String, 
WebResult<ArrayList<AuxNoticeRemark163>>> {
	
	private TaskBaseListener<ArrayList<AuxNoticeRemark163>> listener;

	public GetMyRemarkTask(Context context, TaskBaseListener<ArrayList<AuxNoticeRemark163>> listener){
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
	protected WebResult<ArrayList<AuxNoticeRemark163>> doInBackground(String... params)
	{
		Type itemType = new TypeToken<ArrayList<AuxNoticeRemark163>>(){}.getType();
		Type type = new TypeToken<WebResult<ArrayList<AuxNoticeRemark163>>>(){}.getType();
		WebService<ArrayList<AuxNoticeRemark163>> ws = new WebService<ArrayList<AuxNoticeRemark163>>(itemType, type);
		// The request sends the stored user id and web password along with the two execute
		// arguments; nothing is cached, so each run depends on the network.
		WebResult<ArrayList<AuxNoticeRemark163>> result = ws.getResult("GetMyRemarkV100", 
				new String[]{"uid","pass","pageSize","lastGetTime"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(), params[0], params[1]});
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeRemark163>> result)
	{
		super.onPostExecute(result);
		// Flag 0 passes the content list to onSuccess, and flags 1 to 3 report no network, a
		// password error or a failure with the server message. Unknown flags report nothing before
		// onTaskEnd.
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
