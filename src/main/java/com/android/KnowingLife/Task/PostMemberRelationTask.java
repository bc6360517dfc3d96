/*
 * Posts inserted and deleted member relations for a site to "PostMemberRelationV95" with the
 * current user's credentials and reports the outcome to a listener. The listener gets onTaskStart
 * before the request. After the request it gets onTaskEnd, followed by a callback chosen by the
 * result flag. On success it receives the reply list as text, or a fixed marker when the reply has
 * no content.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PostMemberRelationTask extends AsyncTask<String, Void, WebResult<List<String>>> {
    private TaskBaseListener<String> listener;

    public PostMemberRelationTask(Context context, TaskBaseListener<String> listener) {
        this.listener = listener;
    }

    /**
     * <p>
     * 使用参数：{@code uid  用户fUID}<br>
     * {@code pass  用户的登录密码}<br>
     * {@code siteCode 小区编码}<br>
     * {@code insertList 插入人员关系}<br>
     * {@code deleteList 删除人员关系}<br>
     * </p>
     */
    @Override
    protected void onPreExecute() {
        // The listener is notified before the superclass hook runs.
        listener.onTaskStart();
        super.onPreExecute();
    }

    @Override
    protected WebResult<List<String>> doInBackground(String... params) {
        Type contentType = new TypeToken<List<String>>() {
        }.getType();

        Type resultType = new TypeToken<WebResult<List<String>>>() {
        }.getType();
        WebService<List<String>> ws = new WebService<List<String>>(
                contentType, resultType);

        // Caller params by position: 0 siteCode, 1 insertList, 2 deleteList, each already
        // formatted as the server expects. Credentials are added from UserUtil.
        return ws.getResult(
                "PostMemberRelationV95",
                new String[]{"uid", "pass", "siteCode",
                        "insertList", "deleteList"},
                new String[]{
                        UserUtil.getFUID(),
                        UserUtil.getWebRequestPassword(),
                        params[0], params[1], params[2]});
    }

    /**
     * <p>
     * 回调参数： 0 成功，<br>
     * 1 无网络，<br>
     * 2 密码错误<br>
     * 3 失败<br>
     */
    @Override
    protected void onPostExecute(WebResult<List<String>> result) {
        listener.onTaskEnd();

        // A flag outside 0 to 3 produces no callback after onTaskEnd.
        switch (result.getResultFlag()) {
            case 0:
                // A successful reply without content still reaches onSuccess, with the literal
                // "Relation" in place of the list text.
                if(result.getContent()!=null) {
                    // List.toString yields bracketed, comma-separated text; for example, the items
                    // a and b become "[a, b]", which is not JSON.
                    String content = result.getContent().toString();
                    listener.onSuccess(content);
                }else{
                    listener.onSuccess("Relation");
                }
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
