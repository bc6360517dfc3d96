/*
 * Asks the web service in the background for counts of new items per top-level site and stores
 * them: site counts go to tbJoinSite, and notice counts go to two preference keys. The request is
 * made only when tbGroupNext lists at least one top-level code other than "10000"; otherwise an
 * empty WebResult is returned. After any successful reply with content, the server's FGetTime is
 * saved as msg_get_count_updatetime and sent back as lastGetTime next time. onPostExecute only
 * calls listener.onEnd with null, whatever the outcome.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxSiteMobiMediaCount;
import com.android.KnowingLife.model.dto.AuxStartData;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台加载最新更新数量
 */
public class GetUpdateCountTask extends AsyncTask<String, Void, WebResult<AuxStartData>> {
    private TaskStartAndEnd<Integer> listener;
    private SharedPreferences prefs;

    public GetUpdateCountTask(TaskStartAndEnd<Integer> listener) {
        // The shared preferences from WebData hold NoticeRSCode and the last count time, and both
        // are read and written here.
        prefs = WebData.getSharedPreferences();
        this.listener = listener;
    }

    @Override
    protected WebResult<AuxStartData> doInBackground(String... params) {
        String regionCode = prefs.getString("NoticeRSCode", "");
        //获取最顶层的实体
        List<String> codes = new ArrayList<String>();
        // Top-level codes are rows with an empty FPreCode. "10000" is left out of the list sent as
        // comCodes.
        Cursor cur = MainDbAdater.getInstance().queryData("tbGroupNext",
                new String[]{"FNextCode"}, "FPreCode=" +
                        "'' and FNextCode <> '10000'", "");
        if (cur != null) {
            while (cur.moveToNext()) {
                codes.add(cur.getString(0));
            }
        }
        if (cur != null) {
            cur.close();
        }

        WebResult<AuxStartData> result = new WebResult<>();
        // With no codes, no request is made and the default-built WebResult is returned unchanged.
        if (codes.size() > 0) {
            Type type = new TypeToken<AuxStartData>() {
            }.getType();

            Type type1 = new TypeToken<WebResult<AuxStartData>>() {
            }.getType();
            WebService service = new WebService<>(type,
                    type1);
            // regionCode comes from NoticeRSCode, microCode is fixed at "4000", and the codes go
            // out as a JSON list.
            result = service.getResult("GetUpdateCountV100",
                    new String[]{"uid", "regionCode", "microCode", "comCodes",
                            "lastGetTime"},
                    new String[]{
                            UserUtil.getFUID(),
                            regionCode, "4000", JsonUtil.toJson(codes)
                            , prefs.getString("msg_get_count_updatetime", "")});

            if (result.isSuccess() && result.getContent() != null) {
                if (result.getContent().getLSiteMobiMediaCount() != null) {
                    for (AuxSiteMobiMediaCount gcv : result.getContent()
                            .getLSiteMobiMediaCount()) {
                        // Any type other than 1 sets FNewInfoCount for that site in tbJoinSite.
                        // Type 1 is a public notice count, stored under the region key when its
                        // code equals NoticeRSCode and under the app key otherwise. With several
                        // type-1 entries for non-region codes, each commit overwrites the last, so
                        // the final one wins.
                        if (gcv.getFType() != 1) {
                            MainDbAdater.getInstance().updateTable(
                                    "tbJoinSite",
                                    new String[]{"FNewInfoCount"},
                                    new Object[]{gcv.getFCount()}, "FSCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(gcv.getFSCode())));
                        } else {
                            //公众通知
                            if (gcv.getFSCode().equals(regionCode)) {
                                prefs.edit().putInt(Constant.S_REGION_NEW_NOTICE_COUNT, gcv.getFCount()).commit();
                            } else {
                                prefs.edit().putInt(Constant.S_APP_NEW_NOTICE_COUNT, gcv.getFCount()).commit();
                            }
                        }
                    }
                    // Both branches store the same FGetTime, so a reply with a null count list
                    // still advances the time.
                    prefs.edit().
                            putString(
                                    "msg_get_count_updatetime",
                                    result.getContent().getFGetTime()).
                            commit();
                } else {
                    prefs.edit().
                            putString(
                                    "msg_get_count_updatetime",
                                    result.getContent().getFGetTime()).
                            commit();
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(WebResult<AuxStartData> auxStartDataWebResult) {
        super.onPostExecute(auxStartDataWebResult);
        listener.onEnd(null);
    }
}
