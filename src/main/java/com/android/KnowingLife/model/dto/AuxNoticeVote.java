/*
 * Extends AuxNoticeInfo with vote settings and a list of AuxNoticeItem choices, inheriting
 * Serializable and all of the base fields. It declares its own FEndTime, FIsAnnoy, FIsPart and
 * FPartCount instead of sharing them with AuxNoticeInvest, so the two classes have no common type
 * for these fields.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxNoticeVote extends AuxNoticeInfo
{
	private static final long serialVersionUID = -3001262949523382865L;
	
	private String FEndTime;
	/**
	 * FIsFirstSelect is a String, not a Boolean, so it must be compared as text, and it reads null
	 * until set.
	 */
	private String FIsFirstSelect;
	private Boolean FIsAnnoy;
	private Boolean FIsPart;
	private int FPartCount; 
	private int FVoteCode;
	/**
	 * FVoteMax is an unchecked int that reads 0 until set. Checking the selections made from
	 * LItems against it is left to the caller.
	 */
	private int FVoteMax;
	private ArrayList<AuxNoticeItem> LItems;
	
	public String getFEndTime()
	{
		return FEndTime;
	}
	public void setFEndTime(String FEndTime)
	{
		this.FEndTime = FEndTime;
	}
	public Boolean getFIsAnnoy()
	{
		return FIsAnnoy;
	}
	public void setFIsAnnoy(Boolean FIsAnnoy)
	{
		this.FIsAnnoy = FIsAnnoy;
	}
	public Boolean getFIsPart()
	{
		return FIsPart;
	}
	public void setFIsPart(Boolean FIsPart)
	{
		this.FIsPart = FIsPart;
	}
	public int getFPartCount()
	{
		return FPartCount;
	}
	public void setFPartCount(int FPartCount)
	{
		this.FPartCount = FPartCount;
	}
	public int getFVoteCode()
	{
		return FVoteCode;
	}
	public void setFVoteCode(int FVoteCode)
	{
		this.FVoteCode = FVoteCode;
	}
	public String getFIsFirstSelect() {
		return FIsFirstSelect;
	}
	public void setFIsFirstSelect(String fIsFirstSelect) {
		FIsFirstSelect = fIsFirstSelect;
	}
	public int getFVoteMax() {
		return FVoteMax;
	}
	public void setFVoteMax(int fVoteMax) {
		FVoteMax = fVoteMax;
	}
	public ArrayList<AuxNoticeItem> getLItems()
	{
		return LItems;
	}
	public void setLItems(ArrayList<AuxNoticeItem> LItems)
	{
		this.LItems = LItems;
	}	
}
