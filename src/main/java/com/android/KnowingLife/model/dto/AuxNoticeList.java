/*
 * Serializable pair of lists: AuxNoticeRow entries in LBase and AuxNoticeTopAd entries in LTopAd.
 * Both are null until set, and the getters return the stored list itself, not a copy.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class AuxNoticeList implements Serializable
{
	private static final long serialVersionUID = 5976466727449340695L;
	
	private ArrayList<AuxNoticeRow> LBase;
	private ArrayList<AuxNoticeTopAd> LTopAd;
	
	public ArrayList<AuxNoticeRow> getLBase()
	{
		return LBase;
	}
	public void setLBase(ArrayList<AuxNoticeRow> lBase)
	{
		LBase = lBase;
	}
	public ArrayList<AuxNoticeTopAd> getLTopAd()
	{
		return LTopAd;
	}
	public void setLTopAd(ArrayList<AuxNoticeTopAd> lTopAd)
	{
		LTopAd = lTopAd;
	}
}
