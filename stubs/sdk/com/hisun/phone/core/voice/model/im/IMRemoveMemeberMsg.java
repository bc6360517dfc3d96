// A plain stand-in for the hisun VoIP SDK's IMRemoveMemeberMsg, written from the app's callers (MainDbAdater):
// a group notice that the user was removed from a group; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMRemoveMemeberMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so always null.
	 */
	private String groupId;

	public String getGroupId() {
		return groupId;
	}
}
