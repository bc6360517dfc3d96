/*
 * Downloads the sites of region "4000" in the background. On success it rewrites the local
 * RegionSite table with a fixed country row followed by one row per site. The listener receives
 * only an empty string on success, so the sites reach the caller solely through the database.
 * onTaskEnd precedes the outcome callback, and unknown flags report nothing.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetRegionSiteTask extends
		AsyncTask<String, Void, WebResult<List<AuxRegionInfoSite>>> {

	private TaskBaseListener<String> listener;
	/**
	 * Kept so the localized country name can be resolved for the first table row.
	 */
	private Context context;

	public GetRegionSiteTask(Context context,
			TaskBaseListener<String> listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<List<AuxRegionInfoSite>> doInBackground(String... params) {
		Type itemType = new TypeToken<List<AuxRegionInfoSite>>() {
		}.getType();
		Type type = new TypeToken<WebResult<List<AuxRegionInfoSite>>>() {
		}.getType();
		WebService<List<AuxRegionInfoSite>> ws = new WebService<List<AuxRegionInfoSite>>(
				itemType, type);
		WebResult<List<AuxRegionInfoSite>> result = ws.getResult(
				"GetRegionSiteV95", new String[] { "ripCode" },
				new Object[] { "4000" });
		// 保存地域下的单位到本地数据库
		if (result.isSuccess()) {
			// This runs before the inserts, so whatever it removes does not mix with the rows
			// written below; all database work stays on the background thread.
			MainDbAdater.getInstance().deleteTableByKey(
					"RegionSite", "", null);

			// The first row is fixed: the localized country name with code "10000", empty site and
			// upper names, and "#" as the first character.
			MainDbAdater.getInstance().insertTable(
					"RegionSite",
					new String[] { "FRName", "FSCode",
							"FSName", "FFistChar",
							"FUpName" },
					new Object[] { context.getString(R.string.string_country), "10000", "", "#", "" });

			// Rows follow the server's order, and an empty list leaves only the fixed row; for
			// example, two sites give three rows in total.
			for (int i = 0; i < result.getContent().size(); i++) {
				MainDbAdater.getInstance().insertTable(
						"RegionSite",
						new String[] { "FRName", "FSCode",
								"FSName", "FFistChar",
								"FUpName" },
						new Object[] { result.getContent().get(i).getFRName(),
								result.getContent().get(i).getFSCode(),
								result.getContent().get(i).getFSName(),
								result.getContent().get(i).getFFistChar(),
								result.getContent().get(i).getFUpName() });
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxRegionInfoSite>> result) {
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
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
