/*
 * Bean holding a name and four separate int counts (star, moon, sun and crown), each reading 0
 * until set. No method converts between the counts or totals them, so any scheme that combines
 * them into one grade lives in the code that reads this object.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeUserGrade
{
	private int FStarCount;
	private int FMoonCount;
	private int FSunCount;
	private int FCrownCount;
	private String FName;
	
	public int getFCrownCount()
	{
		return FCrownCount;
	}
	public void setFCrownCount(int fCrownCount)
	{
		FCrownCount = fCrownCount;
	}
	public int getFMoonCount()
	{
		return FMoonCount;
	}
	public void setFMoonCount(int fMoonCount)
	{
		FMoonCount = fMoonCount;
	}
	public String getFName()
	{
		return FName;
	}
	public void setFName(String fName)
	{
		FName = fName;
	}
	public int getFStarCount()
	{
		return FStarCount;
	}
	public void setFStarCount(int fStarCount)
	{
		FStarCount = fStarCount;
	}
	public int getFSunCount()
	{
		return FSunCount;
	}
	public void setFSunCount(int fSunCount)
	{
		FSunCount = fSunCount;
	}
}
