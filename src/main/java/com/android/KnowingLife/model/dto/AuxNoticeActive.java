/*
 * Describes one activity notice on top of the inherited notice info: start, end, sign-up deadline
 * and gathering times, place and transport text, capacity and companion counts, fee and item
 * rules, and a list of selectable items. All times are kept as strings, so no ordering or range
 * check between start, end and sign-up deadline happens here.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxNoticeActive extends AuxNoticeInfo {
	/**
	 * A fixed serialization id; change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 6689456902956253691L;
	private int FItemCode;// 事务类型
	private String FContact;// 联系人/电话
	private String FEndTime;// 活动结束时期
	private String FCancelReason;// 取消原因
	/**
	 * FMaxCount and FSureCount are independent ints; nothing here stops FSureCount from exceeding
	 * FMaxCount, such as 12 confirmed against a limit of 10.
	 */
	private int FMaxCount;// 最大报名人数
	private int FFeeMode;// 费用方式
	private String FActSite;// 活动地点
	private String FStartTime;// 活动开始时间
	private String FSignEndTime;// 报名截止日期
	/**
	 * A Boolean object, so it can be null as well as true or false, and unboxing a null into a
	 * boolean throws NullPointerException.
	 */
	private Boolean FIsUseNumber;// 是否签到
	/**
	 * Held as a String, not a boolean, so callers compare its text.
	 */
	private String FIsFirstSelect;// 首次报名仅限一种选择
	/**
	 * Not checked against the size of LItems or the number of selected items by any code here.
	 */
	private int FItemMax;// 每人可选项目数
	private String FTransport;// 往返交通
	private int FAverage;
	private String FItemMemo;// 预约项说明
	private String FToSite;// 目的地
	private String FToTime;// 集中时间
	private int FPartCode; // 0:可以携带，1：无法携带
	private int FPartCount;// 可携带人数
	private int FSureCount;// 已确定人数
	/**
	 * Declared as the concrete ArrayList type; null until set, and the getter returns the stored
	 * list itself.
	 */
	private ArrayList<AuxNoticeActiveItem> LItems;

	public String getFActSite() {
		return FActSite;
	}

	public void setFActSite(String fActSite) {
		FActSite = fActSite;
	}

	public int getFAverage() {
		return FAverage;
	}

	public void setFAverage(int fAverage) {
		FAverage = fAverage;
	}

	public String getFCancelReason() {
		return FCancelReason;
	}

	public void setFCancelReason(String fCancelReason) {
		FCancelReason = fCancelReason;
	}

	public String getFContact() {
		return FContact;
	}

	public void setFContact(String fContact) {
		FContact = fContact;
	}

	public String getFEndTime() {
		return FEndTime;
	}

	public void setFEndTime(String fEndTime) {
		FEndTime = fEndTime;
	}

	public int getFFeeMode() {
		return FFeeMode;
	}

	public void setFFeeMode(int fFeeMode) {
		FFeeMode = fFeeMode;
	}

	public String getFIsFirstSelect() {
		return FIsFirstSelect;
	}

	public void setFIsFirstSelect(String fIsFirstSelect) {
		FIsFirstSelect = fIsFirstSelect;
	}

	public Boolean getFIsUseNumber() {
		return FIsUseNumber;
	}

	public void setFIsUseNumber(Boolean fIsUseNumber) {
		FIsUseNumber = fIsUseNumber;
	}

	public int getFItemCode() {
		return FItemCode;
	}

	public void setFItemCode(int fItemCode) {
		FItemCode = fItemCode;
	}

	public int getFItemMax() {
		return FItemMax;
	}

	public void setFItemMax(int fItemMax) {
		FItemMax = fItemMax;
	}

	public String getFItemMemo() {
		return FItemMemo;
	}

	public void setFItemMemo(String fItemMemo) {
		FItemMemo = fItemMemo;
	}

	public int getFMaxCount() {
		return FMaxCount;
	}

	public void setFMaxCount(int fMaxCount) {
		FMaxCount = fMaxCount;
	}

	public int getFPartCode() {
		return FPartCode;
	}

	public void setFPartCode(int fPartCode) {
		FPartCode = fPartCode;
	}

	public int getFPartCount() {
		return FPartCount;
	}

	public void setFPartCount(int fPartCount) {
		FPartCount = fPartCount;
	}

	public String getFSignEndTime() {
		return FSignEndTime;
	}

	public void setFSignEndTime(String fSignEndTime) {
		FSignEndTime = fSignEndTime;
	}

	public String getFStartTime() {
		return FStartTime;
	}

	public void setFStartTime(String fStartTime) {
		FStartTime = fStartTime;
	}

	public int getFSureCount() {
		return FSureCount;
	}

	public void setFSureCount(int fSureCount) {
		FSureCount = fSureCount;
	}

	public String getFToSite() {
		return FToSite;
	}

	public void setFToSite(String fToSite) {
		FToSite = fToSite;
	}

	public String getFToTime() {
		return FToTime;
	}

	public void setFToTime(String fToTime) {
		FToTime = fToTime;
	}

	public String getFTransport() {
		return FTransport;
	}

	public void setFTransport(String fTransport) {
		FTransport = fTransport;
	}

	public ArrayList<AuxNoticeActiveItem> getLItems() {
		return LItems;
	}

	public void setLItems(ArrayList<AuxNoticeActiveItem> lItems) {
		LItems = lItems;
	}
}
