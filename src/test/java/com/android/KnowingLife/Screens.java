/*
 * Test helpers that let Robolectric tests wait on the app's AsyncTasks, which run on real threads
 * while the main looper stays paused. until is the polling loop that the other waiting helpers
 * build on. login seeds a user on the fake SoapServer and runs the app's own login task. shot lays
 * out and draws the decor view into a PNG. count reads the app's database through the adapter's
 * private field.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.SoapServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait for the app's background tasks, and keep a PNG of a screen under target/screens. */
public class Screens {
	/** Runs the main looper until the condition holds; AsyncTasks run on real threads meanwhile. */
	public static void until(BooleanSupplier done) {
		// Waits at most 20 seconds; with the 20 ms sleep below, that is roughly a thousand polls
		// before the AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first delivers whatever the background threads have posted, such as task
			// callbacks. Without it the condition would be checked against stale state and might
			// never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until no AsyncTask of the app's is running or waiting. */
	public static void untilTasksIdle() {
		// Both checks are needed: a task still sitting in the queue is not counted as active, so
		// an active count of 0 alone could pass too early.
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		until(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	public static void shot(Activity activity, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A decor view that was never laid out reports 0, so the picture falls back to 480x800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		// Measuring and laying out with EXACTLY specs before drawing makes the bitmap match w and
		// h even when the window was never attached.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored, so a directory left by an earlier shot is simply
		// reused.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A user on the server, logged in through the app's own login task; returns the user's id. */
	public static String login(String phone, String password) {
		// The user is added to the server's store first, so the login task below finds the phone
		// and password.
		SoapServer.store().addUser(phone, password);
		// A one-element array lets the anonymous listener flip a flag that the lambda passed to
		// until can read.
		boolean[] done = new boolean[1];
		new PostUserLoginTask(new TaskBaseListener<Integer>() {
			public void onTaskStart() {}
			public void onTaskEnd() {}
			public void onSuccess(Integer result) { done[0] = true; }
			public void onPasswordError(String msg) {}
			public void onNoWeb() {}
			// onFail runs on the main looper during until's idle, so this AssertionError
			// propagates straight out of the test.
			public void onFail(String msg) { throw new AssertionError(msg); }
		}).execute(phone, password);
		until(() -> done[0]);
		// The id is read back from UserUtil after the task, so it is whatever the login task
		// stored there.
		return UserUtil.getFUID();
	}

	/** The first column of the first row of a query on the app's own database, its values as parameters. */
	public static int count(String sql, String... args) {
		try {
			// The SQLiteDatabase sits in a private field named "database", so it is read by
			// reflection on the adapter's singleton.
			java.lang.reflect.Field f = com.android.KnowingLife.db.MainDbAdater.class.getDeclaredField("database");
			f.setAccessible(true);
			try (android.database.Cursor c = ((android.database.sqlite.SQLiteDatabase) f.get(com.android.KnowingLife.db.MainDbAdater.getInstance())).rawQuery(sql, args)) {
				// An empty result gives 0; a count(*) query always returns one row, so callers get
				// the real count.
				return c.moveToFirst() ? c.getInt(0) : 0;
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
