/*
 * Brings one site's member data up to date from the web service and reports the outcome to a
 * listener. doInBackground first checks local tables to decide whether a fetch is needed. It then
 * sends the last fetch time and decodes either full data, saved here, or a plain member list,
 * saved through SiteUtil. After a success it updates the fetch time and count. The outcome is
 * copied into a fresh WebResult with no content, so onPostExecute passes null to onSuccess.
 * execute expects four strings: site code, group id, leaf flag and right code.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxBusiSiteData;
import com.android.KnowingLife.model.dto.AuxBusiSiteMembAttr;
import com.android.KnowingLife.model.dto.AuxBusiSiteMember;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 加载实体数据
 */
public class GetSiteDataTask extends AsyncTask<String, Integer, WebResult<Object>> {
    private TaskBaseListener<Object> listener;
    private Context context;
    /**
     * Chooses the reply shape: true decodes AuxBusiSiteData and saves it with saveBusiSiteData,
     * and false decodes a list of AuxSiteMember.
     */
    private boolean fullData;

    public GetSiteDataTask(Context context, TaskBaseListener<Object> listener, boolean fullData) {
        this.listener = listener;
        this.fullData = fullData;
        this.context = context;
    }

    @Override
    protected WebResult<Object> doInBackground(String... params) {
        WebResult<Object> resultData = new WebResult<>();

        // The helpers receive params[1] as their fuid argument, and the same value is sent under
        // the "gid" key.
        if (checkNeedFetch(params[0], params[1], params[2])) {
            String[] key = new String[]{"uid", "password", "fSCode", "rightCode", "gid", "isLeaf", "lastGetTime"};
            String fuid = UserUtil.getFUID();
            String password = UserUtil.getWebRequestPassword();
            // With an empty password, the uid is sent empty as well.
            fuid = password.equals("") ? "" : fuid;
            String lastGetTime = getLastFetchTime(params[0], params[1]);
            // Normalises the leaf flag: "true" and "false" pass through, "1" becomes "true", and
            // any other value, such as "0", becomes "false".
            String isLeaf = params[2].equals("true") || params[2].equals("false") ? params[2] : params[2].equals("1") ? "true" : "false";
            // Values match the keys by position: params[0] fills fSCode, params[3] fills rightCode
            // and params[1] fills gid.
            String[] values = new String[]{fuid, password, params[0], params[3], params[1], isLeaf, lastGetTime};

            if (fullData) {
                Type type = new TypeToken<AuxBusiSiteData>() {
                }.getType();
                Type type1 = new TypeToken<WebResult<AuxBusiSiteData>>() {
                }.getType();
                WebService webService = new WebService(type, type1);
                WebResult wr = webService.getResult("GetSiteDataV100", key, values);
                // Full data is saved only when content is present. The reply message becomes the
                // stored fetch time before the data is written, and the count update follows the
                // save.
                if (wr.isSuccess() && wr.getContent() != null) {
                    SiteUtil.updateLastGetTime(params[0], params[1], wr.getMsg());
                    saveBusiSiteData((AuxBusiSiteData) wr.getContent());
                    SiteUtil.updateCount(params[1], params[0]);
                }
                resultData.setMsg(wr.getMsg());
                resultData.setResultFlag(wr.getResultFlag());
                resultData.setSuccess(wr.isSuccess());
            } else {
                Type type = new TypeToken<List<AuxSiteMember>>() {
                }.getType();
                Type type1 = new TypeToken<WebResult<List<AuxSiteMember>>>() {
                }.getType();
                WebService webService = new WebService(type, type1);
                WebResult wr = webService.getResult("GetSiteDataV100", key, values);
                // Unlike the full branch, a success with null content still advances the fetch
                // time and count; only the member update is skipped.
                if (wr.isSuccess()) {
                    SiteUtil.updateLastGetTime(params[0], params[1], wr.getMsg());
                    if (wr.getContent() != null) {
                        SiteUtil.updataSiteMember((List<AuxSiteMember>) wr.getContent(), params[0], params[1]);
                    }
                    SiteUtil.updateCount(params[1], params[0]);
                }
                resultData.setMsg(wr.getMsg());
                resultData.setResultFlag(wr.getResultFlag());
                resultData.setSuccess(wr.isSuccess());
            }
        } else {
            // When no fetch is needed, no request is made, and flag 3 with a resource message
            // makes onPostExecute call onFail.
            resultData.setMsg(context.getString(R.string.string_other_d));
            resultData.setSuccess(false);
            resultData.setResultFlag(3);
        }
        return resultData;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected void onPostExecute(WebResult<Object> objectWebResult) {
        listener.onTaskEnd();
        switch (objectWebResult.getResultFlag()) {
            case 0:
                listener.onSuccess(null);
                break;
            case 1:
                listener.onNoWeb();
                break;

            case 2:
                listener.onPasswordError(objectWebResult.getMsg());
                break;

            default:
                listener.onFail(objectWebResult.getMsg());
                break;

        }
    }

    //检查是否需要获取
    private boolean checkNeedFetch(String fSCode, String fuid, String isLeaf) {
        // A leaf flag of exactly "1" always fetches, while "true" goes through the count check.
        // That check sums FUpdateCount for the site code and parent id, and a fetch is needed only
        // below 4000: a sum of 3999 fetches and 4000 does not. A null cursor or no readable row
        // leaves the sum at 0, which also fetches.
        boolean isNeed = false;
        if (isLeaf.equals("1")) {
            isNeed = true;
        } else {
            Cursor cur = MainDbAdater.getInstance().queryData("tbSiteTypeInfo", new String[]{"sum(FUpdateCount)"}, "FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(fSCode)) + " and FUpTID=" + DatabaseUtils.sqlEscapeString(String.valueOf(fuid)), "");
            int i = 0;
            if (cur != null && cur.moveToNext()) {
                i = cur.getInt(0);
            }
            if (cur != null) {
                cur.close();
            }

            if (i < 4000) {
                isNeed = true;
            }
        }

        return isNeed;
    }

    //获取最后获取的时间
    private String getLastFetchTime(String fSCode, String fuid) {
        // Returns FFetchTime from the first matching BbDataFetchRec row, or an empty string when
        // there is none. The cursor is closed in finally even if reading fails.
        String lastGetTime = "";
        Cursor cur = MainDbAdater.getInstance().queryData("BbDataFetchRec", new String[]{"FFetchTime"}, "FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(fSCode)) +
                " and " +
                "FTID=" + DatabaseUtils.sqlEscapeString(String.valueOf(fuid)), "");

        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    lastGetTime = cur.getString(cur.getColumnIndex("FFetchTime"));
                }
            } finally {
                cur.close();
            }
        }
        return lastGetTime;
    }

    /**
     * 保存最近的数据
     */
    private void saveBusiSiteData(AuxBusiSiteData siteSimpleData) {
        // Applies the reply in one transaction. Records with FFlag 1 are inserted or refreshed,
        // and any other flag deletes the row by its key. Members are handled before attributes,
        // and a null list of either kind is skipped. endTransaction in finally commits only if
        // setTransactionSuccessful was reached.
        MainDbAdater.getInstance().openTransaction();
        try {
            if (siteSimpleData.getMembers() != null) {
                for (AuxBusiSiteMember member : siteSimpleData.getMembers()) {
                    if (member.getFFlag() == 1) {
                        MainDbAdater.getInstance().refreshBusiSiteMember(member);
                    } else {
                        MainDbAdater.getInstance().deleteTableByKey("SubBusiSiteTable", "FMID=?", new String[]{member.getFMID()});
                    }
                }
            }

            if (siteSimpleData.getMembAttrs() != null) {
                for (AuxBusiSiteMembAttr memberAttr : siteSimpleData.getMembAttrs()) {
                    if (memberAttr.getFFlag() == 1) {
                        // The attribute row is matched on FMAID, the same key used for deletion
                        // below.
                        MainDbAdater.getInstance().insertOrUpdata("tbBusiSiteMemberAttr", new String[]{
                                        "FAID", "FMAID", "FMID"},
                                new Object[]{
                                        memberAttr.getFAID(), memberAttr.getFMAID(), memberAttr.getFMID()},
                                "FMAID=" + DatabaseUtils.sqlEscapeString(String.valueOf(memberAttr.getFMAID())));
                    } else {
                        MainDbAdater.getInstance().deleteTableByKey("tbBusiSiteMemberAttr", "FMAID=?", new String[]{memberAttr.getFMAID()});
                    }
                }
            }
            MainDbAdater.getInstance().setTransactionSuccessful();
        } finally {
            MainDbAdater.getInstance().endTransaction();
        }
    }
}
