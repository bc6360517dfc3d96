/*
 * Searches notices by keyword across sites through "PostNoticeSearchV95", paging by a last-get
 * time. It hands the rows to a listener together with a flag that is true when that time was
 * empty. doInBackground stores the flag in a field, which onPostExecute later reads on the UI
 * thread. The caller supplies every request value, including the credentials.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 搜索通知信息
 ***/
public class PostNoticeSearchTask extends AsyncTask<String, Void, WebResult< ArrayList<AuxNoticeRow>>> {

    /**
     * Written in doInBackground and read in onPostExecute; it is true when the lastGetTime
     * argument is empty.
     */
    private boolean isEmptyLastGetTime;

    @Override
    protected WebResult<ArrayList<AuxNoticeRow>> doInBackground(String... params) {
        Type contentType = new TypeToken<ArrayList<AuxNoticeRow>>() {
        }.getType();
        Type resultType = new TypeToken<WebResult<ArrayList<AuxNoticeRow>>>() {
        }.getType();

        WebService<ArrayList<AuxNoticeRow>> ws = new WebService<ArrayList<AuxNoticeRow>>(
                contentType, resultType);

        // All six params pass through unchanged in this order: uid, pass, siteCodes, keyWord,
        // pageSize, lastGetTime.
        WebResult<ArrayList<AuxNoticeRow>> res=ws.getResult("PostNoticeSearchV95", new String[]{"uid", "pass", "siteCodes", "keyWord", "pageSize", "lastGetTime"}, params);

        // Evaluated after the request, so a null params[5] throws here, once the call has already
        // been made.
        isEmptyLastGetTime=params[5].equals("");
        return res;
    }

    @Override
    protected void onPostExecute(WebResult<ArrayList<AuxNoticeRow>> result) {
        super.onPostExecute(result);

        listener.onTaskEnd();
        switch (result.getResultFlag()){
            case 0:
                // The Boolean lets the listener tell a request with an empty lastGetTime apart
                // from a follow-up page.
                Pair<ArrayList<AuxNoticeRow>,Boolean> pair=Pair.create(result.getContent(),isEmptyLastGetTime);
                listener.onSuccess(pair);
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(result.getMsg());
                break;
            case 3:
                // With flag 3 and non-null content, no callback follows onTaskEnd.
                if(result.getContent()==null)
                    listener.onFail(result.getMsg());
                break;
            default:
                listener.onFail(result.getMsg());
                break;
        }
    }
    /**
     * Declared after the methods; it receives the rows paired with the empty-time flag.
     */
    private TaskBaseListener<Pair<ArrayList<AuxNoticeRow>,Boolean>> listener;
    public PostNoticeSearchTask(TaskBaseListener<Pair<ArrayList<AuxNoticeRow>,Boolean>> listener){
        this.listener=listener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }
}
