/*
 * Serializable holder for one call log row as read from tbCallLog, with plain getters and setters
 * whose names carry a type prefix such as getiDuration, getlDate and getsPhoneNum. It keeps two
 * VoIP fields: a boolean flag and the VoIP number as text.
 */
package com.android.KnowingLife.contacts;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CallEntry implements Serializable {

	private int duration;
	private long date;
	private int callType;
	private String phoneNum;
	private String name;
	private String region;
	private String job;//职位
	private String cName;//公司名
	/**
	 * Set from the numberType column; true only when that column is 1.
	 */
	private boolean voIP;
	private String siteMemberId;
	private String contectId;
	private String imageUrl;
	
	/**
	 * Row id of the tbCallLog record this entry was read from.
	 */
	private int id;//sql id
	private String voipValue;//voip号码
	
	
	/**
	 * Filled only by the grouped query, where it is the number of log rows sharing this phone
	 * number; it stays 0 otherwise.
	 */
	private int count;

	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

  
	public int getiDuration() {
		return duration;
	}

	public void setiDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Date as copied from the system call log's date column, in milliseconds since the epoch.
	 */
	public long getlDate() {
		return date;
	}

	public void setlDate(long date) {
		this.date = date;
	}

	public int getiCallType() {
		return callType;
	}

	public void setiCallType(int callType) {
		this.callType = callType;
	}

	public String getsPhoneNum() {
		return phoneNum;
	}

	public void setsPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getsName() {
		return name;
	}

	public void setsName(String name) {
		this.name = name;
	}

	public String getsRegion() {
		return region;
	}

	public void setsRegion(String region) {
		this.region = region;
	}

	public boolean isVoIP() {
		return voIP;
	}

	public void setVoIP(boolean voIP) {
		this.voIP = voIP;
	}

	public String getSiteMemberId() {
		return siteMemberId;
	}

	public void setSiteMemberId(String siteMemberId) {
		this.siteMemberId = siteMemberId;
	}

	public String getContectId() {
		return contectId;
	}

	public void setContectId(String contectId) {
		this.contectId = contectId;
	}

	public String getsImageURL() {
		return imageUrl;
	}

	public void setsImageURL(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getsCName() {
		return cName;
	}

	public void setsCName(String name) {
		cName = name;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getVoip() {
		return voipValue;
	}

	public void setVoip(String voip) {
		this.voipValue = voip;
	}
}
