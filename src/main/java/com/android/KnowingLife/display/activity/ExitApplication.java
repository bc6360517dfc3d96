/*
 * Keeps two lists of open screens in a process-wide singleton, created on the first getInstance
 * call. exitOther finishes the flow list and forgets it. exit does the same, then finishes the
 * main list and kills the app's own process.
 */
package com.android.KnowingLife.display.activity;

import android.app.Activity;
import android.os.Process;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面：主要界面(addActivity)在退出应用时关闭；
 * 加入站点流程中的界面(addOtherActivity)可由exitOther一起关闭
 */
public class ExitApplication {
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private List<Activity> otherList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addOtherActivity(Activity activity) {
		otherList.add(activity);
	}

	/**
	 * 把类名为name的界面移出流程界面列表，exitOther时不再关闭它
	 */
	public void delActivity(String name) {
		// Walks backwards so that removing an entry does not skip the next one. Every entry with
		// that simple class name is removed, and the activity itself is not finished.
		for (int i = otherList.size() - 1; i >= 0; i--) {
			if (otherList.get(i).getClass().getSimpleName().equals(name)) {
				otherList.remove(i);
			}
		}
	}

	/**
	 * 关闭流程中的界面
	 */
	public void exitOther() {
		for (Activity activity : otherList) {
			activity.finish();
		}
		otherList.clear();
	}

	/**
	 * 关闭所有记录的界面并结束进程
	 */
	public void exit() {
		exitOther();
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// finish only schedules the screens to close, and the process is killed straight after.
		Process.killProcess(Process.myPid());
	}
}
