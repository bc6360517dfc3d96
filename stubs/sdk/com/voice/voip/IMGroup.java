// A working replacement of the VoIP demo's IMGroup, written from the app's callers (MainDbAdater):
// a chat group's stored fields.
package com.voice.voip;

public class IMGroup {

	public String groupId;
	public String name;
	public String permission;
	public String type;
	public String owner;
	public String declared;
	public String count;
}
