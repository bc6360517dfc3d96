/*
 * Submits a correction of one field of a phone entry to "PostPhoneCorrectV95". The request carries
 * the current user's credentials plus a site code, an entry id, the field name and the old and new
 * values, all taken from execute(). The listener gets onTaskStart, then onTaskEnd, then the
 * callback chosen by the result flag.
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

/**
 * 提交号码信息字段的更正
 * */
public class PostPhoneCorrectTask extends AsyncTask<String, Void, WebResult<String>> {
    private TaskBaseListener<String> listener;
    public PostPhoneCorrectTask(Context context, TaskBaseListener<String> listener) {
        this.listener=listener;
    }
    /**
     * <p>
     * 使用参数：{@code uid  用户fUID}
     * 使用参数：{@code pass  用户的登录密码}
     * 使用参数：{@code fSCode 小区编码}
     * 使用参数：{@code bpid 人员关联Id}
     * 使用参数：{@code fieldName 字段名}
     * 使用参数：{@code oldValue 旧值}
     * 使用参数：{@code newValue 新值}
     * 回调参数： 0 成功<br>
     *           1 无网络，<br>
     *           2 密码错误<br>
     *           3 失败<br>
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();

    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type contenttype = new TypeToken<String>(){}.getType();
        Type resultwebtype = new TypeToken<WebResult<String>>(){}.getType();
        WebService<String> ws = new WebService<String>(contenttype, resultwebtype);
        // Caller order is 0 bpid, 1 fieldName, 2 oldValue, 3 newValue, 4 fSCode, and the site code
        // is moved to third place in the request. For example,
        // execute("b1","phone","111","222","S1") sends fSCode=S1, bpid=b1, fieldName=phone,
        // oldValue=111, newValue=222.
        return ws.getResult("PostPhoneCorrectV95",
                                            new String[]{"uid","pass","fSCode","bpid","fieldName","oldValue","newValue" },
                                                new String[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(),
                                                                    params[4],
                                                                    params[0],
                                                                    params[1],
                                                                    params[2],
                                                                    params[3]});
    }
    @Override
    protected void onPostExecute(WebResult<String> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        // A flag outside 0 to 3 produces no callback after onTaskEnd.
        switch (result.getResultFlag()) {
            case 0:
                // Success delivers an empty string; the reply content is not forwarded.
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
    }

}
