/*
 * Describes one user's relation to a site, adding to the inherited base site info a status, grade,
 * order number, new-item counts, a permission flag, four subscription switches, a member-name
 * ordering list, a custom parameter object and a voice status. Each accessor stores or returns its
 * value unchanged.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

/**用户与集合间的关系信息*/
public class AuxJoinSiteInfo extends AuxSiteBaseInfo {
	/**
	 * If instances are serialized, this fixed id keeps older copies readable after compatible
	 * field changes; change it when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 3192592604029380598L;
	private int FStatusCode;
	private String FBID;
	private int FGradeCode;
	private int FNewInfoCount;//最新商机数量
	private int FNewItemCount;//最新行情数量
	private boolean FIsGroupUser;//是否有发圈权限
	private int FDataRightCode;//数据查看概括声明：用户能够查看行情、商机的范围
	/**
	 * A primitive int, so a site whose order was never set reads as 0 and sorts first in an
	 * ascending order.
	 */
	private int FOrderNo;      //集合的排序号
	/**
	 * FIsOpenMobiInfo and FIsOpenMobiNews join the notice and talk flags below as four independent
	 * switches; setting one never changes another.
	 */
	private boolean FIsOpenMobiInfo;
	private boolean FIsOpenMobiNews;
	private boolean FIsOpenMobiNotice;//通知类消息订阅标志
	private boolean FIsOpenMobiTalk;//对话类消息订阅标志
	/**
	 * Null until set; the getter returns the stored list itself, not a copy, so edits through it
	 * change this object.
	 */
	private List<AuxSiteMembNameOrder> LMembNameOrder;//集合成员排序名定义
	/**
	 * Null until set, so callers must check it before reading custom parameters.
	 */
	private AuxSiteCustomeParam OSiteCustomParam;//定制参数
	
	/**
	 * The setter accepts any int, so values outside the three listed states pass through
	 * unchecked.
	 */
	private int FVoiceStatus;//0:没有设置,1:加号按钮，2：禁言
	
	public int getFVoiceStatus() {
		return FVoiceStatus;
	}
	public void setFVoiceStatus(int fVoiceStatus) {
		FVoiceStatus = fVoiceStatus;
	}
	public boolean isFIsOpenMobiInfo() {
		return FIsOpenMobiInfo;
	}
	public void setFIsOpenMobiInfo(boolean fIsOpenMobiInfo) {
		FIsOpenMobiInfo = fIsOpenMobiInfo;
	}
	public boolean isFIsOpenMobiNews() {
		return FIsOpenMobiNews;
	}
	public void setFIsOpenMobiNews(boolean fIsOpenMobiNews) {
		FIsOpenMobiNews = fIsOpenMobiNews;
	}
	
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public String getFBID() {
		return FBID;
	}
	public void setFBID(String fBID) {
		FBID = fBID;
	}
	public int getFDataRightCode() {
		return FDataRightCode;
	}
	public void setFDataRightCode(int fDataRightCode) {
		FDataRightCode = fDataRightCode;
	}
	public int getFGradeCode() {
		return FGradeCode;
	}
	public void setFGradeCode(int fGradeCode) {
		FGradeCode = fGradeCode;
	}
	public boolean isFIsGroupUser() {
		return FIsGroupUser;
	}
	public void setFIsGroupUser(boolean fIsGroupUser) {
		FIsGroupUser = fIsGroupUser;
	}
	public int getFNewInfoCount() {
		return FNewInfoCount;
	}
	public void setFNewInfoCount(int fNewInfoCount) {
		FNewInfoCount = fNewInfoCount;
	}
	public int getFNewItemCount() {
		return FNewItemCount;
	}
	public void setFNewItemCount(int fNewItemCount) {
		FNewItemCount = fNewItemCount;
	}
	public int getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public List<AuxSiteMembNameOrder> getLMembNameOrder() {
		return LMembNameOrder;
	}
	public void setLMembNameOrder(List<AuxSiteMembNameOrder> lMembNameOrder) {
		LMembNameOrder = lMembNameOrder;
	}
	public AuxSiteCustomeParam getOSiteCustomParam() {
		return OSiteCustomParam;
	}
	public void setOSiteCustomParam(AuxSiteCustomeParam oSiteCustomParam) {
		OSiteCustomParam = oSiteCustomParam;
	}
	public boolean isFIsOpenMobiNotice() {
		return FIsOpenMobiNotice;
	}
	public void setFIsOpenMobiNotice(boolean fIsOpenMobiNotice) {
		FIsOpenMobiNotice = fIsOpenMobiNotice;
	}
	public boolean isFIsOpenMobiTalk() {
		return FIsOpenMobiTalk;
	}
	public void setFIsOpenMobiTalk(boolean fIsOpenMobiTalk) {
		FIsOpenMobiTalk = fIsOpenMobiTalk;
	}
}
