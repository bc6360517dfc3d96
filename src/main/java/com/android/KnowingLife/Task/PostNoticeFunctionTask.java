/*
 * Calls a server method whose name and parameter names are fixed at construction, with the values
 * taken from execute(), so one class serves several notice functions. The reply is dispatched to a
 * PostNoticeTaskListener. When a failure carries content, the listener also receives that content
 * as a list.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PostNoticeFunctionTask extends AsyncTask<String, Void, WebResult<Object>> {

    private PostNoticeTaskListener listener;

    private String methodName;
    /**
     * Parallel to the execute() arguments: each name pairs with the value at the same index.
     */
    private String[] paramNames;

    public PostNoticeFunctionTask(String methodName,String[] paramNames,PostNoticeTaskListener listener){
        this.methodName=methodName;
        this.paramNames=paramNames;
        this.listener=listener;
    }

    @Override
    protected WebResult<Object> doInBackground(String... params) {
        Type contentType = new TypeToken<Object>(){}.getType();
        Type resultType = new TypeToken<WebResult<Object>>(){}.getType();
        WebService<Object> ws = new WebService<Object>(contentType, resultType);
        // params is matched positionally against paramNames, so the caller supplies values in the
        // same order and count. No credentials are added here.
        return ws.getResult(methodName,paramNames,params);
    }

    @Override
    protected void onPostExecute(WebResult<Object> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag()){
            case 0:
                // Content parsed as a plain Object is serialized back to JSON text for the
                // listener.
                listener.onSuccess(JsonUtil.toJson(result.getContent()));
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(result.getMsg());
                break;
            case 3:
                //服务器返回了内容时，将内容作为列表一并返回
                if(result.getContent()==null)
                    listener.onFail(result.getMsg());
                else
                    listener.onFail(result.getMsg(), (List<String>) result.getContent());
                break;
            default:
                listener.onFail(result.getMsg());
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }
}
