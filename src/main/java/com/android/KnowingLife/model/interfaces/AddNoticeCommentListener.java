/*
 * Callback for posting a comment: success with an id and content, or failure.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 发表评论回调：id为回复的评论ID（空为新评论），content为评论JSON
 */
public interface AddNoticeCommentListener {
	public void onSucceed(String id, String content);

	public void onFail();
}
