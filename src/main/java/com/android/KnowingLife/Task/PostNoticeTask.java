/*
 * Publishes a notice by serializing the AuxNoticePost given to the constructor and sending it to
 * "PostNoticeV95" with the current user's credentials. The listener gets onTaskStart first and
 * then the callback chosen by the result flag. onTaskEnd comes last, so listeners see the outcome
 * before the end signal.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticePost;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostNoticeTask extends AsyncTask<String, String, WebResult<String>> {
    /**
     * The constructor replaces this default instance with its argument.
     */
    private AuxNoticePost notice = new AuxNoticePost();
    private TaskBaseListener<String> listener;

    public PostNoticeTask(Context context, TaskBaseListener<String> listener, AuxNoticePost notice) {
        this.listener = listener;
        this.notice = notice;
    }

    /**
     * <p/>
     * 使用参数：{@code uid  用户fUID}
     * {@code pass  用户的登录密码}
     * {@code noticeData  要发布的通知实体 }<br>
     * <p/>
     * </p>
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();

    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type contenttype = new TypeToken<String>() {
        }.getType();
        Type resultwebtype = new TypeToken<WebResult<String>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(contenttype, resultwebtype);
        // The execute() arguments are ignored. The notice is serialized when the background work
        // runs, so changes made to it between construction and then are sent.
        return ws.getResult("PostNoticeV95",
                new String[]{"uid", "pass", "noticeData"},
                new Object[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword(), JsonUtil.toJson(notice)});
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        super.onPostExecute(result);
        switch (result.getResultFlag()) {
            case 0:
                // Success delivers an empty string; the reply content is not passed on.
                listener.onSuccess("");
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
        // Runs after every branch, so a flag outside 0 to 3 yields only this call.
        listener.onTaskEnd();
    }
}
