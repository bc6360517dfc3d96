/*
 * Submits the user's name, nickname and QQ to the server and, on success, stores the non-empty
 * name and QQ in the StoreVersion preferences. It shows a progress dialog in onPreExecute and
 * dismisses it in onPostExecute, instead of calling onTaskStart or onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserInfoTask extends AsyncTask<String, Void, WebResult<String>> {
	String endpoint = "PostUserInfoV95";
	public static final String VCode = "M5IW3R9W0DS99O8U";
	private TaskBaseListener<Boolean> listener;
	private SharedPreferences preferences;
	private Context context;
	private String name;

	public PostUserInfoTask(Context context, TaskBaseListener<Boolean> listener) {
		this.listener = listener;
		this.context = context;
		// Both constructors use the private StoreVersion preferences file, the same file
		// PostUserPhotoTask reads its credentials from.
		preferences = context.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Globals.ShowDialog(context, context.getResources().getString(R.string.string_submitting));
	}

	public PostUserInfoTask(Context context, String name, TaskBaseListener<Boolean> listener) {
		this(context, listener);
		this.name = name;
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type resultType = new TypeToken<String>() {
		}.getType();
		Type resultListType = new TypeToken<WebResult<String>>() {
		}.getType();
		// params[0] is the user name, params[1] the nickname and params[2] the QQ. params[0] and
		// params[2] must be non-null because equals is called on them below. The account password
		// comes from getUserPassword.
		WebResult<String> result = new WebService<String>(resultType, resultListType).getResult(endpoint, new String[] { "fuid", "userName", "password", "nickName", "qq" },
				new String[] { UserUtil.getFUID(), params[0], UserUtil.getUserPassword(), params[1], params[2] });
		if (result.isSuccess()) {// 修改成功
			// An empty string leaves the stored value as it was, so a blank field does not clear
			// the saved name or QQ.
			if (!params[0].equals("")) {
				preferences.edit().putString("UserNameV2", params[0]).commit();
			}
			if (!params[2].equals("")) {
				preferences.edit().putString("userQQ", params[2]).commit();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		Globals.DialogDismiss();
		// Flag 0 reports true. Flags other than 0 to 3 only dismiss the dialog, with no listener
		// callback.
		switch (result.getResultFlag()) {
		case 0:

			listener.onSuccess(true);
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
