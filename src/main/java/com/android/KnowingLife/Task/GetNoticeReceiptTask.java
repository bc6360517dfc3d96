/*
 * Pages through the receipt users of one notice in the background and returns them to a
 * TaskBaseListener, paired with the refresh flag given at construction. The success callback
 * therefore carries both the list and the flag. execute takes nid, pageSize and lastGetTime, in
 * that order. The listener sees onTaskStart, then onTaskEnd, then one outcome callback.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetNoticeReceiptTask extends AsyncTask<String, Void, WebResult<ArrayList<AuxNoticeReceiptUser>>> {
	private TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>> listener;
	private boolean refresh;
	
	public GetNoticeReceiptTask(TaskBaseListener<Pair<Boolean, ArrayList<AuxNoticeReceiptUser>>> listener, boolean refresh){
		this.listener = listener;
		this.refresh = refresh;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		listener.onTaskStart();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<ArrayList<AuxNoticeReceiptUser>> doInBackground(String... params)
	{
		Type itemType = new TypeToken<List<AuxNoticeReceiptUser>>(){}.getType();
		Type type = new TypeToken<WebResult<List<AuxNoticeReceiptUser>>>(){}.getType();
		WebService<ArrayList<AuxNoticeReceiptUser>> ws = new WebService<ArrayList<AuxNoticeReceiptUser>>(itemType, type);
		WebResult<ArrayList<AuxNoticeReceiptUser>> result = ws.getResult("GetNoticeReceiptV95",
				new String[]{"uid","pass","nid","pageSize","lastGetTime"},
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),params[0],params[1],params[2]});
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeReceiptUser>> result){
		super.onPostExecute(result);
		listener.onTaskEnd();
		// Flag 0 builds the pair; for example, refresh true with three users gives (true, list of
		// three). Flags 1 and 2 report no network and a password error, and any other flag goes to
		// onFail with the server message.
		switch (result.getResultFlag()) {
		case 0:
			Pair<Boolean, ArrayList<AuxNoticeReceiptUser>> pair = Pair.create(refresh, result.getContent());
			listener.onSuccess(pair);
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
