package com.android.KnowingLife;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.Constant;

import java.lang.reflect.Field;

import server.SoapServer;

/**
 * The app as the tests start it: a fresh replacement server on a free 127.0.0.1 port, its address
 * stored under WEBSERVICE_ADDRESS as AboutActivity stores it, then the app's own start. The app's
 * singletons outlive one Robolectric test, so they are cleared first.
 */
public class TestApp extends MyApplication {
	@Override
	public void onCreate() {
		try {
			clear(WebData.class, "instance");
			clear(MainDbAdater.class, "instance");
			String url = SoapServer.start(0);
			getSharedPreferences("StoreVersion", 0).edit().putString(Constant.S_WEBSERVICE_ADDRESS, url).commit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
