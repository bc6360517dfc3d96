/*
 * Minimal bean pairing the id FIId with the int count FCount, which reads 0 until set.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticePostActItem
{
	private String FIId;
	private int FCount;
	public int getFCount()
	{
		return FCount;
	}
	public void setFCount(int fCount)
	{
		FCount = fCount;
	}
	public String getFIId()
	{
		return FIId;
	}
	public void setFIId(String fIId)
	{
		FIId = fIId;
	}
}
