/*
 * Describes one node of an industry category tree: FTID names the node and FUpTID names its
 * parent, alongside a name, order number, FIsLeaf flag, rights code and counters. The accessors
 * only store and return values. Nothing here checks that the parent exists or that the links form
 * a proper tree.
 */
package com.android.KnowingLife.model.dto;

public class AuxSiteTypeInfo {
    //"FTID":"行业ID","FUpTID":"上级ID","FName":"行业名称","FOrderNo":10000,"FIsLeaf":true,
    //"FRigntCode":253,"FUpdateCount":0,"FFlag":0,"FStatus":true
	private String FTID;//行业ID
	private String FUpTID;//上级ID
	private String FName;//行业名称
	private int FOrderNo;//排序号
	private boolean FIsLeaf;//分类
	/**
	 * The field and both accessors share the spelling FRigntCode, so renaming it means changing
	 * all three together.
	 */
	private int FRigntCode;//权限
	private int FUpdateCount;//添加或更次数
	/**
	 * Flag with no note, 0 when not supplied, and not checked against any range.
	 */
	private int FFlag;
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public boolean isFIsLeaf() {
		return FIsLeaf;
	}
	public void setFIsLeaf(boolean fIsLeaf) {
		FIsLeaf = fIsLeaf;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFRigntCode() {
		return FRigntCode;
	}
	public void setFRigntCode(int fRigntCode) {
		FRigntCode = fRigntCode;
	}
	public String getFTID() {
		return FTID;
	}
	public void setFTID(String fTID) {
		FTID = fTID;
	}
	public int getFUpdateCount() {
		return FUpdateCount;
	}
	public void setFUpdateCount(int fUpdateCount) {
		FUpdateCount = fUpdateCount;
	}
	public String getFUpTID() {
		return FUpTID;
	}
	public void setFUpTID(String fUpTID) {
		FUpTID = fUpTID;
	}
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
	
	
	
}
