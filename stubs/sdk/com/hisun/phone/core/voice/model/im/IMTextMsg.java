// A plain stand-in for the hisun VoIP SDK's IMTextMsg, written from the app's callers: a text
// message from one VoIP account to another.
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	private final String msgId;
	private final String sender;
	private final String receiver;
	private final String dateCreated;
	private final String message;
	private final String userData;

	public IMTextMsg(String msgId, String sender, String receiver, String dateCreated, String message, String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.dateCreated = dateCreated;
		this.message = message;
		this.userData = userData;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getMessage() {
		return message;
	}

	public String getUserData() {
		return userData;
	}
}
