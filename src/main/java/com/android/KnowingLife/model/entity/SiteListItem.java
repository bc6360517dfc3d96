/*
 * Site list item that adds to AuxJoinSiteInfo what joining needs: a join-field string, int
 * recommendation and verification codes, and a built-in-site flag. The codes start at 0 and the
 * flag starts false.
 */
package com.android.KnowingLife.model.entity;

import com.android.KnowingLife.model.dto.AuxJoinSiteInfo;

/**********************************************************************************
 * 文件名	: SiteListItem.java
 * 功能		: 小组列表项
 **********************************************************************************/
public class SiteListItem extends AuxJoinSiteInfo{

	/*加入所需字段*/
	private String joinNeedField;
	/*推荐码*/
	private int recommCode;
	/*验证码*/
	private int verifyCode;
	/*是否内置站点*/
	private boolean inlaySite;
	
	/**
	 * These accessors carry an F prefix, so bean mapping reports properties such as
	 * FJoinNeedField, while the flag keeps the plain isInlaySite form.
	 */
	public String getFJoinNeedField() {
		return joinNeedField;
	}
	public void setFJoinNeedField(String joinNeedField) {
		this.joinNeedField = joinNeedField;
	}
	public int getFRecommCode() {
		return recommCode;
	}
	public void setFRecommCode(int recommCode) {
		this.recommCode = recommCode;
	}
	
	public int getFVerifyCode() {
		return verifyCode;
	}
	public void setFVerifyCode(int verifyCode) {
		this.verifyCode = verifyCode;
	}
	public boolean isInlaySite() {
		return inlaySite;
	}
	public void setInlaySite(boolean inlaySite) {
		this.inlaySite = inlaySite;
	}

}
