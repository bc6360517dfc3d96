/*
 * Sends a member comment payload to "PostMemberCommentV95" in the background and forwards the
 * outcome to a listener. setListener must be called before execute(), because both onPreExecute
 * and onPostExecute call the listener. On success the reply content is serialized back to JSON and
 * handed to onSuccess as a string.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostMemberCommentTask extends AsyncTask<String, Void,WebResult<Object>> {

    private TaskBaseListener<Object> listener;

    /**
     * No constructor sets the listener, so this is the only way to supply it, and it must happen
     * before execute().
     */
    public void setListener(TaskBaseListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    protected WebResult<Object> doInBackground(String... params) {
        Type contenttype = new TypeToken<Object>(){}.getType();
        Type resultwebtype = new TypeToken<WebResult<Object>>(){}.getType();
        WebService<Object> ws = new WebService<Object>(contenttype, resultwebtype);
        // params[0] is sent unchanged as "data", so the caller passes an already serialized
        // string. uid and pass come from UserUtil.
        return ws.getResult("PostMemberCommentV95",
                                            new String[]{"uid","pass","data" },new String[]{UserUtil.getFUID(),
                                                                                             UserUtil.getWebRequestPassword(),
                                                                                             params[0]});
    }
    @Override
    protected void onPostExecute(WebResult<Object> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag()) {
            case 0:
                // Content was parsed as a plain Object, so JsonUtil turns it back into JSON text
                // for the listener.
                listener.onSuccess(JsonUtil.toJson(result.getContent()));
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
            // Unknown flags are handled exactly like flag 3, as a failure with the server message.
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
