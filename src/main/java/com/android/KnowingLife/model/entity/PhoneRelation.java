/*
 * Holder for a related-phone record: its own id, two further ids (bpId and rbpId), private and add
 * flags, a sort order and an update flag. All are Strings that start null.
 */
package com.android.KnowingLife.model.entity;

/**********************************************************************************
 * 文件名	: PhoneRelation.java
 * 功能		: 关联电话
 **********************************************************************************/
public class PhoneRelation {
	
	private String prId;
	
	private String bpId;
	
	private String rbpId;
	
	private String isPrivate;
	
	private String isAdd;
	
	//排序
	private String order;
	
	//是否更新
	private String isUpdate;
	
	

	/**
	 * Accessor names mix styles, so bean-style mapping sees the properties FIsUpdate, PRID, BPID
	 * and RBPID next to isAdd, order and isPrivate.
	 */
	public String getFIsUpdate() {
		return isUpdate;
	}

	public void setFIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getPRID() {
		return prId;
	}

	public void setPRID(String prId) {
		this.prId = prId;
	}

	public String getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getBPID() {
		return bpId;
	}

	public void setBPID(String bpId) {
		this.bpId = bpId;
	}

	public String getRBPID() {
		return rbpId;
	}

	public void setRBPID(String rbpId) {
		this.rbpId = rbpId;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	
}
