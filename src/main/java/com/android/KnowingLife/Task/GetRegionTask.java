/*
 * Fetches region records from the web service on a background thread, stores them in the area
 * database and reports the outcome to a listener. The string stored under "updata_area" is sent as
 * lastGetTime, and after a successful call it is replaced with the message the service returns, so
 * the next run sends that value back. onPreExecute signals start, doInBackground makes the request
 * and writes locally, and onPostExecute signals end and then maps the result flag to one listener
 * callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.AreaDbAdapter;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxRegionInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetRegionTask extends AsyncTask<Void, Void, WebResult<List<AuxRegionInfo>>> {
    private TaskBaseListener<Object> listener;
    private Context context;

    public GetRegionTask(Context context, TaskBaseListener<Object> listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected WebResult<List<AuxRegionInfo>> doInBackground(Void... params) {
        // Gson TypeTokens keep the list type and the wrapped WebResult type at runtime, which
        // generic erasure would otherwise lose, and WebService receives both.
        Type type = new TypeToken<List<AuxRegionInfo>>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<List<AuxRegionInfo>>>() {
        }.getType();
        WebService ws = new WebService(type,
                type1);
        WebResult wr = ws.getResult("GetRegionV95", new String[]{"uid", "password", "lastGetTime"},
                new String[]{UserUtil.getFUID(), UserUtil.getWebRequestPassword(),
                        WebData.getSharedPreferences().getString("updata_area", "")});
        // The stored time advances only after saveRegions returns, so if saving throws, the old
        // time is kept.
        if (wr.isSuccess()) {
            saveRegions((List<AuxRegionInfo>) wr.getContent());
            WebData.getSharedPreferences().edit().putString("updata_area", wr.getMsg()).commit();
        }
        return wr;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }

    @Override
    protected void onPostExecute(WebResult<List<AuxRegionInfo>> wr) {
        super.onPostExecute(wr);
        listener.onTaskEnd();
        // Flag 0 reports success with no payload, flags 1 and 2 have their own callbacks, and
        // every other flag goes to onFail with the message.
        switch (wr.getResultFlag()) {
            case 0:
                listener.onSuccess(null);
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError(wr.getMsg());
                break;
            default:
                listener.onFail(wr.getMsg());
                break;
        }
    }

    /**
     * A null list skips the database entirely. Otherwise all regions are written in one
     * transaction: setTransactionSuccessful is reached only if every refresh succeeds, and
     * endTransaction in finally closes the transaction either way.
     */
    private void saveRegions(List<AuxRegionInfo> regions) {
        if (regions != null) {
            AreaDbAdapter adapter = new AreaDbAdapter(context);
            adapter.openArea();
            adapter.openTransaction();
            try {
                for (AuxRegionInfo region : regions) {
                    adapter.refreshAreaPartInfo(region);
                }
                adapter.setTransactionSuccessful();
            } finally {
                adapter.endTransaction();
            }
            adapter.CloseDb();
        }
    }
}
