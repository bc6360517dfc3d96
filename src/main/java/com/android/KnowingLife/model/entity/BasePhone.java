/*
 * Phone-book contact record that pairs public String key constants with private String fields
 * holding one contact's values. The class never reads its own constants, so they serve only
 * callers that need a fixed key per value. Every field starts as "" rather than null, so an unset
 * value reads back as empty. The setters store whatever they are given, null included. Accessor
 * names are mixed: some carry an f prefix, some do not, and getCID/setCID are all upper case.
 */
package com.android.KnowingLife.model.entity;

/**********************************************************************************
 * 文件名 : BasePhone.java 功能: 联系人实体
 **********************************************************************************/
public class BasePhone {

	/**
	 * Each constant's string value equals its own identifier, so the name seen in code is the
	 * literal key a caller gets.
	 */
	public static final String FBPID = "FBPID";

	public static final String FCID = "FCID";

	public static final String FName = "FName";

	public static final String FOrderNo = "FOrderNo";

	// 职位
	public static final String FJob = "FJob";

	// 手机
	public static final String FMPhone = "FMPhone";

	// 住宅/家
	public static final String FHPhone = "FHPhone";

	// 办公室/单位
	public static final String FOPhone = "FOPhone";

	// 商务
	public static final String FXPhone = "FXPhone";

	public static final String FFlag = "FFlag";
	
	public static final String FIsDelete = "FIsDelete";
	
	public static final String FUPhone = "FUPhone";
	
	public static final String FTPhone = "FTPhone";
	
	
	public static final String FCompany = "FCompany";
	
	public static final String FMemo = "FMemo";
	
	
	public static final String FXUPhone = "FXUPhone";
	
	
	public static final String FXTPhone = "FXTPhone";

	/**
	 * Defaulting to "" lets callers concatenate or compare values without null checks, as long as
	 * no setter is ever passed null.
	 */
	private String id = "";

	private String cid = "";

	private String name = "";

	private String job = "";

	private String oPhone = "";

	private String hPhone = "";

	private String mPhone = "";

	private String xPhone = "";

	private String flag = "";

	private String orderNo = "";

	/**
	 * There are 17 key constants and 18 fields, and no constant name contains IsUpdate, so this
	 * value has no key of its own here.
	 */
	private String isUpdate = "";
	
	private String uPhone = "";
	
	private String tPhone = "";
	
	private String isDelete = "";
	
	private String xuPhone = "";
	 
	private String xtPhone = "";
	 
	private String memo = "";
	
	private String company = "";

	public String getfMemo() {
		return memo;
	}

	public void setfMemo(String memo) {
		this.memo = memo;
	}

	public String getfCompany() {
		return company;
	}

	public void setfCompany(String company) {
		this.company = company;
	}

	/**
	 * This accessor pair is spelled getfXUPone/setfXUPone and reads and writes xuPhone; callers
	 * must use these names as they stand.
	 */
	public String getfXUPone() {
		return xuPhone;
	}

	public void setfXUPone(String xuPhone) {
		this.xuPhone = xuPhone;
	}

	public String getfXTPhone() {
		return xtPhone;
	}

	public void setfXTPhone(String xtPhone) {
		this.xtPhone = xtPhone;
	}

	public String getfFlag() {
		return flag;
	}

	public void setfFlag(String flag) {
		this.flag = flag;
	}

	public String getfIsDelete() {
		return isDelete;
	}

	public void setfIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * From this point on the accessors drop the f prefix used above, for example getUPhone beside
	 * getfFlag, so look up each name rather than assuming one pattern.
	 */
	public String getUPhone() {
		return uPhone;
	}

	public void setUPhone(String uPhone) {
		this.uPhone = uPhone;
	}

	public String getTPhone() {
		return tPhone;
	}

	public void setTPhone(String tPhone) {
		this.tPhone = tPhone;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Because the name after "get" starts with two capital letters, bean introspection keeps the
	 * property name as CID rather than lowercasing it to cID.
	 */
	public String getCID() {
		return cid;
	}

	public void setCID(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getOPhone() {
		return oPhone;
	}

	public void setOPhone(String oPhone) {
		this.oPhone = oPhone;
	}

	public String getHPhone() {
		return hPhone;
	}

	public void setHPhone(String hPhone) {
		this.hPhone = hPhone;
	}

	public String getMPhone() {
		return mPhone;
	}

	public void setMPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getXPhone() {
		return xPhone;
	}

	public void setXPhone(String xPhone) {
		this.xPhone = xPhone;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
