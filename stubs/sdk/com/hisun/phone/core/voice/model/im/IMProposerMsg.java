// A plain stand-in for the hisun VoIP SDK's IMProposerMsg, written from the app's callers (MainDbAdater):
// a group notice that someone asks to join a group; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMProposerMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so every getter gives null.
	 */
	private String groupId;
	private String proposer;
	private String declared;

	public String getGroupId() {
		return groupId;
	}

	public String getProposer() {
		return proposer;
	}

	public String getDeclared() {
		return declared;
	}
}
