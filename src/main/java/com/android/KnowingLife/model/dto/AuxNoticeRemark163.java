/*
 * Extends AuxNoticeBaseRemarkCache with FTitle, FNID and a list of replies. Because the list's
 * element type is the base class, the list can also hold AuxNoticeRemark163 objects, which lets
 * replies nest.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxNoticeRemark163 extends AuxNoticeBaseRemarkCache
{
	private String FTitle;
	private String FNID;
	private List<AuxNoticeBaseRemarkCache> LReplyRemark;
	
	public String getFTitle()
	{
		return FTitle;
	}
	public void setFTitle(String fTitle)
	{
		FTitle = fTitle;
	}
	public String getFNID()
	{
		return FNID;
	}
	public void setFNID(String fNID)
	{
		FNID = fNID;
	}
	public List<AuxNoticeBaseRemarkCache> getLReplyRemark()
	{
		return LReplyRemark;
	}
	public void setLReplyRemark(List<AuxNoticeBaseRemarkCache> lReplyRemark)
	{
		LReplyRemark = lReplyRemark;
	}
}
