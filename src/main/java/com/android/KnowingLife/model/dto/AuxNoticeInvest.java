/*
 * Extends AuxNoticeInfo with an end time, two nullable Boolean flags, a participation count and a
 * list of AuxNoticeQuestion. It inherits Serializable and all of the base fields.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxNoticeInvest extends AuxNoticeInfo
{
	private static final long serialVersionUID = -39341307547721119L;
	
	private String FEndTime;
	/**
	 * FIsAnnoy and FIsPart are Boolean wrappers and read null until set, so unboxing them without
	 * a check throws NullPointerException.
	 */
	private Boolean FIsAnnoy;
	private Boolean FIsPart;
	private int FPartCount; 
	private ArrayList<AuxNoticeQuestion> LQuestion;
	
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
	public ArrayList<AuxNoticeQuestion> getLQuestion()
	{
		return LQuestion;
	}
	public void setLQuestion(ArrayList<AuxNoticeQuestion> LQuestion)
	{
		this.LQuestion = LQuestion;
	}	
}
