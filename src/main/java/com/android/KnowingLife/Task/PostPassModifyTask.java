/*
 * Changes a password by calling "PostPassModifyV95" in the background. While the call runs, a
 * global progress dialog is shown. It reports success, no network, or failure to the listener. It
 * adds no stored credentials: the user id, both passwords and the verify code all come from
 * execute().
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostPassModifyTask extends AsyncTask<String, Void, WebResult<String>> {

	private TaskBaseListener<String> listener;
	private Context context;

	public PostPassModifyTask(Context context,
                              TaskBaseListener<String> listener) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * <p/>
	 * 使用参数：{@code fUID 用户fuid}<br>
	 * 使用参数：{@code oldPass 旧密码}<br>
	 * 使用参数：{@code newPass 新密码}<br>
	 * 使用参数: {@code from 请求来源}<br>
	 * 使用参数: {@code verifyCode 验证码}<br>
	 * <p/>
	 * <p/>
	 * 回调参数：<br>
	 * 成功
	 * <p/>
	 * </p>
	 */
	@Override
	protected void onPreExecute() {
		// The dialog uses the string_submitting resource and is dismissed at the start of
		// onPostExecute.
		Globals.ShowDialog(context,
				context.getResources().getString(R.string.string_submitting));
		super.onPreExecute();
	}

	/**
	 * @param params -
	 *               from 请求来源
	 *               passold 旧密码
	 *               passnew 新密码
	 *               verifyCode 验证码
	 *               fuid 用户fuid
	 */
	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type contenttype = new TypeToken<String>() {
		}.getType();

		Type resultwebtype = new TypeToken<WebResult<String>>() {
		}.getType();

		WebService<String> ws = new WebService<String>(contenttype, resultwebtype);

		// Caller order is from, oldPass, newPass, verifyCode, fUID, and fUID is moved to second
		// place here. For example, execute(src, old, nw, code, id) sends from=src, fUID=id,
		// oldPass=old, newPass=nw, verifyCode=code.
		return ws.getResult("PostPassModifyV95",
				new String[]{"from", "fUID", "oldPass","newPass","verifyCode"},
				new String[]{params[0],params[4], params[1],params[2],params[3]});
	}


	@Override
	protected void onPostExecute(WebResult<String> result) {
		// Dismissing first means listener callbacks run with the dialog already closed.
		Globals.DialogDismiss();
		switch (result.getResultFlag()) {
			case 0:
				listener.onSuccess(result.getMsg());
				break;
			case 1:
				listener.onNoWeb();
				break;
			// Flags 2 and 3 both land in onFail, because this task has no onPasswordError path.
			default:
				listener.onFail(result.getMsg());
				break;
		}
		super.onPostExecute(result);
	}
}
