// A plain stand-in for the hisun VoIP SDK's IMReplyJoinGroupMsg, written from the app's callers (MainDbAdater):
// a group notice with the admin's answer ("0" yes) to a join request; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMReplyJoinGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so every getter gives null.
	 */
	private String groupId;
	private String admin;
	private String confirm;

	public String getGroupId() {
		return groupId;
	}

	public String getAdmin() {
		return admin;
	}

	public String getConfirm() {
		return confirm;
	}
}
