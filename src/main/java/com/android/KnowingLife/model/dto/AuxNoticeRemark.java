/*
 * Wraps one remark as a master remark plus at most one AuxNoticeReplyRemark, together with FTitle
 * and FNID. AuxNoticeInfo keeps a list of these in LLastRemark. Both remark parts stay null until
 * set.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeRemark
{
	private AuxNoticeBaseRemark OMasterRemark;
	private AuxNoticeReplyRemark OReplyRemark;
	private String FTitle;
	private String FNID;
	public AuxNoticeBaseRemark getOMasterRemark()
	{
		return OMasterRemark;
	}
	public void setOMasterRemark(AuxNoticeBaseRemark oMasterRemark)
	{
		OMasterRemark = oMasterRemark;
	}
	public AuxNoticeReplyRemark getOReplyRemark()
	{
		return OReplyRemark;
	}
	public void setOReplyRemark(AuxNoticeReplyRemark oReplyRemark)
	{
		OReplyRemark = oReplyRemark;
	}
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
}
