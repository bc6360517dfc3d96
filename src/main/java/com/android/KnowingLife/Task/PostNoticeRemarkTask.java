/*
 * Posts a remark on a notice to "PostNoticeRemarkV100" with the current user's credentials and
 * reports the outcome to the listener given through setListener. The listener must be set before
 * execute(), since both UI-thread hooks call it. After the request, the submitted fields are
 * written to the log with the password masked. On success the listener receives the server
 * message, not the reply content.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Log;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 该类向服务器发送用户评论的信息
 * 帖子id,回帖中的id,回帖uid，评论内容，是否仅楼主可见
 */
public class PostNoticeRemarkTask extends AsyncTask<String, Void,WebResult<Object>> {

    /**
     * There is no constructor argument for it, so setListener has to run before execute().
     */
    private TaskBaseListener<Object> listener;
    public TaskBaseListener<Object> getListener() {return listener;}
    public void setListener(TaskBaseListener<Object> listener) {this.listener = listener;}

    @Override
    protected WebResult<Object> doInBackground(String... params) {
        Type contenttype = new TypeToken<Object>(){}.getType();
        Type resultwebtype = new TypeToken<WebResult<Object>>(){}.getType();
        WebService<Object> ws = new WebService<Object>(contenttype,
                resultwebtype);
        // 帖子id,回帖中的id,回帖uid，评论内容，是否仅楼主可见,ownerVisible

        WebResult<Object> res = ws.getResult("PostNoticeRemarkV100",new String[]
                {
                        "uid",
                        "pass",
                        "nid",
                        "replyNrid",
                        "replyUid",
                        "remark",
                        "ownerVisible"
                },new String[]{
                        UserUtil.getFUID(),
                        UserUtil.getWebRequestPassword(),
                         params[0],
                         params[1],
                         params[2],
                         params[3],
                         params[4]
        });
        // The values are re-read after the request so the log line mirrors what was sent.
        String s0 = UserUtil.getFUID();
        String s2 = params[0];
        String s3 = params[1];
        String s4 = params[2];
        String s5 = params[3];
        String s6 = params[4];
        // 密码不写入日志
        String logLine = s0 + "," + "***" + "," + s2 + "," + s3 + "," + s4 + "," + s5 + "," + s6 + ",";
        Log.i("sh", logLine);
        return res;
    }
    @Override
    protected void onPostExecute(WebResult<Object> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag()){
            case 0:
                 // onSuccess receives getMsg(), not the content.
                 listener.onSuccess(result.getMsg());
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(result.getMsg());
                break;
            // Flag 3 and every other unlisted value end up in onFail.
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
