// A plain stand-in for the hisun VoIP SDK's IMDismissGroupMsg, written from the app's callers (MainDbAdater):
// a group notice that a group was dismissed; no cloud here sends one, so only its getters are given.
package com.hisun.phone.core.voice.model.im;

public class IMDismissGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Never assigned here, so always null.
	 */
	private String groupId;

	public String getGroupId() {
		return groupId;
	}
}
