// A plain stand-in for the hisun VoIP SDK's IMInviterMsg, written from the app's callers (MainDbAdater):
// a group notice that an admin invites the user into a group; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMInviterMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so every getter gives null.
	 */
	private String groupId;
	private String admin;
	private String declared;

	public String getGroupId() {
		return groupId;
	}

	public String getAdmin() {
		return admin;
	}

	public String getDeclared() {
		return declared;
	}
}
