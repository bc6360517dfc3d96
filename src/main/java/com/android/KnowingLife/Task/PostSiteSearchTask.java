/*
 * Runs a site search on the server from five caller-supplied strings plus the stored user id,
 * request password, phone serial number and position name. The returned list of AuxSearchSiteInfo
 * is passed to the listener, between onTaskStart and onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PostSiteSearchTask extends AsyncTask<String, Void, WebResult<List<AuxSearchSiteInfo>>> {

	private TaskBaseListener<List<AuxSearchSiteInfo>> listener;

	public PostSiteSearchTask(TaskBaseListener<List<AuxSearchSiteInfo>> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<List<AuxSearchSiteInfo>> doInBackground(String... params) {
		Type resultType = new TypeToken<List<AuxSearchSiteInfo>>() {
		}.getType();
		Type resultListType = new TypeToken<WebResult<List<AuxSearchSiteInfo>>>() {
		}.getType();
		// params must hold at least five entries, mapped in order to province, city, county,
		// contidions and codeFullMatch. busiCode is always sent as an empty string.
		WebResult<List<AuxSearchSiteInfo>> webResult = new WebService<List<AuxSearchSiteInfo>>(resultType,
				resultListType)
				.getResult(
						"PostSiteSearchV100",
						new String[] { "uid", "password", "serialNo", "posAddress","province","city",
								"county","busiCode","contidions","codeFullMatch" },
						new String[] { UserUtil.getFUID(), UserUtil.getWebRequestPassword(), AuxPhoneParam.getAuxPhoneParam().getFSerialNo(), AuxPhoneParam.getAuxPhoneParam().getFPosName(),params[0],params[1],params[2],"",params[3],params[4]});

		return webResult;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxSearchSiteInfo>> result) {
		super.onPostExecute(result);
		
		listener.onTaskEnd();
		// onTaskEnd runs first. Flag 0 passes the list, 1 reports no network, 2 a password error
		// with the server message, and every other flag a failure.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(result.getContent());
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
}
