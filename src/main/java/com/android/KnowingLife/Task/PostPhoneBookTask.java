/*
 * Uploads the phone book entries given to the constructor by serializing them to JSON and sending
 * them to "PostPhoneBookV95" with the current user's credentials. The arguments passed to
 * execute() are not used. The listener is told of the start, then of the end, then of the outcome
 * chosen by the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneBook;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 上传可联系通信录信息
 */
public class PostPhoneBookTask extends AsyncTask<String, Void, WebResult<String>> {
    private TaskBaseListener<String> listener;
    /**
     * Package-private; it is read in doInBackground, where it is serialized.
     */
    List<AuxPhoneBook> phoneBooks;

    public PostPhoneBookTask(TaskBaseListener<String> listener,List<AuxPhoneBook> phoneBooks){
        this.listener=listener;
        this.phoneBooks=phoneBooks;
    }
    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
        super.onPreExecute();
    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type contentType = new TypeToken<String>() {
        }.getType();

        Type resultType = new TypeToken<WebResult<String>>() {
        }.getType();

        WebService<String> ws = new WebService<String>(
                contentType, resultType);

        // Serialization runs on the background thread at execution time, so the list should not be
        // modified while the task runs.
        return ws.getResult("PostPhoneBookV95",
                new String[]{"uid", "pass","data"},
                new Object[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword(),JsonUtil.toJson(phoneBooks)});
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        // onTaskEnd precedes the outcome callback, and a flag outside 0 to 3 produces nothing
        // more.
        listener.onTaskEnd();
        switch (result.getResultFlag()) {
            case 0:
                // Success delivers an empty string rather than the reply content.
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
        super.onPostExecute(result);
    }
}
