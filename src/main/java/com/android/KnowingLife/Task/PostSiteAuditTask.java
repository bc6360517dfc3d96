/*
 * Posts the AuxPostSiteAudit given to the constructor, serialized to JSON, together with the
 * stored user id and request password, and hands the server's string content to the listener on
 * success. onTaskStart runs before the request, and onTaskEnd runs before the flag is dispatched.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPostSiteAudit;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostSiteAuditTask extends AsyncTask<String, Void, WebResult<String>> {

	private TaskBaseListener<String> listener;
	AuxPostSiteAudit siteAudit;

	public PostSiteAuditTask(TaskBaseListener<String> listener,
			AuxPostSiteAudit siteAudit) {
		this.listener = listener;
		this.siteAudit = siteAudit;
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type resultType = new TypeToken<String>() {
		}.getType();
		Type resultListType = new TypeToken<WebResult<String>>() {
		}.getType();
		WebResult<String> webResult = new WebService<String>(resultType,
				resultListType)
				.getResult(
						"PostSiteAuditV95",
						new String[] { "uid", "pass", "data" },
						new Object[] { UserUtil.getFUID(),
								                       UserUtil.getWebRequestPassword(), JsonUtil.toJson(siteAudit) });
		return webResult;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		listener.onTaskEnd();
		// Flag 0 passes the returned content, 1 reports no network and 3 a failure message. Flag 2
		// and any other value reach default, where no callback beyond onTaskEnd runs.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(result.getContent());
			break;
		case 1:
			listener.onNoWeb();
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
