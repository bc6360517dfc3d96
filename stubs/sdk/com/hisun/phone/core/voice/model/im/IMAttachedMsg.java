// A plain stand-in for the hisun VoIP SDK's IMAttachedMsg, written from the app's callers: a file
// (picture or voice) message from one VoIP account to another.
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	private final String msgId;
	private final String sender;
	private final String receiver;
	private final String dateCreated;
	private final String filePath;
	private final String ext;
	private final String userData;

	public IMAttachedMsg(String msgId, String sender, String receiver, String dateCreated, String filePath,
			String ext, String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.dateCreated = dateCreated;
		this.filePath = filePath;
		this.ext = ext;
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

	public String getFilePath() {
		return filePath;
	}

	public String getExt() {
		return ext;
	}

	public String getUserData() {
		return userData;
	}
}
