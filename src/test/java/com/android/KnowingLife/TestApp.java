/*
 * Prepares every Robolectric test's application before MyApplication's own start. It waits up to
 * 15 s for running AsyncTask work, then resets static state held by the app's classes through
 * reflection. Next it starts the SoapServer and installs the phone fixtures. Last it stores the
 * server's address in the StoreVersion settings, and only then calls super.onCreate(), so the app
 * reads that address on its first start.
 */
package com.android.KnowingLife;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;

import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.display.fragment.BaseFragment;
import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.UserUtil;
import com.voice.voip.CCPHelper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import server.SoapServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests start it: a fresh replacement server on a free 127.0.0.1 port, its address
 * stored under WEBSERVICE_ADDRESS as AboutActivity stores it, then the app's own start. The app's
 * singletons outlive one Robolectric test, so they are cleared first.
 */
public class TestApp extends MyApplication {
	@Override
	public void onCreate() {
		try {
			// the last test's web tasks would write into this one's settings and databases
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// Polls every 20 ms for at most 15000 ms; after that it goes on even if tasks are
			// still active.
			for (long end = System.currentTimeMillis() + 15000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			// These are set to null so that nothing from the last test's objects is reused.
			clear(WebData.class, "instance");
			clear(MainDbAdater.class, "instance");
			clear(CCPHelper.class, "instance");
			// a join or a login in an earlier test asks the next sites list to fetch
			SiteListFragment.isSiteChanged = false;
			// UserUtil keeps the preferences it found when first loaded
			set(UserUtil.class, "prefs", getSharedPreferences("StoreVersion", 0));
			// so do the dial tab's fragments and its call log helper, which keeps the Application too
			set(BaseFragment.class, "mSharedPreferences", getSharedPreferences("StoreVersion", 0));
			set(ContactsHelper.class, "preferences", getSharedPreferences("StoreVersion", 0));
			// appContext is final, so it needs setFinal rather than set.
			setFinal(ContactsHelper.class, "appContext", this);
			String url = SoapServer.start(0);
			// the device's id, its contacts and its dialer, as a phone has them
			PhoneContacts.install();
			ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
			IntentFilter tel = new IntentFilter(Intent.ACTION_VIEW);
			tel.addDataScheme("tel");
			// Registering a dialer activity with a tel: filter lets a dial intent resolve to an
			// activity.
			shadowOf(getPackageManager()).addActivityIfNotPresent(dialer);
			shadowOf(getPackageManager()).addIntentFilterForActivity(dialer, tel);
			Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
			// commit() writes synchronously, so the address is stored before super.onCreate()
			// runs.
			getSharedPreferences("StoreVersion", 0).edit().putString(Constant.S_WEBSERVICE_ADDRESS, url).commit();
		} catch (Exception e) {
			// Any failure in the reflection or the server start stops the app's start, instead of
			// letting the test run on stale state.
			throw new RuntimeException(e);
		}
		// This comes last, so the app starts with the cleared state and the stored address.
		super.onCreate();
	}

	static void clear(Class<?> c, String field) throws Exception {
		set(c, field, null);
	}

	/**
	 * Only static fields: the null target means no instance. getDeclaredField also finds private
	 * fields, but only those declared on c itself.
	 */
	static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Field.set refuses a static final field even after setAccessible, so this writes the value
	 * straight at the field's static offset through sun.misc.Unsafe, which it reads by reflection
	 * from the theUnsafe field.
	 */
	static void setFinal(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field), theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe u = (sun.misc.Unsafe) theUnsafe.get(null);
		u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), value);
	}
}
