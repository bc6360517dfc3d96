// A working replacement of the VoIP demo's ITask, written from the app's callers
// (VoipIMChatActivity): a background job, told apart by its key, that GroupBaseActivity.addTask runs.
package com.voice.voip;

public class ITask {

	private final int key;

	public ITask(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
