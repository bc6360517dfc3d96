/*
 * Submits a real name, a mode value and the AuxUserOrgan given to the constructor, serialized as
 * JSON, for the stored user. The server's flag is reported to the listener between onTaskStart and
 * onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserRealNameTask extends AsyncTask<String, String, WebResult<String>>
{
    private TaskBaseListener<String> listener;
    AuxUserOrgan                     organ;

    public PostUserRealNameTask(Context context, TaskBaseListener<String> listener, AuxUserOrgan organ)
    {
        this.listener = listener;
        this.organ = organ;
    }

    @Override
    protected void onPreExecute()
    {
        listener.onTaskStart();
        super.onPreExecute();
    }

    @Override
    protected WebResult<String> doInBackground(String... params)
    {
        Type resultType = new TypeToken<String>()
        {
        }.getType();
        Type resultListType = new TypeToken<WebResult<String>>()
        {
        }.getType();
        // params[0] is sent as name and params[1] as mode. Both must be present, and params[1]
        // must be non-null for the equals check below.
        WebResult<String> webResult = new WebService<String>(resultType, resultListType).getResult("PostUserRealNameV95", new String[] { "uid", "pass", "name", "mode", "company" },
                new Object[] { UserUtil.getFUID(), UserUtil.getWebRequestPassword(), params[0], params[1], JsonUtil.toJson(organ) });

        // The local userTrueName write depends only on the mode being empty and happens whatever
        // flag the server returned.
        if (params[1].equals(""))
        {
            // getInstance runs before the static getSharedPreferences call, and its return value
            // is not used.
            WebData.getInstance();
            WebData.getSharedPreferences().edit().putString("userTrueName", params[0]).commit();
        }
        return webResult;
    }

    @Override
    protected void onPostExecute(WebResult<String> result)
    {
        listener.onTaskEnd();
        // Flag 0 passes an empty string rather than server content. Flags outside 0 to 3 get no
        // callback after onTaskEnd.
        switch (result.getResultFlag())
        {
        case 0:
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
        default:
            break;
        }
        super.onPostExecute(result);
    }
}
