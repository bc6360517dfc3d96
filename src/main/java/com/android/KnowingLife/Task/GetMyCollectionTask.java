/*
 * Fetches one page of the user's collection from "GetMyCollectionV95" in the background and passes
 * the whole WebResult to a TaskBaseListener. The type given to the constructor is sent with the
 * request and also names the cache file, so each type keeps its own "<type>.cache". execute takes
 * the page size and the last-get time, and only a successful request with an empty last-get time
 * is cached.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.KnowingLife.internet.WebData;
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

public class GetMyCollectionTask extends AsyncTask<String, String, WebResult<List<AuxNoticeRow>>> {
	private TaskBaseListener<WebResult<List<AuxNoticeRow>>> listener;
	private int type;
	private String cacheFilePath;
	public GetMyCollectionTask(Context context,TaskBaseListener<WebResult<List<AuxNoticeRow>>> listener3,int type){
		super();
		this.listener = listener3;
		this.type = type;
		// For example, type 3 writes to ".../personal/myCollection/3.cache".
		cacheFilePath = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/myCollection/"+type+".cache";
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
		WebService<List<AuxNoticeRow>> ws = new WebService<List<AuxNoticeRow>>(t, rt);
		// The serial number depends on the type: type 1 sends "", and any other type sends the
		// device id. The type itself goes as an Integer in the Object array.
		WebResult<List<AuxNoticeRow>> result = ws.getResult("GetMyCollectionV95", new String[]{"uid","pass","type","serialNo","pageSize","lastGetTime"}, new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),type,type==1?"":WebData.getDeviceID(),params[0],params[1]});
		// An empty last-get time marks the first page, so only that page overwrites the cache
		// file.
		if(result != null && result.isSuccess()&& params[1].equals("")){
			String s = JsonUtil.toJson(result);
			CacheFileUtil.saveFile(s, cacheFilePath);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxNoticeRow>> result) {
		// Flags 0 to 3 map to onSuccess, onNoWeb, onPasswordError and onFail. Other flags get no
		// outcome callback, but onTaskEnd still follows.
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
