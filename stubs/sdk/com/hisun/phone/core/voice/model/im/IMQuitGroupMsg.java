// A plain stand-in for the hisun VoIP SDK's IMQuitGroupMsg, written from the app's callers (MainDbAdater):
// a group notice that a member quit a group; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMQuitGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so every getter gives null.
	 */
	private String groupId;
	private String member;

	public String getGroupId() {
		return groupId;
	}

	public String getMember() {
		return member;
	}
}
