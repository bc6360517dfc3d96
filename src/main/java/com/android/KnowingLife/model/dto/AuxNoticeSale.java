/*
 * Extends AuxNoticeInfo with an end time and a list of AuxNoticeSaleItem products, inheriting
 * Serializable and all of the base fields. The product list is stored and returned by reference.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxNoticeSale extends AuxNoticeInfo
{
	private static final long serialVersionUID = 6212796492960072081L;
	
	private String FEndTime;
	private ArrayList<AuxNoticeSaleItem> LProduct;
	
	public String getFEndTime()
	{
		return FEndTime;
	}
	public void setFEndTime(String FEndTime)
	{
		this.FEndTime = FEndTime;
	}
	public ArrayList<AuxNoticeSaleItem> getLProduct()
	{
		return LProduct;
	}
	public void setLProduct(ArrayList<AuxNoticeSaleItem> LProduct)
	{
		this.LProduct = LProduct;
	}	
}
