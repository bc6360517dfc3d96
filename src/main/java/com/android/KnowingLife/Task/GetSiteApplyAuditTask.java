/*
 * Loads the current user's join-audit list from the web service in the background and hands the
 * list to a listener. onPreExecute signals start before the request. doInBackground sends uid and
 * pass and returns the WebResult without touching local storage. onPostExecute signals end and, on
 * a success flag, passes the decoded list to onSuccess.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxSiteAudit;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 加载加入审核信息
 */
public class GetSiteApplyAuditTask extends AsyncTask<String, Void, WebResult<List<AuxSiteAudit>>> {
    private TaskBaseListener<List<AuxSiteAudit>> listener;

    public GetSiteApplyAuditTask
            (TaskBaseListener<List<AuxSiteAudit>> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
        super.onPreExecute();

    }

    @Override
    protected WebResult<List<AuxSiteAudit>> doInBackground(String... params) {
        // The content type and the full WebResult type are both captured, so the reply decodes as
        // a list of audit records.
        Type type = new TypeToken<List<AuxSiteAudit>>() {
        }.getType();

        Type type1 = new TypeToken<WebResult<List<AuxSiteAudit>>>() {
        }.getType();

        WebService service = new WebService<List<AuxSiteAudit>>(type,
                type1);
        // The key here is "pass", not the "password" key that the other requests in this package
        // use. The values array is typed Object but holds two strings in the same order as the
        // keys.
        WebResult wr = service.getResult("GetSiteApplyAuditV95",
                new String[]{"uid", "pass"},
                new Object[]{
                        UserUtil.getFUID(), UserUtil.getWebRequestPassword()});
        return wr;
    }

    @Override
    protected void onPostExecute(WebResult<List<AuxSiteAudit>> audit) {
        listener.onTaskEnd();
        // Flags 0 to 3 reach the listener; any other flag gets onTaskEnd and no further callback.
        switch (audit.getResultFlag()) {
            case 0:
                listener.onSuccess(audit.getContent());
                break;
            case 1:
                //无网络
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(audit.getMsg());
                break;
            case 3:
                listener.onFail(audit.getMsg());
                break;
        }
        super.onPostExecute(audit);
    }

}
