/*
 * Copies two bundled databases into place on a background thread, between the listener's onStart
 * and onEnd(null). Each copy is guarded by its own preference flag. The flag defaults to true and
 * is cleared once its copy succeeds, so each database is copied only until one copy has worked.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbLocalAdater;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;

public class CopyDataBaseTask extends AsyncTask<Object, Void, Boolean> {

	private Context context;
	private TaskStartAndEnd<?> listener;

	public CopyDataBaseTask(Context context, TaskStartAndEnd<?> listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStart();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		SharedPreferences sp = WebData.getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		try {
			// If copying tel.db throws, the catch also skips area.db, and both flags stay true, so
			// both copies run again next time.
			if(sp.getBoolean("IsUpdateDatabaseV3", true)){
				MainDbLocalAdater.initDataBase("tel.db",context);
				editor.putBoolean("IsUpdateDatabaseV3", false).commit();
			}
			if(sp.getBoolean("IsUpdateAreaV2", true)){
				MainDbLocalAdater.initDataBase("area.db",context);
				// The area copy also stores a fixed update timestamp under "updata_area", in the
				// same commit that clears its flag.
				editor.putString("updata_area", "2013-11-05 10:09:58").putBoolean("IsUpdateAreaV2", false).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The return value is unused, and onEnd always receives null.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.listener.onEnd(null);
	}
}
