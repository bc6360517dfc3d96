/*
 * Holds one comment with its author details and the replies under it: content, an id, photo URL,
 * time text, user id and name, a grade object, and a list of reply remarks. Each accessor passes
 * its value through unchanged.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

/**
 * 通知类行情基本评论信息
 */
public class AuxNoticeBaseRemark {
	  private String FContent;//评论内容
	  private String FNAID;
	  private String FPhotoUrl;
	  private String FTime;
	  private String FUID;
	  private String FUserName;
	  /**
	   * Null when no grade was set.
	   */
	  private AuxNoticeUserGrade OUserGrade;
	  /**
	   * Replies are a nested list, null until set; the getter hands out the stored list itself, so
	   * adding to it changes this remark.
	   */
	  private ArrayList<AuxNoticeReplyRemark> LReplyInfo;
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFNAID() {
		return FNAID;
	}
	public void setFNAID(String fNAID) {
		FNAID = fNAID;
	}
	
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public String getFTime() {
		return FTime;
	}
	public void setFTime(String fTime) {
		FTime = fTime;
	}
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFUserName() {
		return FUserName;
	}
	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}
	public ArrayList<AuxNoticeReplyRemark> getLReplyInfo() {
		return LReplyInfo;
	}
	public void setLReplyInfo(ArrayList<AuxNoticeReplyRemark> lReplyInfo) {
		LReplyInfo = lReplyInfo;
	}
	public AuxNoticeUserGrade getOUserGrade() {
		return OUserGrade;
	}
	public void setOUserGrade(AuxNoticeUserGrade oUserGrade) {
		OUserGrade = oUserGrade;
	}
}
