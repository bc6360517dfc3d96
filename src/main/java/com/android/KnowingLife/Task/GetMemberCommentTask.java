/*
 * Loads one page of member comments from "GetMemberCommentV95" in the background, sending the
 * current user's id and request password, and reports to a TaskBaseListener. onTaskStart runs
 * before the request. onTaskEnd runs before the outcome callback, not after it.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxMemberCommentExt;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMemberCommentTask  extends AsyncTask<String, String, WebResult<ArrayList<AuxMemberCommentExt>>>{
	private TaskBaseListener<ArrayList<AuxMemberCommentExt>> listener;	
	
	public GetMemberCommentTask(TaskBaseListener<ArrayList<AuxMemberCommentExt>> listener1){
		super();
		this.listener = listener1;
	}
	
	@Override
	protected WebResult<ArrayList<AuxMemberCommentExt>> doInBackground(String... params) {
		Type t = new TypeToken<ArrayList<AuxMemberCommentExt>>(){}.getType();
		Type rt = new TypeToken<WebResult<ArrayList<AuxMemberCommentExt>>>(){}.getType();
		WebService<ArrayList<AuxMemberCommentExt>> ws  = new WebService<ArrayList<AuxMemberCommentExt>>(t, rt);
		// execute must be given three strings, used as type, mid and lastGetTime; the page size is
		// fixed at "20". With fewer than three arguments, the array access throws on the
		// background thread.
		WebResult<ArrayList<AuxMemberCommentExt>> result = ws.getResult("GetMemberCommentV95", new String[]{"uid","pass","type","mid","pageSize","lastGetTime"}, new String[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),params[0],params[1],"20",params[2]});
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxMemberCommentExt>> result) {
		super.onPostExecute(result);
		// A listener that hides its progress display in onTaskEnd does so before onSuccess
		// delivers the data.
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
		case 3:
			listener.onFail(result.getMsg());
			break;
		// Unknown flags are treated as failures and pass the server message to onFail.
		default:
			listener.onFail(result.getMsg());
			break;
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
}
