/*
 * Mutable bean holding the text, codes and images of a notice being posted, read and written
 * through getter and setter pairs with no validation. Unlike AuxNoticeInfo it is not Serializable,
 * and it types its content images as the List interface rather than ArrayList.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxNoticePost
{
	/**
	 * These fields have no access modifier, so any class in com.android.KnowingLife.model.dto can
	 * read or change them directly, skipping the setters.
	 */
	String FSCode;
	int FTypeCode;
	String FTitle;
	int FReadCode;
	int FScopeCode;
	String FSummary;
	String DTitleImage;
	/**
	 * LContentImage is declared as List, so the setter accepts any List implementation, and
	 * getLContentImage returns that same instance.
	 */
	List<AuxNoticeImage> LContentImage;
	String FContent;
	String FSMSMemo;
	int FNoticeCode;
	
	public String getDTitleImage()
	{
		return DTitleImage;
	}
	public void setDTitleImage(String dTitleImage)
	{
		DTitleImage = dTitleImage;
	}
	public String getFContent()
	{
		return FContent;
	}
	public void setFContent(String fContent)
	{
		FContent = fContent;
	}
	public int getFNoticeCode()
	{
		return FNoticeCode;
	}
	public void setFNoticeCode(int fNoticeCode)
	{
		FNoticeCode = fNoticeCode;
	}
	public int getFReadCode()
	{
		return FReadCode;
	}
	public void setFReadCode(int fReadCode)
	{
		FReadCode = fReadCode;
	}
	public String getFSCode()
	{
		return FSCode;
	}
	public void setFSCode(String fSCode)
	{
		FSCode = fSCode;
	}
	public int getFScopeCode()
	{
		return FScopeCode;
	}
	public void setFScopeCode(int fScopeCode)
	{
		FScopeCode = fScopeCode;
	}
	public String getFSMSMemo()
	{
		return FSMSMemo;
	}
	public void setFSMSMemo(String fSMSMemo)
	{
		FSMSMemo = fSMSMemo;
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
	public int getFTypeCode()
	{
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode)
	{
		FTypeCode = fTypeCode;
	}
	public List<AuxNoticeImage> getLContentImage()
	{
		return LContentImage;
	}
	public void setLContentImage(List<AuxNoticeImage> lContentImage)
	{
		LContentImage = lContentImage;
	}
	
	
}
