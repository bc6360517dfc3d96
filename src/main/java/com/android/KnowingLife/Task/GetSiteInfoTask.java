/*
 * Refreshes the details of one site from the web service, writes the reply into local tables
 * through SiteUtil and reports to a listener. execute takes three values: a group-user value, the
 * site code, and a right code that must parse as an integer. With clearCache set, the site's local
 * fetch record and related rows are deleted first, and both time parameters go out empty.
 * Otherwise the last fetch times of the site and its child sites are read and sent. onPostExecute
 * passes null to onSuccess.
 */
package com.android.KnowingLife.Task;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxSiteGetTime;
import com.android.KnowingLife.model.dto.AuxSiteInfo;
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
 * 加载实体详细信息
 */
public class GetSiteInfoTask extends AsyncTask<Object, Integer, WebResult<AuxSiteInfo>> {
    private TaskBaseListener<Object> listener;
    /**
     * The constructor parameter is named getCach, but true here means the cached rows are deleted
     * before the request.
     */
    private boolean clearCache = false;//是否清除缓存

    public GetSiteInfoTask(TaskBaseListener<Object> listener, boolean getCach) {
        this.listener = listener;
        this.clearCache = getCach;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }

    @Override
    protected WebResult<AuxSiteInfo> doInBackground(Object... params) {
        // Both stay empty when clearCache is set, so the request then carries no earlier times.
        List<AuxSiteGetTime> lst = new ArrayList<AuxSiteGetTime>();
        String time = "";
        if (clearCache) {
            try {
                MainDbAdater.getInstance().openTransaction();
                // Removes only this site's own fetch record (FUser "1"), plus its group links,
                // phone rows and type info. A failure is printed, endTransaction then rolls the
                // deletes back, and the request still goes ahead.
                MainDbAdater.getInstance().deleteTableByKey("BbDataFetchRec",
                        " FUser=? and FSCode=?", new String[]{"1",
                                params[1].toString()});
                MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
                        "FPreCode =?", new String[]{
                                params[1].toString()});
                MainDbAdater.getInstance().deleteTableByKey("PbBasePhone", "FSCode=?",
                        new String[]{
                                params[1].toString()});
                MainDbAdater.getInstance().deleteTableByKey("tbSiteTypeInfo", "FSCode=?",
                        new String[]{
                                params[1].toString()});
                MainDbAdater.getInstance().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MainDbAdater.getInstance().endTransaction();
            }

        } else {
            // Collects the fetch times of child sites, meaning FUser '0' rows whose code
            // tbGroupNext lists under this site. Each one becomes an AuxSiteGetTime, sent as JSON
            // in lastChildSiteTime.
            StringBuffer where = new StringBuffer("FUser='0' and FSCode in(select FNextCode from ");
            where.append("tbGroupNext").append(" where FPreCode=").append(DatabaseUtils.sqlEscapeString(String.valueOf(params[1]))).append(")");

            Cursor cur = MainDbAdater.getInstance().queryAllData("BbDataFetchRec", where.toString(), "");
            if (cur != null) {
                while (cur.moveToNext()) {
                    AuxSiteGetTime gt = new AuxSiteGetTime();
                    gt.setFSCode(cur.getString(cur.getColumnIndex("FSCode")));
                    gt.setFLastGetTime(cur.getString(cur.getColumnIndex("FFetchTime")));
                    lst.add(gt);
                }
            }

            // The site's own last fetch time is the FUser '1' row, and only the first such row is
            // read.
            cur = MainDbAdater.getInstance().queryAllData("BbDataFetchRec",
                    " FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(params[1])) + " and FUser='1'", "");
            if (cur != null && cur.moveToNext()) {
                time = cur.getString(cur.getColumnIndex("FFetchTime"));
            }

            // Only the second cursor is closed.
            if (cur != null) {
                cur.close();
            }
        }

        Type type = new TypeToken<AuxSiteInfo>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<AuxSiteInfo>>() {
        }.getType();

        WebService service = new WebService(type,
                type1);
        WebResult wr = service.getResult("GetSiteInfoV100",
                new String[]{"uid", "password",
                        "groupUser", "fSCode", "rightCode", "lastGetTime", "lastChildSiteTime"},
                new String[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword(), params[0].toString(), params[1].toString(), params[2].toString(), time, JsonUtil.toJson(lst)});

        if (wr.isSuccess() && wr.getContent() != null) {
            int upsiteid = 0;
            // A five-character site code starting with "9" passes 3 as the last argument to
            // updateDate, and every other code passes 0; for example, "90001" gives 3 and "9001"
            // gives 0.
            if (params[1].toString().startsWith("9") && params[1].toString().length() == 5) {
                upsiteid = 3;
            }
            // params[2] must be an integer string here, because a non-numeric right code makes
            // Integer.parseInt throw on the background thread.
            SiteUtil.updateDate((AuxSiteInfo) wr.getContent(), wr.getMsg(), params[1].toString(), Integer.parseInt(params[2].toString()), upsiteid);
        }
        return wr;

    }

    @Override
    protected void onPostExecute(WebResult<AuxSiteInfo> webResult) {
        super.onPostExecute(webResult);
        listener.onTaskEnd();
        switch (webResult.getResultFlag()) {
            case 0:
                listener.onSuccess(null);
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(webResult.getMsg());
                break;
            default:
                listener.onFail(webResult.getMsg());
                break;
        }
    }
}
