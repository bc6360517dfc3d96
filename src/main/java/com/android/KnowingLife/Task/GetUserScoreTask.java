/*
 * Downloads the user's task score list and rewrites the local ToJoblist table from it, then
 * reports the outcome to a TaskBaseListener<String>. The request sends the stored UID and request
 * password to GetUserScoreTaskV100. The table is touched only when the call succeeds with content,
 * so a failed request leaves the earlier rows in place. The listener receives only "OK" on success
 * and never the list, so screens read the rows back from the database.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxUserTaskInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取用户任务得分列表
 */
public class GetUserScoreTask extends AsyncTask<String,Void,WebResult<List<AuxUserTaskInfo>>>{
	/**
	 * The Context argument is accepted but not kept.
	 */
	public GetUserScoreTask(Context context,TaskBaseListener<String> listener){
		this.listener = listener;
	}
	private TaskBaseListener<String> listener;
	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxUserTaskInfo>> doInBackground(String... params) {
		
		Type World = new TypeToken<List<AuxUserTaskInfo>>(){}.getType();
        Type result=new TypeToken<WebResult<List<AuxUserTaskInfo>>>(){}.getType();
        WebService<List<AuxUserTaskInfo>> safWebService = new WebService<List<AuxUserTaskInfo>>(World,result);
        String[] params1 = new String[]{"fUID","password"};
        String[] params2 = new String[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword()};
        WebResult<List<AuxUserTaskInfo>> workData = safWebService.getResult("GetUserScoreTaskV100", params1, params2);
        
        if(workData.isSuccess() && workData.getContent() != null){
        	//把数据插入数据库表ToJoblist中
        	MainDbAdater.getInstance().deleteTableByKey("ToJoblist", "", null);
        	// Each list element becomes one row, with values in the same order as the column
        	// names. For example, three tasks produce three separate inserts, and no transaction
        	// wraps them.
        	for(int i=0;workData.getContent().size()>i;i++){
        		MainDbAdater.getInstance().insertTable("ToJoblist",
        			new String[]{"FName","FScore","FStatusCode","FUnit","FCount"},
        			new Object[]{workData.getContent().get(i).getFName(),
        			workData.getContent().get(i).getFScore(),
        			workData.getContent().get(i).getFStatusCode(),
        			workData.getContent().get(i).getFUnit(),
        			workData.getContent().get(i).getFCount()});
        	}
        }
		
		return workData;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxUserTaskInfo>> result) {
		listener.onTaskEnd();
		// The base AsyncTask.onPostExecute does nothing, so calling it before the dispatch changes
		// nothing.
		super.onPostExecute(result);
		// Flags 0 to 3 map to success, no network, password error and other failure. Other values
		// reach only onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess("OK");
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
	}
}
