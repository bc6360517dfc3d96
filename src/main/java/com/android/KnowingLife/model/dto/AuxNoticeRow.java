/*
 * Serializable summary of one notice in a list, used as the element type of AuxNoticeList.LBase.
 * It carries identifiers, publisher data, title, summary, title image URL, counts and display
 * flags. It has FNID, FTypeCode and FSCode in common with AuxNoticeInfo but shares no code with
 * it, so a change to one class is not reflected in the other.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

public class AuxNoticeRow implements Serializable
{
	/**
	 * The serialVersionUID is fixed. Changing it breaks reading rows serialized earlier, including
	 * rows held inside a serialized AuxNoticeList.
	 */
	private static final long serialVersionUID = -6329432186455062143L;
	
	private String FNID ;
	private String FPubName ;
	private String FPubTime ;
	/**
	 * FHasContentImage, FIsTop, FIsAd and FIsAllowRemark are Boolean wrappers and stay null until
	 * set. A test such as if (row.getFIsTop()) throws NullPointerException on a row whose value
	 * was never set, whereas Boolean.TRUE.equals(row.getFIsTop()) yields false for null.
	 */
	private Boolean FHasContentImage ;
	private int FTypeCode ;
	private String FSCode;
	private String FSName;
	private int FRemarkCount;
	private String FSummary;
	private String FTitle ;
	private String FTitleImgUrl ;
	private String FPubUID ;
	private Boolean FIsTop;
	private Boolean FIsAd;
	private Boolean FIsAllowRemark;
	/**
	 * FPartCount and FAuditStatusCode are ints and read 0 until set, so a real 0 cannot be told
	 * apart from an unset value.
	 */
	private int FPartCount;	
	private int FAuditStatusCode;
	/**
	 * FLastRemarkTime, like FPubTime, is stored as unparsed text, so comparing two rows by it
	 * compares strings.
	 */
	private String FLastRemarkTime;
	
	public Boolean getFHasContentImage()
	{
		return FHasContentImage;
	}
	public void setFHasContentImage(Boolean fHasContentImage)
	{
		FHasContentImage = fHasContentImage;
	}
	public Boolean getFIsAd()
	{
		return FIsAd;
	}
	public void setFIsAd(Boolean fIsAd)
	{
		FIsAd = fIsAd;
	}
	public Boolean getFIsAllowRemark()
	{
		return FIsAllowRemark;
	}
	public void setFIsAllowRemark(Boolean fIsAllowRemark)
	{
		FIsAllowRemark = fIsAllowRemark;
	}
	public Boolean getFIsTop()
	{
		return FIsTop;
	}
	public void setFIsTop(Boolean fIsTop)
	{
		FIsTop = fIsTop;
	}
	public String getFNID()
	{
		return FNID;
	}
	public void setFNID(String fNID)
	{
		FNID = fNID;
	}
	public int getFPartCount()
	{
		return FPartCount;
	}
	public void setFPartCount(int fPartCount)
	{
		FPartCount = fPartCount;
	}
	public String getFPubName()
	{
		return FPubName;
	}
	public void setFPubName(String fPubName)
	{
		FPubName = fPubName;
	}
	public String getFPubTime()
	{
		return FPubTime;
	}
	public void setFPubTime(String fPubTime)
	{
		FPubTime = fPubTime;
	}
	public String getFPubUID()
	{
		return FPubUID;
	}
	public void setFPubUID(String fPubUID)
	{
		FPubUID = fPubUID;
	}
	public int getFRemarkCount()
	{
		return FRemarkCount;
	}
	public void setFRemarkCount(int fRemarkCount)
	{
		FRemarkCount = fRemarkCount;
	}
	public String getFSCode()
	{
		return FSCode;
	}
	public void setFSCode(String fSCode)
	{
		FSCode = fSCode;
	}
	public String getFSName()
	{
		return FSName;
	}
	public void setFSName(String fSName)
	{
		FSName = fSName;
	}
	public String getFSummary()
	{
		return FSummary;
	}
	public void setFSummary(String fSummary)
	{
		FSummary = fSummary;
	}
	public String getFTitle()
	{
		return FTitle;
	}
	public void setFTitle(String fTitle)
	{
		FTitle = fTitle;
	}
	public String getFTitleImgUrl()
	{
		return FTitleImgUrl;
	}
	public void setFTitleImgUrl(String fTitleImgUrl)
	{
		FTitleImgUrl = fTitleImgUrl;
	}
	public int getFTypeCode()
	{
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode)
	{
		FTypeCode = fTypeCode;
	}
	public int getFAuditStatusCode()
	{
		return FAuditStatusCode;
	}
	public void setFAuditStatusCode(int fAuditStatusCode)
	{
		FAuditStatusCode = fAuditStatusCode;
	}
	public String getFLastRemarkTime()
	{
		return FLastRemarkTime;
	}
	public void setFLastRemarkTime(String fLastRemarkTime)
	{
		FLastRemarkTime = fLastRemarkTime;
	}
}
