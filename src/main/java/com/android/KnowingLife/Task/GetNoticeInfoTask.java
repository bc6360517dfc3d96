/*
 * Fetches the details of a single notice, caches successful responses on external storage, and
 * falls back to that cache when the request reports no network or an unexpected flag. The notice
 * id fixed at construction names the cache file and is sent as nid, while execute takes the user
 * id as its first argument. On success the listener gets the content paired with an integer parsed
 * from the result message. onTaskStart is not called; onTaskEnd runs first in onPostExecute,
 * before any outcome callback.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Pair;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetNoticeInfoTask extends AsyncTask<String, Void, WebResult<Object>>{

	private TaskBaseListener<Pair<Object,Integer>> listener;
	private String cachePath;
	private String noticeId;
	
	public GetNoticeInfoTask(TaskBaseListener<Pair<Object,Integer>> listener, String noticeId)
	{
		this.listener = listener;
		this.cachePath = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/notice/" + noticeId + ".cache";
		this.noticeId = noticeId;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}


	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<Object> doInBackground(String... params)
	{
		Type itemType = new TypeToken<Object>(){}.getType();
		Type type = new TypeToken<WebResult<Object>>(){}.getType();
		WebService<Object> ws = new WebService<Object>(itemType, type);
		// ripCode comes from the NoticeRSCode preference and falls back to an empty string when
		// that preference was never stored.
		WebResult<Object> result = ws.getResult("GetNoticeInfoV95",
				new String[]{"ripCode", "uid", "pass", "nid"},
				new Object[]{WebData.getSharedPreferences().getString("NoticeRSCode", ""),
				             params[0], UserUtil.getWebRequestPassword(), noticeId});
		if(result.isSuccess()){
			CacheFileUtil.saveFile(JsonUtil.toJson(result), cachePath);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<Object> result)
	{
		super.onPostExecute(result);
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// The message must hold a decimal integer, because Integer.valueOf throws
			// NumberFormatException on anything else; for example, "12" pairs the content with 12.
			listener.onSuccess(Pair.create(result.getContent(), Integer.valueOf(result.getMsg())));
			break;
		case 1:
			listener.onNoWeb();
			//读缓存
			loadFromCache();
			break;
		case 2:
			listener.onPasswordError(result.getMsg());
			break;
		// Flag 3 ends the task silently, with no outcome callback and no cache read.
		case 3:
			break;
		default:
			listener.onFail(result.getMsg());
			//读缓存
			loadFromCache();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void loadFromCache(){
		String value = CacheFileUtil.readFile(cachePath);
		if(value == null){
			value = "";
		}
		if (!value.equals("")) {
	        Type itemType = new TypeToken<WebResult<Object>>(){}.getType();
			WebResult<Object> webResult = (WebResult<Object>) JsonUtil.json2Any(value, itemType);
			if(webResult.getMsg() != null && webResult.getContent() != null){
				listener.onSuccess(Pair.create(webResult.getContent(), Integer.valueOf(webResult.getMsg())));
			}
        }
	}
}
