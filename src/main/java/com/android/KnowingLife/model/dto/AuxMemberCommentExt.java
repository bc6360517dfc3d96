/*
 * Extends the rating entry with who wrote it and when: a photo URL, user and member names, a time
 * string, a user grade object and a user id. All rating fields and accessors are inherited
 * unchanged; OUserGrade stays null until set, so display code must check it.
 */
package com.android.KnowingLife.model.dto;

/**获取集合用户评分、留言信息*/
public class AuxMemberCommentExt extends AuxMemberComment{
	private String FPhotoUrl;
	private String FUserName;
	private String FMemName;
	private String FTime;
	private AuxNoticeUserGrade OUserGrade;
	private String FUID;
	
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFMemName() {
		return FMemName;
	}
	public void setFMemName(String fMemName) {
		FMemName = fMemName;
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
	public String getFUserName() {
		return FUserName;
	}
	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}
	public AuxNoticeUserGrade getOUserGrade() {
		return OUserGrade;
	}
	public void setOUserGrade(AuxNoticeUserGrade oUserGrade) {
		OUserGrade = oUserGrade;
	}
}
