/*
 * Task listener that on failure can also receive the list of ids the server rejected.
 */
package com.android.KnowingLife.model.interfaces;

import java.util.List;

/**
 * 通知功能提交回调；失败时服务器可带回出错项的ID列表
 */
public interface PostNoticeTaskListener extends TaskBaseListener<Object> {
	public void onFail(String msg, List<String> failList);
}
