/*
 * Asks the web service for the latest app version on a background thread. When the reply reports
 * success, it saves the new version number in shared preferences and hands the version details to
 * UpdateApkManager for an update check. Execute takes three arguments in order: a Context that
 * must also be an Activity, an update source string, and a mode string. The optional listener
 * hears when the task starts and ends, and about a network failure or a server error message.
 */
package com.android.KnowingLife.Task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxVersionInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UpdateApkManager;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 读取版本号
 */
public class ReadVersionTask extends
        AsyncTask<Object /* Context , String , String */, Void, WebResult<AuxVersionInfo>> {

    /**
     * Optional; every callback is guarded by a null check, so the task runs the same without one,
     * but it must be set before execute to receive onTaskStart.
     */
    private TaskBaseListener<Boolean> listener;
    private Context context;
    private String updateSource;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onTaskStart();
        }
    }

    public void setListener(TaskBaseListener<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    protected WebResult<AuxVersionInfo> doInBackground(Object... params) {
        // The context is kept in a field because onPostExecute needs it on the UI thread.
        // params[1] is converted with toString while params[2] is cast, so the mode argument must
        // be a String or null.
        context = (Context) params[0];
        updateSource = params[1].toString();
        // The two tokens give WebService the generic types of the content and of the whole result
        // envelope, since erased generics cannot be read at run time.
        Type type1 = new TypeToken<AuxVersionInfo>() {
        }.getType();
        Type type2 = new TypeToken<WebResult<AuxVersionInfo>>() {
        }.getType();
        WebService<AuxVersionInfo> webService = new WebService<AuxVersionInfo>(
                type1, type2);
        // Names and values are paired by position in the two arrays. A logged-out user is sent as
        // uid "0", type is fixed at "1", and the current app version becomes text by string
        // concatenation.
        WebResult<AuxVersionInfo> result = webService.getResult(
                "GetVersionV110",
                new String[] { "uid", "type", "appVer", "customName", "mode",
                		"sysVer" },
                new String[] { Globals.isLogin() ? UserUtil.getFUID() : "0",
                        "1", WebData.getCurrentVersion() + "",
                        context.getString(R.string.app_name),
                        (String)params[2],//模式
                        Build.VERSION.RELEASE
                });

        return result;
    }

    @Override
    protected void onPostExecute(WebResult<AuxVersionInfo> result) {

        // onTaskEnd fires before the result is inspected, so the listener is closed out even for a
        // null result or an unhandled flag.
        if (listener != null) {
            listener.onTaskEnd();
        }

        if (result != null) {
            // Flag 0 is success, 1 reports no network, and 3 carries a server message. Any other
            // flag, like a null result, produces no further callback.
            switch (result.getResultFlag()) {
            case 0:
                // The version number is saved under NewVersionV2 with a synchronous commit before
                // the update check starts.
                WebData.getSharedPreferences().edit()
                        .putInt("NewVersionV2", result.getContent().getFVersionNo())
                        .commit();
                // The cast requires params[0] to have been an Activity; otherwise a
                // ClassCastException is thrown here on the UI thread.
                UpdateApkManager updater = new UpdateApkManager((Activity)context, 
                		new String[] { 
            			String.valueOf(result.getContent().getFVersionNo()),//版本号
            			result.getContent().getFVersionName(),//版本描述
            			result.getContent().getFUpdateLog(),//更新日志
            			String.valueOf(result.getContent().getFStatusCode()),//更新类型
            			result.getContent().getFPlanStopTime()//计划下架时间
            		}, updateSource);
                
				updater.checkUpdateInfo();
				
                break;
            case 1:
                if (listener != null) {
                    listener.onNoWeb();
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onFail(result.getMsg());
                }
                break;
            default:
                break;
            }
        }

        super.onPostExecute(result);
    }

}
