/*
 * Submits a join-site request to the remote "PostJoinSiteV110" method on a background thread and
 * reports the outcome to a TaskBaseListener. onPreExecute signals the start. doInBackground sends
 * the current user's credentials, seven caller-supplied strings and a serialized AuxPhoneParam.
 * After a successful request it stores the name, company and phone number in shared preferences.
 * onPostExecute signals the end, then dispatches on the result flag, and it raises
 * SiteListFragment.isSiteChanged on success.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostJoinSiteTask extends AsyncTask<String, String, WebResult<String>> {

    private TaskBaseListener<Object> listener;
    /**
     * Fetched once at construction and written only from doInBackground, after a successful
     * request.
     */
    private SharedPreferences pf;

    public PostJoinSiteTask(TaskBaseListener<Object> listener){
        this.listener=listener;
        pf= WebData.getSharedPreferences();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }

    /**
     * @param params -- fsCode, name, company, mobile, LBPIDs, mode,verifyCode
     */
    @Override
    protected WebResult<String> doInBackground(String... params) {
        // Gson type tokens tell WebService to parse the reply content as String and the whole
        // envelope as WebResult<String>.
        Type contenttype = new TypeToken<String>() {
        }.getType();
        Type resultwebtype = new TypeToken<WebResult<String>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(contenttype, resultwebtype);
        // Caller params map by position: 0 fSCode, 1 name, 2 company, 3 mobilePhone, 4 lBPIDs, 5
        // mode, 6 verifyCode. phoneParam is inserted between mobilePhone and lBPIDs, so execute()
        // needs at least seven values.
        WebResult<String> result = ws.getResult(
                "PostJoinSiteV110",
                new String[]{"uid", "password","fSCode","name","company","mobilePhone","phoneParam","lBPIDs","mode","verifyCode"},
                new String[]{
                        UserUtil.getFUID(),
                        UserUtil.getWebRequestPassword(),
                        params[0],params[1],
                        params[2],params[3],
                        JsonUtil.toJson(new AuxPhoneParam()),
                        params[4],params[5],params[6]
                });
        if(result.isSuccess()){
            // commit() writes synchronously, which here happens off the main thread.
            pf.edit()
                    .putString("JoinSiteNameV2",params[1])
                    .putString("JoinCompanyNameV2", params[2])
                    .putString("JoinNumberV2", params[3])
                    .commit();
        }
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        // onTaskEnd has already run, so a flag other than 0 to 3 produces no further callback.
        switch (result.getResultFlag()){
            case 0:
                listener.onSuccess("true");
                // The static flag is raised after onSuccess returns.
                SiteListFragment.isSiteChanged = true;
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
