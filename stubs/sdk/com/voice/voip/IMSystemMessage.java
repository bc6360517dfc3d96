// A working replacement of the VoIP demo's IMSystemMessage, written from the app's callers
// (MainDbAdater): a group notice as stored in im_group_notice.
package com.voice.voip;

public class IMSystemMessage {

	private String id;
	private int messageType;
	private String verifyMsg;
	private int state;
	private String groupId;
	private String who;
	private int isRead;
	private String curDate;

	public IMSystemMessage() {
	}

	public IMSystemMessage(String id, int messageType, String verifyMsg, int state, String groupId, String who,
			int isRead, String curDate) {
		this.id = id;
		this.messageType = messageType;
		this.verifyMsg = verifyMsg;
		this.state = state;
		this.groupId = groupId;
		this.who = who;
		this.isRead = isRead;
		this.curDate = curDate;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getVerifyMsg() {
		return verifyMsg;
	}

	public void setVerifyMsg(String verifyMsg) {
		this.verifyMsg = verifyMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getCurDate() {
		return curDate;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}
}
