/*
 * Uploads a new user photo value using credentials read from the StoreVersion preferences, with a
 * progress dialog shown during the request. On success it saves that value as userIconLink.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserPhotoTask extends AsyncTask<String, Void, WebResult<String>> {
	private String endpoint = "PostUserPhotoV95";
	private Context context;
	private TaskBaseListener<Boolean> listener;
	private SharedPreferences preferences;

	public PostUserPhotoTask(Context context, TaskBaseListener<Boolean> listener) {
		this.context = context;
		this.listener = listener;
		preferences = context.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		Globals.ShowDialog(context, context.getString(R.string.string_submitting));
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type resultType = new TypeToken<String>() {
		}.getType();
		Type resultListType = new TypeToken<WebResult<String>>() {
		}.getType();
		// userId and UserPasswordV2 default to empty strings when missing. params[0] is the photo
		// image value sent as fPhotoImage and must be present.
		WebResult<String> result = new WebService<String>(resultType, resultListType).getResult(endpoint, new String[] { "fUID", "password", "fPhotoImage" },
				new String[] { preferences.getString("userId", ""), preferences.getString("UserPasswordV2", ""), params[0] });
		if (result.isSuccess()) {// 修改成功
			// The same params[0] string that was uploaded is stored as the icon link, and only
			// after the server reports success.
			preferences.edit().putString("userIconLink", params[0]).commit();
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		// The dismiss is wrapped so that an exception there is logged and the listener callback
		// below still runs.
		try {
			Globals.DialogDismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (result.getResultFlag()) {
		case 0:
			// Success is reported with false. Flag 1 reports no network, and every other flag, 2
			// included, goes to onFail.
			listener.onSuccess(false);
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
