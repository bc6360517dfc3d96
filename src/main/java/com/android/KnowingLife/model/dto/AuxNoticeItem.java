/*
 * Plain mutable bean for one selectable item with an id, a name, a count and an order number.
 * AuxNoticeQuestion and AuxNoticeVote both hold lists of it.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeItem
{
	private String FID;
	private String FName;
	private int FCount;
	private int FOrderNo;
	
	public int getFCount()
	{
		return FCount;
	}
	public void setFCount(int FCount)
	{
		this.FCount = FCount;
	}
	public String getFID()
	{
		return FID;
	}
	public void setFID(String FID)
	{
		this.FID = FID;
	}
	public String getFName()
	{
		return FName;
	}
	public void setFName(String FName)
	{
		this.FName = FName;
	}
	public int getFOrderNo()
	{
		return FOrderNo;
	}
	public void setFOrderNo(int FOrderNo)
	{
		this.FOrderNo = FOrderNo;
	}
}
