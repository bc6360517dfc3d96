/*
 * Serializable bean for one ad entry with FNID, a title, an image URL and a type code. It is the
 * element type of both AuxNoticeList.LTopAd and AuxNoticeInfo.LInnerAd, so a change here affects
 * both lists.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

public class AuxNoticeTopAd implements Serializable
{
	private static final long serialVersionUID = -1912896669401244928L;
	
	private String FNID;
	private String FTitle;
	private String FImgUrl;
	private int FTypeCode;
	
	public String getFImgUrl()
	{
		return FImgUrl;
	}
	public void setFImgUrl(String fImgUrl)
	{
		FImgUrl = fImgUrl;
	}
	public String getFNID()
	{
		return FNID;
	}
	public void setFNID(String fNID)
	{
		FNID = fNID;
	}
	public String getFTitle()
	{
		return FTitle;
	}
	public void setFTitle(String fTitle)
	{
		FTitle = fTitle;
	}
	public int getFTypeCode()
	{
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode)
	{
		FTypeCode = fTypeCode;
	}
}
