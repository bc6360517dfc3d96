/*
 * Matches a JSON list of mobile numbers against VoIP accounts on the server and mirrors the answer
 * in the tbVoipUnoin table. Callers pass the JSON text as params[0]. Each returned entry either
 * deletes the cached row for its number, when it has no VoIP account, or inserts or updates the
 * row keyed by FMobiCode. All writes run in one transaction. On success the listener receives the
 * returned list itself.
 */
package com.android.KnowingLife.Task;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxVoipUserInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetVoipUserInfoTask extends AsyncTask<String, Void, WebResult<List<AuxVoipUserInfo>>> {

	private TaskBaseListener<Object> listener;
	public GetVoipUserInfoTask(TaskBaseListener<Object> listener){
		this.listener=listener;
	}
	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxVoipUserInfo>> doInBackground(String... params) {
		
        Type World = new TypeToken<List<AuxVoipUserInfo>>(){}.getType();
        Type result = new TypeToken<WebResult<List<AuxVoipUserInfo>>>(){}.getType();
        WebService<List<AuxVoipUserInfo>> safWebService = new WebService<List<AuxVoipUserInfo>>(World,result);
        // params[0] is forwarded unchanged as jsonMobiList, so it must already be JSON text.
        WebResult<List<AuxVoipUserInfo>> work = safWebService.getResult("GetVoipMatchInfoV110",
        		 new String[]{"uid","pass","jsonMobiList"}, new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),params[0]});
        List<AuxVoipUserInfo> userList=work.getContent();
        MainDbAdater db=MainDbAdater.getInstance();
        // Returns before any transaction is opened whenever the server gives no entries, whatever
        // the flag. A failed request therefore leaves the table untouched.
        if(userList==null || userList.size()==0)return work;
        db.openTransaction();
        for(int i=0;i<userList.size();i++){
        	AuxVoipUserInfo u=userList.get(i);
        	// An empty or null account means the number has no VoIP match, so any cached row for
        	// that number is removed.
        	if(StringUtil.isNullOrEmpty(u.getFVoipAccount())){
        		db.deleteTableByKey("tbVoipUnoin", "FMobiCode=?", new String[]{u.getFMobiPhone()});
        	}else{
        		// The row is located by FMobiCode. sqlEscapeString wraps the number in single
        		// quotes, and String.valueOf turns a null number into the text "null" rather than
        		// throwing.
        		db.insertOrUpdata("tbVoipUnoin", 
        				new String[]{"FName","FMobiCode","FVoipAccount","FPhotoUrl","FBigPhotoUrl","FUID","FUserName"},
        				new Object[]{u.getFName(),u.getFMobiPhone(),u.getFVoipAccount(),u.getFPhotUrl(),u.getFHasBigHead(),u.getFUID(),u.getFUserName()}, "FMobiCode="+DatabaseUtils.sqlEscapeString(String.valueOf(u.getFMobiPhone())));
        	}
        }
        // Success is marked before the transaction ends, the order SQLite transactions need for
        // the writes to be kept.
        db.setTransactionSuccessful();
        db.endTransaction();
		return work;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxVoipUserInfo>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		// Guards the dispatch only. onTaskEnd has already run at this point.
		if(result==null)return;
		switch (result.getResultFlag()) {
		case 0:
			// Unlike most tasks here, the returned list is handed to the listener.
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
		}
	}

}
