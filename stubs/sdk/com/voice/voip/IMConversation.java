// A working replacement of the VoIP demo's IMConversation, written from the app's callers
// (MainDbAdater, IMessageFragment): one row of the message list, a chat (type 1) or the system
// notices (type 2).
package com.voice.voip;

public class IMConversation {

	private String id;
	private String contact;
	private String name;
	private String phoneNumber;
	private String photoUrl;
	private String fUID;
	private String fUserName;
	private String dateCreated;
	private String recentMessage;
	private String unReadNum;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getFUID() {
		return fUID;
	}

	public void setFUID(String fUID) {
		this.fUID = fUID;
	}

	public String getFUserName() {
		return fUserName;
	}

	public void setFUserName(String fUserName) {
		this.fUserName = fUserName;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getRecentMessage() {
		return recentMessage;
	}

	public void setRecentMessage(String recentMessage) {
		this.recentMessage = recentMessage;
	}

	public String getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
