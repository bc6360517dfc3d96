/*
 * Tells the server that the user quits a site and, only when that call succeeds, removes the
 * site's local links and data inside one database transaction, then reports the result flag to the
 * listener. params[0] is the site code and params[1] a type value. Type 3 deletes only the site's
 * top-level tbGroupNext row; any other value walks the site's link tree through removeSiteLinks.
 * onTaskStart and onTaskEnd bracket the whole run.
 */
package com.android.KnowingLife.Task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostQuitSiteTask extends AsyncTask<Object, Integer, WebResult<Object>>
{
    /**
     * Set through setListener before execute, because onPreExecute and onPostExecute call it
     * without a null check.
     */
    private TaskBaseListener<Object> listener;
    
    public TaskBaseListener<Object> getListener()
    {
        return listener;
    }

    public void setListener(TaskBaseListener<Object> listener)
    {
        this.listener = listener;
    }

    @Override
    protected WebResult<Object> doInBackground(Object... params)
    {
        Type resultType = new TypeToken<Object>()
        {
        }.getType();
        Type resultListType = new TypeToken<WebResult<Object>>()
        {
        }.getType();
        // params[0] is sent as fSCode and must be non-null, since toString is called on it. The
        // user id, request password and phone serial number come from shared user and phone state.
        WebResult<Object> webResult = new WebService<>(resultType, resultListType)
                .getResult("PostQuitSiteV95",
                        new String[] { "uid", "password", "serialNo", "fSCode" },
                        new String[] { UserUtil.getFUID(), UserUtil.getWebRequestPassword(),
                                AuxPhoneParam.getAuxPhoneParam().getFSerialNo(),
                                params[0].toString() });
        if (webResult.isSuccess())
        {            
            MainDbAdater.getInstance().openTransaction();
            try
            {
                // params[1] must hold an integer string. A non-numeric value throws
                // NumberFormatException, which the catch below logs.
                if (Integer.valueOf(params[1].toString())==3)
                {
                    // An empty FPreCode marks a top-level entry, so only the site's own top-level
                    // row is removed and its sub-site links stay in place.
                    MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FNextCode=? and FPreCode=?", 
                            new String[]{ params[0].toString(), "" });
                }
                else
                {
                    //******************刪除下一级关系
                    removeSiteLinks(params[0].toString(),true);                   
                }
                // Skipped when any delete above throws. endTransaction in finally runs in every
                // case.
                MainDbAdater.getInstance().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }finally
            {
                MainDbAdater.getInstance().endTransaction();
            }
        }
        return webResult;
    }

    @Override
    protected void onPostExecute(WebResult<Object> result)
    {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag())
        {
        case 0:
            listener.onSuccess(null);
            break;
        case 1:
            listener.onNoWeb();
            break;
        case 2:
            listener.onPasswordError(result.getMsg());
            break;
        default:
            listener.onFail(result.getMsg());
            break;
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        listener.onTaskStart();
    }
    
    /**
     * 刪除所選地點下一級關聯信息
     * @param siteCode 所選地點
     * @param isfirst 第一次调用此函数   
     */
    void removeSiteLinks(String siteCode,boolean isfirst)
    {
        // 转义单引号，供拼接的SQL条件使用
        String quotedCode = siteCode.replace("'", "''");
        // On the first call the site's top-level row is deleted, then its data is cleared if no
        // row still links it under a non-empty parent. On recursive calls its data is cleared if
        // it has no top-level row.
        if (isfirst)
        {
            MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FNextCode=? and FPreCode=?",
                    new String[] { siteCode, "" });
            if (!MainDbAdater
                    .getInstance()
                    .isExsitThisValue(
                            "FNextCode='" + quotedCode + "' and FPreCode<>''",
                            "tbGroupNext"))
            {
                this.deleteSiteData(siteCode);
            }
        }
        else
        {
            if (!MainDbAdater
                    .getInstance()
                    .isExsitThisValue(
                            "FNextCode='" + quotedCode + "' and FPreCode=''",
                            "tbGroupNext"))
            {
                this.deleteSiteData(siteCode);
            }
        }
        // Whatever the branch above did, a site that no longer appears as FNextCode has its data
        // cleared. Otherwise every remaining row naming it as FNextCode is deleted, detaching it
        // from all parents.
        if (!MainDbAdater.getInstance().isExsitThisValue(
                "FNextCode='" + quotedCode + "'", "tbGroupNext"))
        {
            this.deleteSiteData(siteCode);
        }
        else
        {
            MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
                    "FNextCode=?", new String[] {siteCode });
        }
        // Sub-sites are the tbJoinSite codes listed as FNextCode under this site. quotedCode
        // doubles single quotes so the concatenated condition stays valid SQL.
        Cursor cur=MainDbAdater.getInstance().queryData("tbJoinSite", 
                new String[] {"FSCode"}, 
                "FSCode in(select FNextCode from tbGroupNext where FPreCode='"+quotedCode+"')", "");
        if (cur != null)
        {
            while (cur.moveToNext())
            {
                String sub_site = cur.getString(cur.getColumnIndex("FSCode"));
               // 删除地点曾今的上一级关联
                MainDbAdater.getInstance()
                        .deleteTableByKey("tbGroupNext",
                                "FNextCode=? and FPreCode=?",
                                new String[] { sub_site, siteCode });
                // Example: quitting A where B's only row is (B, A). That row is deleted, the
                // recursive call finds no (B, '') row and clears B's data, then descends into B's
                // own sub-sites the same way.
                this.removeSiteLinks(sub_site, false);
            }
        }
    }
    
    /**
     * Clears the per-site rows keyed by FSCode in BbDataFetchRec, PbBasePhone and tbSiteTypeInfo.
     * The caller handles the tbGroupNext rows.
     */
    private void deleteSiteData(String fsDode)
    {
        /* 删除相应报到活动触发条件 */
        MainDbAdater.getInstance().deleteTableByKey("BbDataFetchRec",
                "FSCode=?", new String[] { fsDode });
        /* 删除该地点的工作电话 */
        MainDbAdater.getInstance().deleteTableByKey("PbBasePhone",
                "FSCode=?", new String[] { fsDode });
        /* 删除地点类型 */
        MainDbAdater.getInstance().deleteTableByKey("tbSiteTypeInfo",
                "FSCode=?", new String[] { fsDode });
    }
}
