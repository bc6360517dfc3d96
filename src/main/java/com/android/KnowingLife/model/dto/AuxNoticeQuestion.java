/*
 * Mutable bean for one entry of AuxNoticeInvest's question list, holding an id, question text,
 * type code, order number, the cap FAllowMax and its answer items as AuxNoticeItem.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxNoticeQuestion
{
	private String FNQID;
	private String FQuestion;
	private int FTypeCode;
	private ArrayList<AuxNoticeItem> LItems;
	private int FOrderNo;
	/**
	 * FAllowMax is a plain int with no range check and reads 0 until set. Any limit it expresses
	 * is applied by the code that reads it.
	 */
	private int FAllowMax;
	
	public int getFAllowMax()
	{
		return FAllowMax;
	}
	public void setFAllowMax(int fAllowMax)
	{
		FAllowMax = fAllowMax;
	}
	public String getFNQID()
	{
		return FNQID;
	}
	public void setFNQID(String fNQID)
	{
		FNQID = fNQID;
	}
	public int getFOrderNo()
	{
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo)
	{
		FOrderNo = fOrderNo;
	}
	public String getFQuestion()
	{
		return FQuestion;
	}
	public void setFQuestion(String fQuestion)
	{
		FQuestion = fQuestion;
	}
	public int getFTypeCode()
	{
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode)
	{
		FTypeCode = fTypeCode;
	}
	public ArrayList<AuxNoticeItem> getLItems()
	{
		return LItems;
	}
	public void setLItems(ArrayList<AuxNoticeItem> lItems)
	{
		LItems = lItems;
	}
}
