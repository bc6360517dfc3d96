/*
 * Bean for a single reply remark with content, two user names, its own id FNRRID, a photo URL, a
 * time and a user id. All of these are kept as Strings with no parsing.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeReplyRemark
{
	private String FContent;
	private String FDUserName;
	private String FNRRID;
	private String FPhotoUrl;
	/**
	 * FTime is plain text, so sorting replies by it compares strings unless the caller parses them
	 * first.
	 */
	private String FTime;
	private String FUID;
	private String FUserName;
	public String getFContent()
	{
		return FContent;
	}
	public void setFContent(String fContent)
	{
		FContent = fContent;
	}
	public String getFDUserName()
	{
		return FDUserName;
	}
	public void setFDUserName(String fDUserName)
	{
		FDUserName = fDUserName;
	}
	public String getFNRRID()
	{
		return FNRRID;
	}
	public void setFNRRID(String fNRRID)
	{
		FNRRID = fNRRID;
	}
	public String getFPhotoUrl()
	{
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl)
	{
		FPhotoUrl = fPhotoUrl;
	}
	public String getFTime()
	{
		return FTime;
	}
	public void setFTime(String fTime)
	{
		FTime = fTime;
	}
	public String getFUID()
	{
		return FUID;
	}
	public void setFUID(String fUID)
	{
		FUID = fUID;
	}
	public String getFUserName()
	{
		return FUserName;
	}
	public void setFUserName(String fUserName)
	{
		FUserName = fUserName;
	}
}
