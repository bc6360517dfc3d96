/*
 * Bean for one user entry with a numeric id, a name, a photo URL and time text. FUID here is a
 * long, while AuxNoticeReplyRemark keeps FUID as a String, so matching the two needs a conversion.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeReceiptUser
{
	private long FUID;
	private String FName;
	private String FPhotoUrl;
	private String FTime;
	
	public String getFName()
	{
		return FName;
	}
	public void setFName(String fName)
	{
		FName = fName;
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
	public long getFUID()
	{
		return FUID;
	}
	public void setFUID(long fUID)
	{
		FUID = fUID;
	}
}
