/*
 * Lifecycle for an async task: start, end, and one outcome of typed success, no network, password
 * error or failure.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 异步任务回调：开始、结束，以及成功、无网络、密码错误、失败四种结果之一
 */
public interface TaskBaseListener<T> {
	public void onTaskStart();

	public void onTaskEnd();

	public void onSuccess(T result);

	public void onNoWeb();

	public void onPasswordError(String msg);

	public void onFail(String msg);
}
