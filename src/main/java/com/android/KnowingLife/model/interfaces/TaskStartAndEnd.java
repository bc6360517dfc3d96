/*
 * Smaller task callback: a start notice, then an end carrying the typed result.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 只关心开始与结束的异步任务回调
 */
public interface TaskStartAndEnd<T> {
	public void onStart();

	public void onEnd(T result);
}
