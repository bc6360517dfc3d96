/*
 * Holds one rating entry: a member id, an average and a single score, free text and a type code.
 * The setters store ints unchecked, so values outside the 1 to 5 range in the field notes, or type
 * codes other than 1 to 4, pass through.
 */
package com.android.KnowingLife.model.dto;

public class AuxMemberComment {
	private String FMID;
	private int FAverage;// 平均分数 1到5平均级数
	private int FScore;// 单个动作评分 1 到 5级评分
	private String FContent;
	private int FTypeCode;// 1：精品企业评分 2:中小企业评分 3: 用户评分 4;活动评分

	public int getFTypeCode() {
		return FTypeCode;
	}

	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}

	public int getFAverage() {
		return FAverage;
	}

	public void setFAverage(int fAverage) {
		FAverage = fAverage;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		FContent = fContent;
	}

	public String getFMID() {
		return FMID;
	}

	public void setFMID(String fMID) {
		FMID = fMID;
	}

	public int getFScore() {
		return FScore;
	}

	public void setFScore(int fScore) {
		FScore = fScore;
	}
}
