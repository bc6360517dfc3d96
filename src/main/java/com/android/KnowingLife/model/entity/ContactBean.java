/*
 * Serializable holder for one contact read from the device. It carries identity and display data,
 * the phone number in raw and formatted form, and separate lists for cell numbers, ordinary
 * numbers and VOIP match entries. Accessors store and return the list references as given, with no
 * copying or null checks, so changing a returned list changes the bean itself. The count of
 * numbers and the selection state are separate fields that callers must keep up to date.
 */
package com.android.KnowingLife.model.entity;

import com.android.KnowingLife.model.dto.AuxVoipLocalMatchInfo;

import java.io.Serializable;
import java.util.List;

/**********************************************************************************
 * 文件名	: ContactBean.java
 * 功能		: 设备联系人实体信息类
 **********************************************************************************/
public class ContactBean implements Serializable{
	
	/*联系人id*/
	private int contactId;
	/*联系人名字*/
	private String displayName;
	/*联系人首字母*/
	private String sortKey;
	/*联系人照片id*/
	private Long photoId;
	/*联系人lookupkey*/
	private String lookUpKey;
	/*处理过的电话号码*/
	private String formattedNumber;
	/*字符串拼音*/
	private String pinyin;
	/*原始手机出来的电话号码*/
	private String phoneNum;
	/*联系人voip匹配信息*/
	private List<AuxVoipLocalMatchInfo> voipLocalMatchInfoList;
	/*手机号码*/
	private List<String> cellPhoneNumberList;
	/*普通电话号码*/
	private List<String> ordinaryPhoneNumberList;
	/*联系人电话总数*/
	private int phoneCount;
	
	/*联系人的头像url*/
	private String photoUrl;
	
	/**
	 * An int rather than a boolean, starting at 0; the meaning of any other value depends on the
	 * callers that set it.
	 */
	private int selected=0;
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Stored on its own: nothing here recomputes it from cellPhoneNumberList or
	 * ordinaryPhoneNumberList, so it changes only when setPhoneCount is called.
	 */
	public int getPhoneCount() {
		return phoneCount;
	}

	public void setPhoneCount(int phoneCount) {
		this.phoneCount = phoneCount;
	}

	public List<String> getCellPhoneNumberList() {
		return cellPhoneNumberList;
	}

	public void setCellPhoneNumberList(List<String> cellPhoneNumberList) {
		this.cellPhoneNumberList = cellPhoneNumberList;
	}

	public List<String> getOrdinaryPhoneNumberList() {
		return ordinaryPhoneNumberList;
	}

	public void setOrdinaryPhoneNumberList(List<String> ordinaryPhoneNumberList) {
		this.ordinaryPhoneNumberList = ordinaryPhoneNumberList;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public List<AuxVoipLocalMatchInfo> getVoipLocalMatchInfoList() {
		return voipLocalMatchInfoList;
	}

	/**
	 * Serializing the bean also serializes this list and every element in it, so at runtime both
	 * the list implementation and each AuxVoipLocalMatchInfo must be serializable, or writing the
	 * object fails with NotSerializableException.
	 */
	public void setVoipLocalMatchInfoList(
			List<AuxVoipLocalMatchInfo> voipLocalMatchInfoList) {
		this.voipLocalMatchInfoList = voipLocalMatchInfoList;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * A boxed Long, so it is null until it is set, and unboxing it to a long while it is null
	 * throws NullPointerException.
	 */
	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public String getLookUpKey() {
		return lookUpKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

}
