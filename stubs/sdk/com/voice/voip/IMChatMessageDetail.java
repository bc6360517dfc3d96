// A working replacement of the VoIP demo's IMChatMessageDetail, written from the app's callers
// (VoipIMChatActivity, MainDbAdater): one chat message as stored in im_message. Message type 1 is
// text, 2 a file, 3 voice; IM state 0 sending, 1 sent, 2 failed, 3 received.
package com.voice.voip;

public class IMChatMessageDetail {

	private String messageId;
	private String sessionId;
	private int messageType;
	private String groupSender;
	private int readStatus;
	private int imState;
	private String dateCreated;
	private String curDate;
	private String userData;
	private String messageContent;
	private String fileUrl;
	private String filePath;
	private String fileExt;
	private String phoneNumber;
	private String name;
	private String filePathTemp;
	private int duration;

	private IMChatMessageDetail() {
	}

	public IMChatMessageDetail(String messageId, String sessionId, int messageType, String groupSender,
			int readStatus, int imState, String dateCreated, String curDate, String userData, String messageContent,
			String fileUrl, String filePath, String fileExt, String phoneNumber, String name) {
		this.messageId = messageId;
		this.sessionId = sessionId;
		this.messageType = messageType;
		this.groupSender = groupSender;
		this.readStatus = readStatus;
		this.imState = imState;
		this.dateCreated = dateCreated;
		this.curDate = curDate;
		this.userData = userData;
		this.messageContent = messageContent;
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileExt = fileExt;
		this.phoneNumber = phoneNumber;
		this.name = name;
	}

	/**
	 * A message this user writes to sessionId (an account or a group): its sender is this user's
	 * VoIP account, it counts as read, and it is dated now.
	 */
	public static IMChatMessageDetail getGroupItemMessage(int messageType, int imState, String sessionId) {
		IMChatMessageDetail detail = new IMChatMessageDetail();
		detail.messageType = messageType;
		detail.imState = imState;
		detail.sessionId = sessionId;
		detail.groupSender = KLVoipAccountConfig.VoIP_ID;
		detail.readStatus = 1;
		detail.dateCreated = CCPUtil.getDateCreate();
		detail.curDate = detail.dateCreated;
		return detail;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getGroupSender() {
		return groupSender;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public int getImState() {
		return imState;
	}

	public void setImState(int imState) {
		this.imState = imState;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getCurDate() {
		return curDate;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePathTemp() {
		return filePathTemp;
	}

	public void setFilePathTemp(String filePathTemp) {
		this.filePathTemp = filePathTemp;
	}

	public int getDuration() {
		return duration;
	}
}
