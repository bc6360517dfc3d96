/*
 * Logs the user in with a name and password, sending a JSON snapshot of a fresh AuxPhoneParam, and
 * on success saves the returned AuxUserInfo locally before the listener learns the outcome. If the
 * returned user id differs from the one already stored, all data of the previous user is cleared
 * first.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.AuxPhoneParam;
import com.android.KnowingLife.model.dto.AuxUserInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserLoginTask extends AsyncTask<String, Object, WebResult<AuxUserInfo>> {

	private TaskBaseListener<Integer> listener;

	public PostUserLoginTask(TaskBaseListener<Integer> listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected WebResult<AuxUserInfo> doInBackground(String... params) {
		Type resultType = new TypeToken<AuxUserInfo>() {
		}.getType();
		Type resultListType = new TypeToken<WebResult<AuxUserInfo>>() {
		}.getType();
		// params[0] is the user name and params[1] the password. The same password is handed to
		// saveUserInfo below.
		WebResult<AuxUserInfo> webResult = new WebService<AuxUserInfo>(resultType, resultListType).getResult("PostUserLoginV110", new String[] { "userName", "passWord", "phoneParam" },
				new String[] { params[0], params[1], JsonUtil.toJson(new AuxPhoneParam()) });
		if (webResult.isSuccess() && webResult.getContent() != null) {

			// Clearing runs before saving, so the new user's profile is written only after the
			// previous user's data is gone.
			if (!((AuxUserInfo) webResult.getContent()).getFUID().equals(UserUtil.getFUID()))
				Globals.delAllUserInfo();//跟历史登录用户不一样 清除所有数据
			if (webResult.getContent() != null && ((AuxUserInfo) webResult.getContent()).getOCloAccInfo() != null && ((AuxUserInfo) webResult.getContent()).getOCloAccInfo().getOSubAccount() != null
					&& !StringUtil.isNullOrEmpty(((AuxUserInfo) webResult.getContent()).getOCloAccInfo().getOSubAccount().getVoipAccount()))
				UserUtil.saveUserInfo((AuxUserInfo) webResult.getContent(), params[1]);
			else
				UserUtil.saveUserInfo((AuxUserInfo) webResult.getContent(), params[1]);
		}
		return webResult;
	}

	@Override
	protected void onPostExecute(WebResult<AuxUserInfo> result) {
		listener.onTaskEnd();
		// onSuccess receives null. Any flag other than 0 and 1, a password error included, goes to
		// onFail with the server message.
		switch (result.getResultFlag())
		{
		case 0:
			listener.onSuccess(null);
			break;
		case 1:
			listener.onNoWeb();
			break;
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}

}
