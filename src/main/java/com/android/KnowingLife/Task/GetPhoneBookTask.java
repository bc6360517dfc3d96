/*
 * Downloads the user's whole phone book in one request with no paging and reports it to a
 * TaskBaseListener. execute needs no arguments because only the stored user id and web password
 * are sent. onTaskEnd is called before the outcome callback, and flags 0 to 3 map to success, no
 * network, a password error and a failure.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneBook;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetPhoneBookTask extends AsyncTask<String, Void, WebResult<List<AuxPhoneBook>>>{

	private TaskBaseListener<List<AuxPhoneBook>> listener;
	
	public GetPhoneBookTask(TaskBaseListener<List<AuxPhoneBook>> listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute()
	{
		listener.onTaskStart();
		super.onPreExecute();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<List<AuxPhoneBook>> doInBackground(String... params)
	{
		Type itemType = new TypeToken<List<AuxPhoneBook>>(){}.getType();
		Type type = new TypeToken<WebResult<List<AuxPhoneBook>>>(){}.getType();
		WebService<List<AuxPhoneBook>> ws = new WebService<List<AuxPhoneBook>>(itemType, type);
		// The returned list goes to onSuccess as is, and nothing is cached, so a run without
		// network only triggers onNoWeb.
		WebResult<List<AuxPhoneBook>> result = ws.getResult("GetPhoneBookV95", 
				new String[]{"uid","pass"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword()});
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<List<AuxPhoneBook>> result)
	{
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
		// Any unknown flag produces no outcome callback.
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
