/*
 * Value holder for one call's type, date and duration.
 */
package com.android.KnowingLife.contacts;

public class SamePhoneData {

	private int type;
	private long date;
	private long duration;

	public SamePhoneData(int iType, long lDate, long lDuration) {

		this.type = iType;
		this.date = lDate;
		// Types 3 and above keep no duration: type 3 with 45 gives 0, while type 2 with 45 keeps
		// 45.
		this.duration = type >= 3 ? 0 : lDuration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
