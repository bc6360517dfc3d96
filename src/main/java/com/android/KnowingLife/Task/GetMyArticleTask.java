/*
 * Fetches the user's articles from "GetMyArticleV95" in the background and passes the whole
 * WebResult to a TaskBaseListener. execute takes the page size and the last-get time. Only a
 * successful first-page request, marked by an empty last-get time, is saved as JSON to a fixed
 * cache file on external storage. Later pages therefore never replace it.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetMyArticleTask extends AsyncTask<String, String, WebResult<List<AuxNoticeRow>>> {
	private TaskBaseListener<WebResult<List<AuxNoticeRow>>> listener;	
	private String cacheFilePath;
	/**
	 * The Context argument is unused. The cache path is built from the external storage directory.
	 */
	public GetMyArticleTask(Context context,TaskBaseListener<WebResult<List<AuxNoticeRow>>> listener3){
		super();
		this.listener = listener3;
		cacheFilePath = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/myarticle.cache";
	}
	
	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxNoticeRow>> doInBackground(String... params) {
		Type t = new TypeToken<List<AuxNoticeRow>>(){}.getType();
		Type rt = new TypeToken<WebResult<List<AuxNoticeRow>>>(){}.getType();
		WebService<List<AuxNoticeRow>> ws  = new WebService<List<AuxNoticeRow>>(t, rt);
		WebResult<List<AuxNoticeRow>> result = ws.getResult("GetMyArticleV95", new String[]{"uid","pass","pageSize","lastGetTime"}, new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),params[0],params[1]});
		// For example, execute("20", "") writes the cache, while a non-empty second argument
		// fetches a later page and skips the cache.
		if(result !=null && result.isSuccess() && params[1].equals("")){
			String s = JsonUtil.toJson(result);
			CacheFileUtil.saveFile(s, cacheFilePath);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxNoticeRow>> result) {
		// Flags 0 to 3 map to onSuccess, onNoWeb, onPasswordError and onFail. Other values get no
		// outcome callback. onTaskEnd always comes last.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(result);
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
