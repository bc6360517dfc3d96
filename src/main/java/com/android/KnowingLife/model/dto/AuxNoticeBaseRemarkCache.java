/*
 * Adds an int order number to a remark; unset, it stays 0.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeBaseRemarkCache extends AuxNoticeBaseRemark{
	private int FOrder;//缓存评论的顺序号
	public int getFOrder() {
		return FOrder;
	}
	public void setFOrder(int fOrder) {
		FOrder = fOrder;
	}
}
