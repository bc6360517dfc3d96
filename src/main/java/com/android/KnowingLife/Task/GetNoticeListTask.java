/*
 * Loads a page of notices, either for the current city or for the stored notice region, and picks
 * a signed-in endpoint or a region endpoint in the background. On a successful refresh it decodes
 * region details from the result message and stores them in shared preferences, so the next run's
 * ripCode and region name come from what the server returned. The listener gets onTaskEnd first,
 * then one outcome callback. On success, a map carries the refresh flag, the notice list and the
 * decoded region.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxNoticeList;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetNoticeListTask extends AsyncTask<String, Void, WebResult<AuxNoticeList>>{

	private Boolean isRefresh = true;
    private TaskBaseListener<HashMap<String, Object>> listener;
    private boolean isCityMode = false;
    /**
     * doInBackground reads these preferences and onPostExecute writes them; GetNoticeInfoTask also
     * reads NoticeRSCode from the same source.
     */
    private SharedPreferences prefs = WebData.getSharedPreferences();
    /**
     * doInBackground sets this only in city mode, and onPostExecute reads it to store under the
     * "4000" key; in region mode it stays null.
     */
    private String regionCode;

	public GetNoticeListTask(TaskBaseListener<HashMap<String, Object>> listener,Boolean isRefresh,boolean isCityMode)
	{
		this.listener = listener;
		this.isRefresh = isRefresh;
		this.isCityMode = isCityMode;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected WebResult<AuxNoticeList> doInBackground(String... params)
	{
		Type itemType = new TypeToken<AuxNoticeList>(){}.getType();
		Type type = new TypeToken<WebResult<AuxNoticeList>>(){}.getType();
		WebService<AuxNoticeList> service = new WebService<AuxNoticeList>(itemType, type);
		WebResult<AuxNoticeList> result = new WebResult<AuxNoticeList>();
		String regionRSCode;
		String regionRSName;
		
		if(isCityMode){
			//获取同城公告
			regionRSCode = "4000";
			regionCode = "4000";
			regionRSName = prefs.getString("current_city", "") + "," + prefs.getString("current_county", "");
			
		}else{
			regionRSCode = prefs.getString("NoticeRSCode", "");
			regionRSName = prefs.getString("NoticeRSUpName", "") + "," + prefs.getString("NoticeRName", "");
		}
		//以短码方式获取单位公告
		if(!isCityMode && !regionRSCode.equals("")){
			// When a region code is stored, the name is blanked so the server identifies the
			// region by code alone.
			regionRSName = "";
		}
		//以单位code或短码方式获取单位公告
		if (!isCityMode && !params[4].equals("0")) {
			// The execute arguments map to siteCodes, typeCode, lastGetTime, pageSize and a
			// selector. In region mode, any selector other than "0" uses this endpoint; for
			// example, "3" sends uid and pass. A selector of "0", or city mode, takes the region
			// endpoint below, which sends no credentials.
			result = service.getResult("GetNoticeListV100", 
					new String[]{"ripCode","regionName","uid","pass", "pageSize","siteCodes","typeCode","lastGetTime"}, 
					new String[]{regionRSCode,regionRSName,UserUtil.getFUID(),
					UserUtil.getWebRequestPassword(), params[3],params[0],params[1],params[2]});
		}
		//以地域方式获取单位公告
		else{
			result = service.getResult("GetNoticeListRgnV100", new String[]{"ripCode","regionName","pageSize","typeCode","lastGetTime"}, 
				new String[]{regionRSCode,regionRSName,params[3],params[1],params[2]});
		}
			
		return result;
	}
	
	@Override
	protected void onPostExecute(WebResult<AuxNoticeList> result)
	{
		listener.onTaskEnd();
		AuxRegionInfoSite local = null;
		// Region info is parsed only on a successful refresh with a non-empty message, otherwise
		// listeners receive null.
		if (result.isSuccess() && isRefresh && result.getMsg() != null && !result.getMsg().equals("")) {
			Type type = new TypeToken<AuxRegionInfoSite>() {
			}.getType();
			local = (AuxRegionInfoSite) JsonUtil.json2Any(result.getMsg(), type);
			if(isCityMode){
				// In city mode, the region code recorded in doInBackground is stored under the key
				// "4000" instead of the decoded values.
				prefs.edit().putString("4000", regionCode).commit();
			}else{
				if (local != null)
				{
					// A null code, site name or upper name is stored as an empty string; the
					// region name is stored as returned.
					if (local.getFSCode() == null) local.setFSCode("");
					if (local.getFSName() == null) local.setFSName("");
					if (local.getFUpName() == null) local.setFUpName("");
					prefs.edit().putString("NoticeRName", local.getFRName())
						.putString("NoticeRSCode", local.getFSCode())
						.putString("NoticeRSUpName", local.getFUpName())
						.putString("NoticeRSName", local.getFSName()).commit();
				}
			}
		}
		
		switch (result.getResultFlag()) {
		case 0:
			// Only a non-city refresh records the update time, formatted as yyyy-MM-dd HH:mm:ss.
			if(isRefresh && !isCityMode)
				prefs.edit().putString("msg_get_count_updatetime", Globals.getNow("yyyy-MM-dd HH:mm:ss")).commit();
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("isRefresh", isRefresh);
			arg.put("content", result.getContent());
			arg.put("local", local);
			listener.onSuccess(arg);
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
		super.onPostExecute(result);
	}
}
