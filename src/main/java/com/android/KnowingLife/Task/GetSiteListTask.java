/*
 * Fetches the user's site list from the web service in the background, stores it through SiteUtil
 * and tells a listener how it went. Before the request it reads two things from BbDataFetchRec:
 * the last fetch times of the top-level sites and the FUser '2' time. It sends these with a newly
 * built phone-parameter object. On a success flag, onPostExecute also sets isInitSite in the
 * StoreVersion preferences before calling onSuccess with null.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.AuxSiteGetTime;
import com.android.KnowingLife.model.dto.AuxUserSiteInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载最新实体列表
 */
public class GetSiteListTask extends AsyncTask<String, Object, WebResult<AuxUserSiteInfo>> {
    private TaskBaseListener<Object> listener;
    private SharedPreferences prefs;

    public GetSiteListTask(Context context, TaskBaseListener<Object> listener) {
        this.listener = listener;
        // The context is used only here; the task keeps the preferences, not the context.
        prefs = context.getSharedPreferences("StoreVersion",
                Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }

    @Override
    protected WebResult<AuxUserSiteInfo> doInBackground(String... params) {
        List<AuxSiteGetTime> lst = new ArrayList<AuxSiteGetTime>();

        String time = "";
        String uid = UserUtil.getFUID();
        String password = UserUtil.getWebRequestPassword();

        // Top-level sites are those listed in tbGroupNext with an empty FPreCode, and their FUser
        // '0' fetch rows become the lastSiteTime list.
        StringBuffer where = new StringBuffer("FUser='0' and FSCode in(select FNextCode from ");
        where.append("tbGroupNext").append(" where FPreCode='')");

        Cursor cur = MainDbAdater.getInstance().queryAllData("BbDataFetchRec", where.toString(), null);
        if (cur != null) {
            while (cur.moveToNext()) {
                AuxSiteGetTime gt = new AuxSiteGetTime();
                gt.setFSCode(cur.getString(cur.getColumnIndex("FSCode")));
                gt.setFLastGetTime(cur.getString(cur.getColumnIndex("FFetchTime")));
                lst.add(gt);
            }

        }

        // Only the first FUser '2' row is read; its time fills lastBusiTime, and with no row it
        // stays empty.
        cur = MainDbAdater.getInstance().queryAllData("BbDataFetchRec", "FUser='2'", "");
        if (cur != null && cur.moveToNext()) {
            time = cur.getString(cur.getColumnIndex("FFetchTime"));
        }
        cur.close();

        Type type = new TypeToken<AuxUserSiteInfo>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<AuxUserSiteInfo>>() {
        }.getType();

        WebService service = new WebService(type,
                type1);
        // Despite its name, pwd holds the uid, blanked when the password is empty, and it fills
        // the "uid" key.
        String pwd = password.equals("") ? "" : uid;
        // getRedSite is fixed at "1", and phoneParam is a newly built AuxPhoneParam serialised to
        // JSON.
        WebResult wr = service.getResult("GetSiteListV100",
                new String[]{"uid", "password", "getRedSite", "lastSiteTime",
                        "phoneParam", "lastBusiTime"},
                new String[]{pwd,
                        password,
                        "1", JsonUtil.toJson(lst), JsonUtil.toJson(new AuxPhoneParam()), time});

        // Local storage is updated only when the reply succeeds and has content, and the reply
        // message is passed along with it.
        if (wr.isSuccess() && wr.getContent() != null) {
            SiteUtil.updataSite((AuxUserSiteInfo) wr.getContent(),
                    wr.getMsg());
        }
        return wr;
    }

    @Override
    protected void onPostExecute(WebResult<AuxUserSiteInfo> moduleResultWebResult) {
        listener.onTaskEnd();
        switch (moduleResultWebResult.getResultFlag()) {
            case 0:
                // isInitSite is set on flag 0 only, so a failed load leaves the mark as it was.
                prefs.edit().putBoolean("isInitSite", true)
                        .commit();
                listener.onSuccess(null);
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(moduleResultWebResult.getMsg());
                break;
            default:
                listener.onFail(moduleResultWebResult.getMsg());
                break;
        }
        super.onPostExecute(moduleResultWebResult);
    }
}
