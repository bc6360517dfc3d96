/*
 * Describes an app version by number and name, with a status code, an update log and a planned
 * stop time. The stop time is kept as a string and is not parsed here. Nothing in this class
 * compares versions; the int FVersionNo can be compared numerically by callers.
 */
package com.android.KnowingLife.model.dto;

public class AuxVersionInfo {
	private int FStatusCode, FVersionNo;
	private String FPlanStopTime, FUpdateLog, FVersionName;

	public String getFPlanStopTime() {
		return FPlanStopTime;
	}

	public void setFPlanStopTime(String fPlanStopTime) {
		FPlanStopTime = fPlanStopTime;
	}

	public int getFStatusCode() {
		return FStatusCode;
	}

	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}

	public String getFUpdateLog() {
		return FUpdateLog;
	}

	public void setFUpdateLog(String fUpdateLog) {
		FUpdateLog = fUpdateLog;
	}

	public String getFVersionName() {
		return FVersionName;
	}

	public void setFVersionName(String fVersionName) {
		FVersionName = fVersionName;
	}

	public int getFVersionNo() {
		return FVersionNo;
	}

	public void setFVersionNo(int fVersionNo) {
		FVersionNo = fVersionNo;
	}

}
