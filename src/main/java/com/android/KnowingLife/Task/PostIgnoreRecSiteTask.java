/*
 * Hides a recommended site for the user, with the site code passed as params[0]. If the local
 * tbJoinSite row has FRecommType 2, the site is handled only locally by setting that type to 3.
 * Otherwise the FBPID values stored in tbRecBPID for the site are posted as a JSON list to
 * PostIgnoreRecSiteV95. After either path succeeds, the site's tbGroupNext row is removed and
 * SiteListFragment.isSiteChanged is set so the site list reloads.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostIgnoreRecSiteTask extends AsyncTask<String, Object, WebResult<Integer>>{

	private TaskBaseListener<Object> listener;
	
	public PostIgnoreRecSiteTask(Context context, TaskBaseListener<Object> listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	@Override
	protected WebResult<Integer> doInBackground(String... params) {
		// On the local path, only success and flag 0 are set on this fresh result. On the server
		// path it is replaced by the web answer.
		WebResult<Integer> result = new WebResult<Integer>();
		//先看是否使我推荐的站点 2 我推荐的站点只需本地存储即可
		String siteWhere = "FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(params[0]));
		Cursor cursor = MainDbAdater.getInstance().queryData("tbJoinSite", new String[]{"FRecommType"}, siteWhere, "");
		// Only the first matching row is read. A missing row or any other type falls through to
		// the server request.
		if (cursor != null && cursor.moveToNext() && cursor.getInt(0) == 2) {
			result.setSuccess(true);
			result.setResultFlag(0);
			//此站点不再显示
			MainDbAdater.getInstance().insertOrUpdata("tbJoinSite", new String[]{"FRecommType"}, new String[]{"3"}, siteWhere);
		}else {
			//存放要忽略得站点  每次提交所有本地忽略得站点
			ArrayList<String> IDList = new ArrayList<String>();
			Cursor Cursorbp = MainDbAdater.getInstance().queryData("tbRecBPID", new String[]{"FBPID"}, siteWhere, "");
			if (Cursorbp != null) {
				while (Cursorbp.moveToNext()) {
					String bp = Cursorbp.getString(0);
					IDList.add(bp);
				}
			}
			//发送站点忽略请求
			Type World = new TypeToken<Integer>(){}.getType();
			Type result1 = new TypeToken<WebResult<Integer>>(){}.getType();
			WebService<Integer> safWebServers = new WebService<Integer>(World, result1);
			String[] params_ = new String[]{"uid","pass","ids"};
			// ids is a JSON array such as ["b1","b2"]. It is an empty array when tbRecBPID has no
			// rows for the site.
			result = safWebServers.getResult("PostIgnoreRecSiteV95", params_, new String[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword(), JsonUtil.toJson(IDList)});
		}
		// Closes the first cursor on both paths, once it is no longer needed.
		if (cursor != null) {
			cursor.close();
		}
		//成功忽略站点或忽略推荐站点后
		if(result.isSuccess()){
			//确保当前的站点不再显示
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FPreCode=? and FNextCode=?", new String[]{"",params[0]}); 
			SiteListFragment.isSiteChanged = true; //通知广场刷新列表
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<Integer> result) {
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// Success carries no data to the listener.
			listener.onSuccess(null);
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError(result.getMsg());
			break;
		// Every flag other than 0 to 2 reaches onFail.
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
