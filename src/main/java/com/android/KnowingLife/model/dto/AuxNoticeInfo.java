/*
 * Holds the full record of one notice as a mutable bean: scalar fields, lists of related images,
 * inner ads and latest remarks, and several flags, each reached only through its getter and
 * setter. It is Serializable and is the base class of AuxNoticeInvest, AuxNoticeSale and
 * AuxNoticeVote, which add their own fields on top. No method validates or copies anything, so the
 * object holds whatever a caller last set. Until a setter runs, ints are 0, primitive booleans are
 * false and object fields are null.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class AuxNoticeInfo implements Serializable
{
	/**
	 * The serialVersionUID is fixed. Changing it makes data serialized earlier fail to deserialize
	 * with an InvalidClassException, and that includes subclass data, which carries these base
	 * fields.
	 */
	private static final long serialVersionUID = 8011479422655725466L;
	
	private int FTypeCode;
	private String FSCode;
	private int FRemarkCount;
	private String FNID;
	private String FPubTime;
	private String FPubUID;
	private String FPubUserName;
	private String FTitle;
	private int FReadCount;
	private String FSName;
	/**
	 * The three list fields are stored and returned by reference. A caller that adds to the list
	 * from getLImage also changes this object's contents.
	 */
	private ArrayList<AuxNoticeImage> LImage;
	private ArrayList<AuxNoticeTopAd> LInnerAd;
	private ArrayList<AuxNoticeRemark> LLastRemark;
	/**
	 * FIsAllowRemark is a Boolean wrapper, unlike the primitive flags below, so it can be null.
	 * getFIsAllowRemark returns null when it was never set, and unboxing that into a boolean
	 * throws NullPointerException.
	 */
	private Boolean FIsAllowRemark;
	private int FReadBackCode;
	private String FContent;
	/**
	 * FIsCollect, FIsReceipt and FIsAllowShare are primitives and read false until set, so an
	 * unset flag cannot be told apart from an explicit false.
	 */
	private boolean FIsCollect;
	private boolean FIsReceipt;
	private boolean FIsAllowShare;  //是否允许分享
	
	public boolean isFIsAllowShare() {
		return FIsAllowShare;
	}
	public void setFIsAllowShare(boolean fIsAllowShare) {
		FIsAllowShare = fIsAllowShare;
	}
	public String getFContent()
	{
		return FContent;
	}
	public void setFContent(String FContent)
	{
		this.FContent = FContent;
	}
	public Boolean getFIsAllowRemark()
	{
		return FIsAllowRemark;
	}
	public void setFIsAllowRemark(Boolean FIsAllowRemark)
	{
		this.FIsAllowRemark = FIsAllowRemark;
	}
	public String getFNID()
	{
		return FNID;
	}
	public void setFNID(String FNID)
	{
		this.FNID = FNID;
	}
	public String getFPubTime()
	{
		return FPubTime;
	}
	public void setFPubTime(String FPubTime)
	{
		this.FPubTime = FPubTime;
	}
	public String getFPubUID()
	{
		return FPubUID;
	}
	public void setFPubUID(String FPubUID)
	{
		this.FPubUID = FPubUID;
	}
	public String getFPubUserName()
	{
		return FPubUserName;
	}
	public void setFPubUserName(String FPubUserName)
	{
		this.FPubUserName = FPubUserName;
	}
	public int getFReadBackCode()
	{
		return FReadBackCode;
	}
	public void setFReadBackCode(int FReadBackCode)
	{
		this.FReadBackCode = FReadBackCode;
	}
	public int getFReadCount()
	{
		return FReadCount;
	}
	public void setFReadCount(int FReadCount)
	{
		this.FReadCount = FReadCount;
	}
	public int getFRemarkCount()
	{
		return FRemarkCount;
	}
	public void setFRemarkCount(int FRemarkCount)
	{
		this.FRemarkCount = FRemarkCount;
	}
	public String getFSCode()
	{
		return FSCode;
	}
	public void setFSCode(String FSCode)
	{
		this.FSCode = FSCode;
	}
	public String getFSName()
	{
		return FSName;
	}
	public void setFSName(String FSName)
	{
		this.FSName = FSName;
	}
	public String getFTitle()
	{
		return FTitle;
	}
	public void setFTitle(String FTitle)
	{
		this.FTitle = FTitle;
	}
	public int getFTypeCode()
	{
		return FTypeCode;
	}
	public void setFTypeCode(int FTypeCode)
	{
		this.FTypeCode = FTypeCode;
	}
	public ArrayList<AuxNoticeImage> getLImage()
	{
		return LImage;
	}
	public void setLImage(ArrayList<AuxNoticeImage> LImage)
	{
		this.LImage = LImage;
	}
	public ArrayList<AuxNoticeTopAd> getLInnerAd()
	{
		return LInnerAd;
	}
	public void setLInnerAd(ArrayList<AuxNoticeTopAd> LInnerAd)
	{
		this.LInnerAd = LInnerAd;
	}
	public ArrayList<AuxNoticeRemark> getLLastRemark()
	{
		return LLastRemark;
	}
	public void setLLastRemark(ArrayList<AuxNoticeRemark> LLastRemark)
	{
		this.LLastRemark = LLastRemark;
	}
	public boolean isFIsCollect()
	{
		return FIsCollect;
	}
	public void setFIsCollect(boolean fIsCollect)
	{
		FIsCollect = fIsCollect;
	}
	public boolean isFIsReceipt()
	{
		return FIsReceipt;
	}
	public void setFIsReceipt(boolean fIsReceipt)
	{
		FIsReceipt = fIsReceipt;
	}
}
