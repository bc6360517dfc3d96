/*
 * Sends a logout request with the user id, password and serial number supplied by the caller, and
 * reports the result flag to the listener between onTaskStart and onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserLogoutAsyncTask extends AsyncTask<String, Void, WebResult<String>>
{
    private TaskBaseListener<Integer> listener;

    public PostUserLogoutAsyncTask(TaskBaseListener<Integer> listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        listener.onTaskStart();
    }

    @Override
    protected WebResult<String> doInBackground(String... params)
    {
        WebResult<String> webResult = null;
        // With a null array or fewer than three values, no request is made and null is returned.
        if (params != null && params.length >= 3)
        {
            Type resultType = new TypeToken<String>()
            {
            }.getType();
            Type resultListType = new TypeToken<WebResult<String>>()
            {
            }.getType();
            // The three values are sent exactly as passed, in the order uid, pass, serialNo.
            // Nothing is read from stored user state.
            webResult = new WebService<String>(resultType, resultListType).getResult("PostUserLogoutV100", new String[] { "uid", "pass", "serialNo" },
                    new Object[] { params[0], params[1], params[2] });
        }

        return webResult;
    }

    @Override
    protected void onPostExecute(WebResult<String> result)
    {
        listener.onTaskEnd();
        // Flags 2 and 3 both go to onFail with the server message. Flag 0 passes null, and any
        // other flag gets no callback after onTaskEnd.
        switch (result.getResultFlag())
        {
            case 0:
                listener.onSuccess(null);
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onFail(result.getMsg());
                break;
            case 3:
                listener.onFail(result.getMsg());
                break;
            default:
                break;
        }
        super.onPostExecute(result);
    }

}
