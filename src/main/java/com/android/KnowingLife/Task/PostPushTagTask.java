/*
 * Sends a push tag and a mode to "PostPushTagV100" without user credentials. The request is signed
 * with an MD5 key built from the tag name, the device serial number read from AuxPhoneParam, and
 * the VCode constant. The listener hears onTaskStart before the call and onTaskEnd before the flag
 * callback. A null result gets nothing beyond onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.MD5String;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.AuxVoipLocalMatchInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 异步发送标签
 * */
public class PostPushTagTask extends AsyncTask<String, Void,WebResult<String>> {

    private TaskBaseListener<Object> listener;
    /**
     * The last component of the string hashed into securityKey, so it is shared by every key this
     * class computes.
     */
    public final static String VCode = "YOUR_VCODE_HERE";
    public PostPushTagTask(TaskBaseListener<Object> listener) {
        this.listener = listener;
    }
    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type contenttype = new TypeToken<List<AuxVoipLocalMatchInfo>>() {
        }.getType();
        Type resultwebtype = new TypeToken<WebResult<List<AuxVoipLocalMatchInfo>>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(
                contenttype, resultwebtype);
            /*------------------------获取设备ID---------------------------*/
                AuxPhoneParam phoneParam = new AuxPhoneParam();
            /*------------------------设置检验码---------------------------*/
            String securityKey = MD5String.md5(params[0] + "_SHT_" +  phoneParam.getFSerialNo()  + "_" + VCode);
            // phoneParam 传新建的对象
                phoneParam = new AuxPhoneParam();
            // Caller params: 0 is the tag name (also part of the key) and 1 is the mode. The
            // phoneParam sent is a different instance from the one used for the key.
            return ws.getResult("PostPushTagV100",
            new String[] { "securityKey", "tagName", "mode" , "phoneParam"},
            new Object[] { securityKey, params[0], params[1] , JsonUtil.toJson(phoneParam)});
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        // A null result skips dispatch entirely; flag 2 and unknown flags also produce no callback
        // after onTaskEnd.
        if (result != null) {
            switch (result.getResultFlag()) {
                case 0:
                    // The content string is passed straight to onSuccess without re-serialization.
                    listener.onSuccess(result.getContent());
                    break;
                case 1:
                    listener.onNoWeb();
                    break;
                case 3:
                    listener.onFail(result.getMsg());
                    break;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
        super.onPreExecute();
    }



}
