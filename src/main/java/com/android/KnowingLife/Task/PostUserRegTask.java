/*
 * Registers a new account from a channel name, mobile phone, password and verification code. The
 * returned AuxUserRegInfo goes to the listener paired with an empty string, between onTaskStart
 * and onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxUserRegInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserRegTask extends AsyncTask<String, Object, WebResult<AuxUserRegInfo>>
{

    private TaskBaseListener<Pair<AuxUserRegInfo, String>> listener;

    public PostUserRegTask(TaskBaseListener<Pair<AuxUserRegInfo, String>> listener)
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
    protected WebResult<AuxUserRegInfo> doInBackground(String... params)
    {
        Type resultType = new TypeToken<AuxUserRegInfo>()
        {
        }.getType();
        Type resultListType = new TypeToken<WebResult<AuxUserRegInfo>>()
        {
        }.getType();
        // params must hold four entries, sent in order as chanName, mobiPhone, password and
        // verifyCode. Nothing is read from stored user state.
        WebResult<AuxUserRegInfo> webResult = new WebService<AuxUserRegInfo>(resultType, resultListType).getResult("PostUserReg1V100", new String[] { "chanName", "mobiPhone", "password", "verifyCode" },
                new String[] { params[0], params[1], params[2], params[3] });
        return webResult;
    }

    @Override
    protected void onPostExecute(WebResult<AuxUserRegInfo> result)
    {
        listener.onTaskEnd();
        // onTaskEnd runs first. Flag 2 reports a password error and 3 a failure with the server
        // message, while flags other than 0 to 3 get no callback.
        switch (result.getResultFlag())
        {
        case 0:

            // The Pair's first element is the server content cast to AuxUserRegInfo, and its
            // second is always the empty string.
            listener.onSuccess(Pair.create((AuxUserRegInfo) result.getContent(), ""));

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
