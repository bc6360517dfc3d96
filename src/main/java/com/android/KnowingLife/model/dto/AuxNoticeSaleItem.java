/*
 * Mutable bean for one product entry with buy and photo URLs, name, memo, the id FNSID, an order
 * number, click, sale and stock counts, and current and original prices.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeSaleItem
{

	private String FBuyURL;
	private int FClickCount;
	private String FMemo;
	private String FName;
	/**
	 * Both prices are floats, which store most decimal amounts only approximately. For example,
	 * 0.1f holds 0.100000001490116..., so sums and equality tests on prices can drift, and display
	 * code must round to a fixed number of decimals.
	 */
	private float FNowPrice;
	private String FNSID;
	private int FOrderNo;
	private float FOriPrice;
	private String FPhotoURL;
	/**
	 * The sale and stock counts are independent ints. Nothing here keeps them consistent with each
	 * other or non-negative.
	 */
	private int FSaleCount;
	private int FStockCount;
	public String getFBuyURL()
	{
		return FBuyURL;
	}
	public void setFBuyURL(String fBuyURL)
	{
		FBuyURL = fBuyURL;
	}
	public int getFClickCount()
	{
		return FClickCount;
	}
	public void setFClickCount(int fClickCount)
	{
		FClickCount = fClickCount;
	}
	public String getFMemo()
	{
		return FMemo;
	}
	public void setFMemo(String fMemo)
	{
		FMemo = fMemo;
	}
	public String getFName()
	{
		return FName;
	}
	public void setFName(String fName)
	{
		FName = fName;
	}
	public float getFNowPrice()
	{
		return FNowPrice;
	}
	public void setFNowPrice(float fNowPrice)
	{
		FNowPrice = fNowPrice;
	}
	public String getFNSID()
	{
		return FNSID;
	}
	public void setFNSID(String fNSID)
	{
		FNSID = fNSID;
	}
	public int getFOrderNo()
	{
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo)
	{
		FOrderNo = fOrderNo;
	}
	public float getFOriPrice()
	{
		return FOriPrice;
	}
	public void setFOriPrice(float fOriPrice)
	{
		FOriPrice = fOriPrice;
	}
	public String getFPhotoURL()
	{
		return FPhotoURL;
	}
	public void setFPhotoURL(String fPhotoURL)
	{
		FPhotoURL = fPhotoURL;
	}
	public int getFSaleCount()
	{
		return FSaleCount;
	}
	public void setFSaleCount(int fSaleCount)
	{
		FSaleCount = fSaleCount;
	}
	public int getFStockCount()
	{
		return FStockCount;
	}
	public void setFStockCount(int fStockCount)
	{
		FStockCount = fStockCount;
	}
}
