/*
 * Fetches a page of remarks for one notice in the background and reports them to a
 * TaskBaseListener. execute takes nid, lastGetTime and pageSize, and they are sent in that order,
 * which differs from GetMyRemarkTask, where pageSize comes first. The listener sees onTaskStart,
 * then onTaskEnd, then success, no network, a password error or, for every other flag, onFail.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeRemark163;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetNoticeRemarkTask extends AsyncTask<String, Void, WebResult<ArrayList<AuxNoticeRemark163>>> {
	
	private TaskBaseListener<ArrayList<AuxNoticeRemark163>> listener;
	
	public GetNoticeRemarkTask(TaskBaseListener<ArrayList<AuxNoticeRemark163>> listener){
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		listener.onTaskStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<ArrayList<AuxNoticeRemark163>> doInBackground(String... params) {
		Type listType = new TypeToken<ArrayList<AuxNoticeRemark163>>(){}.getType();
		Type type = new TypeToken<WebResult<ArrayList<AuxNoticeRemark163>>>(){}.getType();
		WebService<ArrayList<AuxNoticeRemark163>> ws = new WebService<ArrayList<AuxNoticeRemark163>>(listType, type);
		// Each value is matched to the name at the same index, so swapping params[1] and params[2]
		// would send the page size as lastGetTime.
		WebResult<ArrayList<AuxNoticeRemark163>> result = ws.getResult("GetNoticeRemarkV100", 
				new String[]{"uid","pass","nid","lastGetTime","pageSize"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),params[0],params[1],params[2]});
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeRemark163>> result){
		super.onPostExecute(result);
		listener.onTaskEnd();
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
