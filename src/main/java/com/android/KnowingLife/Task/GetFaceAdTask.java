/*
 * Fetches the face ad for the stored region from "GetFaceAdV100" in the background and stores its
 * image URL and notice id in shared preferences under Constant's welcome keys. If the call
 * succeeds but returns no ad, both values are set to empty strings, which clears the previous ad.
 * On failure or a null result, the stored values are left unchanged. onPostExecute adds nothing,
 * so the preferences are the task's only output.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxFaceAdItem;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.util.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetFaceAdTask extends AsyncTask<String, Void, WebResult<AuxFaceAdItem>> {

	@Override
	protected WebResult<AuxFaceAdItem> doInBackground(String... params) {
		SharedPreferences sp = WebData.getSharedPreferences();
		Type t = new TypeToken<AuxFaceAdItem>(){}.getType();
		Type rt = new TypeToken<WebResult<AuxFaceAdItem>>(){}.getType();
		WebService<AuxFaceAdItem> ws  = new WebService<AuxFaceAdItem>(t, rt);
		// The region code is "" if "NoticeRSCode" was never saved. The microCode is always sent as
		// "4000".
		String regionCode = sp.getString("NoticeRSCode", "");
		WebResult<AuxFaceAdItem> result = ws.getResult("GetFaceAdV100", new String[]{"regionCode","microCode"}, new String[]{regionCode,"4000"});
		if(result!=null && result.isSuccess()){
			SharedPreferences.Editor editor = sp.edit();
			if(result.getContent()!=null){
				editor.putString(Constant.S_WELCOME_IMAGE, result.getContent().getFImgUrl()).putString(Constant.S_WELCOME_NID, result.getContent().getFNID()).commit();
			}else{
				editor.putString(Constant.S_WELCOME_IMAGE, "").putString(Constant.S_WELCOME_NID, "").commit();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<AuxFaceAdItem> result) {
		super.onPostExecute(result);
	}

}
