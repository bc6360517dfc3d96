/*
 * Holds one latest-message summary as four strings. FTime is already formatted text carrying only
 * a clock time or only a month-day, so a full date cannot be rebuilt from it, and nothing here
 * tells which kind of id FRelID holds.
 */
package com.android.KnowingLife.model.dto;

/**两个不同组织体之间的信息状态*/
public class AuxMyMessage {
	private String FSendName;//手机号码或组织体名称
	private String FContent;  //信息内容
	private String FRelID;    //手机号码、或集合NID 或 活动事项ID
	private String FTime;     //格式化时间 hh:mm  如最新消息是今天显示 09:00，若是非今天显示09-08
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFRelID() {
		return FRelID;
	}
	public void setFRelID(String fRelID) {
		FRelID = fRelID;
	}
	public String getFSendName() {
		return FSendName;
	}
	public void setFSendName(String fSendName) {
		FSendName = fSendName;
	}
	public String getFTime() {
		return FTime;
	}
	public void setFTime(String fTime) {
		FTime = fTime;
	}
}
