/*
 * Serializable bean pairing FIId with the text value FAddValue. Both fields are package-private,
 * so classes in the same package can bypass the accessors.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

public class AuxNoticePostItem implements Serializable
{
	private static final long serialVersionUID = -1296915887618824603L;
	String FIId;
	String FAddValue;
	
	public String getFAddValue()
	{
		return FAddValue;
	}

	public void setFAddValue(String fAddValue)
	{
		FAddValue = fAddValue;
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
